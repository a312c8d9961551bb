/*
 * Boots the app under Robolectric against the server that the Backend rule starts, then prints
 * what the home screen displays. It builds the splash and advances the main looper's clock by 2.5
 * s. The intent the splash started is then used to build HomeActivity. Once the feed has rows and
 * the shared player exists, it prints the screen's class name, the row count, the first item's
 * texts and the player's data source.
 */
package com.jalvetor.cpsv;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.jalvetor.cpsv.ui.home.HomeActivity;
import com.jalvetor.cpsv.ui.splash.SplashActivity;
import com.jalvetor.cpsv.video.play.ListPlayer;

import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Starts the app in its host (README: mvn -q test -Dtest=AppHost): the backend stand-in, then the
 * launcher activity, the clock run past the splash, and what the home screen shows, printed.
 */
@RunWith(RobolectricTestRunner.class)
public class AppHost {
    @Rule
    public Backend backend = new Backend();

    @Test
    public void start() {
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // After 2.5 s of looper time the splash has started its next activity, so
        // getNextStartedActivity returns that intent rather than null.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        Intent home = shadowOf(splash).getNextStartedActivity();
        // The activity class is fixed here, and the intent only supplies its extras. The name
        // printed later comes from the intent's component.
        Activity activity = Robolectric.buildActivity(HomeActivity.class, home).setup().get();
        RecyclerView rows = activity.findViewById(R.id.recyclerView);
        Backend.idleUntil(() -> rows.getChildCount() > 0 && ListPlayer.getInstance().getPlayer() != null);
        // Two more seconds of looper time let work that was posted after the first load run before
        // anything is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        System.out.println("Screen: " + home.getComponent().getShortClassName() + ", feed rows loaded: " + rows.getAdapter().getItemCount());
        // Each feed row holds its own horizontal RecyclerView, and the first attached child of the
        // first row is the item that gets printed.
        View item = ((RecyclerView) rows.getChildAt(0).findViewById(R.id.recyclerView)).getChildAt(0);
        for (int id : new int[]{R.id.tvName, R.id.tvContent, R.id.tvTopic, R.id.tvPraise, R.id.tvShare, R.id.tvComment}) {
            System.out.println("  " + activity.getResources().getResourceEntryName(id) + ": " + ((TextView) item.findViewById(id)).getText());
        }
        System.out.println("  playing: " + ListPlayer.getInstance().getPlayer().getDataSource().getData());
    }
}
