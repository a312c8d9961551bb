/*
 * Connects the home feed view to HomeFeedModel. Each request method calls one model fetch with an
 * anonymous OnLoadListener, which casts the response data to the expected type and forwards it to
 * a matching view method. Feed page and feed list loads each have a first-load and a more variant.
 * Each pair sends the same request and differs only in which view callbacks receive the result or
 * error. Only refreshFeedList shows a loading indicator, and collecting, cancelling and sending
 * danmu pass listeners that do nothing.
 */
package com.jalvetor.cpsv.ui.home.fragment.home;

import com.jalvetor.cpsv.bean.BarrageListBean;
import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.impl.OnLoadListener;

import java.util.List;

public class HomeFeedPresenter implements HomeFeedContract.IHomeFeedPresenter {
    private HomeFeedContract.IHomeFeedView view;
    private HomeFeedModel model;

    /**
     * Registers itself on the view right away, so the view holds its presenter as soon as
     * construction ends.
     */
    public HomeFeedPresenter(HomeFeedContract.IHomeFeedView homeFeedView) {
        this.view = homeFeedView;
        model = new HomeFeedModel();
        this.view.setPresenter(this);
    }

    @Override
    public void loadHomeFeed(String type, String topicId, int position, int loadingViewStartIndex, FeedListBean feedList) {
        // The first string is sent as the feed type and the second as the topic id.
        model.fetchHomeFeed(type, topicId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {
                // Unchecked cast; it holds because fetchHomeFeed reports success only with a
                // Bean<List<FeedBean>> body.
                List<FeedBean> data = (List<FeedBean>) bean.getData();
                // position, loadingViewStartIndex and feedList are captured from the call and
                // returned untouched.
                view.showHomeFeed(data, position, loadingViewStartIndex, feedList);
            }

            @Override
            public void onLoadError(Throwable e, int code) {
                view.showHomeFeedError();
            }
        });
    }

    @Override
    public void loadFeedList(String type, String topicId) {
        model.fetchFeedList(type, topicId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {
                List<FeedListBean> data = (List<FeedListBean>) bean.getData();
                view.showFeedList(data);
            }

            @Override
            public void onLoadError(Throwable e, int code) {
                view.showFeedListError();
            }
        });
    }

    @Override
    public void refreshFeedList(String type, String topicId) {
        // The indicator is hidden in both branches before the result or error is shown, so it is
        // gone by the time either outcome appears.
        view.showLoading();
        model.fetchFeedList(type, topicId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {
                view.hideLoading();
                List<FeedListBean> data = (List<FeedListBean>) bean.getData();
                view.showRefreshedFeedList(data);
            }

            @Override
            public void onLoadError(Throwable e, int code) {
                view.hideLoading();
                view.showRefreshError();
            }
        });
    }

    @Override
    public void loadMoreHomeFeed(String type, String topicId, int position, int loadingViewStartIndex, FeedListBean feedList) {
        // Same request as loadHomeFeed; results go to appendHomeFeed and errors to
        // appendHomeFeedError instead.
        model.fetchHomeFeed(type, topicId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {
                List<FeedBean> data = (List<FeedBean>) bean.getData();
                view.appendHomeFeed(data, position, loadingViewStartIndex, feedList);
            }

            @Override
            public void onLoadError(Throwable e, int code) {
                view.appendHomeFeedError();
            }
        });
    }

    @Override
    public void loadMoreFeedList(String type, String topicId) {
        // Sends the same fetchFeedList request as loadFeedList, with no page argument, and routes
        // the result to showMoreFeedList.
        model.fetchFeedList(type, topicId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {
                List<FeedListBean> data = (List<FeedListBean>) bean.getData();
                view.showMoreFeedList(data);
            }

            @Override
            public void onLoadError(Throwable e, int code) {
                view.showMoreFeedListError();
            }
        });
    }

    @Override
    public void feedCollect(String id) {
        // The model does not call this listener and its methods are empty, so the view learns
        // nothing of the outcome.
        model.collectFeed(id, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {

            }

            @Override
            public void onLoadError(Throwable e, int code) {

            }
        });
    }

    @Override
    public void cancelCollect(String id) {
        model.cancelCollect(id, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {

            }

            @Override
            public void onLoadError(Throwable e, int code) {

            }
        });
    }

    @Override
    public void getDanmu(String videoId) {
        model.fetchDanmu(videoId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {
                // The requested videoId is passed to the view as the feed id alongside the danmu
                // list.
                BarrageListBean data = (BarrageListBean) bean.getData();
                view.showDanmu(videoId,data);
            }

            // Failures are dropped; the view is not told that danmu could not load.
            @Override
            public void onLoadError(Throwable e, int code) {

            }
        });
    }

    @Override
    public void sendDanmu(String videoId, String type, String videoTime, String emoticonId, String content) {
        model.sendDanmu(videoId, type, videoTime, emoticonId, content, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean bean) {

            }

            @Override
            public void onLoadError(Throwable e, int code) {

            }
        });
    }

}
