package com.jalvetor.cpsv.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.app.FragmentActivity;

public class ActivityUtils {
    public static boolean isActivityUnavailable(Activity activity) {
        // isDestroyed exists only from API 17, so on older versions only null and isFinishing are
        // checked.
        return (activity == null || activity.isFinishing() || ((Build.VERSION.SDK_INT < 17) ? false : activity.isDestroyed()));
    }

    public static boolean isContextUnavailable(Context context) {
        // A null context (e.g. a fragment that has left its activity) counts as unavailable; any
        // other context that is not an Activity counts as available.
        if (context == null) {
            return true;
        }

        Activity activity = null;

        if (context instanceof FragmentActivity) {
            activity = (FragmentActivity) context;
        } else if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            return false;
        }

        return isActivityUnavailable(activity);
    }
}
