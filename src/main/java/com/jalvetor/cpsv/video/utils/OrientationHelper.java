/*
 * Turns accelerometer readings into a device rotation angle from 0 to 359 degrees, or -1 when the
 * device lies too flat to tell. OrientationSensorListener posts each angle as message code 888 to
 * its handler, where OrientationHelperHandler maps it to a requested activity orientation and
 * flips orientationLocked. FlipSensorListener computes the same angle. When the angle reaches the
 * band that would change orientationLocked, it registers the orientation listener on sensorManager
 * and unregisters itself from flipSensorManager, handing sensing from one listener to the other.
 */
package com.jalvetor.cpsv.video.utils;

import android.app.Activity;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class OrientationHelper {
    Activity activity;
    private SensorManager sensorManager;
    private OrientationSensorListener orientationSensorListener;
    /**
     * Package-private so OrientationHelperHandler can read and flip it; it is true after a
     * portrait or sensor orientation request and false after a landscape one.
     */
    boolean orientationLocked;
    private SensorManager flipSensorManager;
    private FlipSensorListener flipListener;
    private Sensor accelerometer;

    public class OrientationSensorListener implements SensorEventListener {

        private Handler handler;

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }

        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            // Squared tilt in the screen plane, compared with z squared below. Example: raw values
            // (0.1, 0.1, 9.8) give 0.02 * 4 = 0.08, far below 96.04, so a device lying flat
            // reports -1.
            float magnitude = x * x + y * y;
            int orientation;

            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                // atan2 gives -180 to 180 degrees after scaling by 180/pi, and subtracting from 90
                // reverses the direction. Example: raw (0, -1, 0.5) gives x=0, y=1, angle -90,
                // orientation 180; raw (1, 0, 0) gives x=-1, angle 180, orientation -90, which the
                // loop below lifts to 270.
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            } else {
                orientation = -1;
            }

            Handler handler = this.handler;
            if (handler != null) {
                // The angle travels in arg1 under code 888; with no handler the reading is
                // dropped.
                handler.obtainMessage(888, orientation, 0).sendToTarget();
            }
        }
    }

    public class FlipSensorListener implements SensorEventListener{

        /**
         * The helper whose shared fields are read and updated; it must be assigned before events
         * arrive, or the band checks that read owner.orientationLocked throw NullPointerException.
         */
        OrientationHelper owner;
        @Override
        public void onSensorChanged(SensorEvent event) {
            float[] values = event.values;
            float x = -values[0];
            float y = -values[1];
            float z = -values[2];
            float magnitude = x * x + y * y;
            int orientation;

            // Don't trust the angle if the magnitude is small compared to the z value
            if (magnitude * 4 >= z * z) {
                float oneEightyOverPi = 57.29577957855f;
                float angle = (float) Math.atan2(-y, x) * oneEightyOverPi;
                orientation = 90 - Math.round(angle);
                // normalize to 0 - 359 range
                while (orientation >= 360) {
                    orientation -= 360;
                }
                while (orientation < 0) {
                    orientation += 360;
                }
            } else {
                orientation = -1;
            }

            boolean switchBack;
            // Hands back only when the angle is in the landscape band 226-314 while unlocked, or
            // in the portrait band 316-359 or 1-44 while locked. Any other angle, band edges such
            // as 315 and the flat reading -1 keep this listener active.
            if (orientation > 225 && orientation < 315) {
                switchBack = !owner.orientationLocked;
            } else {
                switchBack = ((orientation > 315 && orientation < 360) || (orientation > 0 && orientation < 45))
                        && owner.orientationLocked;
            }
            // hand sensing back to the orientation listener
            if (switchBack) {
                owner.sensorManager.registerListener(owner.orientationSensorListener,owner.accelerometer,SensorManager.SENSOR_DELAY_UI);
                owner.flipSensorManager.unregisterListener(owner.flipListener);
            }
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {

        }
    }

}
