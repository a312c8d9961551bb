/*
 * Defines the MVP contract for the profile screen: the presenter loads or updates a profile, and
 * the view receives loading state, fresh user info and error callbacks.
 */
package com.jalvetor.cpsv.ui.personal.center;

import com.jalvetor.cpsv.bean.UserInfo;

public interface PersonalCenterContract {

    interface IPersonalCenterPresenter {
        /**
         * tags is a single "^"-joined string, as the activity builds it.
         */
        void updateProfile(String userName, String avatar, String tags);

        void getinfo(String userId);
    }

    interface IPersonalCenterView {

        void hideLoading();

        void onThumbnailUpdated(UserInfo info);

        void onAvatarUpdated(UserInfo info, String avatar);

        void setPresenter(IPersonalCenterPresenter presenter);

        void showLoading();

        void showUserInfo(UserInfo userInfo);

        void onGetInfoError(String msg);

        void onError(String msg);
    }
}
