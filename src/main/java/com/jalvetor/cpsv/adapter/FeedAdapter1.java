/*
 * Plays an inline video in a vertical list and moves playback as the user scrolls. When scrolling
 * stops, playVisibleVideo picks the first visible item whose video box shows more than half its
 * height and, if it has a video, attaches ListPlayer to that row's container. While scrolling, the
 * playing row is stopped once none of its box is visible. playingPosition is the state shared by
 * these paths and convert, with -1 meaning nothing plays. The constructor registers both
 * listeners, and the list's top on screen is measured once on the first global layout.
 */
package com.jalvetor.cpsv.adapter;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.bean.VideoInfo;
import com.jalvetor.cpsv.video.play.ListPlayer;
import com.jalvetor.cpsv.utils.ScreenUtils;
import com.kk.taurus.playerbase.entity.DataSource;

import java.util.List;

public class FeedAdapter1 extends BaseQuickAdapter<FeedBean, BaseViewHolder> {

    /**
     * -1 means no row is playing; convert hides the play icon only on the row equal to this.
     */
    private int playingPosition = -1;
    /**
     * Screen width minus 12 dp; if 12 dp comes to 36 px on a 1080 px screen, it is 1044.
     */
    private int itemWidth;
    private int listTopOnScreen;
    private RecyclerView recyclerView;
    private int screenHeight;

    public FeedAdapter1(List<FeedBean> data, RecyclerView recyclerView) {
        super(R.layout.item_feed_list, data);
        this.recyclerView = recyclerView;
        itemWidth = ScreenUtils.getScreenWidth(recyclerView.getContext()) - ScreenUtils.dpToPx(recyclerView.getContext(), 12.0F);
        registerScrollListener();
    }

    private void playVideoAt(final int position, FeedBean feedBean) {
        // Rebinding the old row makes convert empty its container and show its play icon again.
        if (getPlayingPosition() >= 0) {
            notifyItemChanged(getPlayingPosition());
        }
        BaseViewHolder viewHolder = findViewHolderAt(position);
        if (viewHolder != null) {
            viewHolder.getView(R.id.playIcon).setVisibility(View.GONE);
        }
        // Set before any later rebind, so convert keeps this row's play icon hidden.
        setPlayingPosition(position);
        ListPlayer.getInstance().init(mContext, 2);
        // The player's view goes into this row's layoutContainer, which convert empties again when
        // the row is rebound.
        ListPlayer.getInstance().attachContainer(viewHolder.getView(R.id.layoutContainer));
        DataSource dataSource = new DataSource(feedBean.getVideoInfo().getVideoUrl());
        ListPlayer.getInstance().play(dataSource);
    }

    private void resizeCover(BaseViewHolder viewHolder) {
        RelativeLayout videoBox = viewHolder.getView(R.id.layBox);
        ViewGroup.LayoutParams para = videoBox.getLayoutParams();
        para.width = itemWidth;
        // The height is set equal to the width, giving a square box, e.g. 1044 x 1044.
        para.height = itemWidth * 9 / 9;
        videoBox.setLayoutParams(para);
    }
    /**
     * Looks up by adapter position and returns null when the row is not laid out or is not a
     * BaseViewHolder.
     */
    private BaseViewHolder findViewHolderAt(int position) {
        RecyclerView.ViewHolder targetViewHolder = recyclerView
                .findViewHolderForAdapterPosition(position);
        if (targetViewHolder == null) return null;
        if (targetViewHolder instanceof BaseViewHolder) {
            return (BaseViewHolder) targetViewHolder;
        } else {
            return null;
        }
    }

    /**
     * Returns 0 when the row has no holder, that is, when it is off screen. Example: with the list
     * top at 200, a 600 px box at 150 gives 600 + (150 - 200) = 550; with a screen height of 1920
     * and a box at 1500, its bottom 2100 passes the screen, so 1920 - 1500 = 420.
     */
    private int getVisibleHeight(int position) {
        BaseViewHolder viewHolder = (BaseViewHolder) recyclerView.findViewHolderForLayoutPosition(position);
        if (viewHolder == null) return 0;
        int[] videoLocation = new int[2];
        RelativeLayout videoBox = viewHolder.getView(R.id.layBox);
        videoBox.getLocationOnScreen(videoLocation);
        int videoHeight = videoBox.getHeight();
        int visibleHeight = videoHeight;
        // 专辑图顶部小于列表顶部
        if (videoLocation[1] <= this.listTopOnScreen) {
            // 相差距离 -> 被遮挡上方距离
            int hideSize = videoLocation[1] - this.listTopOnScreen;
            visibleHeight += hideSize;
        } else if (videoLocation[1] + videoHeight >= this.screenHeight) {
            // 专辑图底部大于屏幕高度
            int hideSize = this.screenHeight - videoLocation[1];
            visibleHeight = hideSize;
        }
        return visibleHeight;
    }

