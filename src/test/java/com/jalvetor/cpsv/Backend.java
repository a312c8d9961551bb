package com.jalvetor.cpsv;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;

import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.utils.StringUtils;
import com.jalvetor.cpsv.video.play.ListPlayer;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.junit.rules.ExternalResource;

import backend.BackendServer;

/**
 * Test rule: the backend stand-in on the port of the app's BASE_URL setting, with the app's salt,
 * for the length of one test. The app's singletons that outlive a test (the shared player, the
 * cached logged-in user) start clean.
 */
public class Backend extends ExternalResource {
    public BackendServer server;

    @Override
    protected void before() throws Throwable {
        ListPlayer.getInstance().release();
        Preferences.clearUserInfo();
        int port = Uri.parse(StringUtils.getString(R.string.BASE_URL)).getPort();
        server = new BackendServer(port, StringUtils.getString(R.string.encrypt_salt));
    }

    @Override
    protected void after() {
        server.stop();
    }

    /** Stores a seed user with a fresh token as the logged-in user, as LoginActivity does. */
    public UserInfo loginAs(String userId) {
        BackendServer.User seed = server.user(userId);
        UserInfo user = new UserInfo();
        user.setId(seed.id);
        user.setNickname(seed.nickname);
        user.setAvatar(seed.avatar);
        user.setThumbnail(seed.avatar);
        user.setTags(seed.tags);
        user.setToken(server.issueToken(userId));
        Preferences.saveUserInfo(user);
        return user;
    }

    /** Runs the main looper (Retrofit callbacks land there) until the condition holds, for at most 5 s. */
    public static void idleUntil(BooleanSupplier condition) {
        idleUntil(condition, 10);
    }

    /** As idleUntil, moving the main looper's clock by stepMillis a step (0: the clock stands, e.g. for timed danmakus). */
    public static void idleUntil(BooleanSupplier condition, long stepMillis) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("condition not reached in 5 s");
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMillis));
            if (stepMillis == 0) {
                Thread.yield();
            }
        }
    }
}
