package com.jalvetor.cpsv.widget.viewpager;

/**
 * Page events of {@link ViewPagerLayoutManager}.
 */
public interface OnViewPagerListener {

    /** The first layout with pages is done. */
    void onInitComplete();

    /** Scrolling came to rest on a new page; isBottom when it is the last one. */
    void onPageSelected(int position, boolean isBottom);

    /** The page at position was left, towards the next page when isNext. */
    void onPageRelease(boolean isNext, int position);
}
