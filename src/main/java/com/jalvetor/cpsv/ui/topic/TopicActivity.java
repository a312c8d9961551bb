/*
 * Shows one topic: a header with cover, name and description, above a three-column grid of video
 * covers that loads further pages on scroll. The topic arrives as a serialized intent extra, and
 * onCreate binds it at once. onCreate then creates a TopicPresenter, which hands itself back
 * through setPresenter, and asks for the first feed page and fresh topic details. The presenter
 * answers through the ITopicView methods here. Scrolling slides the topic bar out or back in, with
 * state and both animators shared by hideTopicBar and showTopicBar.
 */
package com.jalvetor.cpsv.ui.topic;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.adapter.VideoCoverAdapter;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.bean.TopicInfo;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.ui.base.BaseFullScreenActivity;
import com.jalvetor.cpsv.utils.ActivityUtils;
import com.jalvetor.cpsv.utils.ScreenUtils;
import com.jalvetor.cpsv.utils.StatusBarUtil;
import com.jalvetor.cpsv.widget.CustomLoadMoreView;
import com.jalvetor.cpsv.widget.GridSpacingItemDecoration;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class TopicActivity extends BaseFullScreenActivity implements View.OnClickListener, TopicContract.ITopicView {

    private RecyclerView recyclerView;
    private VideoCoverAdapter adapter;
    private LinearLayout topicLayout;
    // Slide states of the topic bar
    private final static int SHOWING = 0, SHOW = 1, HIDING = 2, HIDE = 3;
    /**
     * Starts at 0, which is SHOWING, so showTopicBar does nothing until a hide has begun. Each
     * animator's onAnimationStart writes the in-progress value and its onAnimationEnd writes the
     * settled one.
     */
    private int state;
    private ObjectAnimator showAnimator, hideAnimator;
    private ImageView coverImage;
    private TextView nameView, descView;
    private TopicInfo topicInfo;
    private TopicContract.ITopicPresenter presenter;
    private String topicId;

    private void readTopicInfo() {
        if (getIntent() != null) {
            // A missing extra leaves topicInfo and topicId null, which onCreate treats as a reason
            // to finish.
            topicInfo = (TopicInfo) getIntent().getSerializableExtra("TOPIC_INFO");
            if (topicInfo != null) {
                topicId = topicInfo.getId();
            }
        }
    }

    @Override
    public void hideLoading() {
        hideLoadingDialog();
    }

    @Override
    public void showFeedList(FeedListBean bean) {
        if (bean != null && bean.getFeedList() != null) {
            // Replaces the grid's data with the first page; a null bean or list leaves the current
            // items shown.
            adapter.setNewData(bean.getFeedList());
        }
    }

    @Override
    public void showTopicInfo(TopicInfo topicInfo) {
        // The topic request is answered asynchronously and may land after the screen has gone;
        // binding is skipped when ActivityUtils reports the activity unavailable.
        if (ActivityUtils.isActivityUnavailable(this)) {
            return;
        }
        if (topicInfo != null && topicInfo.getTopicInfo() != null) {
            bindTopicInfo(topicInfo.getTopicInfo());
        }
    }

    @Override
    public void setPresenter(TopicContract.ITopicPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showLoading() {
        showLoadingDialog();
    }

    @Override
    public void appendFeedList(FeedListBean bean) {
        // A non-empty page is appended and the footer reset for the next request. A null or empty
        // page means no more data, and loadMoreEnd(true) ends paging with the footer hidden.
        if (bean != null && bean.getFeedList() != null && bean.getFeedList().size() > 0) {
            adapter.addData(bean.getFeedList());
            adapter.loadMoreComplete();
        } else {
            adapter.loadMoreEnd(true);
        }
    }

    void bindTopicInfo(TopicInfo topic) {
        if (topic != null) {
            RequestOptions options = new RequestOptions()
                    .error(R.color.default_img)
                    .placeholder(R.color.default_img)
                    .centerCrop();
            // The icon is center-cropped and then given 3 dp rounded corners on all four sides;
            // the default_img colour fills the view while loading and on error.
            Glide.with(this)
                    .setDefaultRequestOptions(options)
                    .asBitmap()
                    .load(topic.getIcon())
                    .apply(RequestOptions.bitmapTransform(new MultiTransformation<>(new CenterCrop(),
                            new RoundedCornersTransformation(ScreenUtils.dpToPx(this, 3.0F), 0, RoundedCornersTransformation.CornerType.ALL))))
                    .into(coverImage);
            nameView.setText(topic.getName());
            descView.setText(topic.getDesc());
        }
    }

    @Override
    public void onLoadMoreFailed() {
        adapter.loadMoreFail();
    }

    @Override
    public void showEmpty() {
        findViewById(R.id.tvEmpty).setVisibility(View.VISIBLE);
    }

    public void hideTopicBar() {
        // Skips when a hide is running or done, so repeated downward scroll events don't restart
        // the slide.
        if (state == HIDING || state == HIDE) {
            return;
        }

        // Cancelling both animators first stops a half-finished slide from running alongside this
        // one. The cancel listeners are empty, so state changes only when the new animator starts.
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        // Slides from the resting place to minus the bar's own width, fully off to the left: for a
        // 300 px wide bar, translationX goes from 0 to -300 over 200 ms.
        hideAnimator = ObjectAnimator.ofFloat(topicLayout, "translationX", 0, -topicLayout.getWidth());
        hideAnimator.setDuration(200);
        hideAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                state = HIDING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                state = HIDE;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        hideAnimator.start();
    }

    void initViews() {
        // From Lollipop on, the title row gets a top margin equal to the status bar height, so it
        // sits below the status bar instead of under it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) findViewById(R.id.rlTitle).getLayoutParams();
            lp.setMargins(0, StatusBarUtil.getStatusBarHeight(this), 0, 0);
            findViewById(R.id.rlTitle).setLayoutParams(lp);
        }
        coverImage = findViewById(R.id.img);
        descView = findViewById(R.id.tvDes);
        nameView = findViewById(R.id.tvName);
        topicLayout = findViewById(R.id.lyTopic);
        findViewById(R.id.ivBack).setOnClickListener(this);
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        int spacing = ScreenUtils.dpToPx(this, 3.0F);
        recyclerView.addItemDecoration(new GridSpacingItemDecoration(3, spacing, false));
        adapter = new VideoCoverAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Opens the detail view with every loaded item, the tapped index and topicId, so
                // the detail page receives the same list the grid shows.
                PageJumpIn.openVideoDetail(TopicActivity.this, (ArrayList<FeedBean>) TopicActivity.this.adapter.getData(), position, "1", 0, topicId, null );
            }
        });
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Pages by cursor: the id of the last loaded item becomes lastId. showLoading is
                // false so no dialog covers the grid during paging.
                presenter.loadFeeds(topicId, TopicActivity.this.adapter.getItem(TopicActivity.this.adapter.getData().size() -1).getId(), false);
            }
        }, recyclerView);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Only scroll steps larger than the touch slop move the bar: with a slop of 8, dy
                // 20 hides it, dy -20 shows it, and dy 5 is ignored.
                if (Math.abs(dy) > ViewConfiguration.getTouchSlop()) {
                    if (dy > 0) {
                        hideTopicBar();
                    } else {
                        showTopicBar();
                    }
                }
            }
        });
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
        setContentView(R.layout.activity_topic);
        initViews();
        readTopicInfo();
        if (topicInfo == null) {
            finish();
            return;
        }
        bindTopicInfo(topicInfo);
        // The constructor calls setPresenter on this activity, which fills presenter before the
        // two loads below; that field is the only reference kept to the instance.
        new TopicPresenter(this);
        // "0" as lastId marks the first page, so the presenter shows the loading dialog and
        // answers through showFeedList or showEmpty.
        presenter.loadFeeds(topicId, "0", true);
        presenter.loadTopicInfo(topicId);
    }

    public void showTopicBar() {
        if (state == SHOWING || state == SHOW) {
            return;
        }
        if (showAnimator != null) {
            showAnimator.cancel();
        }
        if (hideAnimator != null) {
            hideAnimator.cancel();
        }
        // Mirror of the hide slide: from minus the bar's width back to 0 in 200 ms, with SHOWING
        // set on start and SHOW on end.
        showAnimator = ObjectAnimator.ofFloat(topicLayout, "translationX", -topicLayout.getWidth(), 0);
        showAnimator.setDuration(200);
        showAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                state = SHOWING;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                state = SHOW;

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
        showAnimator.start();
    }
}
