package com.jalvetor.cpsv.ui.login;

import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.impl.OnLoadListener;

/**
 * Code 1 becomes onOtherLoginSuccess, and any other code goes to onOtherLoginFailed with the
 * server message. Loading is hidden on every path.
 */
class LoginPresenter$4 implements OnLoadListener {
    LoginPresenter presenter;
    @Override
    public void onLoadSuccess(Bean bean) {
        presenter.view.hideLoading();
        if (bean!=null&&bean.getCode()==1){

            presenter.view.onOtherLoginSuccess();
        }else{
            presenter.view.onOtherLoginFailed(bean.getMessage());

        }
    }

    @Override
    public void onLoadError(Throwable e, int errorCode) {
        presenter.view.hideLoading();
    }
}
