/*
 * Runs the login screen: it forwards SMS and login requests to a LoginModel, turns their results
 * into view calls, and runs a resend countdown on a Handler tied to the creating thread's looper.
 * The countdown starts from countdownTotal, takes off tickInterval on each message, and shows
 * whole seconds left until it reaches zero. cancelCountdown both resets the time left and removes
 * pending messages, and startCountdown calls it first, so a second start restarts from the full
 * time instead of running two chains of messages. A server result counts as success only when the
 * bean's code is 1.
 */
package com.jalvetor.cpsv.ui.login;

import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.impl.OnLoadListener;

public class LoginPresenter implements LoginContract.ILoginPresenter {

    /**
     * handleMessage does not check msg.what, so any message it receives counts as a tick.
     */
    private final int tickMessage = 1;
    LoginContract.ILoginView view;
    private LoginModel model;
    // 剩余时间
    private  int countdownLeft;

    //倒计时总时长 60s
    private int countdownTotal=60*1000;

    //倒计时间隔 1秒
    private int tickInterval = 1000;
    /**
     * Example: start sets 60000. The first tick, after one second, leaves 59000 and shows 59. The
     * 59th leaves 1000 and shows 1. The 60th reaches 0 and calls onCountdownFinished without
     * scheduling another tick.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            countdownLeft = countdownLeft - tickInterval;
            if (countdownLeft > 0) {
                view.updateCountdown(countdownLeft / tickInterval);
                handler.sendEmptyMessageDelayed(tickMessage, tickInterval);
            } else {
                view.onCountdownFinished();
            }
        }
    };

    public LoginPresenter(LoginContract.ILoginView view) {
        this.view = view;
        model = new LoginModel();
        this.view.setPresenter(this);

    }

    @Override
    public void sendSms(String mobile) {
       model.sendSms(mobile, new OnLoadListener() {
           @Override
           public void onLoadSuccess(Bean bean) {
               // Any other code shows the server message as a toast; the model passes only
               // non-null bodies to onLoadSuccess.
               if (bean!=null&&bean.getCode()==1){
                   view.onSmsSent();
               }else{
                   view.showToast(bean.getMessage());
               }

           }

           // Network and HTTP errors are ignored, so the view gets no callback for them.
           @Override
           public void onLoadError(Throwable e, int errorCode) {
           }
       });

    }

    @Override
    public void login(String mobile, String code) {
        view.showLoading();
        model.login(mobile, code, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {
                Log.i("TAG", "complete");
                view.hideLoading();
                if (bean!=null&&bean.getCode()==1){
                    // "0" marks a phone-code login; otherPlatformLogin passes "1".
                    view.onLoginSuccess((UserInfo) bean.getData(),"0");
                }else{
                    // A failure code with an empty message hides the loading indicator but calls
                    // no failure callback.
                    if (!TextUtils.isEmpty(bean.getMessage())){
                        view.onLoginFailed(""+bean.getMessage());
                    }

                }

            }

            @Override
            public void onLoadError(Throwable e, int errorCode) {
                view.hideLoading();
            }
        });
    }

    @Override
    public void startCountdown() {
        // Cancelling first resets countdownLeft to the full time and drops any tick still queued.
        cancelCountdown();
        handler.sendEmptyMessageDelayed(tickMessage, tickInterval);
    }

    @Override
    public void cancelCountdown() {
        countdownLeft = countdownTotal;
        // A null token makes removeCallbacksAndMessages remove every pending message and callback
        // on this handler.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void otherPlatformLogin(String nickname, String avatar, String openid, String unionid,String type) {
        view.showLoading();
        model.otherPlatformLogin(nickname, avatar, openid, unionid,type, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {
                view.hideLoading();
                // Any code other than 1 goes to onOtherLoginFailed with the server message.
                if (bean!=null&&bean.getCode()==1){
                    // A successful login through another platform calls onLoginSuccess with "1"
                    // and then onOtherLoginSuccess, in that order.
                    view.onLoginSuccess((UserInfo) bean.getData(),"1");
                    view.onOtherLoginSuccess();
                }else{
                    view.onOtherLoginFailed(bean.getMessage());
                }

            }

            @Override
            public void onLoadError(Throwable e, int errorCode) {
                // e is null for HTTP errors and empty bodies, so this then logs "failed:null".
                Log.i("TAG","failed:"+e);
                view.hideLoading();
            }
        });
    }


}
