/*
 * Declares the login screen's presenter and view. The presenter sends SMS codes, logs in by phone
 * code or through another platform's account, and runs the resend countdown. The view shows
 * loading, toasts, countdown ticks and login results.
 */
package com.jalvetor.cpsv.ui.login;

import com.jalvetor.cpsv.bean.UserInfo;

public interface LoginContract {
    interface ILoginPresenter {
        void sendSms(String mobile);

        void login(String mobile, String code);
        void otherPlatformLogin(String nickname, String avatar, String openid, String unionid, String type);
        void startCountdown();
        void cancelCountdown();
    }

    interface ILoginView {
        void setPresenter(ILoginPresenter loginPresenter);

        void showLoading();
        void hideLoading();
        void showToast(String msg);

        void onSmsSent();
        void updateCountdown(int restTimes);
        void onCountdownFinished();

        /**
         * LoginPresenter passes "0" for a phone-code login and "1" for a login through another
         * platform.
         */
        void onLoginSuccess(UserInfo userInfo,String isThird);
        void onLoginFailed(String errorMsg);
        void onOtherLoginSuccess();
        void onOtherLoginFailed(String errorMsg);


    }
}
