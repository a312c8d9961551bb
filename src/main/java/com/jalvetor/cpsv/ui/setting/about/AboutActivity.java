/*
 * Shows the about layout, with a back control that closes the screen and a version line built from
 * the installed version name.
 */
package com.jalvetor.cpsv.ui.setting.about;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.ui.base.BaseCommonActivity;
import com.jalvetor.cpsv.utils.SystemUtils;

/**
 * About page: app name and the installed version.
 */
public class AboutActivity extends BaseCommonActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // The listener only finishes the activity, which returns to the screen below.
        findViewById(R.id.ivBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ((TextView) findViewById(R.id.tvVersion)).setText("版本 " + SystemUtils.getVersionName(this));
    }
}
