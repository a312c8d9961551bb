/*
 * Reads display size and converts between dp, px and sp. Only getScreenHeight uses the passed
 * context; the other three read the application instance and ignore theirs.
 */
package com.jalvetor.cpsv.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.jalvetor.cpsv.JalveTorApplication;

/**
 * Des: 屏幕工具类
 */
public class ScreenUtils {

    private ScreenUtils() {
        throw new UnsupportedOperationException("cannot be instantiated");
    }

    /** 获取屏幕高度 */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.heightPixels;
    }

    /** 获取屏幕宽度 */
    public static int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) JalveTorApplication.getAppInstance().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);
        return outMetrics.widthPixels;
    }

    /** dp转换成px */
    public static int dpToPx(Context context, float dp) {
        float density = JalveTorApplication.getAppInstance().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.625 gives
        // 26.25 + 0.5 = 26.75, so 26.
        return (int) (dp * density + 0.5d);
    }

    /** px转换成sp */
    public static int pxToSp(Context context, float pxValue) {
        float fontScale = JalveTorApplication.getAppInstance().getResources().getDisplayMetrics().scaledDensity;
        // Same rounding: 40 px at scaledDensity 3 gives 13.33 + 0.5 = 13.83, so 13 sp.
        return (int) (pxValue / fontScale + 0.5f);
    }
}
