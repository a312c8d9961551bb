/*
 * Binds each FeedListBean to a page holding a horizontal RecyclerView. Each bind gives that view a
 * new ViewPagerLayoutManager and a new FeedAdapter filled with the item's list, then scrolls to
 * the item's selected index. Page events from the layout manager go to the single PageSelected
 * listener set on this adapter. They are dropped while none is set, and a listener set later is
 * used from the next event on.
 */
package com.jalvetor.cpsv.adapter;

import android.support.v7.widget.OrientationHelper;
import android.support.v7.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.bean.FeedListBean;
import com.jalvetor.cpsv.widget.viewpager.OnViewPagerListener;
import com.jalvetor.cpsv.widget.viewpager.ViewPagerLayoutManager;

public class FeedVerticalAdapter extends BaseQuickAdapter<FeedListBean, BaseViewHolder> {
    public FeedVerticalAdapter() {
        super(R.layout.item_verical_feed);
    }

    @Override
    protected void convert(BaseViewHolder helper, FeedListBean item) {

        RecyclerView recyclerView = helper.getView(R.id.recyclerView);
        ViewPagerLayoutManager layoutManager = new ViewPagerLayoutManager(mContext, OrientationHelper.HORIZONTAL);
        // Clears any fling listener this reused RecyclerView may still hold before the new layout
        // manager is attached.
        recyclerView.setOnFlingListener(null);
        recyclerView.setLayoutManager(layoutManager);
        BaseQuickAdapter<FeedBean, BaseViewHolder> adapter = new FeedAdapter();
        recyclerView.setAdapter(adapter);
        adapter.setNewData(item.getList());

        layoutManager.setOnViewPagerListener(new OnViewPagerListener() {

            @Override
            public void onInitComplete() {
                if (pageSelectedListener != null) {
                    pageSelectedListener.onInitComplete();
                }
            }

            @Override
            public void onPageRelease(boolean isNext, int position) {
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageRelease(isNext, position);
                }
            }

            @Override
            public void onPageSelected(int position, boolean isBottom) {
                if (pageSelectedListener != null) {
                    pageSelectedListener.onPageSelected(position, isBottom);
                }
            }

        });
        // Opens the pager at the item's selected index instead of the first page.
        recyclerView.scrollToPosition(item.getSelect());
    }

    PageSelected pageSelectedListener;

    public void setPageSelectedListener(PageSelected pageSelectedListener) {
        this.pageSelectedListener = pageSelectedListener;
    }

    public interface PageSelected {
        void onInitComplete();

        void onPageRelease(boolean isNext, int position);

        void onPageSelected(int position, boolean isBottom);


    }
}
