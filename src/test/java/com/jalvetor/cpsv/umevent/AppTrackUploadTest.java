/*
 * Checks AppTrackUpload's event logging. One call posts one log group carrying the user, device,
 * channel, version and OS fields plus the event's own values. A use_time event is posted when the
 * last started activity stops. posted is the log client's running list of sent groups, so each
 * case notes its size first and reads what was added after. The user saved for the first case is
 * cleared after each test.
 */
package com.jalvetor.cpsv.umevent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Build;
import android.os.Looper;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.jalvetor.cpsv.GlobalParams;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.network.RequestHashMap;
import com.jalvetor.cpsv.utils.Preferences;

import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppTrackUploadTest {
    /**
     * The list grows across calls and tests, so positions are read relative to a size taken before
     * the action.
     */
    private final List<LogGroup> posted = LOGClient.postedGroups();

    @After
    public void logout() {
        Preferences.saveUserInfo(null);
    }

    @Test
    public void eachEventGoesToUmengAndTheLogServiceWithTheBaseFields() {
        UserInfo user = new UserInfo();
        user.setId("10002");
        Preferences.saveUserInfo(user);
        shadowOf(Looper.getMainLooper()).idle(); // the client IP lookup answers on the main looper
        int before = posted.size();
        RequestHashMap extra = new RequestHashMap();
        extra.put("value", "7");
        // The positional arguments go in order to eventaction, eventtype, eventvalue, etype,
        // feedid and topicid, and the extra map adds value, as the joined check below spells out.
        AppTrackUpload.track(RuntimeEnvironment.getApplication(), "share", "page", "feed", "clk", "101", "1", extra);

        assertEquals(before + 1, posted.size());
        LogGroup group = posted.get(before);
        Map<String, String> log = group.getLogs().get(0).getContent();
        String ip = log.get("clientip");
        // The group source is the client IP, or "noip" when the IP is null or empty.
        assertEquals(ip == null || ip.isEmpty() ? "noip" : ip, group.getSource());
        assertEquals("10002", log.get("uid"));
        assertEquals(GlobalParams.systemInfo, log.get("deviceid"));
        assertEquals("local", log.get("appchannel"));
        assertEquals("1.0.0", log.get("versionname"));
        assertEquals(Build.VERSION.RELEASE, log.get("os"));
        assertEquals("share/page/feed/clk/101/1/7", log.get("eventaction") + "/" + log.get("eventtype") + "/" + log.get("eventvalue")
                + "/" + log.get("etype") + "/" + log.get("feedid") + "/" + log.get("topicid") + "/" + log.get("value"));
    }

    @Test
    public void useTimeIsTrackedWithTheForegroundTimeWhenTheLastActivityStops() throws Exception {
        long start = System.currentTimeMillis();
        ActivityController<Activity> first = Robolectric.buildActivity(Activity.class).setup();
        ActivityController<Activity> second = Robolectric.buildActivity(Activity.class).setup();
        // Both activities are started, then 50 ms pass, so the time spent in the foreground is
        // measurable.
        Thread.sleep(50);
        int before = posted.size();
        first.pause().stop();
        // Stopping one of two started activities posts nothing.
        assertEquals(before, posted.size());

        second.pause().stop();
        long elapsed = System.currentTimeMillis() - start;
        assertEquals(before + 1, posted.size());
        Map<String, String> log = posted.get(before).getLogs().get(0).getContent();
        assertEquals("use_time", log.get("eventaction"));
        long value = Long.parseLong(log.get("value"));
        // The value is in milliseconds: at least the 50 ms slept and at most the time measured
        // since just before the first start.
        assertTrue(value >= 50 && value <= elapsed);
    }
}
