// Stand-in for BaseRecyclerViewAdapterHelper 2.x's LoadMoreView (library not served): the load-more footer's
// status and which of its loading / fail / end views shows.
package com.chad.library.adapter.base.loadmore;

import android.view.View;

import com.chad.library.adapter.base.BaseViewHolder;

public abstract class LoadMoreView {
    public static final int STATUS_DEFAULT = 1;
    public static final int STATUS_LOADING = 2;
    public static final int STATUS_FAIL = 3;
    public static final int STATUS_END = 4;
    private int mLoadMoreStatus = STATUS_DEFAULT;
    private boolean mLoadEndGone;

    public void setLoadMoreStatus(int loadMoreStatus) {
        mLoadMoreStatus = loadMoreStatus;
    }

    public int getLoadMoreStatus() {
        return mLoadMoreStatus;
    }

    public void setLoadMoreEndGone(boolean gone) {
        mLoadEndGone = gone;
    }

    /**
     * Returns the flag as it was set, where the library also reports the end view as gone whenever
     * getLoadEndViewId() is 0.
     */
    public boolean isLoadEndGone() {
        return mLoadEndGone;
    }

    public void convert(BaseViewHolder holder) {
        show(holder, getLoadingViewId(), STATUS_LOADING);
        show(holder, getLoadFailViewId(), STATUS_FAIL);
        show(holder, getLoadEndViewId(), STATUS_END);
    }

    private void show(BaseViewHolder holder, int viewId, int status) {
        holder.getView(viewId).setVisibility(mLoadMoreStatus == status ? View.VISIBLE : View.GONE);
    }

    public abstract int getLayoutId();

    public abstract int getLoadingViewId();

    public abstract int getLoadFailViewId();

    public abstract int getLoadEndViewId();
}
