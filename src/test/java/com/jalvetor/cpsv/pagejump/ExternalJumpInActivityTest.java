/*
 * Checks how ExternalJumpInActivity decides where to go, using a running-task list that setTasks
 * installs in the shadow ActivityManager. When the only task is its own it starts SplashActivity.
 * When another task of the app, based on HomeActivity, also runs it starts nothing. In both cases
 * it finishes itself.
 */
package com.jalvetor.cpsv.pagejump;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;

import com.jalvetor.cpsv.ui.home.HomeActivity;
import com.jalvetor.cpsv.ui.splash.SplashActivity;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExternalJumpInActivityTest {

    @Test
    public void opensSplashOnlyWhenNoOtherTaskOfTheAppRuns() {
        // only the jump-in's own task: the splash starts
        setTasks(ExternalJumpInActivity.class);
        Activity jump = Robolectric.buildActivity(ExternalJumpInActivity.class).setup().get();
        assertEquals(SplashActivity.class.getName(), shadowOf(jump).getNextStartedActivity().getComponent().getClassName());
        assertTrue(jump.isFinishing());

        // the app already runs in another task: it is brought forward, nothing starts
        setTasks(ExternalJumpInActivity.class, HomeActivity.class);
        // A new instance is built after the task list changes, because the decision is made while
        // the activity is set up.
        jump = Robolectric.buildActivity(ExternalJumpInActivity.class).setup().get();
        assertNull(shadowOf(jump).getNextStartedActivity());
        assertTrue(jump.isFinishing());
    }

    /**
     * Builds one RunningTaskInfo per class, in the order given, with only baseActivity filled in.
     * Each call replaces the shadow's whole task list, so the second call in the test fully
     * overrides the first.
     */
    private static void setTasks(Class<?>... baseActivities) {
        Context app = RuntimeEnvironment.getApplication();
        ActivityManager.RunningTaskInfo[] tasks = new ActivityManager.RunningTaskInfo[baseActivities.length];
        for (int i = 0; i < tasks.length; i++) {
            tasks[i] = new ActivityManager.RunningTaskInfo();
            tasks[i].baseActivity = new ComponentName(app, baseActivities[i]);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setTasks(Arrays.asList(tasks));
    }
}
