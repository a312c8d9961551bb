/*
 * Plays a vertical, page-by-page list of feed videos with scrolling danmaku (barrage) comments
 * drawn over the playing item. onCreate reads the feed list, start position and list source from
 * the intent, then builds the views, the pager, one shared player and its listeners. Each page
 * selection runs playCurrentItem, which moves the shared player and the single danmaku view into
 * the visible item, binds that item's buttons and schedules a barrage request to the presenter.
 * The presenter answers through showDanmu, appendFeedList and onLoadMoreFailed; showDanmu keeps
 * only the current feed's list and ignores a repeat for the feed already recorded in
 * loadedBarrageFeedId. Click handlers, lifecycle callbacks and player events all share isPlaying,
 * isUserPaused, currentFeed and currentItemView, and the danmaku on/off choice is stored in
 * Preferences as "1" or "0".
 */
package com.jalvetor.cpsv.ui.videodetail;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvetor.cpsv.JalveTorApplication;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.adapter.FeedAdapter;
import com.jalvetor.cpsv.bean.BarrageBean;
import com.jalvetor.cpsv.bean.BarrageListBean;
import com.jalvetor.cpsv.bean.DanTag;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.bean.ImgBean;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.bean.VideoInfo;
import com.jalvetor.cpsv.danmuku.BiliDanmukuParser;
import com.jalvetor.cpsv.danmuku.MyViewCacheStuffer;
import com.jalvetor.cpsv.danmuku.MyViewHolder;
import com.jalvetor.cpsv.network.RequestHashMap;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.ui.base.BaseVideoActivity;
import com.jalvetor.cpsv.umevent.AppTrackUpload;
import com.jalvetor.cpsv.utils.ActivityUtils;
import com.jalvetor.cpsv.utils.NetworkUtils;
import com.jalvetor.cpsv.utils.NumberUtils;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.utils.ScreenUtils;
import com.jalvetor.cpsv.utils.StatusBarUtil;
import com.jalvetor.cpsv.utils.ToastUtils;
import com.jalvetor.cpsv.video.play.ListNewPlayer;
import com.jalvetor.cpsv.video.utils.LongLightUtils;
import com.jalvetor.cpsv.video.utils.SoftKeyBoardListener;
import com.jalvetor.cpsv.widget.dialog.InputDialog;
import com.jalvetor.cpsv.widget.dialog.ShareDialog;
import com.jalvetor.cpsv.widget.viewpager.OnViewPagerListener;
import com.jalvetor.cpsv.widget.viewpager.ViewPagerLayoutManager;
import com.kk.taurus.playerbase.entity.DataSource;
import com.kk.taurus.playerbase.event.OnPlayerEventListener;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;
import com.nostra13.universalimageloader.core.imageaware.NonViewAware;

import java.io.File;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

import kr.co.namee.permissiongen.PermissionSuccess;

import master.flame.danmaku.controller.DrawHandler;
import master.flame.danmaku.controller.IDanmakuView;
import master.flame.danmaku.danmaku.loader.ILoader;
import master.flame.danmaku.danmaku.loader.IllegalDataException;
import master.flame.danmaku.danmaku.loader.android.DanmakuLoaderFactory;
import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.danmaku.model.DanmakuTimer;
import master.flame.danmaku.danmaku.model.IDanmakus;
import master.flame.danmaku.danmaku.model.android.AndroidDisplayer;
import master.flame.danmaku.danmaku.model.android.DanmakuContext;
import master.flame.danmaku.danmaku.model.android.Danmakus;
import master.flame.danmaku.danmaku.parser.BaseDanmakuParser;
import master.flame.danmaku.danmaku.util.SystemClock;
import master.flame.danmaku.ui.widget.DanmakuView;

/**
 * Acts as the view side of the video-detail contract. It is also the click listener used for the
 * back button, which initViews registers.
 */
public class VideoDetailActivity extends BaseVideoActivity implements VideoDetailContract.IVideoDetailView, View.OnClickListener {
    /**
     * Adapter position scrolled to on start, read from the "FEED_POSITION" extra with default 0.
     */
    private int initialPosition;
    /**
     * One player reused for every page. playCurrentItem attaches it to the current item's
     * container, and onDestroy destroys it and sets it to null.
     */
    ListNewPlayer player;
    /**
     * Feed of the item now playing. playCurrentItem compares it by reference with the first
     * visible feed to avoid restarting the same video.
     */
    private FeedBean currentFeed;
    /**
     * TOPIC_FROM ("1") marks a topic list and PROFILE_FROM ("0") a profile list, matching the
     * "topic" and "profile" labels sent with tracking events. Any other value still plays, but it
     * sends no page-labelled events and loads no further pages.
     */
    String feedFrom;
    /**
     * View of the playing item. togglePlayback and onResume look up its play icon, and
     * setupDanmaku puts the danmaku view in its container. It stays null until the first
     * playCurrentItem gets past its early returns.
     */
    private View currentItemView;
    /**
     * Assigned only in setPresenter. onCreate builds the presenter without storing it, so this
     * field is filled only through that callback.
     */
    VideoDetailContract.IVideoDetailPresenter presenter;
    /**
     * True while the current item is meant to be playing. togglePlayback flips it together with the
     * play icon.
     */
    boolean isPlaying;
    /**
     * Topic whose list is paged in topic mode, from the "topicId" extra.
     */
    private String topicId;
    /**
     * Owner of the profile list, from the "userId" extra. It is the paging key for loadCollection
     * and decides when tapping an avatar or name just finishes this screen.
     */
    private String currentUserId;
    /**
     * Adapter index of the playing item. onPageRelease stops the player only when the released
     * position equals it.
     */
    private int currentPosition;
    private ViewPagerLayoutManager layoutManager;
    private FeedAdapter feedAdapter;
    private RecyclerView recyclerView;
    /**
     * Last profile page requested. It starts at the "page" extra (default 0), loadMoreFeeds raises
     * it before each request and onLoadMoreFailed lowers it again.
     */
    private int pageNum;
    /**
     * Initial feeds from the "FEED_PATH" serializable extra. Without them onCreate finishes at
     * once.
     */
    private List<FeedBean> feedList;
    private final String TOPIC_FROM = "1";
    private final String PROFILE_FROM = "0";
    /**
     * Runs the delayed first playback and the delayed barrage requests. onInitComplete and
     * onPageRelease clear all of its pending work before posting, and onDestroy clears it and sets
     * it to null.
     */
    private Handler handler = new Handler();
    /**
     * Set when a tap pauses the current item, so the pause event is tracked only for the first
     * such tap. playCurrentItem resets it for each new item.
     */
    private boolean isUserPaused;
    /**
     * Created once by setupDanmaku and moved from item to item after that. Released and set to
     * null in onDestroy.
     */
    DanmakuView danmakuView;
    private BaseDanmakuParser danmakuParser;
    /**
     * Id of the feed whose barrages are already in the danmaku view. It is set to null whenever
     * the view is cleared, so a new list for that feed is accepted again.
     */
    String loadedBarrageFeedId;
    /**
     * addBarrage returns early while this is null, so barrages that arrive before the first
     * setupDanmaku are dropped.
     */
    private DanmakuContext danmakuContext;
    /**
     * Wall-clock milliseconds when the current item started. It stays 0 until the first item
     * plays, which suppresses the watch-time event on that first switch.
     */
    private long playStartTime;
    /**
     * Last list accepted by showDanmu. It is set to null when the video loops.
     */
    private BarrageListBean barrageList;
    private ShareDialog shareDialog;
    /**
     * Danmaku setting captured in onStop. refreshDanmakuState compares it with the stored value on
     * resume to see whether it changed while this screen was stopped.
     */
    private String savedDanmuState;
    /**
     * Comment-entry dialog. A new one is built on each comment tap, and the keyboard listener
     * dismisses the latest one when the keyboard hides.
     */
    InputDialog inputDialog;

