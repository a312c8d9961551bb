/*
 * Toggles FLAG_KEEP_SCREEN_ON on an activity's window: adding it stops the screen from sleeping,
 * and clearing it lets the device sleep again.
 */
package com.jalvetor.cpsv.video.utils;

import android.app.Activity;
import android.view.WindowManager;

public class LongLightUtils {

    /**
     * 保持亮屏
     */
    public static void keepScreenOn(Activity contextFrom) {
        // A null activity makes both methods do nothing instead of throwing.
        if (contextFrom == null) {
            return;
        }
        contextFrom.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


    /**
     * 允许锁屏
     */
    public static void allowScreenSleep(Activity contextFrom) {
        if (contextFrom == null) {
            return;
        }
        contextFrom.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
}
