// Stand-in for BaseRecyclerViewAdapterHelper 2.x's BaseQuickAdapter (library not served): a data list bound
// through convert(), item and child clicks, and a load-more footer driven by a LoadMoreView.
package com.chad.library.adapter.base;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.chad.library.adapter.base.loadmore.LoadMoreView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
    private static final int LOADING_VIEW = 0x222;
    protected Context mContext;
    private final int mLayoutResId;
    private List<T> mData;
    /**
     * Starts null here, so no load-more footer appears until setLoadMoreView is called; the
     * library starts with its own simple load-more view.
     */
    private LoadMoreView mLoadMoreView;
    private RequestLoadMoreListener mRequestLoadMoreListener;
    private RecyclerView mRecyclerView;
    private OnItemClickListener mOnItemClickListener;
    OnItemChildClickListener mOnItemChildClickListener;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        mLayoutResId = layoutResId;
        mData = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public List<T> getData() {
        return mData;
    }

    public T getItem(int position) {
        return position >= 0 && position < mData.size() ? mData.get(position) : null;
    }

    public void setNewData(List<T> data) {
        mData = data == null ? new ArrayList<T>() : data;
        if (mLoadMoreView != null) mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
        notifyDataSetChanged();
    }

    public void addData(List<T> newData) {
        addData(mData.size(), newData);
    }

    public void addData(int position, List<T> newData) {
        boolean wasEmpty = mData.isEmpty();
        mData.addAll(position, newData);
        // From empty the footer appears too, so the whole list is refreshed.
        if (wasEmpty) notifyDataSetChanged();
        else notifyItemRangeInserted(position, newData.size());
    }

    public void setLoadMoreView(LoadMoreView loadMoreView) {
        mLoadMoreView = loadMoreView;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        mRequestLoadMoreListener = listener;
        mRecyclerView = recyclerView;
    }

    public void loadMoreComplete() {
        setFooterStatus(LoadMoreView.STATUS_DEFAULT);
    }

    public void loadMoreFail() {
        setFooterStatus(LoadMoreView.STATUS_FAIL);
    }

    /** No more pages: the footer shows its end view, or goes away when {@code gone}. */
    public void loadMoreEnd(boolean gone) {
        if (footerCount() == 0) return;
        mLoadMoreView.setLoadMoreEndGone(gone);
        mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_END);
        if (gone) notifyItemRemoved(mData.size());
        else notifyItemChanged(mData.size());
    }

    private void setFooterStatus(int status) {
        if (footerCount() == 0) return;
        mLoadMoreView.setLoadMoreStatus(status);
        notifyItemChanged(mData.size());
    }

    private int footerCount() {
        if (mRequestLoadMoreListener == null || mLoadMoreView == null || mData.isEmpty()) return 0;
        return mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_END && mLoadMoreView.isLoadEndGone() ? 0 : 1;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        mOnItemChildClickListener = listener;
    }

    @Override
    public int getItemCount() {
        return mData.size() + footerCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Items always take the default view type. This stub has no header, footer or empty views,
        // so only the load-more footer follows the data, unlike the library.
        return position < mData.size() ? super.getItemViewType(position) : LOADING_VIEW;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        mContext = parent.getContext();
        boolean footer = viewType == LOADING_VIEW;
        View view = LayoutInflater.from(mContext).inflate(footer ? mLoadMoreView.getLayoutId() : mLayoutResId, parent, false);
        // The holder is always a plain BaseViewHolder cast to K, so an adapter declared with a
        // BaseViewHolder subclass gets a ClassCastException where it uses K. The library creates
        // an instance of the K subclass.
        final K holder = (K) new BaseViewHolder(view);
        holder.adapter = this;
        if (footer) {
            // A click on the fail view retries: the footer is bound again and asks for the page.
            view.findViewById(mLoadMoreView.getLoadFailViewId()).setOnClickListener(v -> {
                if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_FAIL) {
                    mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_DEFAULT);
                    notifyItemChanged(mData.size());
                }
            });
        } else if (mOnItemClickListener != null) {
            view.setOnClickListener(v -> mOnItemClickListener.onItemClick(this, v, holder.getLayoutPosition()));
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(K holder, int position) {
        if (holder.getItemViewType() != LOADING_VIEW) {
            convert(holder, mData.get(position));
            return;
        }
        // The footer came into view: ask for the next page unless one is loading, failed or ended.
        if (mLoadMoreView.getLoadMoreStatus() == LoadMoreView.STATUS_DEFAULT) {
            mLoadMoreView.setLoadMoreStatus(LoadMoreView.STATUS_LOADING);
            mRecyclerView.post(mRequestLoadMoreListener::onLoadMoreRequested);
        }
        mLoadMoreView.convert(holder);
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        // In a grid the footer spans the whole row.
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            final GridLayoutManager grid = (GridLayoutManager) recyclerView.getLayoutManager();
            grid.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    return getItemViewType(position) == LOADING_VIEW ? grid.getSpanCount() : 1;
                }
            });
        }
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }
}