    /**
     * Builds the parser given to danmakuView.prepare. With a null stream it returns a parser whose
     * parse yields an empty Danmakus. Otherwise it loads the stream with the bili-format loader
     * and wraps the loader's data source in BiliDanmukuParser.
     */
    private BaseDanmakuParser createDanmakuParser(InputStream stream) {
        if (stream == null) {
            return new BaseDanmakuParser() {
                @Override
                protected Danmakus parse() {
                    return new Danmakus();
                }
            };
        }
        ILoader loader = DanmakuLoaderFactory
                .create(DanmakuLoaderFactory.TAG_BILI);
        try {
            // If the stream is rejected, only the stack trace is printed. The parser is still
            // built from whatever data source the loader holds.
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;
    }

    /**
     * Does nothing. The list shown comes from the intent extra and grows only through
     * appendFeedList.
     */
    @Override
    public void showFeedList(FeedListBean bean) {
    }

    @Override
    public void setPresenter(VideoDetailContract.IVideoDetailPresenter presenter) {
        this.presenter = presenter;
    }

    /**
     * Presenter callback carrying one feed's barrages. A list is accepted only if the activity is
     * still usable, the list is non-null, the list belongs to the current feed and that feed is
     * not already loaded; each barrage then goes through addBarrage. Example: the user scrolls
     * from feed A to B before A's answer comes back; A's list arrives with feedId A, which is not
     * B, so it is dropped.
     */
    @Override
    public void showDanmu(String feedId, BarrageListBean bean) {
        if (ActivityUtils.isActivityUnavailable(this)) {
            return;
        }
        if(bean == null||bean.getBarrages()==null){
            return;
        }
        // Assumes currentFeed is set, which holds once playCurrentItem has run, since every
        // barrage request is made after that.
        if (currentFeed.getId().equals(feedId)) {
            // Several paths request the current feed's barrages: setupDanmaku's delayed request,
            // both on-toggles, refreshDanmakuState and the replay branch. This check stops a
            // second answer for the same feed from adding every barrage again.
            if(feedId.equals(loadedBarrageFeedId)){
                return;
            }
            barrageList = bean;
            this.loadedBarrageFeedId = feedId;
            List<BarrageBean> barrages = bean.getBarrages();
            for (int i = 0; i < barrages.size(); i++) {
                addBarrage(bean.getBarrages().get(i));
            }
        }
    }

    /**
     * Turns one BarrageBean into a right-to-left scrolling danmaku, attaches a DanTag carrying the
     * user id and image targets, and adds it to the danmaku view.
     */
    void addBarrage(BarrageBean bean) {
        if (danmakuContext == null || bean == null) {
            return;
        }
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return;
        }
        // A barrage the user just posted is timed 800 ms after the view's current time and given
        // priority 1, so it appears right away whatever the video position.
        if(bean.isSelf()) {
            danmaku.setTime(danmakuView.getCurrentTime() + 800);
            danmaku.priority = 1;
        }else{
            // Other barrages use their video time, but times under 1000 ms are pushed back by 700
            // ms. Example: 300 becomes 1000, 999 becomes 1699, while 1000 and 5000 stay as they
            // are.
            danmaku.setTime(bean.getVideoTime() < 1000 ? bean.getVideoTime()+700 : bean.getVideoTime());
            danmaku.priority = 0;
        }
        danmaku.isLive = false;
        DanTag tag = new DanTag();
        tag.userId = bean.getUserId();
        // The avatar target is 30 dp square with id offset 0. The emoticon target below is 48 dp
        // with offset 1, so the two targets of one danmaku get different ids.
        tag.avatarWare = new MyImageWare(bean.getAvatar(), danmaku, ScreenUtils.dpToPx(this,30.0F), ScreenUtils.dpToPx(this,30.0F), danmakuView, 0);
        // Type "1" marks an emoticon barrage. Its text is a single space and tag.type 1 makes the
        // cache stuffer show the second icon; other types show the content as text.
        if ("1".equals(bean.getType())) {
            danmaku.text = " ";//表情弹幕不显示文字
            tag.type = 1;
            if(bean.getEmoticon()!=null) {
                tag.emoticonWare = new MyImageWare(bean.getEmoticon().getUrl(), danmaku,ScreenUtils.dpToPx(this,48.0F), ScreenUtils.dpToPx(this,48.0F), danmakuView, 1);
            }
        } else {
            tag.type = 0;
            danmaku.text = "" + bean.getContent();
        }
        // The tag must be set before addDanmaku, because the cache stuffer's prepare and
        // onBindViewHolder read the image targets from it.
        danmaku.tag = tag;
        // A self barrage keeps its tag, so it is drawn with avatar and emoticon like the others:
        // the cache stuffer's prepare starts their image loads when it is added.
        if(bean.isSelf()){
            MyImageWare imageWare = (MyImageWare) tag.avatarWare;
            if (imageWare != null) {
                ImageLoader.getInstance().cancelDisplayTask(imageWare);
            }
            MyImageWare emoticon=(MyImageWare)tag.emoticonWare;
            if(emoticon!=null){
                ImageLoader.getInstance().cancelDisplayTask(emoticon);
            }
        }
        danmakuView.addDanmaku(danmaku);
    }

