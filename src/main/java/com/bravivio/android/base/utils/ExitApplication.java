package com.bravivio.android.base.utils;

import android.app.Activity;
import android.content.Context;

import com.bravivio.android.base.BaseApplication;

import java.util.ArrayList;
import java.util.List;

/**
 * The running activities, the last resumed one at the end.
 */
public class ExitApplication {

    private static List<Activity> activities = new ArrayList<>();

    public static void add(Activity activity) {
        // Removing first keeps each activity in the list once and moves a resumed one to the end,
        // which getContext depends on.
        activities.remove(activity);
        activities.add(activity);
    }

    public static void remove(Activity activity) {
        activities.remove(activity);
    }

    /**
     * The activity in front, or the application when none runs.
     */
    public static Context getContext() {
        // Walks from the newest entry and skips activities already finishing, so a closing screen
        // is not handed out as the context.
        for (int i = activities.size() - 1; i >= 0; i--) {
            if (!activities.get(i).isFinishing()) {
                return activities.get(i);
            }
        }
        return BaseApplication.application;
    }

    /**
     * Finishes every activity except those of the given class.
     */
    public static void finishUnActivity(Class<?> keep) {
        // Iterates a copy, so calls to remove made while finishing cannot disturb the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            // The class must match exactly; subclasses of keep are finished too.
            if (activity.getClass() != keep) {
                activity.finish();
            }
        }
    }
}
