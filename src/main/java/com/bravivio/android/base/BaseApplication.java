package com.bravivio.android.base;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import com.bravivio.android.base.utils.ExitApplication;

import java.util.HashSet;
import java.util.Set;

/**
 * Base application of the library: keeps the application for the static helpers and tracks the
 * running activities for ExitApplication and the dialogs of AIntent.
 */
public class BaseApplication extends Application {

    public static BaseApplication application;
    public static int Bravivio_APP_Id;
    /**
     * Static and shared by the process. Nothing here removes a function once it is added.
     */
    public static Set<AConstant.BaseFunctionEnum> removedFunctions = new HashSet<>();

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before any activity exists, so ARecord and the static helpers can reach it.
        application = this;
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                ExitApplication.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // Passed to ExitApplication again on every resume, so the activity in front is
                // always the latest one passed.
                ExitApplication.add(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                ExitApplication.remove(activity);
            }
        });
    }

    /**
     * Switches off a function of the base library for this app.
     */
    public void removeBaseFunction(AConstant.BaseFunctionEnum function) {
        removedFunctions.add(function);
    }
}
