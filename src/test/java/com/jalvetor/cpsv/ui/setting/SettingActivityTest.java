/*
 * Checks the settings screen's actions: clearing caches, copying the contact number, opening the
 * about page, and logging out behind a confirm dialog. open reaches SettingActivity the way the
 * app does, through PageJumpIn from a plain caller activity, and builds it from the recorded
 * intent. One case calls PageJumpIn.openAboutPage with no context to check the intent the
 * application itself starts.
 */
package com.jalvetor.cpsv.ui.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.ui.home.HomeActivity;
import com.jalvetor.cpsv.ui.setting.about.AboutActivity;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.widget.dialog.CommonDialog;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The settings page opened by PageJumpIn.openSettingPage, and the about page it opens. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    private static SettingActivity open() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PageJumpIn.openSettingPage(caller);
        return Robolectric.buildActivity(SettingActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void clearsCachesCopiesContactAndOpensAbout() throws Exception {
        SettingActivity settings = open();
        // This file sits one folder down in the internal cache. The check below needs the glide
        // folder itself to be gone, so clearing must delete directories, not only files.
        File cached = new File(settings.getCacheDir(), "glide/img.0");
        cached.getParentFile().mkdirs();
        Files.write(cached.toPath(), new byte[]{1, 2, 3});
        // A second file in the external cache dir, which the same tap must remove.
        File external = new File(settings.getExternalCacheDir(), "video.tmp");
        Files.write(external.toPath(), new byte[]{4});
        settings.findViewById(R.id.lyClear).performClick();
        // One combined check: any of the three paths left behind fails it.
        assertFalse(cached.exists() || cached.getParentFile().exists() || external.exists());
        assertEquals("清除成功", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.lyContact).performClick();
        ClipboardManager clipboard = (ClipboardManager) settings.getSystemService(Context.CLIPBOARD_SERVICE);
        // The first clip item's text must be exactly this number.
        assertEquals("123456789", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("复制成功", ShadowToast.getTextOfLatestToast());

        settings.findViewById(R.id.lyAbout).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        // The about intent is built into a real AboutActivity to read its name and version labels.
        AboutActivity page = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("黑视频", ((TextView) page.findViewById(R.id.tvName)).getText().toString());
        assertEquals("版本 1.0.0", ((TextView) page.findViewById(R.id.tvVersion)).getText().toString());
    }

    @Test
    public void withoutAContextThePageOpensFromTheApplicationInANewTask() {
        // With null, the start is recorded on the application. Android needs
        // FLAG_ACTIVITY_NEW_TASK to start an activity from a non-activity context, hence the flag
        // check.
        PageJumpIn.openAboutPage(null);
        Intent about = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
        assertTrue((about.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void logoutIsAskedFirstAndCancelKeepsTheUser() {
        // A saved user with only an id is enough for logout to have something to clear.
        UserInfo user = new UserInfo();
        user.setId("10001");
        Preferences.saveUserInfo(user);
        SettingActivity settings = open();

        settings.findViewById(R.id.lyLogout).performClick();
        CommonDialog dialog = (CommonDialog) ShadowDialog.getLatestDialog();
        assertEquals("确定退出登录", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        // The left button cancels: the user stays and no page opens.
        dialog.getLeftView().performClick();
        assertNotNull(Preferences.getUserInfo());
        assertNull(shadowOf(settings).getNextStartedActivity());

        settings.findViewById(R.id.lyLogout).performClick();
        ((CommonDialog) ShadowDialog.getLatestDialog()).getRightView().performClick();
        // The right button confirms: the user info is cleared, home is started and settings
        // finishes.
        assertNull(Preferences.getUserInfo());
        assertEquals(HomeActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
        assertTrue(settings.isFinishing());
    }
}
