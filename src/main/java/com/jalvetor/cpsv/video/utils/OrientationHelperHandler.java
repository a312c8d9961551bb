/*
 * Receives the angle messages with code 888 posted by the orientation listener and turns them into
 * setRequestedOrientation calls on helper.activity. Each band acts only when orientationLocked
 * would change, so repeated readings within one band request the orientation once.
 */
package com.jalvetor.cpsv.video.utils;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

class OrientationHelperHandler extends Handler {

    OrientationHelper helper;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 888) {
            // Bands are 46-134 reverse landscape, 136-224 sensor-driven, 226-314 landscape, and
            // 316-359 or 1-44 portrait. The bounds are open, so edges such as 45, 135 or 0, and
            // the flat value -1, change nothing. Example: arg1 270 while locked requests LANDSCAPE
            // and unlocks, and a following 280 returns early.
            if (msg.arg1 > 45 && msg.arg1 < 135) {//横屏反向
                if(!helper.orientationLocked) return;
                helper.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                helper.orientationLocked = false;
            } else if (msg.arg1 > 135 && msg.arg1 < 225) {
                if(helper.orientationLocked) return;
                helper.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                helper.orientationLocked = true;
            } else if (msg.arg1 > 225 && msg.arg1 < 315) {
                if(!helper.orientationLocked) return;
                helper.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                helper.orientationLocked = false;
            } else if((msg.arg1 > 315 && msg.arg1 < 360) || (msg.arg1 > 0 && msg.arg1 < 45)){
                if(helper.orientationLocked) return;
                helper.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                helper.orientationLocked = true;
            }
        }
    }
}
