/*
 * Keeps a static set of the local class names of activities that are between their register and
 * unregister calls; duplicates collapse into one entry.
 */
package com.garvavel.millionaire.trivia.visible.utils;

import android.app.Activity;

import java.util.HashSet;

public class ActivityTracker {
    public static HashSet<String> activeActivities = new HashSet<>();

    public static void registerActivity(Activity activity) {
        activeActivities.add(activity.getLocalClassName());
    }

    public static void unregisterActivity(Activity activity) {
        activeActivities.remove(activity.getLocalClassName());
    }

}
