package com.bravivio.android.base.utils;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.webkit.MimeTypeMap;

import com.bravivio.android.base.BaseApplication;

/**
 * Facts about the app itself, its small key-value cache, and the clipboard, notifications and
 * vibrator of the device.
 */
public class BaseAppUtils {

    public static Drawable getAppIcon(Context context) {
        return context.getApplicationInfo().loadIcon(context.getPackageManager());
    }

    public static String getApplicationName(Context context) {
        return String.valueOf(context.getApplicationInfo().loadLabel(context.getPackageManager()));
    }

    public static boolean checkActivityConfig(Context context, String activityClassName) {
        return checkActivityConfig(context, activityClassName, true);
    }

    /**
     * Whether the manifest declares the activity; with showAlert the user is told when not.
     */
    public static boolean checkActivityConfig(Context context, String activityClassName, boolean showAlert) {
        try {
            // getActivityInfo throws NameNotFoundException when the manifest does not declare the
            // activity. Flag 0 asks for no extra metadata.
            context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), activityClassName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            if (showAlert) {
                // The alert needs an activity context. From an application context the dialog
                // cannot be shown.
                DialogUtils.alert(context, "系统提醒", "未检测到" + activityClassName + "类配置，请在AndroidManifest.xml中配置！");
            }
            return false;
        }
    }

    /**
     * Starts the intent; from outside an activity, or when asked, in a task of its own.
     */
    public static void startActionIntent(Context context, Intent intent, boolean isNewTask) {
        if (isNewTask || !(context instanceof Activity)) {
            // Starting an activity from a non-activity context without FLAG_ACTIVITY_NEW_TASK
            // throws AndroidRuntimeException.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getCacheValue(String key) {
        // Null when the key was never stored.
        return cache().getString(key, null);
    }

    public static void setCacheValue(String key, Object value) {
        // Stores String.valueOf(value), so null is saved as the text "null". commit writes to disk
        // synchronously on the calling thread.
        cache().edit().putString(key, String.valueOf(value)).commit();
    }

    public static String getCache(String key, String defaultValue) {
        return cache().getString(key, defaultValue);
    }

    public static void setCache(String key, String value) {
        // A null value removes the key. commit blocks until the write is done.
        cache().edit().putString(key, value).commit();
    }

    /**
     * An icon for a file by its kind, read from the extension of its name: picture, video, sound
     * or any other file.
     */
    public static int getFileIconResource(Context context, String fileName) {
        // MimeTypeMap looks up lowercase extensions. An unknown extension gives null and the
        // generic icon.
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(FileUtils.getFileExtName(fileName).toLowerCase());
        if (mimeType == null) {
            return android.R.drawable.ic_menu_agenda;
        } else if (mimeType.startsWith("image/")) {
            return android.R.drawable.ic_menu_gallery;
        } else if (mimeType.startsWith("video/")) {
            return android.R.drawable.ic_media_play;
        } else if (mimeType.startsWith("audio/")) {
            return android.R.drawable.ic_lock_silent_mode_off;
        }
        return android.R.drawable.ic_menu_agenda;
    }

    /**
     * Puts the text on the clipboard.
     */
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        // The app's name becomes the clip's label.
        clipboard.setPrimaryClip(ClipData.newPlainText(getApplicationName(context), text));
    }

    /**
     * Removes the app's notification of that id.
     */
    public static void cancelNotify(Context context, int notifyId) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager != null) {
            manager.cancel(notifyId);
        }
    }

    /**
     * Vibrates for the given milliseconds, when the device can and the app may.
     */
    public static void vibrator(Context context, long millis) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator == null || !vibrator.hasVibrator()) {
            return;
        }
        try {
            // VibrationEffect exists from API 26; older devices take the plain duration.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(millis, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(millis);
            }
        } catch (SecurityException e) {
            // the VIBRATE permission is not declared
        }
    }

    private static SharedPreferences cache() {
        // Mode 0 is MODE_PRIVATE. This reads BaseApplication.application, so a call before that
        // field is assigned throws NullPointerException.
        return BaseApplication.application.getSharedPreferences("BaseCache", 0);
    }
}
