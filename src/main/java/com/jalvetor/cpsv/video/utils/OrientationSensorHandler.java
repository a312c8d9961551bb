/*
 * Maps angle messages with code 888 to OnOrientationListener callbacks on sensor.
 * orientationLocked suppresses repeats, so each band notifies once until a band of the other kind
 * is reached.
 */
package com.jalvetor.cpsv.video.utils;

import android.content.pm.ActivityInfo;
import android.os.Handler;
import android.os.Message;

class OrientationSensorHandler extends Handler {

    OrientationSensor sensor;

    @Override
    public void handleMessage(Message msg) {
        if (msg.what == 888) {
            // Bands match OrientationHelperHandler. Both portrait bands pass
            // SCREEN_ORIENTATION_PORTRAIT, while the landscape bands pass REVERSE_LANDSCAPE or
            // LANDSCAPE. The listener runs before orientationLocked changes. Example: arg1 100
            // while locked notifies landscape with REVERSE_LANDSCAPE, then unlocks.
            if (msg.arg1 > 45 && msg.arg1 < 135) {//横屏反向
                if(!sensor.orientationLocked) return;
                sensor.notifyLandscape(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
                sensor.orientationLocked = false;
            } else if (msg.arg1 > 135 && msg.arg1 < 225) {
                if(sensor.orientationLocked) return;
                sensor.notifyPortrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                sensor.orientationLocked = true;
            } else if (msg.arg1 > 225 && msg.arg1 < 315) {
                if(!sensor.orientationLocked) return;
                sensor.notifyLandscape(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                sensor.orientationLocked = false;
            } else if((msg.arg1 > 315 && msg.arg1 < 360) || (msg.arg1 > 0 && msg.arg1 < 45)){
                if(sensor.orientationLocked) return;
                sensor.notifyPortrait(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                sensor.orientationLocked = true;
            }
        }
    }
}
