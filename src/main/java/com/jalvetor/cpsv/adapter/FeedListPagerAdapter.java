/*
 * Pages through the given FeedListFragment list with a FragmentStatePagerAdapter, returning the
 * list's own instances and a count of 0 when the list is null.
 */
package com.jalvetor.cpsv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.jalvetor.cpsv.ui.home.fragment.home.feed.FeedListFragment;

import java.util.List;

public class FeedListPagerAdapter extends FragmentStatePagerAdapter {
    private List<FeedListFragment> mFragments;

    public FeedListPagerAdapter(FragmentManager fm, List<FeedListFragment> fragments) {
        super(fm);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        return mFragments == null ? 0 : mFragments.size();
    }
}
