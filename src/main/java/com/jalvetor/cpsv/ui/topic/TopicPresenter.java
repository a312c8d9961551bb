/*
 * Mediates between the topic view and TopicModel: it registers itself with the view on
 * construction, forwards requests to the model, and turns each result into one view call. The
 * lastId passed to loadFeeds decides the path. "0" is a first page that fills or empties the grid;
 * anything else is a later page that appends or marks paging as failed.
 */
package com.jalvetor.cpsv.ui.topic;

import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.bean.TopicInfo;
import com.jalvetor.cpsv.impl.OnLoadListener;

public class TopicPresenter implements TopicContract.ITopicPresenter {

    private TopicModel model;
    private TopicContract.ITopicView view;

    public TopicPresenter(TopicContract.ITopicView view) {
        this.model = new TopicModel();
        this.view = view;
        this.view.setPresenter(this);
    }

    @Override
    public void loadTopicInfo(String topicId) {
        model.requestTopicInfo(topicId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {
                view.showTopicInfo((TopicInfo) bean.getData());
            }

            @Override
            public void onLoadError(Throwable throwable, int code) {

            }
        });
    }

    @Override
    public void loadFeeds(String topicId, final String lastId, boolean showLoading) {
        // The dialog appears only for a first page that asks for it. hideLoading still runs on
        // every result, so it is also called when no dialog was shown.
        if ("0".equals(lastId) && showLoading) {
            view.showLoading();
        }
        model.requestTopicList(topicId, lastId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {
                view.hideLoading();
                if ("0".equals(lastId)) {
                    view.showFeedList((FeedListBean) bean.getData());
                } else {
                    view.appendFeedList((FeedListBean) bean.getData());
                }
            }

            @Override
            public void onLoadError(Throwable throwable, int code) {
                view.hideLoading();
                if ("0".equals(lastId)) {
                    view.showEmpty();
                } else {
                    view.onLoadMoreFailed();
                }
            }
        });
    }
}
