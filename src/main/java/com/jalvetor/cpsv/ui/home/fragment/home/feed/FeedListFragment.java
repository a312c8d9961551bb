/*
 * Shows a vertical list of feed items that reloads on pull-to-refresh and appends a batch when the
 * list reaches its end. onCreateView finds the views and creates a FeedListPresenter, whose
 * constructor hands itself back through setPresenter. onActivityCreated then builds the adapter,
 * wires the listeners and requests the first page. Every request asks for five items of category
 * "1" for the stored user id, and the refresh flag decides whether the result replaces the rows or
 * is added after them. Before a refresh replaces the data, any item playing in the shared
 * ListPlayer is stopped and its position cleared.
 */
package com.jalvetor.cpsv.ui.home.fragment.home.feed;

import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SimpleItemAnimator;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.adapter.FeedAdapter1;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.ui.base.BaseFragment;
import com.jalvetor.cpsv.utils.ActivityUtils;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.video.play.ListPlayer;
import com.jalvetor.cpsv.widget.CustomLoadMoreView;
import com.kk.taurus.playerbase.log.PLog;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;

import java.util.List;

public class FeedListFragment extends BaseFragment implements FeedListContract.IHomeView{
    private RecyclerView recyclerView;
    private SmartRefreshLayout refreshLayout;
    private FeedAdapter1 adapter;

    private FeedListContract.IHomePresenter presenter;
    private boolean dataReady;

    /**
     * Read from the "frag_index" argument and compared with ListPlayer's play page index, so only
     * the page that owns the playing video reacts to rotation.
     */
    private int fragIndex;

    /**
     * The index goes into the arguments bundle rather than a field so it is still there when the
     * system recreates the fragment; onActivityCreated reads it back.
     */
    public static FeedListFragment newInstance(int frag_index) {
        FeedListFragment fragment = new FeedListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("frag_index", frag_index);
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    public void setPresenter(FeedListContract.IHomePresenter presenter) {
        this.presenter=presenter;
    }

    @Override
    public void onRefreshFailure() {
        refreshLayout.finishRefresh();
    }

    @Override
    public void onRefreshSuccess(List<FeedBean> homes) {
        // Results arrive asynchronously, possibly after the activity has gone, and in that case
        // the views are left untouched.
        if (ActivityUtils.isActivityUnavailable(getActivity())) {
            return;
        }
        refreshLayout.finishRefresh();
        // Playback stops before the rows are replaced, so the stored playing position never points
        // at a different item.
        stopPlayingItem();
        // A null or empty result keeps the old rows; only a non-empty list replaces them.
        if (homes!=null&&homes.size()>0){
            adapter.setNewData(homes);
        }
    }

    @Override
    public void onLoadMoreFailure() {
        adapter.loadMoreFail();
    }

    @Override
    public void onLoadMoreSuccess(List<FeedBean> homes) {
        if (ActivityUtils.isActivityUnavailable(getActivity())) {
            return;
        }
        // An empty batch marks the end of the data, so the adapter stops asking for more; the true
        // argument hides the end footer.
        if (homes!=null&&homes.size()>0){
            adapter.addData(homes);
            adapter.loadMoreComplete();
        }else{
            adapter.loadMoreEnd(true);

        }
    }

    void bindListeners() {
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                view.getId();

            }

        });
        adapter.setLoadMoreView(new CustomLoadMoreView());
        // Load-more is bound to recyclerView and sends the same user id, limit and category as a
        // refresh, but with refresh false, so results reach onLoadMoreSuccess.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                if (presenter!=null){
                    presenter.loadFeeds(Preferences.getUserId(),"5","1",false);
                }
            }
        },recyclerView);


    }
    void refreshFeeds(){
        stopPlayingItem();
        // The request is skipped if no presenter has been set yet or the fragment has no activity.
        if (presenter != null && getActivity() != null) {
         presenter.loadFeeds(Preferences.getUserId(),"5","1",true);

        }
    }
    /**
     * A playing position of -1 means nothing plays. The row is redrawn with its old position
     * before that position is reset to -1, so the view holder drops the player.
     */
    public void stopPlayingItem() {
        if (adapter != null && adapter.getPlayingPosition() != -1) {
            ListPlayer.getInstance().stop();
            adapter.notifyItemChanged(adapter.getPlayingPosition());
            adapter.setPlayingPosition(-1);
        }
    }
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        if (bundle != null) {
            fragIndex = bundle.getInt("frag_index");
        }
        // Change animations are turned off on the next line, so notifyItemChanged redraws a row in
        // place instead of cross-fading it.
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        ((SimpleItemAnimator) recyclerView.getItemAnimator()).setSupportsChangeAnimations(false);
        // The adapter starts with no data; the refresh at the end of this method fills it.
        adapter=new FeedAdapter1(null,recyclerView);
        recyclerView.setAdapter(adapter);
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(@NonNull RefreshLayout refreshLayout) {
                refreshFeeds();
            }
        });
        bindListeners();
        dataReady = true;
        // The first page loads here as a refresh; pull to refresh reloads it and load more appends.
        refreshFeeds();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Only the page whose index matches the player's page moves the player back into its row.
        if (ListPlayer.getInstance().getPlayPageIndex() != fragIndex) {
            return;
        }
        if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Posted so the lookup runs after this configuration callback has returned.
            recyclerView.post(new Runnable() {
                @Override
                public void run() {
                    BaseViewHolder itemHolder = adapter.getPlayingViewHolder();
                    if (itemHolder != null) {
                        ListPlayer.getInstance().setScreenMode(getActivity(), 2);
                        ListPlayer.getInstance().attachContainer(itemHolder.getView(R.id.layoutContainer), false);
                    } else {
                        PLog.e("VideoListFragment", "portrait itemHolder null");
                    }
                }
            });
        }
    }
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_list, null);
        recyclerView=view.findViewById(R.id.fragment_recycler);
        refreshLayout=view.findViewById(R.id.refreshLayout);
        // The presenter is not stored here; its constructor calls setPresenter on this fragment,
        // which keeps the reference.
        new FeedListPresenter(this);
        return view;

    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }
}
