/*
 * Computes accelerometer angles the same way as OrientationHelper, but reports changes to an
 * OnOrientationListener instead of changing an activity's orientation. OrientationSensorListener
 * posts each angle (0-359, or -1 when too flat) as message 888 to its handler.
 * OrientationSensorHandler then picks the band, calls notifyLandscape or notifyPortrait and
 * updates orientationLocked. FlipSensorListener watches the same readings. On reaching a band that
 * would flip orientationLocked, it registers the orientation listener on sensorManager and
 * unregisters itself from flipSensorManager.
 */
package com.jalvetor.cpsv.video.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Handler;

public class OrientationSensor {

    private OnOrientationListener orientationListener;
    /**
     * Package-private so OrientationSensorHandler can read and set it; it is true after a portrait
     * notification and false after a landscape one.
     */
    boolean orientationLocked;
    private SensorManager flipSensorManager;
    private FlipSensorListener flipListener;
    private OrientationSensorListener orientationSensorListener;
    private SensorManager sensorManager;
    private Sensor accelerometer;

    final void notifyLandscape(int value) {
        // Reading the field once into a local makes the null check and the call use the same
        // reference; with no listener the event is dropped.
        OnOrientationListener listener = this.orientationListener;
        if (listener != null) {
            listener.onLandscape(value);
        }
    }

    final void notifyPortrait(int value) {
        OnOrientationListener listener = this.orientationListener;
        if (listener != null) {
            listener.onPortrait(value);
        }
    }

    /**
     * The int passed to both callbacks is an ActivityInfo SCREEN_ORIENTATION constant chosen by
     * OrientationSensorHandler, not the raw angle.
     */
    public interface OnOrientationListener {
        void onLandscape(int orientation);

        void onPortrait(int orientation);
    }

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
            // Example: raw (-1, 0, 0) gives x=1, y=0 and passes the flatness test, atan2(0, 1) is
            // 0, so the orientation is 90, which falls in the reverse-landscape band.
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

            Handler handler = this.handler;
            if (handler != null) {
                // Without a handler the computed angle is discarded and no listener is notified.
                handler.obtainMessage(888, orientation, 0).sendToTarget();
            }
        }
    }

    public class FlipSensorListener implements SensorEventListener{

        /**
         * Must be set before events arrive; the band checks read owner.orientationLocked, and the
         * hand-back uses its managers, sensor and listeners.
         */
        OrientationSensor owner;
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
            // The hand-back uses the same bands as OrientationHelper's flip listener: landscape
            // 226-314 while unlocked, or portrait 316-359 or 1-44 while locked. All other angles,
            // including -1, keep this listener registered.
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
