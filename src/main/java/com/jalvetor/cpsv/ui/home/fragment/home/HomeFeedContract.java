/*
 * Defines the two sides of the home feed screen's model-view-presenter split. The view receives
 * feed pages, feed lists, danmu and loading and error signals. The presenter takes requests and
 * turns them into model calls. HomeFeedPresenter binds the pair by calling setPresenter on the
 * view from its own constructor.
 */
package com.jalvetor.cpsv.ui.home.fragment.home;

import com.jalvetor.cpsv.bean.BarrageListBean;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.bean.FeedListBean;

import java.util.List;

public interface HomeFeedContract {

    interface IHomeFeedView {

        void showLoading();

        void hideLoading();

        /**
         * The position, loadingViewStartIndex and feedList values are the ones the view passed to
         * loadHomeFeed, returned unchanged together with the fetched items.
         */
        void showHomeFeed(List<FeedBean> feeds, int position, int loadingViewStartIndex, FeedListBean feedList);

        /**
         * Receives the same echoed arguments as showHomeFeed, but as the result of
         * loadMoreHomeFeed.
         */
        void appendHomeFeed(List<FeedBean> feeds, int position, int loadingViewStartIndex, FeedListBean feedList);

        void showHomeFeedError();

        void appendHomeFeedError();

        void showFeedList(List<FeedListBean> feedList);

        void showRefreshedFeedList(List<FeedListBean> feedList);

        void showMoreFeedList(List<FeedListBean> feedList);

        void showFeedListError();

        void showRefreshError();

        void showMoreFeedListError();

        /**
         * feedId carries the videoId that was given to getDanmu.
         */
        void showDanmu(String feedId, BarrageListBean danmuList);

        void setPresenter(IHomeFeedPresenter present);
    }

    interface IHomeFeedPresenter {

        /**
         * HomeFeedPresenter forwards the first string to the model as the feed type and the second
         * as the topic id.
         */
        void loadFeedList(String type, String topicId);

        void loadHomeFeed(String type, String topicId, int position, int loadingViewStartIndex, FeedListBean feedList);

        void refreshFeedList(String type, String topicId);

        void loadMoreHomeFeed(String type, String topicId, int position, int loadingViewStartIndex, FeedListBean feedList);

        void loadMoreFeedList(String type, String topicId);

        void feedCollect(String id);

        void cancelCollect(String id);

        void getDanmu(String videoId);

        void sendDanmu(String videoId, String type, String videoTime, String emoticonId, String content);

    }
}
