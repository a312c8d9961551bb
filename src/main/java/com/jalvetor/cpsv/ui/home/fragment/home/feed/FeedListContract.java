/*
 * Declares the two sides of the feed list: the presenter starts a load, and the view receives the
 * result as either a refresh outcome or a load-more outcome.
 */
package com.jalvetor.cpsv.ui.home.fragment.home.feed;

import com.jalvetor.cpsv.bean.FeedBean;

import java.util.List;

public interface FeedListContract {
    interface IHomePresenter {
        void loadFeeds(String userid,String limit,String category,boolean refresh);
    }

    interface IHomeView {

        void setPresenter(IHomePresenter presenter);

        void onRefreshFailure();

        void onRefreshSuccess(List<FeedBean> homes);

        void onLoadMoreFailure();

        void onLoadMoreSuccess(List<FeedBean> homes);
    }
}
