/*
 * Concrete base screen that uses the full-screen title layout as its base layout.
 */
package com.jalvetor.cpsv.ui.base;

import com.jalvetor.cpsv.R;

public class BaseCommonActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return  R.layout.base_title_fullscreen_activity;
    }
}
