/*
 * Hosts the shared ListPlayer singleton on a full-screen video layout. onStart attaches this
 * activity, onResume installs the handle listener and resumes a paused player, and onPause pauses
 * it. Rotation is driven by the player's toggle and by the back key. onConfigurationChanged
 * records the orientation, turns the full-screen container black in landscape, moves the player
 * into it and passes the orientation on as group values.
 */
package com.jalvetor.cpsv.ui.base;

import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.widget.FrameLayout;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.video.play.ListPlayer;
import com.jalvetor.cpsv.video.play.OnHandleListener;

public class BaseVideoBaseActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return  R.layout.base_title_fullscreen_video_activity;
    }

    private FrameLayout fullScreenContainer;
    private boolean skipAutoPause;
    private boolean isLandscape;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fullScreenContainer = findViewById(R.id.fullScreenContainer);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ListPlayer.getInstance().attachContext(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        ListPlayer.getInstance().setGroupValue("controller_top_enable", isLandscape);
        ListPlayer.getInstance().setOnHandleListener(new OnHandleListener() {
            @Override
            public void onToggleScreen() {
                toggleOrientation();
            }

            @Override
            public void onBack() {
                onBackPressed();
            }
        });
        // skipAutoPause applies to a single resume only, because it is cleared right after this
        // check.
        if (!skipAutoPause && ListPlayer.getInstance().isPaused()) {
            ListPlayer.getInstance().resume();
        }
        skipAutoPause = false;
    }

    private void toggleOrientation() {
        setRequestedOrientation(isLandscape ? ActivityInfo.SCREEN_ORIENTATION_PORTRAIT : ActivityInfo
                .SCREEN_ORIENTATION_LANDSCAPE);
    }

    @Override
    public void onBackPressed() {
        // In landscape, back first returns to portrait; a second back then leaves the screen.
        if (isLandscape) {
            toggleOrientation();
        } else {
            super.onBackPressed();
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // isLandscape is set only here, so it reflects the last configuration change this activity
        // received.
        isLandscape = newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE;
        fullScreenContainer.setBackgroundColor(isLandscape ? Color.BLACK : Color.TRANSPARENT);
        if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Only landscape moves the player into fullScreenContainer. Returning to portrait
            // changes the flags but does not move the player here.
            ListPlayer.getInstance().setScreenMode(this, 4);
            ListPlayer.getInstance().attachContainer(fullScreenContainer, false);
        }
        ListPlayer.getInstance().setGroupValue("controller_top_enable", isLandscape);
        ListPlayer.getInstance().setGroupValue("isLandscape", isLandscape);
    }


    @Override
    protected void onPause() {
        super.onPause();
        // When the player reports state 6, pausing the activity leaves the player as it is.
        if (ListPlayer.getInstance().getState() == 6) {
            return;
        }
        if (!skipAutoPause) {
            ListPlayer.getInstance().pause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }
}
