/*
 * Defines the two halves of the video detail screen's view–presenter pair: the presenter takes
 * list, collect and barrage requests, and the view receives show, append, failure and barrage
 * results.
 */
package com.jalvetor.cpsv.ui.videodetail;

import com.jalvetor.cpsv.bean.BarrageListBean;
import com.jalvetor.cpsv.bean.FeedListBean;

public interface VideoDetailContract {
    interface IVideoDetailView {
        void showFeedList(FeedListBean feedListInfos);

        void appendFeedList(FeedListBean data);

        void onRefreshFailed();

        void onLoadMoreFailed();

        /**
         * The presenter calls this from its own constructor, so the view holds its presenter as
         * soon as one is built.
         */
        void setPresenter(IVideoDetailPresenter presenter);

        void showDanmu(String videoId, BarrageListBean barrageListBean);
    }

    interface IVideoDetailPresenter {
        void loadCollection(String userId, String seqId, boolean isRefresh);

        void loadTopicList(String topicId, String seqId, boolean isRefresh);

        void feedCancel(String feedId);

        void feedCollect(String feedId);

        void getDanmu(String videoId);

        void sendDanmu(String videoId, String type, String videoTime, String emoticonId, String content);
    }
}
