/*
 * Shows a splash layout, then after a fixed delay fades it out and replaces itself with the home
 * page. onCreate binds the layout and schedules the exit on mHandler, and the delayed run calls
 * fadeOutAndFinish. The animator's end listener in that method opens home and finishes. onDestroy
 * clears every pending post on the handler, and onResume and onPause report the screen to
 * analytics.
 */
package com.jalvetor.cpsv.ui.splash;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.widget.LinearLayout;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.umevent.AppTrackUpload;
import com.umeng.analytics.MobclickAgent;

public class SplashActivity extends Activity {

    private LinearLayout splashLayout;
    private final Handler mHandler = new Handler();

    /**
     * The splash stays for 2000 ms, then fades out over 150 ms before home opens. A splash destroyed
     * before then opens nothing.
     */
    void scheduleExit() {
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                fadeOutAndFinish();
            }
        }, 2000);
    }


    void fadeOutAndFinish() {
        // Animates the root layout's alpha from fully opaque to transparent; home opens only when
        // the animation ends, not when it starts.
        ObjectAnimator fadeOutAnim = ObjectAnimator.ofFloat(splashLayout, "alpha", 1f, 0f);
        fadeOutAnim.setDuration(150);
        fadeOutAnim.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                PageJumpIn.openHomePage(SplashActivity.this);
                // Zero for both resources asks for no window transition, so the fade just played
                // is the only visible change.
                overridePendingTransition(0, 0);
                finish();
            }
        });
        fadeOutAnim.start();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        splashLayout = findViewById(R.id.ly);
        scheduleExit();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The first back press returns false without calling super, so the default back handling
        // does not run for it; repeated key events and other keys still go to super.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0)) {
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        AppTrackUpload.track(SplashActivity.this, "start", "show", "page", "clk", null, null, null);
        MobclickAgent.onResume(this);
    }
}
