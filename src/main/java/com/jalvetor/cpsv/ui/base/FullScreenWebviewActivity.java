/*
 * Full-screen web screen. On API 23 and above, content draws under a transparent status bar and a
 * placeholder view is sized to the status bar's height. The screen needs a WEBVIEW_URL extra and
 * finishes at once without one. A top bar with a back button and title appears only when
 * JUMP_IS_SHOW_CLOSE is true.
 */
package com.jalvetor.cpsv.ui.base;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.utils.StatusBarUtil;
import com.jalvetor.cpsv.widget.WebViewWithProgressBar;

public class FullScreenWebviewActivity extends BaseWebViewActivity {
    @Override
    public int getLayoutId() {
        return R.layout.base_title_fullscreen_activity;
    }


    private ImageView backButton;
    private RelativeLayout topBar;
    private TextView titleView;
    private String title;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_full_webview);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View statusBarView = findViewById(R.id.status_bar_web);
            // The placeholder takes the status bar's height, so page content starts below the bar
            // once the layout extends under it.
            statusBarView.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(this);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }

        String url = getIntent().getStringExtra("WEBVIEW_URL");
        boolean isShowClose = getIntent().getBooleanExtra("JUMP_IS_SHOW_CLOSE", false);
        title = getIntent().getStringExtra("WEB_TITLE");
        if (TextUtils.isEmpty(url)) {
            // This returns before webView is assigned; BaseWebViewActivity.onDestroy checks it for
            // null, so the early exit is handled.
            finish();
            return;
        }

        backButton = findViewById(R.id.common_back_iv);
        topBar = findViewById(R.id.rlTop);
        titleView = findViewById(R.id.webview_title);

        if (isShowClose){
            topBar.setVisibility(View.VISIBLE);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });

            // The title extra is written only when the top bar is shown; otherwise titleView stays
            // as laid out unless the page title listener writes it.
            titleView.setText(title);
        }else {
            topBar.setVisibility(View.GONE);
        }

        webView = findViewById(R.id.webview_wwpb);

        webView.setListener(new WebViewWithProgressBar.onListener() {
            @Override
            public void onTitleReceived(String title) {
                // The qualified field is needed because the parameter named title shadows it; the
                // page title is used only when no WEB_TITLE extra was given.
                if (TextUtils.isEmpty(FullScreenWebviewActivity.this.title)) {
                    titleView.setText(title);
                }
            }
        });
        webView.loadUrl(url);
    }
}
