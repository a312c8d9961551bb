/*
 * Base for web screens. Subclasses assign webView, which this class uses for back-key history
 * navigation and destroys in onDestroy. The activity always registers with the event bus and
 * receives login and balance-change events on the main thread. openUrl forwards to openUrlWithFlag
 * with the author flag "0", which refreshes preferences.
 */
package com.jalvetor.cpsv.ui.base;

import android.view.KeyEvent;

import com.jalvetor.cpsv.GlobalParams;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.event.BaseEvent;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.widget.WebViewWithProgressBar;

/**
 * WebView基类
 */
public class BaseWebViewActivity extends BaseActivity {
    public WebViewWithProgressBar webView;

    @Override
    public int getLayoutId() {
        return R.layout.base_title_common_activity;
    }


    public void openUrl(String url, String isShareBar, String nav_title, String shareTitle, String shareDesc) {
        openUrlWithFlag(url, isShareBar, nav_title, shareTitle, shareDesc, "0");
    }

    void openUrlWithFlag(String url, String isShareBar, String nav_title, String shareTitle, String shareDesc, String authorFlag) {
        refreshPreferences(authorFlag);
    }



    @Override
    public boolean needsEventBus() {
        // Returning false here would also skip the unregister in BaseActivity.onDestroy.
        return true;
    }

    /**
     * 接收的消息在主线程
     */
    @Override
    public void handleEvent(BaseEvent event) {
        super.handleEvent(event);
        // Events are matched by their eventName string, and null events are skipped.
        if (event != null && "TYPE_LOGIN_SUCCESS".equals(event.eventName)) {
            //登录成功
        } else if (event != null && "TYPE_BEAN_NUM_CHANGE".equals(event.eventName)) {
            //余额变化
        }
    }

    public void initWebView() {

    }

    /**
     * 刷新Preferences
     *
     * @param flag
     */
    void refreshPreferences(String flag) {
        String systemInfo = GlobalParams.systemInfo;
        String userId = "0";
        // userId stays "0" unless stored user info exists.
        if(Preferences.getUserInfo()!=null){
            userId = Preferences.getUserId();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The WebView goes back in its history first; without history the default handling leaves.
        if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_BACK) {
            if (webView != null && webView.handleBackPressed()) {
                // 返回键交给WebView处理
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // webView is null when a subclass finished before assigning it, so this check keeps
        // destruction from failing.
        if (webView != null) {
            webView.onDestroy();
        }
    }
}
