package com.jalvetor.cpsv.ui.personal.center;

import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.impl.OnLoadListener;

/**
 * Chained update. The fields must be set before use. This listener's own result data is taken as a
 * String and sent as the tags of a second updateProfile.
 */
class PersonalCenterPresenter$2 implements OnLoadListener {
	PersonalCenterPresenter presenter;
	String nickname;
	String avatar;

	@Override
	public void onLoadSuccess(Bean data) {
		String tags = (String) data.getData();
		presenter.model.updateProfile(nickname, avatar, tags, new OnLoadListener() {


			@Override
			public void onLoadSuccess(Bean data) {
				presenter.view.hideLoading();
				if (data != null && data.getCode() == 1) {
					UserInfo userInfo = (UserInfo) data.getData();
					// The same string sent as tags is handed to the view as the avatar argument,
					// which onAvatarUpdated stores as the avatar.
					presenter.view.onAvatarUpdated(userInfo, tags);

				} else {
					presenter.view.onError(data.getMessage());
				}
			}

			@Override
			public void onLoadError(Throwable t, int code) {
				presenter.view.hideLoading();
				presenter.view.onError("");
			}


		});
	}

	@Override
	public void onLoadError(Throwable t, int code) {
		presenter.view.hideLoading();
		presenter.view.onError("");
	}

}
