/*
 * Shows toasts centered on screen through one shared Toast. The first call creates it from the
 * application context, and later calls reuse it with new text and duration, so messages share one
 * toast rather than each making their own.
 */
package com.jalvetor.cpsv.utils;

import android.view.Gravity;
import android.widget.Toast;

import com.jalvetor.cpsv.JalveTorApplication;

public class ToastUtils  extends Toast {
    private static Toast toast;

    public static void showMessage(String msg) {
        showMessageWithDuration(msg, Toast.LENGTH_SHORT);
    }

    public static void showMessageWithDuration(String msg, int duration) {
        if (toast == null) {
            toast = Toast.makeText(JalveTorApplication.getAppInstance(), msg, duration);
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setText(msg);
            toast.setDuration(duration);
        }
        toast.show();
    }

    protected ToastUtils() {
        super(null);
    }

}
