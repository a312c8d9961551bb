/*
 * Hosts the home screen: onCreate makes the status bar transparent, inflates the home layout and
 * places one HomeFeedFragment in R.id.content. The activity drives the player from
 * ListPlayer.getInstance() through its lifecycle. It attaches itself on start, resumes playback
 * and keeps the screen on in onResume, pauses and lets the screen sleep in onPause, and releases
 * the player on destroy. Back must be pressed twice within two seconds to leave. When the
 * permission request with code 105 succeeds, it either reports an already saved video or starts
 * load_video.
 */
package com.jalvetor.cpsv.ui.home;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.jalvetor.cpsv.JalveTorApplication;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.ui.base.BaseVideoActivity;
import com.jalvetor.cpsv.ui.home.fragment.home.HomeFeedFragment;
import com.jalvetor.cpsv.utils.StringUtils;
import com.jalvetor.cpsv.utils.ToastUtils;
import com.jalvetor.cpsv.video.play.ListPlayer;
import com.jalvetor.cpsv.video.utils.LongLightUtils;

import java.io.File;

import kr.co.namee.permissiongen.PermissionSuccess;

/**
 * 主页
 */

public class HomeActivity extends BaseVideoActivity {

    private Fragment currentFragment;
    private int currentTab = 0;
    private HomeFeedFragment feedFragment;
    private FragmentTransaction transaction;
    /**
     * Starts at 0, so the first back press is always outside the two-second window and only shows
     * the prompt.
     */
    private long lastBackPressTime;

    /**
     * Only position 0 maps to a fragment; the feed fragment is built once and reused, and any
     * other position changes currentTab without switching.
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
     * Adds toFragment under the tag the first time, and afterwards only hides and shows, so
     * existing fragments keep their views; the returned fragment becomes the next fromFragment.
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


    void initContainer() {
        //状态栏透明，布局延伸到状态栏下
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor exists only from API 21, so older devices keep the default status
            // bar.
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContainer();
        setContentView(R.layout.activity_home);
        selectTab(currentTab);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ListPlayer.getInstance().release();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Example: a press at 10000 ms stores 10000 and prompts; a second press at 11500 is
            // 1500 ms later and exits, while one at 12500 would prompt again and restart the
            // window.
            if (System.currentTimeMillis() - lastBackPressTime > 2000) {
                ToastUtils.showMessage(StringUtils.getString(R.string.quit_app_prompt));
                lastBackPressTime = System.currentTimeMillis();
            } else {
                finish();
                // After finishing this activity it calls closeAllActivities on the application.
                JalveTorApplication.getAppInstance().closeAllActivities();
            }
            // Returning true consumes back, so the default handler does not finish the activity on
            // the first press.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        LongLightUtils.allowScreenSleep(this);
        // Screen sleep is allowed even when state 6 skips the pause, because that call comes
        // first.
        if (ListPlayer.getInstance().getState() == 6) {
            return;
        }
        ListPlayer.getInstance().pause();
    }

    @PermissionSuccess(requestCode = 105)
    public void permissionSuccessVideo() {
        // With videoId 42 the target is DCIM/Camera/hei/42d.mp4; the download only starts when
        // that file is absent.
        File videoPathName = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + "/Camera/hei/" + videoId + "d.mp4");
        if (videoPathName.exists()) {
            ToastUtils.showMessage("已成功保存到相册");
        } else {
            new load_video(videoId).execute(videoUrl);
        }
    }


    @Override
    protected void onStart() {
        super.onStart();
        ListPlayer.getInstance().attachContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ListPlayer.getInstance().setGroupValue("controller_top_enable", false);
        // Resumes only a paused player, undoing the pause made in onPause.
        if (ListPlayer.getInstance().isPaused()) {
            ListPlayer.getInstance().resume();
        }
        LongLightUtils.keepScreenOn(this);
    }

    /**
     * Writes nothing and skips the superclass call, so no fragment state goes into outState and
     * recreation builds the feed fragment again in onCreate.
     */
    @Override
    @SuppressLint("MissingSuperCall")
    public void onSaveInstanceState(Bundle outState) {
    }
}
