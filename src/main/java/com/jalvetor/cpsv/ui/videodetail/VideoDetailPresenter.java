/*
 * Connects the video detail view to VideoDetailModel. Each contract method forwards its arguments
 * to the matching model call with an anonymous listener, and that listener turns the model's Bean
 * into a view call. Paging is driven by seqId alone: "0" means a first page that replaces the
 * list, and any other value means a further page appended to it. Failures are split the same way.
 * Barrage results are handed back together with their video id.
 */
package com.jalvetor.cpsv.ui.videodetail;

import com.jalvetor.cpsv.bean.BarrageListBean;
import com.jalvetor.cpsv.bean.Bean;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.impl.OnLoadListener;

public class VideoDetailPresenter implements VideoDetailContract.IVideoDetailPresenter {
    private VideoDetailContract.IVideoDetailView view;
    private VideoDetailModel model;

    /**
     * The view passed in is kept for the presenter's lifetime and receives every callback;
     * setPresenter runs last, after the model exists, so the view can issue requests at once.
     */
    public VideoDetailPresenter(VideoDetailContract.IVideoDetailView view) {
        this.view = view;
        model = new VideoDetailModel();
        view.setPresenter(this);
    }

    @Override
    public void feedCancel(String feedId) {
        model.cancelFeed(feedId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean data) {

            }

            @Override
            public void onLoadError(Throwable throwable, int errorCode) {

            }
        });
    }

    @Override
    public void loadCollection(String userId, String seqId, boolean isRefresh) {
        model.loadCollection(userId, seqId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean data) {
                // "0".equals(seqId) is false for null, so a null seqId is treated as a further
                // page.
                if("0".equals(seqId)) {
                    // The cast relies on the model delivering data of type FeedListBean, as
                    // loadCollection's declared response type Bean<FeedListBean> provides.
                    view.showFeedList((FeedListBean) data.getData());
                }else {
                    view.appendFeedList((FeedListBean) data.getData());
                }
            }

            @Override
            public void onLoadError(Throwable throwable, int errorCode) {
                if("0".equals(seqId)) {
                    view.onRefreshFailed();
                } else {
                    view.onLoadMoreFailed();
                }
            }
        });
    }

    @Override
    public void loadTopicList(String topicId, String seqId, boolean isRefresh) {
        model.loadTopicList(topicId, seqId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean data) {
                // Same seqId rule as loadCollection: for example, seqId "0" shows a fresh topic
                // list while seqId "12" appends to the current one.
                if("0".equals(seqId)) {
                    view.showFeedList((FeedListBean) data.getData());
                } else {
                    view.appendFeedList((FeedListBean) data.getData());
                }
            }

            @Override
            public void onLoadError(Throwable throwable, int errorCode) {
                if("0".equals(seqId)) {
                    view.onRefreshFailed();
                } else {
                    view.onLoadMoreFailed();
                }
            }
        });
    }

    @Override
    public void feedCollect(String feedId) {
        model.collectFeed(feedId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean data) {

            }

            @Override
            public void onLoadError(Throwable throwable, int errorCode) {

            }
        });
    }

    @Override
    public void getDanmu(final String videoId) {
        model.loadDanmu(videoId, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean data) {
                // videoId is captured alongside the result so the view can match the barrage to
                // the video that requested it.
                view.showDanmu(videoId, (BarrageListBean) data.getData());
            }

            @Override
            public void onLoadError(Throwable throwable, int errorCode) {

            }
        });
    }

    @Override
    public void sendDanmu(String videoId, String type, String videoTime, String emoticonId, String content) {
        model.sendDanmu(videoId, type, videoTime, emoticonId, content, new OnLoadListener() {
            @Override
            public void onLoadSuccess(Bean data) {

            }

            @Override
            public void onLoadError(Throwable throwable, int errorCode) {

            }
        });
    }
}
