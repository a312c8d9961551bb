/*
 * Drives LoginActivity, built fresh in open() before each test, through SMS-code login and through
 * third-party login fed by UMShareAPI's test profile. Each test then checks what ends up in
 * Preferences. The SMS test steps the main looper in 500 ms slices to record each distinct label
 * on the send-code button. The error test makes both login paths return 502 and checks that the
 * loading view shows during each request and hides after it.
 */
package com.jalvetor.cpsv.ui.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.jalvetor.cpsv.Backend;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.utils.StringUtils;
import com.umeng.socialize.UMShareAPI;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Login by SMS code (with its countdown) and by a WeChat profile, against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule public Backend backend = new Backend();
    private LoginActivity activity;

    @Before
    public void open() {
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @Test
    public void smsLoginCountsDownSavesTheUserAndCloses() {
        TextView sendCode = activity.findViewById(R.id.tvSendCode);
        ((EditText) activity.findViewById(R.id.etMobile)).setText("13800000001");
        sendCode.performClick();
        // The button turns disabled once the code request is under way, which is where the
        // countdown begins.
        Backend.idleUntil(() -> !sendCode.isEnabled());
        List<String> shown = new ArrayList<>();
        // 130 slices of 500 ms give 65 s, more than the countdown needs. The loop stops as soon as
        // the button is enabled again, and only new labels are kept.
        for (int i = 0; i < 130 && !sendCode.isEnabled(); i++) {
            idle(500);
            if (!shown.contains(sendCode.getText().toString())) shown.add(sendCode.getText().toString());
        }
        // Sixty labels are expected: the original text, still showing in the first slice, followed
        // by "59秒" down to "1秒".
        List<String> expected = new ArrayList<>();
        expected.add("获取验证码");
        for (int s = 59; s >= 1; s--) expected.add(s + "秒");
        assertEquals(expected, shown);
        assertTrue(sendCode.isEnabled());
        assertEquals("获取验证码", sendCode.getText().toString());

        ((EditText) activity.findViewById(R.id.etCode)).setText(backend.server.lastSmsCode("13800000001"));
        activity.findViewById(R.id.tvLogin).performClick();
        Backend.idleUntil(activity::isFinishing);
        assertEquals("10001", Preferences.getUserId());
        assertFalse(Preferences.getUserInfo().getToken().isEmpty());
    }

    @Test
    public void wrongCodeShowsTheServerMessageAndSavesNoUser() {
        ((EditText) activity.findViewById(R.id.etMobile)).setText("13800000002");
        activity.findViewById(R.id.tvSendCode).performClick();
        Backend.idleUntil(() -> backend.server.lastSmsCode("13800000002") != null);
        String code = backend.server.lastSmsCode("13800000002");
        ((EditText) activity.findViewById(R.id.etCode)).setText((code.charAt(0) == '9' ? '0' : '9') + code.substring(1));
        activity.findViewById(R.id.tvLogin).performClick();
        // The toast shows the server's message text, and the activity stays open with no user
        // saved.
        Backend.idleUntil(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(activity.isFinishing());
        assertNull(Preferences.getUserInfo());
    }

    @Test
    public void weChatLoginNeedsAProfileAndFindsTheUserByOpenid() {
        // With no test profile set, the click only toasts and the user id stays at "0".
        activity.findViewById(R.id.ivWeChat).performClick();
        assertEquals("此设备无法使用第三方登录", ShadowToast.getTextOfLatestToast());
        assertEquals("0", Preferences.getUserId());

        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "wx-openid-3");
        profile.put("name", "猫奴");
        profile.put("iconurl", StringUtils.getString(R.string.BASE_URL) + "media/avatar.png");
        // The server maps openid "wx-openid-3" to user 10003, which the login stores before
        // finishing.
        UMShareAPI.setTestProfile(profile);
        activity.findViewById(R.id.ivWeChat).performClick();
        Backend.idleUntil(activity::isFinishing);
        assertEquals("10003", Preferences.getUserId());
    }

    @Test
    public void anErrorStatusFromEitherLoginHidesTheLoading() {
        // Fails both the phone login and the third-party login paths, so each attempt below gets a
        // 502.
        backend.server.failWith("/xsp/user/login", 502);
        backend.server.failWith("/user/thirdlogin", 502);
        ((EditText) activity.findViewById(R.id.etMobile)).setText("13800000003");
        ((EditText) activity.findViewById(R.id.etCode)).setText("123456");
        activity.findViewById(R.id.tvLogin).performClick();
        View loading = activity.findViewById(R.id.id_base_loading);
        // The loading view is visible straight after the click, before any reply arrives.
        assertEquals(View.VISIBLE, loading.getVisibility());
        Backend.idleUntil(() -> loading.getVisibility() == View.GONE);

        Map<String, String> profile = new HashMap<>();
        profile.put("openid", "wx-openid-9");
        UMShareAPI.setTestProfile(profile);
        activity.findViewById(R.id.ivWeChat).performClick();
        assertEquals(View.VISIBLE, loading.getVisibility());
        Backend.idleUntil(() -> loading.getVisibility() == View.GONE);
        // Neither failed attempt finishes the activity or saves a user.
        assertFalse(activity.isFinishing());
        assertNull(Preferences.getUserInfo());
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }
}
