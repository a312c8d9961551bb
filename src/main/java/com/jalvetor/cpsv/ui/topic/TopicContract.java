/*
 * Pairs the topic screen's presenter, which starts the topic-details and feed-page requests, with
 * the view callbacks it answers through. A lastId of "0" selects the first feed page rather than a
 * page to append.
 */
package com.jalvetor.cpsv.ui.topic;

import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.bean.TopicInfo;

public interface TopicContract {
    interface ITopicPresenter {

        void loadTopicInfo(String topicId);

        void loadFeeds(String topicId, String lastId, boolean showLoading);
    }

    interface ITopicView {

        void hideLoading();

        void showFeedList(FeedListBean feedListBean);

        void showTopicInfo(TopicInfo topicInfo);

        void setPresenter(ITopicPresenter presenter);

        void showLoading();

        void appendFeedList(FeedListBean feedListBean);

        void onLoadMoreFailed();

        void showEmpty();
    }
}
