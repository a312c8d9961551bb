package com.jalvetor.cpsv.ui.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.jalvetor.cpsv.R;

/**
 * BaseActivity on the full-screen title layout. When isFullScreen() is true the layout extends
 * under a transparent status bar on API 21+, so subclasses push their title bar down themselves.
 */
public class BaseFullScreenActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return R.layout.base_title_fullscreen_activity;
    }

    public boolean isFullScreen() {
        return true;
    }

    /**
     * Events are received so that a profile change made elsewhere reaches the profile screen.
     */
    @Override
    public boolean needsEventBus() {
        return true;
    }

    /**
     * Subclasses route showLoading here, so this calls BaseActivity's loading view directly.
     */
    public void showLoadingDialog() {
        super.showLoading();
    }

    public void hideLoadingDialog() {
        super.hideLoading();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (isFullScreen() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }
}
