/*
 * Serves a fixed list of fragments and titles to a ViewPager with a FragmentPagerAdapter, and
 * remembers the fragment last made primary in primaryFragment.
 */
package com.jalvetor.cpsv.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class ViewPagerFragmentAdapter extends FragmentPagerAdapter {

    /**
     * Read by index as each page's title, so it needs at least as many entries as fragments; a
     * shorter array throws ArrayIndexOutOfBoundsException.
     */
    private final String[] pageTitles;
    private List<Fragment> fragments;
    private Fragment primaryFragment;

    public ViewPagerFragmentAdapter(FragmentManager fm, List<Fragment> fragments, String[] titles) {
        super(fm);
        this.fragments = fragments;
        pageTitles = titles;
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return pageTitles[position];
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        // Updated on each setPrimaryItem call, before the superclass handles the page change.
        primaryFragment = (Fragment) object;
        super.setPrimaryItem(container, position, object);
    }
}
