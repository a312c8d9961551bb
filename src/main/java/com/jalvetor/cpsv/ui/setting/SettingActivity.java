/*
 * Builds a settings screen whose rows each run one action on tap: back closes the screen, clear
 * empties the file cache, about opens another page, contact copies a fixed text to the clipboard,
 * and logout asks for confirmation first. onCreate sets the layout and then initContainer binds
 * the rows, so the click handler only sees views from activity_setting. Actions that end with a
 * message share a single toast at the end of onClick.
 */
package com.jalvetor.cpsv.ui.setting;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.ui.base.BaseCommonActivity;
import com.jalvetor.cpsv.utils.FileCacheUtils;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.utils.ToastUtils;
import com.jalvetor.cpsv.widget.dialog.CommonDialog;

public class SettingActivity extends BaseCommonActivity implements View.OnClickListener {

    private LinearLayout clearLayout, aboutLayout, logoutLayout,contactLayout;

    /**
     * Must run after setContentView, since findViewById searches the inflated layout; one
     * listener, this activity, serves all five views.
     */
    void initContainer() {
        findViewById(R.id.ivBack).setOnClickListener(this);
        clearLayout = findViewById(R.id.lyClear);
        clearLayout.setOnClickListener(this);

        aboutLayout = findViewById(R.id.lyAbout);
        aboutLayout.setOnClickListener(this);

        contactLayout = findViewById(R.id.lyContact);
        contactLayout.setOnClickListener(this);

        logoutLayout = findViewById(R.id.lyLogout);
        logoutLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the clear and contact cases set msg and break to reach the toast below; every other
        // case returns, so no empty toast is shown.
        String msg = "";
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                return;
            case R.id.lyClear:
                FileCacheUtils.clearCache(this);
                msg = "清除成功";
                break;
            case R.id.lyAbout:
                PageJumpIn.openAboutPage(this);
                return;
            case R.id.lyContact:
                ClipboardManager cmb = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setPrimaryClip(ClipData.newPlainText(null , "123456789"));
                msg = "复制成功";
                break;
            case R.id.lyLogout:
                // The dialog's right view confirms: it dismisses, clears saved user info, opens
                // the home page and finishes this screen. The left view only dismisses, leaving
                // the user logged in.
                final CommonDialog dialog = new CommonDialog(this);
                dialog.showTitle().setText("确定退出登录");
                dialog.getRightView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        Preferences.clearUserInfo();
                        PageJumpIn.openHomePage(SettingActivity.this);
                        finish();
                    }
                });
                dialog.getLeftView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                    }
                });
                dialog.show();
                return;
            default:
                return;
        }
        ToastUtils.showMessage(msg);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        initContainer();
    }
}
