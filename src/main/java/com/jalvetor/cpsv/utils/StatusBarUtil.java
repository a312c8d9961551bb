package com.jalvetor.cpsv.utils;

import android.content.Context;

public class StatusBarUtil {

    /** Status bar height in px from the system dimen, 0 when the system has none. */
    public static int getStatusBarHeight(Context context) {
        int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return resId > 0 ? context.getResources().getDimensionPixelSize(resId) : 0;
    }
}
