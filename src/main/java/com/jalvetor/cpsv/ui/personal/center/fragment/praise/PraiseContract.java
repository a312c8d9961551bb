/*
 * Contract between the praise list screen and its presenter: the presenter fetches a user's liked
 * or published feeds by page, and the view shows, appends or reports failures.
 */
package com.jalvetor.cpsv.ui.personal.center.fragment.praise;

import com.jalvetor.cpsv.bean.FeedListBean;

public interface PraiseContract {
  interface IPraisePresenter {
    void requestLikes(String userId, String page, boolean isClear);

    void requestPublishes(String userId, String page, boolean isClear);
  }

  interface IPraiseView {
    void setPresenter(PraiseContract.IPraisePresenter presenter);

    void showFeeds(FeedListBean bean);

    void appendFeeds(FeedListBean bean);

    void showLoadError();

    void showLoadMoreError();
  }
}
