/*
 * Tints a ProgressBar's indeterminate drawable with the color resource colorId. Below API 21 the
 * drawable is wrapped by DrawableCompat, tinted, unwrapped and set back on the bar; on 21 and
 * later a SRC_IN color filter is put on the existing drawable.
 */
package com.jalvetor.cpsv.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ProgressBar;

public class ProgressBarUtils {
    public static void setProgressBarColor(Context context, int colorId, ProgressBar bar) {
        if (Build.VERSION.SDK_INT < 21) {
            Drawable wrapDrawable = DrawableCompat.wrap(bar.getIndeterminateDrawable());
            DrawableCompat.setTint(wrapDrawable, ContextCompat.getColor(context, colorId));
            bar.setIndeterminateDrawable(DrawableCompat.unwrap(wrapDrawable));
        } else {
            Drawable drawable = bar.getIndeterminateDrawable();
            drawable.setColorFilter(ContextCompat.getColor(context, colorId), PorterDuff.Mode.SRC_IN);
        }
    }
}
