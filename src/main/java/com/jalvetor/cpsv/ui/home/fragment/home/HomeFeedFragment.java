/*
 * Shows a vertical pager of rows, where each row is a horizontal pager of feed items, and plays
 * the visible item's video through the shared ListPlayer singleton with a scrolling barrage
 * (danmaku) layer on top. initViews builds the vertical pager and asks the presenter for the first
 * rows, and the presenter answers through the IHomeFeedView callbacks, which fill verticalAdapter
 * or the playing row's horizontalAdapter. Page selection and release events from both pagers lead
 * to playCurrentVideo. That method reports the previous item's watch time, starts the new video,
 * binds the item's buttons, requests more data at the list edges and moves the single DanmakuView
 * into the new item through setupDanmaku. The methods share currentFeed, currentItemView, the
 * playing and pausedByUser flags, loadedFeedId and the stored barrage switch, where "1" means on.
 * A player event listener keeps the barrage layer paused and resumed in step with the video and
 * restarts both when a video completes.
 */
package com.jalvetor.cpsv.ui.home.fragment.home;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvetor.cpsv.JalveTorApplication;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.adapter.FeedAdapter;
import com.jalvetor.cpsv.adapter.FeedVerticalAdapter;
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
import com.jalvetor.cpsv.ui.base.BaseActivity;
import com.jalvetor.cpsv.ui.base.BaseFragment;
import com.jalvetor.cpsv.umevent.AppTrackUpload;
import com.jalvetor.cpsv.utils.ActivityUtils;
import com.jalvetor.cpsv.utils.ImageLoaderUtils;
import com.jalvetor.cpsv.utils.NetworkUtils;
import com.jalvetor.cpsv.utils.NumberUtils;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.utils.ScreenUtils;
import com.jalvetor.cpsv.utils.StatusBarUtil;
import com.jalvetor.cpsv.utils.ToastUtils;
import com.jalvetor.cpsv.video.play.ListPlayer;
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

import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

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
 * Serves as the view side of HomeFeedContract and also as the click listener for the retry text
 * and the top avatar, both registered in initViews.
 */
public class HomeFeedFragment extends BaseFragment implements HomeFeedContract.IHomeFeedView, View.OnClickListener {
    /**
     * Assigned only through setPresenter, which must already have run when initViews calls
     * refreshFeedList just after constructing the presenter; every feed, like and barrage request
     * goes through it.
     */
    private HomeFeedContract.IHomeFeedPresenter presenter;
    private ShareDialog shareDialog;
    /**
     * Holds one FeedListBean per vertical page; the list inside each FeedListBean is the
     * horizontal row of feeds for that page.
     */
    private FeedVerticalAdapter verticalAdapter;
    /**
     * Adapter of the row that is playing now, captured in playCurrentVideo; showHomeFeed and
     * appendHomeFeed write into it only while their request's positions still match the current
     * ones.
     */
    private FeedAdapter horizontalAdapter;
    private RecyclerView recyclerView;
    /**
     * Pages the outer list vertically one row at a time and reports selection and release to the
     * listener set in setupPagerListeners.
     */
    private ViewPagerLayoutManager pagerLayoutManager;
    // 当前操作的view作用域，item的改变它也跟着改变
    private View currentItemView;
    // 上下位置
    private int verticalPosition;
    // 水平位置
    private int horizontalPosition;
    // 标记是否是首次加载数据
    private boolean pageLoaded;

    /**
     * The feed whose video was last started; playCurrentVideo compares it with the visible feed to
     * avoid restarting, uses it for the watch-time report, and showDanmu drops barrage lists for
     * any other feed.
     */
    private FeedBean currentFeed;
    /**
     * Set on the first user pause of the current feed so that video_pause is tracked at most once
     * per feed; playCurrentVideo resets it to false for every new feed.
     */
    private boolean pausedByUser;
    /**
     * Whether the fragment treats playback as running; togglePlayback flips it together with the
     * play icon, and the comment dialog uses it to decide whether to pause and resume.
     */
    private boolean playing;

    /**
     * Wall-clock start of the current feed in ms; it stays zero until the first video starts, so
     * no watch-time report is sent for a previous feed that never existed.
     */
    private long playStartTime;


    /**
     * Hidden until showRefreshError; tapping it hides it again and repeats the initial refresh
     * request.
     */
    private TextView retryView;
    /**
     * Given the status bar's height in initViews so the content below it starts under the system
     * bar.
     */
    private View statusBarView;

