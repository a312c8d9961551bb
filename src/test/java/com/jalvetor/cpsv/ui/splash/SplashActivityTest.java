/*
 * Checks that the test run uses the app's own Application class, and that the splash screen hands
 * over to HomeActivity after a delay timed on the main looper.
 */
package com.jalvetor.cpsv.ui.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.jalvetor.cpsv.JalveTorApplication;
import com.jalvetor.cpsv.ui.home.HomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Test
    public void applicationStartsAndSplashOpensHomeAfterTwoSeconds() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof JalveTorApplication);
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();

        // Idling 1900 ms of fake time runs only the tasks due by then. No start yet means the
        // delay is longer than 1.9 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(splash).getNextStartedActivity());

        // 400 ms more makes 2300 ms in all, so the hand-over falls between 1.9 s and 2.3 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
