/*
 * Lays out a RecyclerView's items in a line and, through a PagerSnapHelper that is attached only
 * while the view is in a window, snaps each scroll to one item. It keeps the adapter position of
 * the current page in selected. The first layout that has children sets selected and calls
 * onInitComplete. After that, settle() reports a move to a different page, but only when the
 * snapped item rests exactly aligned, and it reports the release of the old page before the
 * selection of the new one. settle() runs when scrolling goes idle, and also on the layout pass
 * that follows a jump made by scrollToPosition.
 */
package com.jalvetor.cpsv.widget.viewpager;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Linear layout that pages one full-size item at a time (PagerSnapHelper) and reports the pages
 * reached and left to an {@link OnViewPagerListener}.
 */
public class ViewPagerLayoutManager extends LinearLayoutManager {
    /**
     * A single helper serves attach and detach and also settle()'s lookups of the snapped view and
     * its remaining distance.
     */
    private final PagerSnapHelper snapHelper = new PagerSnapHelper();
    private OnViewPagerListener listener;
    /**
     * Stays NO_POSITION until a layout has children, and until then onScrollStateChanged ignores
     * idle states.
     */
    private int selected = RecyclerView.NO_POSITION;
    /**
     * Set by scrollToPosition so that the next completed layout calls settle(), because an instant
     * jump lays out the new page without the scroll that ends in SCROLL_STATE_IDLE.
     */
    private boolean jumped;

    public ViewPagerLayoutManager(Context context, int orientation) {
        super(context, orientation, false);
    }

    public void setOnViewPagerListener(OnViewPagerListener listener) {
        this.listener = listener;
    }

    @Override
    public void onAttachedToWindow(RecyclerView view) {
        super.onAttachedToWindow(view);
        snapHelper.attachToRecyclerView(view);
    }

    @Override
    public void onDetachedFromWindow(RecyclerView view, RecyclerView.Recycler recycler) {
        super.onDetachedFromWindow(view, recycler);
        // Passing null detaches the helper's listeners from the old view, so a later attach starts
        // clean.
        snapHelper.attachToRecyclerView(null);
    }

    @Override
    public void scrollToPosition(int position) {
        jumped = true;
        super.scrollToPosition(position);
    }

    @Override
    public void onItemsAdded(RecyclerView recyclerView, int positionStart, int itemCount) {
        // Items inserted before the current page move it on.
        if (selected != RecyclerView.NO_POSITION && positionStart <= selected) {
            // Example: selected is 5 and 2 items are inserted at 3, so selected becomes 7 and the
            // same page is not reported as new. An insert exactly at 5 also shifts it.
            selected += itemCount;
        }
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // With an empty adapter selected stays unset, so initialisation waits for a layout that
        // has items.
        if (getChildCount() == 0) {
            return;
        }
        if (selected == RecyclerView.NO_POSITION) {
            View view = snapHelper.findSnapView(this);
            // Falls back to position 0 when no snap view is found. jumped is cleared because this
            // first page is reported only through onInitComplete, without any release or select
            // call.
            selected = view == null ? 0 : getPosition(view);
            jumped = false;
            if (listener != null) {
                listener.onInitComplete();
            }
        } else if (jumped) {
            jumped = false;
            settle();
        }
    }

    @Override
    public void onScrollStateChanged(int state) {
        if (state == RecyclerView.SCROLL_STATE_IDLE && selected != RecyclerView.NO_POSITION) {
            settle();
        }
    }

    /** Reports a page change once the snapped page rests aligned. */
    private void settle() {
        View view = snapHelper.findSnapView(this);
        if (view == null) {
            return;
        }
        int[] distance = snapHelper.calculateDistanceToFinalSnap(this, view);
        int position = getPosition(view);
        // A nonzero distance means the snap is still moving, and the same position means nothing
        // changed, so in both cases nothing is reported.
        if (distance[0] != 0 || distance[1] != 0 || position == selected) {
            return;
        }
        int released = selected;
        selected = position;
        if (listener != null) {
            // Example: moving from 3 to 4 in 5 items calls onPageRelease(true, 3) and then
            // onPageSelected(4, true).
            listener.onPageRelease(position > released, released);
            listener.onPageSelected(position, position == getItemCount() - 1);
        }
    }
}
