/*
 * A reduced home screen that inflates the same layout and shows one HomeFeedFragment in
 * R.id.content. It has no status bar, back key or playback handling beyond releasing the player
 * from ListPlayer.getInstance() when destroyed.
 */
package com.jalvetor.cpsv.ui.home;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.ui.base.BaseVideoActivity;
import com.jalvetor.cpsv.ui.home.fragment.home.HomeFeedFragment;
import com.jalvetor.cpsv.video.play.ListPlayer;

/**
 * 主页
 */

public class HomeActivity1 extends BaseVideoActivity {

    private Fragment currentFragment;
    private int currentTab = 0;
    private HomeFeedFragment feedFragment;
    private FragmentTransaction transaction;

    /**
     * Only position 0 is handled; the feed fragment is created once and reused on later calls.
     */
    private void selectTab(int position) {
        currentTab = position;
        switch (position) {
            case 0:
                if (feedFragment == null) {
                    feedFragment = new HomeFeedFragment();
                }
                currentFragment = switchFragment(currentFragment, feedFragment, "tag_home");
                break;
             default:
                break;
        }
    }

    /**
     * On first display toFragment is added under the tag; once added it is only shown while
     * fromFragment is hidden, and the result is stored as currentFragment.
     */
    public Fragment switchFragment(Fragment fromFragment, Fragment toFragment, String tag) {
        transaction = getSupportFragmentManager().beginTransaction();
        if (!toFragment.isAdded()) {
            if (fromFragment != null) {
                transaction.hide(fromFragment);
            }
            transaction.add(R.id.content, toFragment, tag);
        } else {
            transaction.hide(fromFragment).show(toFragment);
        }
        transaction.commit();
        return toFragment;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        selectTab(currentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListPlayer.getInstance().release();
    }

    /**
     * Saves nothing and omits the superclass call, so on recreation onCreate adds a new feed
     * fragment instead of restoring one.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }
}
