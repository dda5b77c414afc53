package com.bravivio.android.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bravivio.android.base.activity.BravivioBrowserActivity;
import com.bravivio.android.base.activity.BravivioLocationInMapActivity;
import com.bravivio.android.base.activity.BravivioRecordVideoActivity;
import com.bravivio.android.base.activity.BravivioSelectLocationInMapActivity;
import com.bravivio.android.base.activity.image.BravivioAlbumActivity;
import com.bravivio.android.base.activity.image.BravivioCropImageActivity;
import com.bravivio.android.base.activity.image.BravivioShowImageActivity;
import com.bravivio.android.base.listener.OnBravivioRedTakeListener;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ExitApplication;

import org.greenrobot.eventbus.EventBus;

/**
 * Opens the base library's screens and shows its dialogs over the activity in front. A screen
 * that hands back a result posts it on EventBus as an Intent whose "EXTRA_DO_ACTION" is the one
 * given in its options. Screens of other modules are started by the action
 * "&lt;package&gt;.&lt;name&gt;", which the app's manifest maps to them.
 */
public class AIntent {

    /**
     * Only one progress dialog at a time: doShowProgress dismisses the previous one first.
     */
    private static ProgressDialog progressDialog;

    public static void doAlert(String message) {
        Context context = ExitApplication.getContext();
        // A dialog needs an Activity window. With any other context, the message goes out as a
        // long toast instead.
        if (context instanceof Activity) {
            DialogUtils.alert(context, "系统提醒", message);
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void doShowProgress(String message) {
        // Dismissed first, so no earlier dialog is left on screen after its reference is
        // overwritten.
        doHideProgress();
        Context context = ExitApplication.getContext();
        // Without an Activity, no dialog is shown and progressDialog stays null.
        if (context instanceof Activity) {
            progressDialog = ProgressDialog.show(context, null, message);
        }
    }

    public static void doHideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            try {
                progressDialog.dismiss();
            } catch (IllegalArgumentException e) {
                // its activity is gone already
            }
        }
        // Cleared even when the dialog was not showing, so a later hide never acts on an old
        // dialog.
        progressDialog = null;
    }

    public static void startBrowser(Context context, String url) {
        BaseAppUtils.startActionIntent(context, new Intent(context, BravivioBrowserActivity.class)
                .putExtra(BravivioBrowserActivity.EXTRA_URL, url), false);
    }

    /**
     * @param options AConstant.BravivioAlbumActivity keys and "EXTRA_DO_ACTION"
     */
    public static void startAlbum(Context context, Bundle options) {
        BaseAppUtils.startActionIntent(context, new Intent(context, BravivioAlbumActivity.class).putExtras(options), false);
    }

    public static void startCropImage(Context context, String imagePath) {
        BaseAppUtils.startActionIntent(context, new Intent(context, BravivioCropImageActivity.class)
                .putExtra(BravivioCropImageActivity.EXTRA_IMAGE_PATH, imagePath), false);
    }

    public static void startShowImage(Context context, String firstUrl, String[] allUrls) {
        BaseAppUtils.startActionIntent(context, new Intent(context, BravivioShowImageActivity.class)
                .putExtra(BravivioShowImageActivity.EXTRA_FIRST_PATH, firstUrl)
                .putExtra(BravivioShowImageActivity.EXTRA_IMAGES_PATH, allUrls), false);
    }

    /**
     * @param options AConstant.BravivioRecordVideoActivity.EXTRA_RECORD_VIDEO_PATH and "EXTRA_DO_ACTION"
     */
    public static void startRecordVideo(Context context, Bundle options) {
        BaseAppUtils.startActionIntent(context, new Intent(context, BravivioRecordVideoActivity.class).putExtras(options), false);
    }

    /**
     * @param options "EXTRA_DO_ACTION"
     */
    public static void startSelectLocationInMap(Context context, Bundle options) {
        BaseAppUtils.startActionIntent(context, new Intent(context, BravivioSelectLocationInMapActivity.class).putExtras(options), false);
    }

    public static void startLocationInMap(Context context, double latitude, double longitude, String address) {
        BaseAppUtils.startActionIntent(context, new Intent(context, BravivioLocationInMapActivity.class)
                .putExtra(BravivioLocationInMapActivity.EXTRA_LATITUDE, latitude)
                .putExtra(BravivioLocationInMapActivity.EXTRA_LONGITUDE, longitude)
                .putExtra(BravivioLocationInMapActivity.EXTRA_ADDRESS, address), false);
    }

    /**
     * Opens the chat of a group (action "&lt;package&gt;.BravivioChatActivity").
     */
    public static void startChatGroup(Context context, String groupCode) {
        // The group code travels under "conversation_id". The receiving screen must read that key.
        BaseAppUtils.startActionIntent(context, actionIntent(context, "BravivioChatActivity")
                .putExtra("conversation_id", groupCode), false);
    }

    /**
     * Opens the red packet of a single chat, with no listener.
     */
    public static void startRedInfo(int redId) {
        startRedInfo(redId, false, null);
    }

    /**
     * Asks the red packet module, over EventBus, to open the red packet: to take it when the user
     * may, else to show its details.
     *
     * @param listener told when the user takes it; may be null
     */
    public static void startRedInfo(int redId, boolean isGroupChat, OnBravivioRedTakeListener listener) {
        // Needs no Context: a subscriber of the red packet module picks this up by the action
        // "BravivioRedTake". The id travels as a String. The Intent stays inside EventBus in this
        // process, so the listener object reaches the subscriber without being parcelled.
        EventBus.getDefault().post(new Intent()
                .putExtra("EXTRA_DO_ACTION", AConstant.BravivioRedTake.class.getSimpleName())
                .putExtra(AConstant.BravivioRedTake.EXTRA_RED_ID.name(), String.valueOf(redId))
                .putExtra(AConstant.BravivioRedTake.EXTRA_MULTI_RED.name(), isGroupChat)
                .putExtra(AConstant.BravivioRedTake.EXTRA_RED_TAKE_LISTENER.name(), listener));
    }

    /**
     * Opens the user's red packet record (action "&lt;package&gt;.BravivioRedRecordActivity").
     */
    public static void startRedRecord(Context context) {
        BaseAppUtils.startActionIntent(context, actionIntent(context, "BravivioRedRecordActivity"), false);
    }

    /**
     * Opens a user's profile (action "&lt;package&gt;.BravivioUserInfo").
     */
    public static void startUserInfo(Context context, String userCode) {
        BaseAppUtils.startActionIntent(context, actionIntent(context, "BravivioUserInfo")
                .putExtra("user_code", userCode), false);
    }

    private static Intent actionIntent(Context context, String name) {
        // The implicit action is limited to this app's package. Example: package "com.example.app"
        // and name "BravivioUserInfo" give the action "com.example.app.BravivioUserInfo".
        return new Intent(context.getPackageName() + "." + name).setPackage(context.getPackageName());
    }
}
