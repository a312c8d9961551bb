/*
 * Clickable text span whose click only writes one error-level log line.
 */
package com.jalvetor.cpsv.ui.home.fragment.home;

import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;

class MadeClickableSpan extends ClickableSpan {
    @Override
    public void onClick(View view) {
        Log.e("jia","made");
    }
}
