/*
 * Serves as the view half of a login presenter. Clicks read the trimmed inputs and call the
 * presenter, which answers through the ILoginView callbacks. WeChat and QQ profiles come back
 * through the UMAuthListener callbacks and go to the presenter as a platform login. The presenter
 * field is assigned only through setPresenter during onCreate, so every click and callback relies
 * on onCreate having run.
 */
package com.jalvetor.cpsv.ui.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.event.BaseEvent;
import com.jalvetor.cpsv.ui.base.BaseCommonActivity;
import com.jalvetor.cpsv.utils.EventBusUtils;
import com.jalvetor.cpsv.utils.EventFactory;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.utils.ToastUtils;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.util.Map;

/**
 * Login by mobile number and SMS code, or by a WeChat / QQ profile. The send-code control stays
 * disabled while the countdown runs. A login saves the user, posts TYPE_LOGIN_SUCCESS and closes the screen.
 */
public class LoginActivity extends BaseCommonActivity implements View.OnClickListener, LoginContract.ILoginView, UMAuthListener {

    /**
     * Both are read again on each click and trimmed before they reach the presenter.
     */
    private EditText mobileEdit, codeEdit;
    /**
     * Also acts as the countdown display. Its text and enabled state switch between onSmsSent and
     * onCountdownFinished.
     */
    private TextView sendCodeView;
    private LoginContract.ILoginPresenter presenter;

    @Override
    public void setPresenter(LoginContract.ILoginPresenter loginPresenter) {
        this.presenter = loginPresenter;
    }

    @Override
    public void showToast(String msg) {
        ToastUtils.showMessage(msg);
    }

    /**
     * Locks the send control first and then asks the presenter to start counting down. The
     * remaining values are then shown by updateCountdown.
     */
    @Override
    public void onSmsSent() {
        sendCodeView.setEnabled(false);
        presenter.startCountdown();
    }

    /**
     * Shows the remaining seconds followed by 秒 (seconds): 5 becomes "5秒".
     */
    @Override
    public void updateCountdown(int restTimes) {
        sendCodeView.setText(restTimes + "秒");
    }

    /**
     * Restores the control's original label, 获取验证码 (get code), and enables it again.
     */
    @Override
    public void onCountdownFinished() {
        sendCodeView.setEnabled(true);
        sendCodeView.setText("获取验证码");
    }

    /**
     * The user is saved before the event is posted, so a subscriber reacting to TYPE_LOGIN_SUCCESS
     * already finds it in Preferences.
     */
    @Override
    public void onLoginSuccess(UserInfo userInfo, String isThird) {
        Preferences.saveUserInfo(userInfo);
        BaseEvent event = EventFactory.createEvent();
        event.eventName = "TYPE_LOGIN_SUCCESS";
        EventBusUtils.post(event);
        finish();
    }

    /**
     * Shows the message only. The entered mobile and code stay in place for another try.
     */
    @Override
    public void onLoginFailed(String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * Comes right after onLoginSuccess, which has already saved the user and closed the screen.
     */
    @Override
    public void onOtherLoginSuccess() {
    }

    /**
     * A failed platform login is reported the same way, as a toast, and the screen stays open.
     */
    @Override
    public void onOtherLoginFailed(String errorMsg) {
        showToast(errorMsg);
    }

    /**
     * The platform's profile becomes an other-platform login; type is "1" for WeChat and "2" for QQ.
     */
    @Override
    public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
        // The keys name, iconurl, openid and unionid are read from the profile map, and a missing
        // key passes null on. Only WeChat and QQ are ever requested, so any platform other than
        // WeChat here is QQ.
        presenter.otherPlatformLogin(data.get("name"), data.get("iconurl"), data.get("openid"), data.get("unionid"),
                platform == SHARE_MEDIA.WEIXIN ? "1" : "2");
    }

    /**
     * Covers a failed WeChat or QQ profile request. The throwable's message is shown as it is.
     */
    @Override
    public void onError(SHARE_MEDIA platform, int action, Throwable t) {
        showToast(t.getMessage());
    }

    @Override
    public void onClick(View v) {
        // The mobile number is read on every click, back included, before the switch picks the
        // action by view id.
        String mobile = mobileEdit.getText().toString().trim();
        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvSendCode:
                presenter.sendSms(mobile);
                break;
            case R.id.tvLogin:
                presenter.login(mobile, codeEdit.getText().toString().trim());
                break;
            case R.id.ivWeChat:
                // Asks the share SDK for the WeChat profile. The answer arrives at onComplete or
                // onError on this activity.
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, this);
                break;
            case R.id.ivQQ:
                UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.QQ, this);
                break;
        }
    }

    /**
     * All clickable views are wired before the presenter exists. No click can arrive until
     * onCreate has returned, and by then the presenter is set.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        mobileEdit = findViewById(R.id.etMobile);
        codeEdit = findViewById(R.id.etCode);
        sendCodeView = findViewById(R.id.tvSendCode);
        sendCodeView.setOnClickListener(this);
        findViewById(R.id.tvLogin).setOnClickListener(this);
        findViewById(R.id.ivBack).setOnClickListener(this);
        findViewById(R.id.ivWeChat).setOnClickListener(this);
        findViewById(R.id.ivQQ).setOnClickListener(this);
        // The constructor hands itself to setPresenter.
        new LoginPresenter(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the ticks so none reaches this screen after it is gone.
        presenter.cancelCountdown();
    }
}