    /**
     * Inflates the layout and wires everything in initViews, so the first feed request goes out as
     * soon as the view exists.
     */
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_feed_home, container, false);
        initViews(rootView);
        return rootView;
    }

    /**
     * Top avatar; onResume reloads it from the stored user info, or sets the default icon when no
     * user is stored.
     */
    private ImageView avatarView;

    /**
     * Order matters: the layout manager and verticalAdapter must exist before setupPagerListeners
     * registers on both, and the presenter must be set before refreshFeedList is called at the
     * end.
     */
    void initViews(View rootView) {
        retryView = rootView.findViewById(R.id.tvRetry);
        retryView.setOnClickListener(this);
        retryView.setVisibility(View.GONE);

        avatarView = rootView.findViewById(R.id.imgAvatar);
        avatarView.setOnClickListener(this);

        statusBarView = rootView.findViewById(R.id.statusBar);

        // Changes the existing layout params in place before the view's first layout, so the new
        // height is used when it is measured.
        statusBarView.getLayoutParams().height = StatusBarUtil.getStatusBarHeight(getContext());

        recyclerView = rootView.findViewById(R.id.recyclerView);
        pagerLayoutManager = new ViewPagerLayoutManager(getContext(), OrientationHelper.VERTICAL);
        recyclerView.setLayoutManager(pagerLayoutManager);
        verticalAdapter = new FeedVerticalAdapter();
        recyclerView.setAdapter(verticalAdapter);
        setupPagerListeners();
        setupPlayerListener();
        setupKeyboardListener();
        // the presenter registers itself through setPresenter
        new HomeFeedPresenter(this);
        // First request for rows; its result arrives in showRefreshedFeedList, or showRefreshError
        // reveals the retry text.
        presenter.refreshFeedList("0",  "0");
        AppTrackUpload.track(getContext(), "refresh", "gesture", "auto", "exp", null, null, null);
    }

    /**
     * Wires the buttons of one item view to the given feed; playCurrentVideo calls it each time an
     * item becomes current, so the listeners set here replace any earlier ones on that view. Most
     * handlers use the captured feed, while share and the pause area read currentFeed.
     */
    void bindFeedActions(final View rootView, final FeedBean feed) {
        final ImageView toggles = rootView.findViewById(R.id.ivDanmu);
        // The icon shows the stored switch: "1" shows the open icon and any other value the closed
        // one.
        toggles.setImageResource("1".equals(Preferences.getDanmuSetting()) ? R.mipmap.open_danmu : R.mipmap.close_danmu);

        // Ignored until the shared danmaku view is prepared; otherwise it flips the view, the icon
        // and the stored switch together so all three stay in agreement.
        toggles.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ("1".equals(Preferences.getDanmuSetting())) {
                    if (null == danmakuView || !danmakuView.isPrepared()) {
                        return;
                    }
                    AppTrackUpload.track(getContext(), "barrage_off", "page", "feed", "clk", feed.getId(), feed.getTopicId(), null);

                    toggles.setImageResource(R.mipmap.close_danmu);
                    danmakuView.hide();
                    Preferences.setDanmuSetting("0");
                } else {
                    if (null == danmakuView || !danmakuView.isPrepared()) {
                        return;
                    }
                    AppTrackUpload.track(getContext(), "barrage_on", "page", "feed", "clk", feed.getId(), feed.getTopicId(), null);

                    toggles.setImageResource(R.mipmap.open_danmu);
                    danmakuView.show();
                    Preferences.setDanmuSetting("1");
                    // Barrages are fetched again only when the loaded set belongs to another feed;
                    // setupDanmaku clears loadedFeedId when moving to a new item, so switching on
                    // after a swipe always fetches for this feed.
                    if (!feed.getId().equals(loadedFeedId)) {
                        presenter.getDanmu(feed.getId());
                    }
                }
            }
        });

        // Opens the barrage input dialog; without stored user info it opens the login page instead
        // and shows nothing.
        rootView.findViewById(R.id.tvComment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Preferences.getUserInfo() == null) {
                    PageJumpIn.openLoginPage(getContext());
                    return;
                }

                // A new dialog is made on every tap and kept in inputDialog so the keyboard
                // listener can dismiss the one now showing.
                inputDialog = new InputDialog(getActivity());
                // Pauses the video while typing; the dismiss listener below resumes whenever
                // playing is false at that point.
                if (playing) {
                    togglePlayback();
                }
                inputDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        AppTrackUpload.track(getContext(), "barrage_input", "action", "keyboard_down", "exp", feed.getId(), feed.getTopicId(), null);
                        // Clears the text on every dismiss, so the dialog starts empty even when
                        // closed without sending.
                        inputDialog.getEditText().setText("");
                        if (!playing) {
                            togglePlayback();
                        }
                    }
                });
                // Sends a text barrage: it needs a network connection and non-blank text, closes
                // the dialog, then both sends it to the server and shows it locally at once
                // through addBarrage.
                inputDialog.getSendView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppTrackUpload.track(getContext(), "barrage_input", "action", "click_post", "clk", feed.getId(), feed.getTopicId(), null);
                        if (!NetworkUtils.isNetworkAvailable(getContext())) {
                            ToastUtils.showMessage("无法连接网络");
                            return;
                        }
                        // Trimmed first, so input made only of spaces counts as empty and shows
                        // the prompt toast.
                        String contentText = inputDialog.getEditText().getText().toString().trim();
                        if (TextUtils.isEmpty(contentText)) {
                            ToastUtils.showMessage("请输入内容");
                            return;
                        }

                        inputDialog.getEditText().setText("");
                        inputDialog.dismiss();
                        // Without a player there is no time to attach, so nothing is sent even
                        // though the text was already cleared and the dialog closed.
                        if (null == ListPlayer.getInstance().getPlayer()) {
                            return;
                        }
                        // The player's current position becomes the barrage's video time, sent as
                        // a decimal string.
                        String videoTime = ListPlayer.getInstance().getPlayer().getCurrentPosition() + "";
                        // Type "0" marks a text barrage, so the image id argument is null and the
                        // content argument carries the text.
                        presenter.sendDanmu(feed.getId(), "0", videoTime, null, contentText);

                        // Built locally with self set, so addBarrage places it just ahead of the
                        // danmaku clock and gives it priority 1 instead of waiting for the server.
                        BarrageBean bean = new BarrageBean();
                        bean.setType("0");
                        bean.setAvatar(Preferences.getUserInfo().getThumbnail());
                        bean.setUserId(Preferences.getUserInfo().getId());
                        bean.setContent(contentText);
                        bean.setSelf(true);
                        addBarrage(bean);
                    }
                });
                // Tapping an emoticon in the dialog sends a type "1" barrage carrying the image id
                // and no text; unlike the text path, it has no network check.
                inputDialog.getAdapter().setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
                    @Override
                    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                        AppTrackUpload.track(getContext(), "barrage_input", "action", "click_post", "clk", feed.getId(), feed.getTopicId(), null);
                        inputDialog.getEditText().setText("");
                        inputDialog.dismiss();
                        if (null == ListPlayer.getInstance().getPlayer()) {
                            return;
                        }
                        // position indexes the dialog adapter's data, whose entries are ImgBean.
                        ImgBean imgBean = (ImgBean) inputDialog.getAdapter().getData().get(position);
                        String videoTime = ListPlayer.getInstance().getPlayer().getCurrentPosition() + "";
                        presenter.sendDanmu(feed.getId(), "1", videoTime, imgBean.getId(), null);

                        BarrageBean bean = new BarrageBean();
                        bean.setType("1");
                        bean.setSelf(true);
                        // The emoticon bean goes into the danmaku tag, and its URL is drawn at
                        // 48dp by addBarrage.
                        bean.setEmoticon(imgBean);
                        bean.setAvatar(Preferences.getUserInfo().getThumbnail());
                        bean.setUserId(Preferences.getUserInfo().getId());
                        addBarrage(bean);
                    }
                });

                // The dialog has its own barrage switch; it follows the same rules as the item
                // switch and also updates the item's icon so both icons agree.
                final ImageView danmuView = inputDialog.getDanmuView();
                danmuView.setImageResource("1".equals(Preferences.getDanmuSetting()) ? R.mipmap.open_danmu : R.mipmap.close_danmu);
                danmuView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if ("1".equals(Preferences.getDanmuSetting())) {
                            if (null == danmakuView || !danmakuView.isPrepared()) {
                                return;
                            }
                            AppTrackUpload.track(getContext(), "barrage_off", "page", "feed", "clk", feed.getId(), feed.getTopicId(), null);

                            danmuView.setImageResource(R.mipmap.close_danmu);
                            toggles.setImageResource(R.mipmap.close_danmu);
                            danmakuView.hide();
                            Preferences.setDanmuSetting("0");
                        } else {
                            if (null == danmakuView || !danmakuView.isPrepared()) {
                                return;
                            }
                            AppTrackUpload.track(getContext(), "barrage_on", "page", "feed", "clk", feed.getId(), feed.getTopicId(), null);

                            danmuView.setImageResource(R.mipmap.open_danmu);
                            toggles.setImageResource(R.mipmap.open_danmu);
                            danmakuView.show();
                            Preferences.setDanmuSetting("1");
                            if (!feed.getId().equals(loadedFeedId)) {
                                presenter.getDanmu(feed.getId());
                            }
                        }
                    }
                });
                inputDialog.show();
                AppTrackUpload.track(getContext(), "barrage_input", "action", "keyboard_up", "exp", feed.getId(), feed.getTopicId(), null);

            }
        });
        //分享
        rootView.findViewById(R.id.imgShare).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppTrackUpload.track(getContext(), "share", "page", "feed", "clk", feed.getId(), feed.getTopicId(), null);

                shareDialog = new ShareDialog(getActivity(), currentFeed);
                shareDialog.setOnShareClickListener(new ShareDialog.OnShareClickListener() {});
                shareDialog.show();
            }
        });
        //暂停
        rootView.findViewById(R.id.vWPlay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (playing) {
                    if (!pausedByUser) {
                        AppTrackUpload.track(getContext(), "video_pause", "page", "feed", "clk", currentFeed.getId(), currentFeed.getTopicId(), null);

                        pausedByUser = true;
                    }
                }
                togglePlayback();
            }
        });
        //跳转到个人中心
        rootView.findViewById(R.id.ivAvatars).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != feed) {
                    AppTrackUpload.track(getContext(), "profile_other", "enter", "feed", "clk", feed.getId(), feed.getTopicId(), null);

                    PageJumpIn.openPersonalCenter(getContext(), feed.getUserInfo());
                }
            }
        });
        //跳转个人中心
        rootView.findViewById(R.id.tvName).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //打开个人中心
                if (null != feed) {
                    PageJumpIn.openPersonalCenter(getContext(), feed.getUserInfo());
                }
            }
        });

        //跳转到话题详情页面
        rootView.findViewById(R.id.tvTopic).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppTrackUpload.track(getContext(), "topic", "enter", "feed", "clk", feed.getId(), feed.getTopicId(), null);

                PageJumpIn.openTopicPage(getContext(), feed.getTopicInfo());
            }
        });
        //收藏点赞
        final ImageView praiseView = rootView.findViewById(R.id.imgPraise);
        final TextView praiseCountView = rootView.findViewById(R.id.tvPraise);
        praiseView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Example: isLiked 1 with count "12" gives count "11", isLiked 0 and a
                // cancelCollect call; an empty count is left as it is.
                if (feed.getIsLiked() == 1) {
                    if (!TextUtils.isEmpty(feed.getLikeCount())) {
                        feed.setLikeCount((Long.valueOf(feed.getLikeCount()) - 1) + "");
                    }
                    feed.setIsLiked(0);
                    praiseView.setImageResource(R.mipmap.like_normal_icon);
                    presenter.cancelCollect(feed.getId());

                } else {

                    AppTrackUpload.track(getContext(), "digg_post", "page", "feed", "clk", feed.getId(), feed.getTopicId(), null);

                    // Example: count "12" becomes "13" before feedCollect is called; only the like
                    // direction is tracked.
                    if (!TextUtils.isEmpty(feed.getLikeCount())) {
                        feed.setLikeCount((Long.valueOf(feed.getLikeCount()) + 1) + "");
                    }
                    feed.setIsLiked(1);
                    praiseView.setImageResource(R.mipmap.like_pressed_icon);
                    presenter.feedCollect(feed.getId());
                }
                // The count text is reformatted from the updated string in both directions.
                praiseCountView.setText(NumberUtils.formatCount(feed.getLikeCount()));
            }
        });
    }

    /**
     * Last barrage list accepted by showDanmu; set to null again when a video completes.
     */
    private BarrageListBean barrageList;
    /**
     * Id of the feed whose barrages are in the danmaku view; showDanmu ignores repeat lists for
     * it, the switches refetch only when it differs, and it is set to null when the view moves or
     * the video loops.
     */
    private String loadedFeedId;

    /**
     * Builds the parser the danmaku view is prepared with: a null stream yields a parser that
     * produces an empty Danmakus, and any other stream is loaded with the Bili loader and parsed
     * by BiliDanmukuParser.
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

        ILoader loader = DanmakuLoaderFactory.create(DanmakuLoaderFactory.TAG_BILI);

        try {
            loader.load(stream);
        } catch (IllegalDataException e) {
            e.printStackTrace();
        }
        BaseDanmakuParser parser = new BiliDanmukuParser();
        parser.load(loader.getDataSource());
        return parser;

    }

    /**
     * The comment dialog opened most recently; it is kept so setupKeyboardListener can dismiss it
     * when the keyboard hides.
     */
    private InputDialog inputDialog;

    /**
     * Turns one bean into a right-to-left scrolling danmaku and adds it to the shared view; it
     * does nothing until setupDanmaku has created danmakuContext.
     */
    void addBarrage(BarrageBean bean) {
        if (danmakuContext == null || bean == null) {
            return;
        }
        // The factory may return null, and then the bean is dropped.
        BaseDanmaku danmaku = danmakuContext.mDanmakuFactory.createDanmaku(BaseDanmaku.TYPE_SCROLL_RL);
        if (danmaku == null) {
            return;
        }
        if (bean.isSelf()) {
            // Example: with the danmaku clock at 5000, the user's own barrage is timed at 5800 so
            // it enters shortly after sending, and priority 1 marks it.
            danmaku.setTime(danmakuView.getCurrentTime() + 800);
            danmaku.priority = 1;
        } else {
            // Server barrages keep their video time, except that times under 1000 get 700 added:
            // 300 becomes 1000, while 5000 stays 5000.
            danmaku.setTime(bean.getVideoTime() < 1000 ? (bean.getVideoTime() + 700) : bean.getVideoTime());
            danmaku.priority = 0;
        }
        danmaku.isLive = false;

        DanTag tag = new DanTag();
        tag.userId = bean.getUserId();
        // The avatar is loaded at 30dp square with extra 0, and the emoticon below at 48dp with
        // extra 1, so the two wares of one danmaku get different ids.
        MyImageWare imageWare = new MyImageWare(bean.getAvatar(), danmaku, ScreenUtils.dpToPx(getContext(), 30.0F), ScreenUtils.dpToPx(getContext(), 30.0F), danmakuView, 0);
        tag.avatarWare = imageWare;
        if ("1".equals(bean.getType())) {
            // An emoticon barrage has only a single space as text; the cache stuffer draws the
            // emoticon image as its content.
            danmaku.text = " ";
            tag.type = 1;
            if (null != bean.getEmoticon()) {
                tag.emoticonWare = new MyImageWare(bean.getEmoticon().getUrl(), danmaku, ScreenUtils.dpToPx(getContext(), 48.0F), ScreenUtils.dpToPx(getContext(), 48.0F), danmakuView, 1);
            }
        } else {
            tag.type = 0;
            danmaku.text = bean.getContent() + "";
        }
        danmaku.tag = tag;
        // The user's own barrages start their image loads here; others start them when the cache
        // stuffer's prepare runs.
        if (bean.isSelf()) {
            if (null != imageWare) {
                ImageLoader.getInstance().displayImage(imageWare.getImageUri(), imageWare);
            }
            MyImageWare emoticonWare = (MyImageWare) tag.emoticonWare;
            if (null != emoticonWare) {
                ImageLoader.getInstance().displayImage(emoticonWare.getImageUri(), emoticonWare);
            }
        }
        danmakuView.addDanmaku(danmaku);
    }


    /**
     * The presenter calls this from its constructor, before any other presenter call from this
     * fragment.
     */
    @Override
    public void setPresenter(HomeFeedContract.IHomeFeedPresenter presenter) {
       this.presenter = presenter;
    }

    /**
     * Accepts a barrage list only when it is non-null and still for currentFeed. Example: a user
     * who swipes from feed A to B before A's list arrives has currentFeed B, so A's list is
     * dropped.
     */
    @Override
    public void showDanmu(String feedId, BarrageListBean barrageListBean) {
        if (ActivityUtils.isContextUnavailable(getContext())) {
            return;
        }

        if (null != barrageListBean && null != barrageListBean.getBarrages() && currentFeed.getId().equals(feedId)) {
            // A second list for the feed already loaded is ignored, so the same barrages are not
            // added twice.
            if (feedId.equals(loadedFeedId)) {
                return;
            }
            barrageList = barrageListBean;
            loadedFeedId = feedId;
            List<BarrageBean> barrages = barrageListBean.getBarrages();
            // Every barrage is added through addBarrage, which places it by its own video time.
            for (int i = 0; i < barrages.size(); i++) {
                BarrageBean bean = barrageListBean.getBarrages().get(i);
                addBarrage(bean);
            }
        }
    }

    /**
     * Appends a row's extra items at its end. If the request's positions still match the playing
     * row and item, they go into horizontalAdapter so the pager shows them; otherwise they go into
     * that row bean's list and appear when the row is bound again.
     */
    @Override
    public void showHomeFeed(List<FeedBean> homeList, int vPosition, int hPosition, FeedListBean listBean) {
        if (ActivityUtils.isContextUnavailable(getContext())) {
            return;
        }

        if (null != homeList && homeList.size() > 0) {
            if (verticalPosition == vPosition && horizontalPosition == hPosition) {
                if (null != horizontalAdapter && null != horizontalAdapter.getData().get(0)) {
                    horizontalAdapter.addData(homeList);
                }
            } else {
                listBean.getList().addAll(homeList);
            }

        }
    }

    /**
     * Prepends a row's extra items. For the playing row, horizontalPosition moves by the count so
     * it still points at the same item: playing index 0 with 5 items inserted becomes index 5.
     */
    @Override
    public void appendHomeFeed(List<FeedBean> homeList, int vPosition, int hPosition, FeedListBean listBean) {
        if (ActivityUtils.isContextUnavailable(getContext())) {
            return;
        }

        if (null != homeList && homeList.size() > 0) {
            if (verticalPosition == vPosition && horizontalPosition == hPosition) {
                if (null != horizontalAdapter && null != horizontalAdapter.getData().get(0)) {
                    horizontalAdapter.addData(0, homeList);
                    horizontalPosition += homeList.size();
                }
            } else {
                listBean.getList().addAll(0, homeList);
            }
        }
    }

    /**
     * Does nothing, so a failed row load leaves the row unchanged; the next visit to that edge
     * requests again.
     */
    @Override
    public void showHomeFeedError() {

    }

    /**
     * Does nothing, with the same effect as showHomeFeedError for loads that prepend.
     */
    @Override
    public void appendHomeFeedError() {

    }

    /**
     * Replaces all rows with a fresh list, first adding each non-empty row's first topic id to
     * topicIds, then starts on the second row, leaving row 0 above.
     */
    @Override
    public void showRefreshedFeedList(List<FeedListBean> feedList) {
        if (ActivityUtils.isContextUnavailable(getContext())) {
            return;
        }
        if (null != feedList && feedList.size() > 0) {
            for (int i = 0; i < feedList.size(); i++) {
                if (null != feedList.get(i).getList() && feedList.get(i).getList().size() > 0) {
                    // An empty builder means no id was written yet, so a comma goes before every
                    // id except the first: "12" then "12,40".
                    if (!topicIds.toString().equals("")) {
                        topicIds.append(",");
                    }
                    topicIds.append(feedList.get(i).getList().get(0).getTopicId());
                }

            }

        }
        verticalAdapter.setNewData(feedList);
        recyclerView.scrollToPosition(1);
    }

    /**
     * Appends rows at the bottom, recording their topic ids the same way as showRefreshedFeedList;
     * an empty or null list changes nothing.
     */
    @Override
    public void showFeedList(List<FeedListBean> feedList) {
        if (ActivityUtils.isContextUnavailable(getContext())) {
            return;
        }
        if (null != feedList && feedList.size() > 0) {
            for (int i = 0; i < feedList.size(); i++) {
                if (null != feedList.get(i).getList() && feedList.get(i).getList().size() > 0) {
                    if (!topicIds.toString().equals("")) {
                        topicIds.append(",");
                    }
                    topicIds.append(feedList.get(i).getList().get(0).getTopicId());
                }
            }
            verticalAdapter.addData(feedList);
        }
    }

    /**
     * Comma-joined topic ids of the first feed of every row received; it is sent as the second
     * argument of loadFeedList and loadMoreFeedList.
     */
    private StringBuilder topicIds = new StringBuilder();

    /**
     * Does nothing, so the row list stays as it was after a failed bottom load.
     */
    @Override
    public void showFeedListError() {

    }

    /**
     * The host is a BaseActivity: HomeActivity or HomeActivity1.
     */
    @Override
    public void showLoading() {
        ((BaseActivity) getActivity()).showLoading();
    }

    /**
     * Shows the retry text; onClick hides it and repeats the refresh.
     */
    @Override
    public void showRefreshError() {
        retryView.setVisibility(View.VISIBLE);
    }

    /**
     * Inserts rows at the top and moves verticalPosition by the count so it still points at the
     * playing row: row 0 with 3 rows inserted becomes row 3.
     */
    @Override
    public void showMoreFeedList(List<FeedListBean> feedList) {
        if (ActivityUtils.isContextUnavailable(getContext())) {
            return;
        }
        if (null != feedList && feedList.size() > 0) {
            for (int i = 0; i < feedList.size(); i++) {
                if (null != feedList.get(i).getList() && feedList.get(i).getList().size() > 0) {
                    if (!topicIds.toString().equals("")) {
                        topicIds.append(",");
                    }
                    topicIds.append(feedList.get(i).getList().get(0).getTopicId());
                }
            }
            verticalAdapter.addData(0, feedList);
            verticalPosition += feedList.size();
        }
    }

    /**
     * Does nothing, so a failed top load leaves the rows and positions unchanged.
     */
    @Override
    public void showMoreFeedListError() {

    }

    /**
     * Has the same host requirement as showLoading.
     */
    @Override
    public void hideLoading() {
        ((BaseActivity) getActivity()).hideLoading();
    }

    /**
     * Takes the first child of the outer list and of its inner row as the visible page and item,
     * then switches playback to that item unless it is already current. It reports the previous
     * watch time, binds the buttons, attaches the player and plays, sets the aspect, requests data
     * at any edge reached, and moves the barrage layer.
     */
    void playCurrentVideo(boolean contenChanged, boolean bottom) {

        // Child 0 is used as the current page; the one-page-at-a-time pagers keep the shown page
        // first.
        View view = recyclerView.getChildAt(0);
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        int first = linearLayoutManager.findFirstVisibleItemPosition();
        int last = linearLayoutManager.findLastVisibleItemPosition();
        if (view == null) {
            return;
        }
        RecyclerView rowRecyclerView = view.findViewById(R.id.recyclerView);
        View itemView = rowRecyclerView.getChildAt(0);
        if (itemView == null || rowRecyclerView == null) {
            return;
        }
        LinearLayoutManager rowLayoutManager = (LinearLayoutManager) rowRecyclerView.getLayoutManager();
        int firstInRow = rowLayoutManager.findFirstVisibleItemPosition();
        rowLayoutManager.findLastVisibleItemPosition();
        Log.e("jia", "jjjj" + first + "jj" + last);
        // A position of -1 means nothing is visible in that list yet, so nothing is played.
        if (first < 0 || firstInRow < 0)
            return;
        // the same feed is still playing unless playback has reached state 5
        if (currentFeed == verticalAdapter.getData().get(first).getList().get(firstInRow)
                && ListPlayer.getInstance().getState() != 5) {
            Log.e("jia", "dfd");
            return;
        }
        // From here the visible item becomes current, and its row's adapter becomes the target for
        // showHomeFeed and appendHomeFeed.
        currentItemView = itemView;
        horizontalAdapter = (FeedAdapter) rowRecyclerView.getAdapter();
        Log.e("jia", "jjjj" + first + "jj" + last);
        verticalPosition = first;
        horizontalPosition = firstInRow;
        Log.e("jiajia", "hhhhh" + verticalPosition + "jj" + horizontalPosition);
        // Records the chosen horizontal index on the row bean.
        verticalAdapter.getData().get(verticalPosition).setSelect(horizontalPosition);
        FrameLayout container = itemView.findViewById(R.id.layoutContainer);
        ImageView thumbView = itemView.findViewById(R.id.albumImage);

        // Clears the item's video container before the player is attached to it and hides the
        // item's play icon.
        container.removeAllViews();
        itemView.findViewById(R.id.imgPlay).setVisibility(View.GONE);
        // Reports how long the previous feed was shown. Example: 12000 ms on a video whose time is
        // 30 gives value "12000" and ext_value "0.4"; without a positive video time the event is
        // sent with an empty map.
        if (null != currentFeed && 0 != playStartTime) {
            long tempTime = System.currentTimeMillis() - playStartTime;
            RequestHashMap requestHashMap = new RequestHashMap();
            if (null != currentFeed.getVideoInfo() && currentFeed.getVideoInfo().getTime() > 0) {
                requestHashMap.put("value", String.valueOf(tempTime));
                requestHashMap.put("ext_value", String.valueOf((tempTime / 1000D) / currentFeed.getVideoInfo().getTime()));
            }
            AppTrackUpload.track(getContext(), "video", "show", "time", "exp", currentFeed.getId(), currentFeed.getTopicId(), requestHashMap);
        }
        // currentFeed changes only after the report, which therefore still describes the previous
        // feed.
        currentFeed = verticalAdapter.getData().get(verticalPosition).getList().get(horizontalPosition);
        pausedByUser = false;
        playing = true;
        // The clock restarts for the next report, and the flags mark the new feed as playing and
        // not yet paused by the user.
        playStartTime = System.currentTimeMillis();
        bindFeedActions(itemView, currentFeed);
        // The player must be attached to this item's container before play so the video renders
        // there.
        ListPlayer.getInstance().attachContainer(container);
        String proxyUrl = null;
        // A feed without video info gets no play call and no aspect change.
        if (verticalAdapter.getData().get(verticalPosition).getList().get(horizontalPosition).getVideoInfo() != null) {
            VideoInfo videoInfo = verticalAdapter.getData().get(verticalPosition).getList().get(horizontalPosition).getVideoInfo();
                // Plays the URL returned by the application's proxy cache server for the video
                // URL.
                proxyUrl = JalveTorApplication.getProxyCacheServer(getContext()).getProxyUrl(videoInfo.getVideoUrl());
            ListPlayer.getInstance().play(new DataSource(proxyUrl));
            if (videoInfo.getHeight() > 0 && videoInfo.getWidth() > 0) {
                // Height over width below the constant fits the video inside the parent; otherwise
                // it fills and the thumbnail is cropped. Example: 720x1280 gives 0.5625, so it
                // fits; 1080x1920 gives about 1.78, so it fills.
                double result = videoInfo.getHeight() / (double) videoInfo.getWidth();
                if (result < 1.5555555555555556D) {
                    ListPlayer.getInstance().getPlayer().setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
                    thumbView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                } else {
                    ListPlayer.getInstance().getPlayer().setAspectRatio(AspectRatio.AspectRatio_FILL_PARENT);
                    thumbView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }

            } else {
                // Without both dimensions the video is fitted and the thumbnail's scale type is
                // left as it was.
                ListPlayer.getInstance().getPlayer().setAspectRatio(AspectRatio.AspectRatio_FIT_PARENT);
            }
        }
        // Edge loads: on the last row, rows are requested for the bottom; on a row's last item,
        // items are requested for its end. On row 0 and on item 0 the same happens at the start. A
        // one-item row at index 0 triggers both horizontal requests.
        if (verticalPosition == verticalAdapter.getData().size() - 1) {
            reportVerticalRefresh(verticalPosition, horizontalPosition);
        }
        if (horizontalPosition == verticalAdapter.getData().get(verticalPosition).getList().size() - 1) {
            Log.e("jiajia", "hhh222hh" + verticalPosition + "jj" + horizontalPosition);
            reportHorizontalRefresh(verticalPosition, horizontalPosition, verticalAdapter.getData().get(verticalPosition));

        }
        if (verticalPosition == 0) {
            reportVerticalLoadMore(verticalPosition, horizontalPosition);

        }
        if (horizontalPosition == 0) {
            Log.e("jiajia", "hhh224442hh" + verticalPosition + "jj" + horizontalPosition);
            reportHorizontalLoadMore(verticalPosition, horizontalPosition, verticalAdapter.getData().get(verticalPosition));
        }

        // Runs last because setupDanmaku needs the new currentItemView and currentFeed.
        setupDanmaku();
        AppTrackUpload.track(getContext(), "video_play", "page", "feed", "clk", currentFeed.getId(), currentFeed.getTopicId(), null);
    }

    /**
     * Requests rows to insert above the first one with type "2" and the collected topic ids; the
     * result shifts verticalPosition in showMoreFeedList.
     */
    void reportVerticalLoadMore(int i, int j) {
        AppTrackUpload.track(getContext(), "refresh", "gesture", "drop_vertical", "exp", null,null, null);
        presenter.loadMoreFeedList("2", topicIds.toString());

    }

    /**
     * Requests items to prepend to the playing row, using the topic of the row's first item; it
     * returns early when the row bean or the row adapter has no data.
     */
    void reportHorizontalLoadMore(int i, int j, FeedListBean feedListBean) {
        if (null == feedListBean || null == feedListBean.getList()) {
            return;
        }
        if (null == horizontalAdapter || null == horizontalAdapter.getData() || horizontalAdapter.getData().size() <= 0) {
            return;
        }
        FeedBean feedBean = horizontalAdapter.getData().get(0);
        AppTrackUpload.track(getContext(), "refresh", "gesture", "drop_horizontal", "exp", null,null, null);
        // The row and item positions and the row bean go along with the request; appendHomeFeed
        // compares the same kind of values with the current position.
        presenter.loadMoreHomeFeed("1", feedBean.getTopicId(), i, j, feedListBean);
    }

    /**
     * Requests rows to append below with type "3" and the collected topic ids; it is tracked under
     * the same event as the top load.
     */
    void reportVerticalRefresh(int i, int j) {
        AppTrackUpload.track(getContext(), "refresh", "gesture", "drop_vertical", "exp", null,null, null);
        presenter.loadFeedList("3", topicIds.toString());
    }

    /**
     * Requests items to append to the playing row with type "1", using the row's first topic, and
     * has the same early returns as reportHorizontalLoadMore.
     */
    void reportHorizontalRefresh(int i, int j, FeedListBean feedListBean) {
        if (null == feedListBean || null == feedListBean.getList()) {
            return;
        }
        if (null == horizontalAdapter || null == horizontalAdapter.getData() || horizontalAdapter.getData().size() <= 0) {
            return;
        }
        FeedBean feedBean = horizontalAdapter.getData().get(0);
        AppTrackUpload.track(getContext(), "refresh", "gesture", "drop_horizontal", "exp", null,null, null);
        presenter.loadHomeFeed("1", feedBean.getTopicId(), i, j, feedListBean);
    }


    /**
     * One danmaku view is made on the first setupDanmaku call and then moved from item to item;
     * onDestroy releases it.
     */
    private DanmakuView danmakuView;
    private DanmakuContext danmakuContext;
    private BaseDanmakuParser danmakuParser;

    /**
     * Runs the delayed barrage requests and the deferred playCurrentVideo calls;
     * removeCallbacksAndMessages(null) in the pager listeners drops pending barrage requests too.
     */
    Handler handler = new Handler();

    /**
     * On the first call it builds the danmaku view, context, cache stuffer and parser and starts
     * the asynchronous prepare. Later calls move the existing view into the new item. Either way a
     * barrage request for currentFeed is scheduled, after 200 ms if the view is already prepared
     * and 300 ms otherwise. The task checks preparation and the switch again before calling the
     * presenter.
     */
    void setupDanmaku() {
        if (currentItemView == null) {
            return;
        }
        if (danmakuView == null) {
            // 移除之前的视图
            FrameLayout container = currentItemView.findViewById(R.id.fyDanmaku);
            // An item without the barrage container still gets a view created, but the view is not
            // added anywhere.
            if (null != container) {
                container.removeAllViews();
            }
            // 设置最大显示行数
            HashMap<Integer, Integer> maxLines = new HashMap<Integer, Integer>();
            // Scrolling barrages are limited to 5 lines.
            maxLines.put(BaseDanmaku.TYPE_SCROLL_RL, 5);

            // 设置是否禁止重叠
            HashMap<Integer, Boolean> overlappingEnablePair = new HashMap<Integer, Boolean>();
            // Overlap prevention is turned on for scrolling and top-fixed barrages.
            overlappingEnablePair.put(BaseDanmaku.TYPE_SCROLL_RL, true);
            overlappingEnablePair.put(BaseDanmaku.TYPE_FIX_TOP, true);

            danmakuView = new DanmakuView(getContext());
            if (null != container) {
                container.addView(danmakuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }

            danmakuContext = DanmakuContext.create();
            danmakuContext.a(true);
            
            // Draws each danmaku from layout_view_cache: text in mText, the avatar in mIcon and,
            // for type 1, the emoticon in mIcon1. The bitmaps come from the MyImageWare objects in
            // the tag and stay empty until a load finishes and invalidates that danmaku.
            MyViewCacheStuffer<MyViewHolder> viewCache = new MyViewCacheStuffer<MyViewHolder>() {

                @Override
                public void onBindViewHolder(int type, MyViewHolder viewHolder, BaseDanmaku danmaku, AndroidDisplayer.DisplayerConfig displayerConfig, TextPaint paint) {
                    if (viewHolder == null || danmaku == null) {
                        return;
                    }
                    if (null != viewHolder.mText) {
                        viewHolder.mText.setText(danmaku.text);
                    }
                    // Without a tag both images are cleared and the emoticon slot is hidden, so a
                    // reused holder shows no stale picture.
                    DanTag tag = (DanTag) danmaku.tag;
                    Bitmap bi = null;
                    if (null != tag) {
                        MyImageWare imageWare = (MyImageWare) tag.avatarWare;
                        if (imageWare != null) {
                            bi = imageWare.bitmap;
                        }
                        if (bi != null) {
                            viewHolder.mIcon.setImageBitmap(bi);
                        } else {
                            viewHolder.mIcon.setImageDrawable(null);
                        }

                        // Type 1 shows the emoticon slot and type 0 hides it, because the holders
                        // are reused across both kinds.
                        if (tag.type == 1) {
                            MyImageWare emoticonWare = (MyImageWare) tag.emoticonWare;
                            viewHolder.mIcon1.setVisibility(View.VISIBLE);
                            if (null != emoticonWare) {
                                if (null != emoticonWare.bitmap) {
                                    viewHolder.mIcon1.setImageBitmap(emoticonWare.bitmap);
                                } else {
                                    if (null != viewHolder.mIcon1) {
                                        viewHolder.mIcon1.setImageDrawable(null);
                                    }
                                }
                            } else {
                                if (null != viewHolder.mIcon1) {
                                    viewHolder.mIcon1.setImageDrawable(null);
                                }
                            }
                        } else {
                            if (null != viewHolder.mIcon1) {
                                viewHolder.mIcon1.setVisibility(View.GONE);
                            }
                        }
                    } else {
                        if (null != viewHolder.mIcon) {
                            viewHolder.mIcon.setImageDrawable(null);
                        }
                        if (null != viewHolder.mIcon1) {
                            viewHolder.mIcon1.setVisibility(View.GONE);
                        }
                    }


                }

                @Override
                public MyViewHolder onCreateViewHolder(int viewType) {
                    Log.e("DFM", "onCreateViewHolder:"+viewType);
                    // Inflated with the application context.
                    View view = View.inflate(getContext().getApplicationContext(), R.layout.layout_view_cache, null);
                    return new MyViewHolder(view);
                }

                // Starts the loads for both images, and is skipped when danmaku.isTimeOut() is true.
                @Override
                public void prepare(BaseDanmaku danmaku,  boolean fromWorkerThread) {
                    if (danmaku.isTimeOut()) {
                        return;
                    }
                    DanTag tag = (DanTag) danmaku.tag;
                    MyImageWare imageWareOne = null;
                    if (tag != null) {
                        imageWareOne = (MyImageWare) tag.avatarWare;
                        if (imageWareOne != null) {
                            ImageLoader.getInstance().displayImage(imageWareOne.getImageUri(), imageWareOne);
                        }
                        imageWareOne = (MyImageWare) tag.emoticonWare;
                        if (imageWareOne != null) {
                            ImageLoader.getInstance().displayImage(imageWareOne.getImageUri(), imageWareOne);
                        }
                    }
                }

                // Cancels any pending loads for both images and drops the tag, so the danmaku no
                // longer reaches its wares or their bitmaps.
                @Override
                public void releaseResource(BaseDanmaku danmaku) {
                    DanTag tag = (DanTag) danmaku.tag;
                    MyImageWare imgOne = null, imgTwo = null;
                    if (null != tag) {
                        imgOne = (MyImageWare) tag.avatarWare;
                        if (null != imgOne) {
                            ImageLoader.getInstance().cancelDisplayTask(imgOne);
                        }
                        imgTwo = (MyImageWare) tag.emoticonWare;
                        if (null != imgTwo) {
                            ImageLoader.getInstance().cancelDisplayTask(imgTwo);
                        }
                        danmaku.tag = null;
                    }
                }
            };

            // Stroked text of width 3, no merging of duplicates, scrolling sped up 1.2 times and
            // text scaled 1.2 times, together with the line limit, the overlap rules and the view
            // cache stuffer.
            danmakuContext.setDanmakuStyle(DanmakuContext.DANMAKU_STYLE_STROKEN, 3.0f)
                    .setDuplicateMergingEnabled(false).setScrollSpeedFactor(1.2f).setScaleTextSize(1.2f)
                    .setCacheStuffer(viewCache, null)
                    .setMaximumLines(maxLines)
                    .preventOverlapping(overlappingEnablePair);

            if (danmakuView != null) {
                // The view is prepared with the barrages parsed from the raw comments resource;
                // feed barrages are added later through addBarrage.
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

                    // The view is started even when the switch is off and then only hidden, so
                    // turning the switch on later just shows it.
                    @Override
                    public void prepared() {
                        danmakuView.start();
                        if (!"1".equals(Preferences.getDanmuSetting())) {
                            danmakuView.hide();
                        }
                    }
                });
                // Tapping a barrage uses the last of the tapped set; if its tag carries a user id
                // it opens that user's personal center with only the id filled in, and the tap is
                // consumed.
                danmakuView.setOnDanmakuClickListener(new IDanmakuView.OnDanmakuClickListener() {

                    @Override
                    public boolean onDanmakuClick(IDanmakus danmakus) {
                        Log.d("DFM", "onDanmakuClick: danmakus size:" + danmakus.size());
                        BaseDanmaku latest = danmakus.last();
                        if (null != latest) {
                            Log.d("DFM", "onDanmakuClick: text of latest danmaku:" + latest.text);
                            if (null != latest.tag && !TextUtils.isEmpty(((DanTag) latest.tag).userId)) {
                                AppTrackUpload.track(getContext(), "profile_other", "enter", "barrage", "clk", null, null, null);

                                UserInfo userInfo = new UserInfo();
                                userInfo.setId(((DanTag) latest.tag).userId);
                                PageJumpIn.openPersonalCenter(getContext(), userInfo);
                            }
                            return true;
                        }
                        return false;
                    }

                    @Override
                    public boolean onDanmakuLongClick(IDanmakus danmakus) {
                        return false;
                    }

                    // A tap on the barrage layer outside any barrage acts like the item's pause
                    // area; returning false leaves the event unconsumed.
                    @Override
                    public boolean onViewClick(IDanmakuView view) {
                        if (playing) {
                            if (!pausedByUser) {
                                AppTrackUpload.track(getContext(), "video_pause", "page", "feed", "clk", currentFeed.getId(), currentFeed.getTopicId(), null);

                                pausedByUser = true;
                            }
                        }
                        togglePlayback();
                        return false;
                    }
                });
                // Preparation is asynchronous; the prepared callback above starts drawing.
                danmakuView.prepare(danmakuParser, danmakuContext);
                danmakuView.showFPS(false);
                danmakuView.enableDanmakuDrawingCache(true);
            }
        } else {
            // Detaching clears the old item's whole danmaku container. The view then restarts
            // empty at time 0 in the new item, with no feed's barrages loaded.
            ViewGroup viewGroup = (ViewGroup) danmakuView.getParent();
            if (null != viewGroup) {
                viewGroup.removeAllViews();
            }
            danmakuView.removeAllDanmakus(true);
            loadedFeedId = null;
            danmakuView.seekTo(0L);

            FrameLayout container = currentItemView.findViewById(R.id.fyDanmaku);
            if (null != container) {
                container.addView(danmakuView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }

        // No barrage request is scheduled while the switch is off; turning it on later fetches
        // through the switch handlers.
        if (danmakuView != null && danmakuView.isPrepared()) {
            if (!"1".equals(Preferences.getDanmuSetting())) {
                return;
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils.isContextUnavailable(getActivity())) {
                        return;
                    }

                    if (null == danmakuView || !danmakuView.isPrepared() || !"1".equals(Preferences.getDanmuSetting())) {
                        return;
                    }
                    // currentFeed is read when the task runs, so after a quick swipe the request
                    // is for the newer feed.
                    presenter.getDanmu(currentFeed.getId());
                }
            }, 200);
        } else {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (ActivityUtils.isContextUnavailable(getActivity())) {
                        return;
                    }

                    if (null == danmakuView || !danmakuView.isPrepared() || !"1".equals(Preferences.getDanmuSetting())) {
                        return;
                    }
                    presenter.getDanmu(currentFeed.getId());
                }
            }, 300);
        }
    }

    // 设置上下滑动监听事件
    void setupPagerListeners() {
        pagerLayoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onInitComplete() {
                Log.e("mine", "选中位置:");


            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                Log.e("mine", "选中位置:" + position + "  是否是滑动到底部:" + isBottom);
                Log.e("jia", position + "ff");
                // Vertical selection switches to the visible row's first visible item.
                playCurrentVideo( true, isBottom);


            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                Log.e("mine", "释放位置:" + position + " 下一页:" + isNext);
                // Example: leaving row 3 while verticalPosition is 3 stops the player before the
                // next row starts.
                if (!isNext && position == 1) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playCurrentVideo(true, false);

                        }
                    }, 10);
                }else if(verticalPosition==position){
                    Log.e("jia", "stop");
                    ListPlayer.getInstance().stop();
                }
            }
        });

        // The row adapter reports the same events for the horizontal pagers, with
        // horizontalPosition used for the stop check.
        verticalAdapter.setPageSelectedListener(new FeedVerticalAdapter.PageSelected() {
            @Override
            public void onInitComplete() {
                // The first call (a row's first layout with pages) triggers the first playback;
                // after that, pageLoaded stays true.
                if (!pageLoaded) {
                    // Pending handler work is cleared and playback waits 10 ms; pageLoaded is set
                    // inside the task, so calls before it runs keep rescheduling it.
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            pageLoaded = true;
                            playCurrentVideo(false, false);

                        }
                    }, 10);
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                // Horizontal selection switches to the new item within the same row.
                playCurrentVideo(false, isBottom);

            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                if (!isNext && position == 1) {
                    handler.removeCallbacksAndMessages(null);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            playCurrentVideo( false, false);

                        }
                    }, 10);
                }
                else if(horizontalPosition==position){
                    Log.e("jia", "stop");
                    ListPlayer.getInstance().stop();
                }
            }

        });
    }

    /**
     * Flips playing and applies it to the play icon, the player and the barrage layer; the layer
     * is resumed only when it is prepared and paused. currentItemView must be set, which
     * playCurrentVideo does before any listener that calls this is bound.
     */
    void togglePlayback() {
        if (playing) {
            playing = false;
            currentItemView.findViewById(R.id.imgPlay).setVisibility(View.VISIBLE);
            ListPlayer.getInstance().pause();
            if (null != danmakuView && danmakuView.isPrepared()) {
                danmakuView.pause();
            }
        } else {
            playing = true;
            currentItemView.findViewById(R.id.imgPlay).setVisibility(View.GONE);
            ListPlayer.getInstance().resume();
            if (null != danmakuView && danmakuView.isPrepared() && danmakuView.isPaused()) {
                danmakuView.resume();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // The retry text repeats the first refresh request; the top avatar opens login when no
        // user is stored and the user's own personal center otherwise.
        switch (view.getId()) {
            case R.id.tvRetry:
                retryView.setVisibility(View.GONE);
                presenter.refreshFeedList("0", "0");
                break;
            case R.id.imgAvatar:
                if (Preferences.getUserInfo() == null) {
                    PageJumpIn.openLoginPage(getContext());
                    // Only the not-logged-in path is tracked.
                    AppTrackUpload.track(getContext(), "profile", "enter", "feed_topright", "clk", null, null, null);

                    return;
                } else {
                    PageJumpIn.openPersonalCenter(getContext(), Preferences.getUserInfo());
                }
                break;
        }
    }

    private volatile boolean paused;

    /**
     * Drops all pending delayed work and sets the handler to null, then releases the danmaku view
     * and clears the field so later checks see no view.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != handler) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (danmakuView != null) {
            danmakuView.release();
            danmakuView = null;
        }

    }

    /**
     * Pauses only the barrage layer, and only when it is prepared.
     */
    @Override
    public void onPause() {
        super.onPause();
        paused = true;
        if (null != danmakuView && danmakuView.isPrepared()) {
            danmakuView.pause();
        }
    }

    /**
     * Resumes the barrage layer if it was paused, treats playback as running and hides the play
     * icon, reloads the avatar, and reapplies the barrage switch in case it changed while the
     * fragment was stopped.
     */
    @Override
    public void onResume() {
        super.onResume();
        paused = false;
        if (null != danmakuView && danmakuView.isPrepared() && danmakuView.isPaused()) {
            danmakuView.resume();
        }

        if (null != currentItemView) {
            playing = true;
            currentItemView.findViewById(R.id.imgPlay).setVisibility(View.GONE);
        }

        if (Preferences.getUserInfo() != null) {
            ImageLoaderUtils.loadAvatar(getContext(), avatarView, Preferences.getUserInfo().getAvatar());
        } else {
            avatarView.setImageResource(R.mipmap.default_home_header_icon);
        }
        refreshDanmakuSwitch();
    }

    /**
     * The barrage switch as it stood at onStop; it stays null until the first stop, so the first
     * resume only updates the icon.
     */
    private String savedDanmakuSwitch;

    /**
     * Example: the switch was "0" at stop and is "1" now, so the view is shown and barrages are
     * fetched unless loadedFeedId already matches currentFeed. A change to "0" only hides the
     * view. The current item's icon is set from the switch in every case.
     */
    void refreshDanmakuSwitch() {
        String setting = Preferences.getDanmuSetting();
        if (null != savedDanmakuSwitch && !savedDanmakuSwitch.equals(setting)) {
            if ("1".equals(setting)) {
                if (null != danmakuView && danmakuView.isPrepared()) {
                    danmakuView.show();
                }

                if (null != currentFeed && !currentFeed.getId().equals(loadedFeedId)) {
                    presenter.getDanmu(currentFeed.getId());
                }
            } else {
                if (null != danmakuView && danmakuView.isPrepared()) {
                    danmakuView.hide();
                }
            }
        }
        if (null != currentItemView) {
            ImageView checkView = currentItemView.findViewById(R.id.ivDanmu);
            if (null != checkView) {
                checkView.setImageResource("1".equals(Preferences.getDanmuSetting()) ? R.mipmap.open_danmu : R.mipmap.close_danmu);
            }
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        savedDanmakuSwitch = Preferences.getDanmuSetting();
    }


    /**
     * Image target for Universal Image Loader that keeps the loaded bitmap for one danmaku image
     * and asks the view holding that danmaku to redraw it. The loader tracks pending display tasks
     * by getId, so the avatar and emoticon of one danmaku need different ids.
     */
    public static class MyImageWare extends NonViewAware {

        private Bitmap bitmap;
        private BaseDanmaku danmaku;
        private int idCode;
        /**
         * A weak reference, so a pending image load does not keep the danmaku view alive.
         */
        private WeakReference<IDanmakuView> viewRef;
        private long createdTime;

        private MyImageWare(String uri, ImageSize imageSize, ViewScaleType scaleType) {
            super(uri, imageSize, scaleType);
        }

        /**
         * Throws IllegalArgumentException for a null danmaku, since the id and the redraw both
         * depend on it.
         */
        public MyImageWare(String uri, BaseDanmaku danmaku, int maxWidth, int maxHeigh, IDanmakuView danmakuView, int extra) {
            this(uri, new ImageSize(maxWidth, maxHeigh), ViewScaleType.FIT_INSIDE);
            if (danmaku == null) {
                throw new IllegalArgumentException("danmaku may not be null");
            }
            this.danmaku = danmaku;
            // extra keeps the avatar and the emoticon of one danmaku apart
            this.idCode = danmaku.hashCode() - extra;
            viewRef = new WeakReference<>(danmakuView);
            createdTime = SystemClock.uptimeMillis();
        }

        /**
         * Exposes the URI kept by NonViewAware so callers can start and match loads.
         */
        public String getImageUri() {
            return super.imageUri;
        }

        @Override
        public boolean setImageBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            IDanmakuView danmakuView = viewRef.get();
            if (danmakuView != null) {
                danmakuView.invalidateDanmaku(danmaku, true);
            }
            return true;
        }

        @Override
        public boolean setImageDrawable(Drawable drawable) {
            return super.setImageDrawable(drawable);
        }

        @Override
        public int getId() {
            return idCode;
        }
    }


    /**
     * Keeps the barrage layer in step with the shared player. One group of listed event codes,
     * including render start and stop, resumes the layer when it is paused. A second group,
     * including data-source set, pauses it. Completion restarts the video and the barrages from
     * zero.
     */
    void setupPlayerListener() {
        ListPlayer.getInstance().addOnPlayerEventListener(new OnPlayerEventListener() {
            @Override
            public void onPlayerEvent(int eventCode, Bundle bundle) {
                switch (eventCode) {
                    case -99052:
                    case PLAYER_EVENT_ON_VIDEO_RENDER_START:
                    case -99014:
                    case -99011:
                    case PLAYER_EVENT_ON_STOP:
                        Log.e("jia","jjjjjjjjyyyyyy");
                        if (null != danmakuView && danmakuView.isPrepared()
                                && danmakuView.isPaused()) {
                            danmakuView.resume();
                        }
                        break;
                    case -99050:
                    case -99013:
                    case -99010:
                    case PLAYER_EVENT_ON_DATA_SOURCE_SET:
                        Log.e("jia","jjjjjjjjhhhhhh");
                        if (null != danmakuView && danmakuView.isPrepared()) {
                            danmakuView.pause();
                        }
                        break;
                    case PLAYER_EVENT_ON_PLAY_COMPLETE:
                        Log.e("jia","jjjjjjjjuuuuu");
                        // The video restarts from position 0, and the barrage layer is cleared and
                        // moved back to time 0.
                        ListPlayer.getInstance().replay(0);
                        if (null != danmakuView && danmakuView.isPrepared()) {
                            danmakuView.removeAllDanmakus(true);
                            danmakuView.seekTo(0L);
                            if ("1".equals(Preferences.getDanmuSetting())) {
                                // Clearing the loaded feed id lets showDanmu accept this feed's
                                // barrages again; they are requested after 200 ms if the switch is
                                // still on then.
                                loadedFeedId = null;
                                barrageList = null;

                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (ActivityUtils.isContextUnavailable(getActivity())) {
                                            return;
                                        }

                                        if (null == danmakuView || !danmakuView.isPrepared() || !"1".equals(Preferences.getDanmuSetting())) {
                                            return;
                                        }
                                        presenter.getDanmu(currentFeed.getId());
                                    }
                                }, 200);
                            }
                        }
                        break;
                    case -99008:
                        // This code also only pauses the barrage layer, if it is prepared.
                        Log.e("jia","jjjjjjjjPLAYER_EVENT_ON_RESET");
                        if (null != danmakuView && danmakuView.isPrepared()) {
                            danmakuView.pause();
                        }
                        break;
                    case PLAYER_EVENT_ON_RESUME:
                        Log.e("jia","jjjjjjjjPLAYER_EVENT_ON_RESUME");
                        break;
                    case PLAYER_EVENT_ON_PAUSE:
                        Log.e("jia","jjjjjjjjPLAYER_EVENT_ON_PAUSE");
                        break;
                }
            }

        });

    }

    /**
     * Hiding the soft keyboard dismisses an open comment dialog, whose dismiss listener then
     * clears its text and resumes playback if it is paused.
     */
    void setupKeyboardListener() {
        SoftKeyBoardListener.listen(getActivity(), new SoftKeyBoardListener.OnSoftKeyBoardChangeListener() {
            @Override
            public void onKeyBoardShow(int height) {
            }

            @Override
            public void onKeyBoardHide(int height) {
                if (null != inputDialog && inputDialog.isShowing()) {
                    inputDialog.dismiss();
                }
            }
        });
    }


}
