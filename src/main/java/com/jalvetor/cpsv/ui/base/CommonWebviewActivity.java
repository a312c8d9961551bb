/*
 * Web screen configured by intent extras. readIntentExtras copies the URL, title and share
 * settings into fields, and initViews uses them, so initViews must run after it. The page layout
 * is set through BaseActivity's setContentView, so it goes into the base layout's container when
 * one exists. The given title is shown first; a page title reported by the WebView replaces it
 * only when no title extra was given.
 */
package com.jalvetor.cpsv.ui.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.widget.WebViewWithProgressBar;

public class CommonWebviewActivity extends BaseWebViewActivity implements View.OnClickListener {

    private String webUrl;
    private String webTitle;
    private String isShareEnabled;
    private String shareDesc;
    private String shareTitle;
    private String shareUrl;
    private String shareSource;

    private TextView titleView;
    private ImageView shareButton;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        readIntentExtras();
        initViews();
    }

    private void readIntentExtras() {
        Intent intent = getIntent();
        if (intent != null) {
            webUrl = intent.getStringExtra("WEB_URL");
            webTitle = intent.getStringExtra("WEB_TITLE");
            isShareEnabled = intent.getStringExtra("WEB_SHARE_ISSHARE");
            shareDesc = intent.getStringExtra("WEB_SHARE_DESC");
            shareTitle = intent.getStringExtra("WEB_SHARE_TITLE");
            shareUrl = intent.getStringExtra("WEB_SHARE_URL");
            shareSource = intent.getStringExtra("WEB_SHARE_SOURCE");
        }
    }

    private void initViews() {
        setContentView(R.layout.activity_base_webview);
        shareButton = findViewById(R.id.img_share_web);
        // Only the exact string "1" shows the share button; any other value, or a missing extra,
        // leaves the visibility from the layout.
        if ("1".equals(isShareEnabled)) {
            shareButton.setVisibility(View.VISIBLE);
        }
        shareButton.setOnClickListener(CommonWebviewActivity.this);
        ImageView backButton = findViewById(R.id.iv_back_web);
        titleView = findViewById(R.id.webview_title);
        // This assigns the inherited field, so the back-key history handling and destruction in
        // BaseWebViewActivity apply to this WebView.
        webView = findViewById(R.id.webview_wwpb);

        webView.setListener(new WebViewWithProgressBar.onListener() {
            @Override
            public void onTitleReceived(String title) {
                if (TextUtils.isEmpty(webTitle)) {
                    titleView.setText(title);
                }
            }
        });

        titleView.setText(webTitle);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // With no URL the views are still set up, but nothing is loaded.
        if (TextUtils.isEmpty(webUrl)) {
            return;
        }
        webView.loadUrl(webUrl);
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public int getLayoutId() {
        return R.layout.base_title_common_activity;
    }

}
