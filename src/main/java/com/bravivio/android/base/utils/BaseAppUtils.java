package com.bravivio.android.base.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.bravivio.android.base.BaseApplication;

/**
 * Facts about the app itself and its small key-value cache.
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
            context.getPackageManager().getActivityInfo(new ComponentName(context.getPackageName(), activityClassName), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            if (showAlert) {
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
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static String getCacheValue(String key) {
        return cache().getString(key, null);
    }

    public static void setCacheValue(String key, Object value) {
        cache().edit().putString(key, String.valueOf(value)).commit();
    }

    private static SharedPreferences cache() {
        return BaseApplication.application.getSharedPreferences("BaseCache", 0);
    }
}
