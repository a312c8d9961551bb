/*
 * Builds the home page as a ViewPager whose adapter holds a single FeedListFragment created with
 * newInstance(0). The adapter uses the child fragment manager, so the page fragments belong to
 * this fragment rather than to the activity.
 */
package com.jalvetor.cpsv.ui.home.fragment.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.adapter.FeedListPagerAdapter;
import com.jalvetor.cpsv.ui.base.BaseFragment;
import com.jalvetor.cpsv.ui.home.fragment.home.feed.FeedListFragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页即视频流
 */

public class HomeFragment1 extends BaseFragment {
    private ViewPager pager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_home, container,false);
        pager = inflate.findViewById(R.id.id_home_vp);
        // Holds one entry, so the pager has a single page.
        List<FeedListFragment> list = new ArrayList<>();
        list.add(FeedListFragment.newInstance(0));
        FeedListPagerAdapter adapter = new FeedListPagerAdapter(getChildFragmentManager(), list);
        pager.setAdapter(adapter);
        // Returns the inflated root with the pager already holding its adapter.
        return inflate;
    }
}
