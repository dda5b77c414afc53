package com.bravivio.android.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.bravivio.android.base.activity.BravivioBrowserActivity;
import com.bravivio.android.base.activity.image.BravivioAlbumActivity;
import com.bravivio.android.base.activity.image.BravivioCropImageActivity;
import com.bravivio.android.base.activity.image.BravivioShowImageActivity;
import com.bravivio.android.base.utils.BaseAppUtils;
import com.bravivio.android.base.utils.DialogUtils;
import com.bravivio.android.base.utils.ExitApplication;

/**
 * Opens the base library's screens and shows its dialogs over the activity in front. A screen
 * that hands back a result posts it on EventBus as an Intent whose "EXTRA_DO_ACTION" is the one
 * given in its options.
 */
public class AIntent {

    private static ProgressDialog progressDialog;

    public static void doAlert(String message) {
        Context context = ExitApplication.getContext();
        if (context instanceof Activity) {
            DialogUtils.alert(context, "系统提醒", message);
        } else {
            Toast.makeText(context, message, Toast.LENGTH_LONG).show();
        }
    }

    public static void doShowProgress(String message) {
        doHideProgress();
        Context context = ExitApplication.getContext();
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
}