    private void registerScrollListener() {
        this.screenHeight = ScreenUtils.getScreenHeight(this.recyclerView.getContext());
        //使用 ViewTreeObserver 在 View 状态发生改变时会被调用
        recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int[] location = new int[2];
                recyclerView.getLocationOnScreen(location);
                listTopOnScreen = location[1];
                // Removed after the first call, so listTopOnScreen holds the position from the
                // first layout only.
                recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    playVisibleVideo();
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int visibleHeight = getVisibleHeight(playingPosition);
                // dy != 0 limits this to vertical movement; the row stops once getVisibleHeight
                // gives 0 or less, and its rebind brings back its cover and play icon.
                if (playingPosition >= 0 && visibleHeight <= 0 && dy!=0) {
                    ListPlayer.getInstance().stop();
                    notifyItemChanged(playingPosition);
                    playingPosition = -1;
                }
            }
        });
    }

    private boolean isMostlyVisible(int position) {
        BaseViewHolder viewHolder = findViewHolderAt(position);
        if (viewHolder == null) return false;
        RelativeLayout videoBox = viewHolder.getView(R.id.layBox);
        if (videoBox == null) return false;
        int videoHeight = videoBox.getHeight();
        int visibleHeight = getVisibleHeight(position);
        // More than half must show: 420 px of a 600 px box passes since 420 > 300, 300 does not.
        return visibleHeight > videoHeight / 2;
    }

    /**
     * Only a LinearLayoutManager is handled. The scan ends at the first mostly visible row whether
     * or not it has a video. It does nothing if that row is already playing, so a mostly visible
     * text-only row above stops later rows from starting.
     */
    public void playVisibleVideo() {
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof LinearLayoutManager) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) manager;
            int firstItem = layoutManager.findFirstVisibleItemPosition();
            int lastItem = layoutManager.findLastVisibleItemPosition();
            for (int i = firstItem; i <= lastItem; i++) {
                if (isMostlyVisible(i) && i <= getItemCount() - 1) {
                    FeedBean feedBean = getItem(i);
                    if (feedBean != null && feedBean.getVideoInfo() != null) {
                        if(this.playingPosition == i) return;
                        playVideoAt(i, feedBean);
                    }
                    return;
                }
            }
        }
    }


    public void setPlayingPosition(int playingPosition) {
        this.playingPosition = playingPosition;
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedBean item) {
        // Rows without video info are left as they are.
        if (item.getVideoInfo() == null) return;
        VideoInfo videoInfo = item.getVideoInfo();
        resizeCover(helper);
        // The cover is the first picture, or a frame of the video when there is none.
        Glide.with(mContext)
                .setDefaultRequestOptions(
                        new RequestOptions()
                                .centerCrop()
                                .error(R.mipmap.ic_launcher)
                                .placeholder(R.mipmap.ic_launcher))
                .load(TextUtils.isEmpty(videoInfo.getFirstPic()) ? videoInfo.getVideoUrl() : videoInfo.getFirstPic())
                .into((ImageView) helper.getView(R.id.albumImage));
        helper.setText(R.id.tv_title, item.getContent());
        ((FrameLayout) helper.getView(R.id.layoutContainer)).removeAllViews();
        helper.getView(R.id.playIcon).setVisibility(playingPosition == helper.getLayoutPosition() ? View.GONE : View.VISIBLE);
        helper.addOnClickListener(R.id.album_layout);
    }
    /**
     * Returns null when nothing plays or when the playing row is not laid out.
     */
    public BaseViewHolder getPlayingViewHolder() {
        if (playingPosition < 0) return null;
        return findViewHolderAt(playingPosition);
    }

    public int getPlayingPosition() {
        return playingPosition;
    }
}
