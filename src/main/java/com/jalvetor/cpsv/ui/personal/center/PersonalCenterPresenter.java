/*
 * Links the profile view to PersonalCenterModel: each call starts a model request and reports the
 * result to the view. The constructor registers itself through view.setPresenter, so creating it
 * is enough to wire the view. A reply counts as success only when it is non-null and its code is
 * 1.
 */
package com.jalvetor.cpsv.ui.personal.center;

import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.impl.OnLoadListener;

public class PersonalCenterPresenter implements PersonalCenterContract.IPersonalCenterPresenter {
    PersonalCenterContract.IPersonalCenterView view;
    PersonalCenterModel model;

    public PersonalCenterPresenter(PersonalCenterContract.IPersonalCenterView view) {
        this.view = view;
        this.model = new PersonalCenterModel();
        this.view.setPresenter(this);
    }

    @Override
    public void updateProfile(String userName, String avatar, String tags) {
        // The loading dialog is hidden in both callbacks, so it never stays up after a reply.
        view.showLoading();
        model.updateProfile(userName, avatar, tags, new OnLoadListener() {


            @Override
            public void onLoadSuccess(Bean data) {
                view.hideLoading();
                if (data != null && data.getCode() == 1) {
                    UserInfo userInfo = (UserInfo) data.getData();
                    // The returned user goes to onThumbnailUpdated, which saves its thumbnail and
                    // triggers getinfo.
                    view.onThumbnailUpdated(userInfo);

                } else {
                    view.onError(data.getMessage());
                }
            }

            @Override
            public void onLoadError(Throwable t, int code) {
                view.hideLoading();
                // An empty message makes the view skip its toast.
                view.onError("");
            }


        });
    }

    @Override
    public void getinfo(String userId) {
        // Unlike updateProfile, this fetch shows no loading dialog. Failures reach onGetInfoError,
        // with null when the request itself failed.
        model.getUserInfo(userId, new OnLoadListener() {


            @Override
            public void onLoadSuccess(Bean data) {
                if (data != null && data.getCode() == 1) {
                    UserInfo userInfo = (UserInfo) data.getData();
                    view.showUserInfo(userInfo);
                } else {
                    view.onGetInfoError(data.getMessage());
                }
            }

            @Override
            public void onLoadError(Throwable t, int code) {
                view.onGetInfoError(null);
            }


        });
    }
}