    /**
     * Wires every control of one item view to the given feed. playCurrentItem calls it for each
     * newly played item, so a recycled view's listeners are replaced by the current feed's.
     * Tracking events use the "topic" or "profile" label chosen from feedFrom, and send no
     * page-labelled event for any other source.
     */
    void bindItemActions(View itemView, final FeedBean feed) {
        final ImageView ivDanmu = itemView.findViewById(R.id.ivDanmu);
        // The icon shows the stored setting, so a new item starts with the right on/off image.
        ivDanmu.setImageResource("1".equals(Preferences.getDanmuSetting()) ? R.mipmap.open_danmu : R.mipmap.close_danmu);
        ivDanmu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A toggle only acts once the danmaku view is prepared; before that a tap changes
                // neither the icon nor the preference.
                if ("1".equals(Preferences.getDanmuSetting())) {
                    if (danmakuView != null && danmakuView.isPrepared()) {
                        if (TOPIC_FROM.equals(feedFrom)) {
                            AppTrackUpload.track(VideoDetailActivity.this, "barrage_off", "page", "topic", "clk", feed.getId(), feed.getTopicId(), null);
                        } else if (PROFILE_FROM.equals(feedFrom)) {
                            AppTrackUpload.track(VideoDetailActivity.this, "barrage_off", "page", "profile", "clk", feed.getId(), feed.getTopicId(), null);
                        }
                        ivDanmu.setImageResource(R.mipmap.close_danmu);
                        danmakuView.hide();
                        Preferences.setDanmuSetting("0");
                    }
                } else {
                    if (danmakuView != null && danmakuView.isPrepared()) {
                        if (TOPIC_FROM.equals(feedFrom)) {
                            AppTrackUpload.track(VideoDetailActivity.this, "barrage_on", "page", "topic", "clk", feed.getId(), feed.getTopicId(), null);
                        } else if (PROFILE_FROM.equals(feedFrom)) {
                            AppTrackUpload.track(VideoDetailActivity.this, "barrage_on", "page", "profile", "clk", feed.getId(), feed.getTopicId(), null);
                        }
                        ivDanmu.setImageResource(R.mipmap.open_danmu);
                        danmakuView.show();
                        Preferences.setDanmuSetting("1");
                        // Hiding keeps the loaded danmaku in the view, so turning the view back on
                        // requests barrages only if this feed's list is not loaded yet.
                        if (!feed.getId().equals(loadedBarrageFeedId)) {
                            presenter.getDanmu(feed.getId());
                        }
                    }
                }
            }
        });
        itemView.findViewById(R.id.tvComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no logged-in user the tap opens the login page and no dialog is built.
                if (Preferences.getUserInfo() == null) {
                    PageJumpIn.openLoginPage(VideoDetailActivity.this);
                    return;
                }
                inputDialog = new InputDialog(VideoDetailActivity.this);

                // Typing pauses the video. The dismiss listener resumes whenever playback is
                // stopped, including when it was already paused before the dialog opened.
                if (isPlaying) {
                    togglePlayback();
                }
                inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialogInterface) {
                        AppTrackUpload.track(VideoDetailActivity.this, "barrage_input", "action", "keyboard_down", "exp", feed.getId(), feed.getTopicId(), null);
                        // Clearing on dismiss means a draft never carries over to the next dialog.
                        inputDialog.getEditText().setText("");
                        if (!isPlaying) {
                            togglePlayback();
                        }
                    }
                });
                inputDialog.getSendView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        AppTrackUpload.track(VideoDetailActivity.this, "barrage_input", "action", "click_post", "clk", feed.getId(), feed.getTopicId(), null);
                        // No network, or blank text after trimming, shows a message and keeps the
                        // dialog open with its text.
                        if (!NetworkUtils.isNetworkAvailable(VideoDetailActivity.this)) {
                            ToastUtils.showMessage("无法连接网络");
                            return;
                        }
                        String content = inputDialog.getEditText().getText().toString().trim();
                        if (TextUtils.isEmpty(content)) {
                            ToastUtils.showMessage("请输入内容");
                            return;
                        }
                        // The dialog is dismissed before the position is read. Its dismiss
                        // listener resumes playback first, and the position then read from the
                        // video view, in milliseconds, is sent as the barrage's play position.
                        inputDialog.getEditText().setText("");
                        inputDialog.dismiss();
                        if (player.getVideoView() == null) {
                            return;
                        }
                        String playPosition = "" + player.getVideoView().getCurrentPosition();
                        // Sends a text barrage (type "0", no emoticon id). The same text is then
                        // shown at once as a self barrage, without waiting for the server's
                        // answer.
                        presenter.sendDanmu(feed.getId(), "0", playPosition, null, content);
                        BarrageBean barrageBean = new BarrageBean();
                        barrageBean.setType("0");
                        barrageBean.setAvatar(Preferences.getUserInfo().getThumbnail());
                        barrageBean.setUserId(Preferences.getUserInfo().getId());
                        barrageBean.setContent(content);
                        barrageBean.setSelf(true);
                        addBarrage(barrageBean);

                    }
                });
                // Tapping an emoticon in the dialog's grid sends a type "1" barrage with that
                // image's id and no text, then shows it locally as a self barrage.
                inputDialog.getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {

                        AppTrackUpload.track(VideoDetailActivity.this, "barrage_input", "action", "click_post", "clk", feed.getId(), feed.getTopicId(), null);
                        inputDialog.getEditText().setText("");
                        inputDialog.dismiss();
                        if (player.getVideoView() == null) {
                            return;
                        }
                        // The tapped position indexes the dialog adapter's data, which must still
                        // hold the list the grid was drawn from.
                        ImgBean bean = inputDialog.getAdapter().getData().get(position);
                        String playPosition = "" + player.getVideoView().getCurrentPosition();
                        presenter.sendDanmu(feed.getId(), "1", playPosition, bean.getId(), null);
                        BarrageBean barrageBean = new BarrageBean();
                        barrageBean.setType("1");
                        barrageBean.setSelf(true);
                        barrageBean.setEmoticon(bean);
                        barrageBean.setAvatar(Preferences.getUserInfo().getThumbnail());
                        barrageBean.setUserId(Preferences.getUserInfo().getId());
                        addBarrage(barrageBean);
                    }
                });
                // The dialog has its own danmaku toggle. It follows the same rules as the item
                // toggle and also updates ivDanmu so both icons agree.
                final ImageView danmuView = inputDialog.getDanmuView();
                danmuView.setImageResource("1".equals(Preferences.getDanmuSetting()) ? R.mipmap.open_danmu : R.mipmap.close_danmu);
                danmuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("1".equals(Preferences.getDanmuSetting())) {
                            if (danmakuView != null && danmakuView.isPrepared()) {
                                if (TOPIC_FROM.equals(feedFrom)) {
                                    AppTrackUpload.track(VideoDetailActivity.this, "barrage_off", "page", "topic", "clk", feed.getId(), feed.getTopicId(), null);
                                } else if (PROFILE_FROM.equals(feedFrom)) {
                                    AppTrackUpload.track(VideoDetailActivity.this, "barrage_off", "page", "profile", "clk", feed.getId(), feed.getTopicId(), null);
                                }
                                danmuView.setImageResource(R.mipmap.close_danmu);
                                ivDanmu.setImageResource(R.mipmap.close_danmu);
                                danmakuView.hide();
                                Preferences.setDanmuSetting("0");
                            }
                        } else {
                            if (danmakuView != null && danmakuView.isPrepared()) {
                                if (TOPIC_FROM.equals(feedFrom)) {
                                    AppTrackUpload.track(VideoDetailActivity.this, "barrage_on", "page", "topic", "clk", feed.getId(), feed.getTopicId(), null);
                                } else if (PROFILE_FROM.equals(feedFrom)) {
                                    AppTrackUpload.track(VideoDetailActivity.this, "barrage_on", "page", "profile", "clk", feed.getId(), feed.getTopicId(), null);
                                }
                                danmuView.setImageResource(R.mipmap.open_danmu);
                                ivDanmu.setImageResource(R.mipmap.open_danmu);
                                danmakuView.show();
                                Preferences.setDanmuSetting("1");
                                if (!feed.getId().equals(loadedBarrageFeedId)) {
                                    presenter.getDanmu(feed.getId());
                                }
                            }
                        }
                    }
                });
                inputDialog.show();
                // The "keyboard_up" event is tracked once the dialog is shown, and onDismiss
                // tracks "keyboard_down".
                AppTrackUpload.track(VideoDetailActivity.this, "barrage_input", "action", "keyboard_up", "exp", feed.getId(), feed.getTopicId(), null);
            }
        });
        // The share dialog is built for currentFeed rather than the bound feed. Its collect and
        // cancel callbacks act on currentFeed's id and do nothing when it or its id is null.
        itemView.findViewById(R.id.imgShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TOPIC_FROM.equals(feedFrom)) {
                    AppTrackUpload.track(VideoDetailActivity.this, "share", "page", "topic", "clk", feed.getId(), feed.getTopicId(), null);
                } else if (PROFILE_FROM.equals(feedFrom)) {
                    AppTrackUpload.track(VideoDetailActivity.this, "share", "page", "profile", "clk", feed.getId(), feed.getTopicId(), null);
                }
                shareDialog = new ShareDialog(VideoDetailActivity.this, currentFeed);
                shareDialog.setOnShareClickListener(new ShareDialog.OnShareClickListener() {
                    @Override
                    public void onCollectOrCancel(boolean isFavorite) {
                        // Favourite and unfavourite use the same presenter calls, feedCollect and
                        // feedCancel, as the like button below.
                        if (isFavorite) {
                            if (currentFeed != null) {
                                String playFeedId = currentFeed.getId();
                                if (playFeedId != null) {
                                    presenter.feedCollect(playFeedId);
                                }
                            }
                        } else {
                            if (currentFeed != null) {
                                String playFeedId = currentFeed.getId();
                                if (playFeedId != null) {
                                    presenter.feedCancel(playFeedId);
                                }
                            }
                        }
                    }

                    @Override
                    public void onDeleteSuccess() {//删除操作
                        ToastUtils.showMessage("删除成功");
                    }
                });
                shareDialog.show();

            }
        });
        // Only the tap that stops active playback is tracked. The tap that resumes is not, and
        // togglePlayback toggles in both cases.
        itemView.findViewById(R.id.vWPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Example: the first tap on a playing item tracks video_pause and sets
                // isUserPaused; the tap that resumes, and any later pause of that item, toggle
                // without tracking.
                if (isPlaying && !isUserPaused) {
                    if (TOPIC_FROM.equals(feedFrom)) {
                        AppTrackUpload.track(VideoDetailActivity.this, "video_pause", "page", "topic", "clk", currentFeed.getId(), currentFeed.getTopicId(), null);
                    } else if (PROFILE_FROM.equals(feedFrom)) {
                        AppTrackUpload.track(VideoDetailActivity.this, "video_pause", "page", "profile", "clk", currentFeed.getId(), currentFeed.getTopicId(), null);
                    }
                    isUserPaused = true;
                }
                togglePlayback();
            }
        });
        // In profile mode, tapping the avatar of the profile's own user finishes this screen
        // instead of opening a personal center. Any other avatar is tracked and opens that user's
        // center.
        itemView.findViewById(R.id.ivAvatars).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feed != null) {
                    // Assumes currentUserId is non-null in profile mode, since equals is called on
                    // it.
                    if (PROFILE_FROM.equals(feedFrom) && feed.getUserInfo() != null && currentUserId.equals(feed.getUserInfo().getId())) {
                        finish();
                    } else {
                        if (TOPIC_FROM.equals(feedFrom)) {
                            AppTrackUpload.track(VideoDetailActivity.this, "profile_other", "enter", "topic", "clk", feed.getId(), feed.getTopicId(), null);
                        } else if (PROFILE_FROM.equals(feedFrom)) {
                            AppTrackUpload.track(VideoDetailActivity.this, "profile_other", "enter", "profile", "clk", feed.getId(), feed.getTopicId(), null);
                        }
                        PageJumpIn.openPersonalCenter(VideoDetailActivity.this, feed.getUserInfo());
                    }
                }
            }
        });
        // Same rule as the avatar, but with no tracking event.
        itemView.findViewById(R.id.tvName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feed != null) {
                    if (PROFILE_FROM.equals(feedFrom) && feed.getUserInfo() != null && currentUserId.equals(feed.getUserInfo().getId())) {
                        finish();
                    } else {
                        PageJumpIn.openPersonalCenter(VideoDetailActivity.this, feed.getUserInfo());
                    }
                }
            }
        });
        // In topic mode the topic label finishes this screen. Otherwise it opens the feed's topic
        // page, and the event is always tracked with the "profile" label.
        itemView.findViewById(R.id.tvTopic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TOPIC_FROM.equals(feedFrom)) {
                    finish();
                } else {
                    AppTrackUpload.track(VideoDetailActivity.this, "topic", "enter", "profile", "clk", feed.getId(), feed.getTopicId(), null);
                    PageJumpIn.openTopicPage(VideoDetailActivity.this, feed.getTopicInfo());
                }
            }
        });
        // Likes are applied at once on screen: the flag flips, the count string moves by one, the
        // icon swaps and the presenter is called, with no wait for its answer. Example: liking a
        // feed at "12" shows "13" and calls feedCollect; unliking "13" shows "12" and calls
        // feedCancel. An empty count stays empty. Only liking is tracked.
        final ImageView imgPraise = itemView.findViewById(R.id.imgPraise);
        final TextView praise = itemView.findViewById(R.id.tvPraise);
        imgPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (feed.getIsLiked() == 1) {
                    if (!TextUtils.isEmpty(feed.getLikeCount())) {
                        feed.setLikeCount("" + (Long.valueOf(feed.getLikeCount()) - 1));
                    }
                    feed.setIsLiked(0);
                    imgPraise.setImageResource(R.mipmap.like_normal_icon);
                    presenter.feedCancel(feed.getId());
                } else {
                    if (TOPIC_FROM.equals(feedFrom)) {
                        AppTrackUpload.track(VideoDetailActivity.this, "digg_post", "page", "topic", "clk", feed.getId(), feed.getTopicId(), null);
                    } else if (PROFILE_FROM.equals(feedFrom)) {
                        AppTrackUpload.track(VideoDetailActivity.this, "digg_post", "page", "profile", "clk", feed.getId(), feed.getTopicId(), null);
                    }

                    if (!TextUtils.isEmpty(feed.getLikeCount())) {
                        feed.setLikeCount("" + (Long.valueOf(feed.getLikeCount()) + 1));
                    }
                    feed.setIsLiked(1);
                    imgPraise.setImageResource(R.mipmap.like_pressed_icon);
                    presenter.feedCollect(feed.getId());
                }
                // The count is redrawn from the updated string through NumberUtils.formatCount in
                // both branches.
                praise.setText(NumberUtils.formatCount(feed.getLikeCount()));
            }
        });
    }


    /**
     * Makes the first visible adapter position the playing item. The recycler's child 0 is taken
     * as that item's view, which holds while the pager shows one full page.
     */
    void playCurrentItem(boolean isNext, boolean isBottom) {
        final View itemView = recyclerView.getChildAt(0);
        LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        int lastVisiblePosition = manager.findLastVisibleItemPosition();
        // Does nothing when no item is visible, there is no player, or the recycler has no child.
        if (firstVisiblePosition < 0 || player == null || itemView == null) {
            return;
        }
        this.currentItemView = itemView;
        // Same feed object, and the player not in state 5: playback continues untouched.
        // currentItemView has already been updated at this point.
        if (currentFeed == feedAdapter.getData().get(firstVisiblePosition)) {
            if (player != null && player.getState() != 5) {
                return;
            }
        }
        Log.e("jia", "jjjj" + firstVisiblePosition + "jj" + lastVisiblePosition);
        currentPosition = firstVisiblePosition;
        FrameLayout container = itemView.findViewById(R.id.layoutContainer);
        ImageView imageView = itemView.findViewById(R.id.albumImage);
        container.removeAllViews();
        itemView.findViewById(R.id.imgPlay).setVisibility(View.GONE);
        // Before switching, reports the previous feed's watch time. value is the elapsed
        // milliseconds and ext_value is elapsed seconds divided by the video's time. Example:
        // 15000 ms on a video whose time is 30 gives value "15000" and ext_value "0.5". When the
        // video's time is not positive, the event carries an empty ext.
        if (currentFeed != null && playStartTime != 0) {
            long time = System.currentTimeMillis() - playStartTime;
            RequestHashMap ext = new RequestHashMap();
            if (currentFeed.getVideoInfo() != null && currentFeed.getVideoInfo().getTime() > 0) {
                ext.put("value", String.valueOf(time));
                ext.put("ext_value", String.valueOf(time / 1000.0 / currentFeed.getVideoInfo().getTime()));
            }
            AppTrackUpload.track(VideoDetailActivity.this, "video", "show", "time", "exp", currentFeed.getId(), currentFeed.getTopicId(), ext);

        }

        // New item state. isPlaying is set true before the player starts, so the first tap pauses.
        this.currentFeed = feedAdapter.getData().get(currentPosition);
        isUserPaused = false;
        isPlaying = true;
        playStartTime = System.currentTimeMillis();
        bindItemActions(itemView, currentFeed);
        if (player == null) {
            return;
        }
        // Attaching moves the shared player into this item's container, which was emptied above.
        player.attachContainer(container);
        if (feedAdapter.getData().get(currentPosition).getVideoInfo() != null) {
            VideoInfo videoInfo = feedAdapter.getData().get(currentPosition).getVideoInfo();
            // Playback goes through the application's proxy cache server URL instead of the raw
            // video URL.
            String proxyUrl = JalveTorApplication.getProxyCacheServer(this).getProxyUrl(videoInfo.getVideoUrl());
            player.play(new DataSource(proxyUrl));
            // Taller videos fill the container and crop the cover; others fit inside it. Example:
            // 1080 wide by 1920 high gives 1.78, which is not below 1.5555555555555556, so fill
            // and CENTER_CROP. 720 by 1080 gives 1.5, and 1920 by 1080 gives 0.56, so both fit. A
            // missing size fits and leaves the cover's scale type as it was.
            if (videoInfo.getHeight() > 0 && videoInfo.getWidth() > 0) {
                if (videoInfo.getHeight() / (double) videoInfo.getWidth() < 1.5555555555555556) {

                    player.getVideoView().setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
                    imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    player.getVideoView().setAspectRatio(AspectRatio.AspectRatio_FILL_PARENT);
                    imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

                }
            } else {
                player.getVideoView().setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
            }
        }

        // Reaching the last loaded item requests the next page, so the list can grow before the
        // user swipes past it.
        if (currentPosition == feedAdapter.getData().size() - 1) {
            loadMoreFeeds(currentPosition);
        }
        // Moves the danmaku view into this item and schedules the barrage request for currentFeed.
        setupDanmaku();

        if (TOPIC_FROM.equals(feedFrom)) {
            AppTrackUpload.track(VideoDetailActivity.this, "video_play", "page", "topic", "clk", currentFeed.getId(), currentFeed.getTopicId(), null);
        } else if (PROFILE_FROM.equals(feedFrom)) {
            AppTrackUpload.track(VideoDetailActivity.this, "video_play", "page", "profile", "clk", currentFeed.getId(), currentFeed.getTopicId(), null);
        }
    }

    /**
     * Profile lists page by number, incrementing pageNum before the request (a failed page takes it
     * back). Topic lists pass the id of the last loaded feed as the cursor.
     */
    void loadMoreFeeds(int position) {
        if (PROFILE_FROM.equals(feedFrom)) {
            pageNum = pageNum + 1;
            presenter.loadCollection(currentUserId, pageNum + "", false);
        } else if (TOPIC_FROM.equals(feedFrom)) {
            // The topic cursor is the id of the last feed in the adapter, so each request
            // continues after everything already appended.
            presenter.loadTopicList(topicId, feedAdapter.getData().get(feedAdapter.getData().size() - 1).getId(), false);
        }
    }

    /**
     * Appends a loaded page to the adapter. A null page or a null list is ignored.
     */
    @Override
    public void appendFeedList(FeedListBean bean) {
        if (bean == null || bean.getFeedList() == null) {
            return;
        }
        feedAdapter.addData(bean.getFeedList());
    }

    @Override
    public void onRefreshFailed() {

    }

    /**
     * Example: pageNum 2 becomes 3 in loadMoreFeeds; if that request fails it goes back to 2, so
     * the next attempt asks for page 3 again.
     */
    @Override
    public void onLoadMoreFailed() {
        if (PROFILE_FROM.equals(feedFrom)) {
            pageNum = pageNum - 1;
        }
    }

    /**
     * Flips isPlaying and, to match, shows or hides the play icon, pauses or resumes the player,
     * and pauses or resumes the danmaku view once it is prepared. It needs currentItemView and
     * player, so it is only valid after the first playCurrentItem.
     */
    void togglePlayback() {
        if (isPlaying) {
            isPlaying = false;

            currentItemView.findViewById(R.id.imgPlay).setVisibility(View.VISIBLE);
            player.pause();

            if (danmakuView != null && danmakuView.isPrepared()) {
                danmakuView.pause();//暂停弹幕
            }
        } else {
            isPlaying = true;
            currentItemView.findViewById(R.id.imgPlay).setVisibility(View.GONE);
            player.resume();
            if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
                danmakuView.resume();
            }

        }
    }

    /**
     * Image-loader target that is not tied to a view. The loaded bitmap is kept in a field and the
     * danmaku view is asked to redraw its danmaku, so the cache stuffer's onBindViewHolder can
     * draw it. The view is held through a WeakReference, so a pending load does not keep it
     * reachable.
     */
    public static class MyImageWare extends NonViewAware {
        private BaseDanmaku danmaku;
        private WeakReference<IDanmakuView> viewRef;
        private int imageId;
        private Bitmap bitmap;
        private long createTime;

        private MyImageWare(String uri, ImageSize imageSize, ViewScaleType scaleType) {
            super(uri, imageSize, scaleType);
        }

        /**
         * A null danmaku is rejected. The id is the danmaku's hashCode minus idOffset, and the
         * image loader uses getId to tell its targets apart. Example: hash 1000 gives avatar id
         * 1000 and emoticon id 999.
         */
        public MyImageWare(String uri, BaseDanmaku danmaku, int w, int h, IDanmakuView view, int idOffset) {
            this(uri, new ImageSize(w, h), ViewScaleType.FIT_INSIDE);
            if (danmaku == null) {
                throw new IllegalArgumentException("danmaku may not be null");
            }
            this.danmaku = danmaku;
            imageId = danmaku.hashCode() - idOffset;
            viewRef = new WeakReference<>(view);
            createTime = SystemClock.uptimeMillis();
        }

        @Override
        public boolean setImageBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            IDanmakuView view = viewRef.get();
            if (view != null) {
                view.invalidateDanmaku(danmaku, true);
            }
            return true;
        }

        @Override
        public boolean setImageDrawable(Drawable drawable) {
            return super.setImageDrawable(drawable);
        }

        @Override
        public int getId() {
            return imageId;
        }

        /**
         * Exposes the inherited imageUri so the cache stuffer's prepare can start the load.
         */
        public String getImageUri() {
            return imageUri;
        }
    }


    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ivBack) {
            finish();
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupStatusBar();
        setContentView(R.layout.activity_video_detail);
        if (getIntent() != null) {
            initialPosition = getIntent().getIntExtra("FEED_POSITION", 0);
            pageNum = getIntent().getIntExtra("page", 0);
            // Unchecked cast: the extra is expected to hold a serializable List of FeedBean.
            feedList = (List<FeedBean>) getIntent().getSerializableExtra("FEED_PATH");
            feedFrom = getIntent().getStringExtra("FEED_FROM");
            currentUserId = getIntent().getStringExtra("userId");
            topicId = getIntent().getStringExtra("topicId");
        }
        if (feedFrom == null || feedList == null) {
            finish();
            return;
        }
        this.player = new ListNewPlayer();
        new VideoDetailPresenter(this);
        initViews();
        setupViewPager();
        setupPlayerListener();
        setupSoftKeyboardListener();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (player != null) {
            player.destroy();
            player = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        LongLightUtils.allowScreenSleep(this);

        if (player.getState() == 6) {
            return;
        }
        player.pause();

        if (danmakuView != null && danmakuView.isPrepared()) {
            danmakuView.pause();//暂停弹幕
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        LongLightUtils.keepScreenOn(this);

        // Sets the player's "controller_top_enable" group value to false on every resume.
        player.setGroupValue("controller_top_enable", false);
        if (player.isPaused()) {
            player.resume();
        }

        if (danmakuView != null && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }
        if (currentItemView != null) {
            isPlaying = true;
            currentItemView.findViewById(R.id.imgPlay).setVisibility(View.GONE);
        }

        refreshDanmakuState();


    }

    @Override
    protected void onStart() {
        super.onStart();
        player.attachContext(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        savedDanmuState = Preferences.getDanmuSetting();
    }

    /**
     * The first call creates a DanmakuView inside the current item's fyDanmaku, configures its
     * context and prepares it. Later calls move the existing view into the new item, clear it and
     * rewind it. Either way a barrage request is then scheduled: 200 ms later when the view is
     * prepared, 300 ms when not, and skipped entirely when the setting is off.
     */
    void setupDanmaku() {
        if (currentItemView == null) {
            return;
        }
        if (danmakuView == null) {

            FrameLayout fyDanmaku = currentItemView.findViewById(R.id.fyDanmaku);
            if (fyDanmaku != null) {
                // The container is emptied before the new view is added, so only the danmaku view
                // sits in it.
                fyDanmaku.removeAllViews();
            }
            // Right-to-left scrolling is limited to 5 lines. Overlapping is prevented for it and
            // for top-fixed danmaku.
            HashMap<Integer, Integer> maxLinesPair = new HashMap<Integer, Integer>();
            maxLinesPair.put(BaseDanmaku.TYPE_SCROLL_RL, 5);
            HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
            overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
            overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);
            danmakuView = new DanmakuView(VideoDetailActivity.this);
            if (fyDanmaku != null) {
                fyDanmaku.addView(danmakuView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
            danmakuContext = DanmakuContext.create();
            danmakuContext.a(true);
            // Stroked text of width 3, no merging of duplicates, 1.2x scroll speed and text size.
            // Each danmaku is drawn from a layout_view_cache view filled by the cache stuffer
            // below.
            danmakuContext.setDanmakuStyle(DanmakuContext.DANMAKU_STYLE_STROKEN, new float[]{3f}).setDuplicateMergingEnabled(false)
                    .setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                    .setCacheStuffer(new MyViewCacheStuffer<MyViewHolder>() {
                        @Override
                        public void onBindViewHolder(int viewType, MyViewHolder viewHolder, BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig config, TextPaint textPaint) {
                            if (viewHolder == null || danmaku == null) {
                                return;
                            }
                            if (viewHolder.mText != null) {
                                viewHolder.mText.setText(danmaku.text);
                            }

                            DanTag tag = (DanTag) danmaku.tag;
                            if (tag != null) {
                                MyImageWare imageWare = (MyImageWare) tag.avatarWare;
                                Bitmap headbitmap=null;
                                if(imageWare!=null){
                                    headbitmap=imageWare.bitmap;
                                }
                                if (headbitmap != null) {
                                    viewHolder.mIcon.setImageBitmap(headbitmap);
                                } else {
                                    viewHolder.mIcon.setImageDrawable(null);
                                }

                                if (tag.type == 1) {
                                    MyImageWare emoticonWare = (MyImageWare) tag.emoticonWare;
                                    viewHolder.mIcon1.setVisibility(View.VISIBLE);
                                    if (emoticonWare != null && emoticonWare.bitmap != null) {
                                        viewHolder.mIcon1.setImageBitmap(emoticonWare.bitmap);
                                    } else if (viewHolder.mIcon1 != null) {
                                        viewHolder.mIcon1.setImageDrawable(null);
                                    }
                                } else if (viewHolder.mIcon1 != null) {
                                    viewHolder.mIcon1.setVisibility(View.GONE);
                                }
                            } else {
                                if (viewHolder.mIcon != null) {
                                    viewHolder.mIcon.setImageDrawable(null);
                                }
                                if (viewHolder.mIcon1 != null) {
                                    viewHolder.mIcon1.setVisibility(View.GONE);
                                }
                            }
                        }

                        @Override
                        public MyViewHolder onCreateViewHolder(int viewType) {
                            Log.e("DFM", "onCreateViewHolder:" + viewType);
                            return new MyViewHolder(View.inflate(getApplicationContext(), R.layout.layout_view_cache, null));
                        }

                        @Override
                        public void prepare(BaseDanmaku danmaku, boolean fromWorkerThread) {
                            if (danmaku.isTimeOut()) {
                                return;
                            }
                            DanTag tag = (DanTag) danmaku.tag;
                            if (tag != null) {
                                MyImageWare imageWare = (MyImageWare) tag.avatarWare;
                                if (imageWare != null) {
                                    ImageLoader.getInstance().displayImage(imageWare.getImageUri(), imageWare);
                                }
                                MyImageWare emoticonWare = (MyImageWare) tag.emoticonWare;
                                if (emoticonWare != null) {
                                    ImageLoader.getInstance().displayImage(emoticonWare.getImageUri(), emoticonWare);
                                }
                            }
                        }

                        @Override
                        public void releaseResource(BaseDanmaku danmaku) {
                            DanTag tag = (DanTag) danmaku.tag;
                            if (tag != null) {
                                MyImageWare imageWare = (MyImageWare) tag.avatarWare;
                                if (imageWare != null) {
                                    ImageLoader.getInstance().cancelDisplayTask(imageWare);
                                }
                                MyImageWare emoticonWare = (MyImageWare) tag.emoticonWare;
                                if (emoticonWare != null) {
                                    ImageLoader.getInstance().cancelDisplayTask(emoticonWare);
                                }
                                danmaku.tag = null;
                            }
                        }
                    }, null)
                    .setMaximumLines(maxLinesPair)
                    .preventOverlapping(overlappingEnablePair);
            if (danmakuView != null) {
                // The view is prepared from the bundled raw comments resource. Feed barrages are
                // added later through addBarrage.
                danmakuParser = createDanmakuParser(this.getResources().openRawResource(R.raw.comments));
                danmakuView.setCallback(new DrawHandler.Callback() {
                    @Override
                    public void updateTimer(DanmakuTimer timer) {

                    }

                    @Override
                    public void drawingFinished() {

                    }

                    @Override
                    public void danmakuShown(BaseDanmaku danmaku) {

                    }

                    @Override
                    public void prepared() {
                        danmakuView.start();
                        if (!"1".equals(Preferences.getDanmuSetting())) {
                            danmakuView.hide();
                        }
                    }
                });

                danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {

                    @Override
                    public boolean onDanmakuClick(IDanmakus danmakus) {
                        Log.d("DFM", "onDanmakuClick: danmakus size:" + danmakus.size());
                        BaseDanmaku latest = danmakus.last();
                        if (null != latest) {
                            Log.d("DFM", "onDanmakuClick: text of latest danmaku:" + latest.text);
                            Object tagObj = latest.tag;
                            if (tagObj != null) {
                                DanTag tag = (DanTag) tagObj;
                                if (!TextUtils.isEmpty(tag.userId)) {
                                    AppTrackUpload.track(VideoDetailActivity.this, "profile_other", "enter", "barrage", "clk", null, null, null);
                                    UserInfo info = new UserInfo();
                                    info.setId(tag.userId);
                                    PageJumpIn.openPersonalCenter(VideoDetailActivity.this, info);
                                }
                            }
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onDanmakuLongClick(IDanmakus danmakus) {
                        return false;
                    }

                    @Override
                    public boolean onViewClick(IDanmakuView view) {
                        if (isPlaying && !isUserPaused) {
                            if (TOPIC_FROM.equals(feedFrom)) {
                                AppTrackUpload.track(VideoDetailActivity.this, "video_pause", "page", "topic", "clk", currentFeed.getId(), currentFeed.getTopicId(), null);
                            } else if (PROFILE_FROM.equals(feedFrom)) {
                                AppTrackUpload.track(VideoDetailActivity.this, "video_pause", "page", "profile", "clk", currentFeed.getId(), currentFeed.getTopicId(), null);
                            }
                            isUserPaused = true;
                        }
                        togglePlayback();
                        return false;
                    }
                });
                danmakuView.prepare(danmakuParser, danmakuContext);
                danmakuView.showFPS(false);
                danmakuView.enableDanmakuDrawingCache(true);
            }
        } else {//弹幕视图已经创建，移到当前条目中
            ViewGroup parent = (ViewGroup) danmakuView.getParent();
            if(parent!=null){
                // Empties the previous item's container, which setupDanmaku only ever fills with
                // this view.
                parent.removeAllViews();
            }
            // Clears the previous feed's danmaku and rewinds, so the new feed starts at time 0
            // with no feed's barrages loaded.
            danmakuView.removeAllDanmakus(true);
            loadedBarrageFeedId = null;
            danmakuView.seekTo(0L);
            FrameLayout fyDanmaku = currentItemView.findViewById(R.id.fyDanmaku);
            if (fyDanmaku != null) {
                fyDanmaku.addView(danmakuView, new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        // With the setting off, no request is made here. Turning the setting on later requests
        // barrages from the toggle or refreshDanmakuState.
        if (danmakuView != null && danmakuView.isPrepared()) {
            if (!"1".equals(Preferences.getDanmuSetting())) {
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The checks are repeated when the delayed task runs because the user may
                    // scroll, toggle or leave during the delay. currentFeed is read at run time,
                    // so after a quick scroll the request is for the newer feed.
                    if (ActivityUtils.isActivityUnavailable(VideoDetailActivity.this)) {
                        return;
                    }
                    if (danmakuView != null && danmakuView.isPrepared() && "1".equals(Preferences.getDanmuSetting())) {
                        presenter.getDanmu(currentFeed.getId());
                    }
                }
            }, 200);
        } else {
            // Same request with a longer delay while the view is still preparing. If it is still
            // not prepared by then, this call makes no request.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils.isActivityUnavailable(VideoDetailActivity.this)) {
                        return;
                    }
                    if (danmakuView != null && danmakuView.isPrepared() && "1".equals(Preferences.getDanmuSetting())) {
                        presenter.getDanmu(currentFeed.getId());
                    }
                }
            }, 300);
        }

    }

    @PermissionSuccess(requestCode = 105)
    public void permissionSuccessVideo() {
        File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/hei/" + videoId + "d" + ".mp4");
        if (file.exists()) {
            ToastUtils.showMessage("已成功保存到相册");
            return;
        }
        new BaseVideoActivity.load_video(videoId).execute(videoUrl);
    }


    void setupViewPager() {
        // Links pager events to playback. A page selection plays the selected item. Initial layout
        // plays after 10 ms, once any earlier pending work is cleared. Releasing the page being
        // played stops the player.
        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {
            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e("mine", "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                Log.e("jia", position + "ff");
                playCurrentItem(true, isBottom);

            }

            @Override
            public void onInitComplete() {
                Log.e("mine", "选中位置:");
                // removeCallbacksAndMessages(null) also drops any pending barrage request, and the
                // new playCurrentItem schedules its own.
                handler.removeCallbacksAndMessages(null);
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        playCurrentItem(true, false);
                    }
                }, 10);
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e("mine", "释放位置:" + position + " 下一页:" + isNext);
                // When position 1 is released while moving backwards, the current item is played
                // again after 10 ms instead of the player being stopped.
                if (!isNext && position == 1) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playCurrentItem(true, false);
                        }
                    }, 10);
                } else if (currentPosition == position) {//处于当前的播放位置，停止播放
                    Log.e("jia", "stop");

                    player.stop();
                }

            }
        });
    }

    void setupPlayerListener() {
        // Keeps the danmaku view in step with the player. The first group of listed event codes
        // resumes a paused danmaku view, the second group pauses it, completion loops both from
        // the start, and -99008 pauses it. Resume and pause events are only logged.
        player.addOnPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlayerEvent(int eventCode, Bundle bundle) {
                switch (eventCode) {
                    case -99052:
                    case OnPlayerEventListener.PLAYER_EVENT_ON_VIDEO_RENDER_START:
                    case -99014:
                    case -99011:
                    case OnPlayerEventListener.PLAYER_EVENT_ON_STOP:
                        Log.e("jia", "jjjjjjjjyyyyyy");
                        if (danmakuView != null && danmakuView.isPrepared()&&danmakuView.isPaused()) {
                            danmakuView.resume();//恢复弹幕
                        }
                        break;
                    case -99050:
                    case -99013:
                    case -99010:
                    case OnPlayerEventListener.PLAYER_EVENT_ON_DATA_SOURCE_SET:
                        Log.e("jia", "jjjjjjjjhhhhhh");
                        if (danmakuView != null && danmakuView.isPrepared()) {
                            danmakuView.pause();//暂停弹幕
                        }
                        break;
                    case OnPlayerEventListener.PLAYER_EVENT_ON_PLAY_COMPLETE://播放器播放完毕
                        Log.e("jia", "jjjjjjjjuuuuu");
                        // The video loops from 0 and the danmaku view is cleared and rewound to
                        // match. With the setting on, loadedBarrageFeedId is set to null so
                        // showDanmu accepts the same feed's list again, and that list is requested
                        // 200 ms later.
                        player.replay(0);//重新播放
                        if (danmakuView != null && danmakuView.isPrepared()) {
                            danmakuView.removeAllDanmakus(true);
                            danmakuView.seekTo(0L);
                            if (!"1".equals(Preferences.getDanmuSetting())) {
                                return;
                            }

                            loadedBarrageFeedId = null;
                            barrageList = null;
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (ActivityUtils.isActivityUnavailable(VideoDetailActivity.this)) {
                                        return;
                                    }
                                    if (danmakuView != null && danmakuView.isPrepared() && "1".equals(Preferences.getDanmuSetting())) {
                                        presenter.getDanmu(currentFeed.getId());
                                    }
                                }
                            }, 200);
                        }
                        break;
                    case -99008://播放器重置
                        Log.e("jia", "jjjjjjjjPLAYER_EVENT_ON_RESET");
                        if (danmakuView != null && danmakuView.isPrepared()) {
                            danmakuView.pause();//暂停弹幕
                        }
                        break;
                    case OnPlayerEventListener.PLAYER_EVENT_ON_RESUME:
                        Log.e("jia", "jjjjjjjjPLAYER_EVENT_ON_RESUME");
                        break;
                    case OnPlayerEventListener.PLAYER_EVENT_ON_PAUSE:
                        Log.e("jia", "jjjjjjjjPLAYER_EVENT_ON_PAUSE");
                        break;
                }
            }
        });
    }


   void setupStatusBar(){
       // On Lollipop and later the status bar is transparent and content is laid out beneath it.
       // initViews pushes the title bar down by the status bar height to make room.
       if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           getWindow().setStatusBarColor(Color.TRANSPARENT);
           getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
       }
   }

    void initViews() {
        // Builds the vertical pager, fills the adapter with the intent's list and scrolls to the
        // start position. Playback itself begins when the layout manager reports onInitComplete.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) findViewById(R.id.rlTitle).getLayoutParams();
            params.setMargins(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
            findViewById(R.id.rlTitle).setLayoutParams(params);
        }

        findViewById(R.id.ivBack).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        layoutManager = new ViewPagerLayoutManager(this, OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        feedAdapter = new FeedAdapter();
        recyclerView.setAdapter(feedAdapter);
        feedAdapter.setNewData(feedList);
        recyclerView.scrollToPosition(initialPosition);
    }

    void setupSoftKeyboardListener() {
        // Hiding the keyboard dismisses the open input dialog, and its dismiss listener then
        // resumes playback.
        SoftKeyBoardListener.listen(this, new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyBoardShow(int maxHeight) {

            }

            @Override
            public void onKeyBoardHide(int maxHeight) {
                if (inputDialog != null && inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
            }
        });
    }


    void refreshDanmakuState() {
        // savedDanmuState is null until the first onStop, so on the first resume only the icon is
        // repainted. If the setting turned on while stopped, the view is shown and the current
        // feed's barrages are requested unless already loaded. If it turned off, the view is
        // hidden.
        String danmu = Preferences.getDanmuSetting();
        if (savedDanmuState != null && !savedDanmuState.equals(danmu)) {
            if ("1".equals(danmu)) {
                if (danmakuView != null && danmakuView.isPrepared()) {
                    danmakuView.show();
                }
                if (currentFeed != null) {
                    if (!currentFeed.getId().equals(loadedBarrageFeedId)) {
                        presenter.getDanmu(currentFeed.getId());
                    }
                }
            } else {
                if (danmakuView != null && danmakuView.isPrepared()) {
                    danmakuView.hide();
                }
            }
        }
        // The current item's icon is always repainted from the stored setting, whether or not it
        // changed.
        if (currentItemView != null) {
            ImageView imageView = currentItemView.findViewById(R.id.ivDanmu);
            if (imageView != null) {
                imageView.setImageResource("1".equals(Preferences.getDanmuSetting()) ? R.mipmap.open_danmu : R.mipmap.close_danmu);
            }
        }
    }

}
