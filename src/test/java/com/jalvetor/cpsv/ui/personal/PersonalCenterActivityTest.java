/*
 * Opens PersonalCenterActivity the way the app does: a plain Activity calls
 * PageJumpIn.openPersonalCenter, and the profile is built from the intent it started. The tests
 * then check what the profile displays, where its clicks navigate, and how edits reach the Backend
 * rule's server. Each test logs in as 10001 and opens that same user's profile. open() waits until
 * the name is filled in. grid() reaches a ViewPager page's RecyclerView, tags() flattens the tag
 * layout into a comma list, and send() submits text through an InputTagNameDialog.
 */
package com.jalvetor.cpsv.ui.personal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.design.widget.AppBarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.cydeep.flowlibrarylib.FlowLayout;
import com.jalvetor.cpsv.Backend;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.ui.personal.center.PersonalCenterActivity;
import com.jalvetor.cpsv.ui.photo.PhotoActivity;
import com.jalvetor.cpsv.ui.setting.SettingActivity;
import com.jalvetor.cpsv.ui.videodetail.VideoDetailActivity;
import com.jalvetor.cpsv.widget.dialog.InputTagNameDialog;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The profile through PageJumpIn.openPersonalCenter against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterActivityTest {
    @Rule
    public Backend backend = new Backend();

    public static PersonalCenterActivity open(String userId) {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        UserInfo user = new UserInfo();
        user.setId(userId);
        PageJumpIn.openPersonalCenter(caller, user);
        // The started intent is captured rather than run, so the profile is built from exactly
        // what openPersonalCenter put in it.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        PersonalCenterActivity profile = Robolectric.buildActivity(PersonalCenterActivity.class, intent).setup().get();
        TextView name = profile.findViewById(R.id.tvName);
        // A non-empty name marks the profile data as loaded. Assertions made earlier would see
        // empty views.
        Backend.idleUntil(() -> name.length() > 0);
        return profile;
    }

    private static RecyclerView grid(PersonalCenterActivity profile, int page) {
        // Takes the ViewPager's child at the page index as that page's view.
        return ((ViewPager) profile.findViewById(R.id.viewpager)).getChildAt(page).findViewById(R.id.recyclerView);
    }

    private static String tags(PersonalCenterActivity profile) {
        FlowLayout flow = profile.findViewById(R.id.newsTag);
        StringBuilder names = new StringBuilder();
        // Joins trimmed tag names with commas, with no comma before the first. The add entry "+"
        // appears as the first name.
        for (int i = 0; i < flow.getTagInfos().size(); i++) names.append(i == 0 ? "" : ",").append(flow.getTagInfos().get(i).tagName.trim());
        return names.toString();
    }

    /** Types into the dialog the click opened and presses its send button. */
    private static void send(View opener, String text) {
        opener.performClick();
        InputTagNameDialog dialog = (InputTagNameDialog) ShadowDialog.getLatestDialog();
        dialog.getEditText().setText(text);
        dialog.getSendView().performClick();
    }

    @Test
    public void ownProfileShowsInfoAndPagesBothTabsIntoTheDetail() {
        backend.loginAs("10001");
        PersonalCenterActivity profile = open("10001");
        assertEquals("小黑", ((TextView) profile.findViewById(R.id.tvName)).getText().toString());
        assertEquals("黑号：10001", ((TextView) profile.findViewById(R.id.tvId)).getText().toString());
        // The flow starts with the "+" add entry, followed by the user's tags in server order.
        assertEquals("+,吃货,旅行", tags(profile));

        RecyclerView published = grid(profile, 0);
        assertEquals(3, ((GridLayoutManager) published.getLayoutManager()).getSpanCount());
        // The published tab label carries the count, 7, and the grid shows seven feeds in three
        // columns.
        Backend.idleUntil(() -> "发布7".contentEquals(profile.tagPublishText.getText()));
        Backend.idleUntil(() -> ((BaseQuickAdapter<?, ?>) published.getAdapter()).getData().size() == 7);
        // Clicking the fifth cell opens VideoDetailActivity with FEED_POSITION 4, its zero-based
        // index.
        published.getChildAt(4).performClick();
        Intent detail = shadowOf(profile).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(4, detail.getIntExtra("FEED_POSITION", -1));

        // Clicking the like tab moves the pager to page 1 and shows that tab's indicator. Its
        // label and grid fill with two feeds.
        profile.findViewById(R.id.lyTagLike).performClick();
        assertEquals(1, ((ViewPager) profile.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals(View.VISIBLE, profile.findViewById(R.id.ivIndicatorLike).getVisibility());
        Backend.idleUntil(() -> "喜欢2".contentEquals(profile.tagLikeText.getText()) && grid(profile, 1).getChildCount() >= 2);

        ((AppBarLayout) profile.findViewById(R.id.appbar)).setExpanded(false, false);
        Backend.idleUntil(() -> "小黑".contentEquals(((TextView) profile.findViewById(R.id.tvTopName)).getText()));
        profile.findViewById(R.id.imgAvatar).performClick();
        Intent photo = shadowOf(profile).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), photo.getComponent().getClassName());
        // isSelf is true because the logged-in user and the profile are both 10001.
        assertTrue(photo.getBooleanExtra("isSelf", false));
        profile.findViewById(R.id.ivRight).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(profile).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void nicknameAndTagsAreEditedAndSaved() {
        backend.loginAs("10001");
        PersonalCenterActivity profile = open("10001");
        TextView name = profile.findViewById(R.id.tvName);
        // A new nickname must reach both the label and the server's stored user.
        send(name, "新的名字");
        Backend.idleUntil(() -> "新的名字".contentEquals(name.getText()) && "新的名字".equals(backend.server.user("10001").nickname));

        // A tag added through vWAdd appears right after "+". The server stores tags joined with
        // "^".
        send(profile.findViewById(R.id.vWAdd), "徒步");
        Backend.idleUntil(() -> "+,徒步,吃货,旅行".equals(tags(profile)));
        assertEquals("徒步^吃货^旅行", backend.server.user("10001").tags);

        FlowLayout flow = profile.findViewById(R.id.newsTag);
        // Child 2 is "吃货" in "+,徒步,吃货,旅行". A down/up pair 2 px inside its top-right corner removes
        // it on the server and in the flow.
        View tag = flow.getChildAt(2);
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            tag.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, tag.getWidth() - 2, 2, 0));
        }
        Backend.idleUntil(() -> "徒步^旅行".equals(backend.server.user("10001").tags));
        Backend.idleUntil(() -> "+,徒步,旅行".equals(tags(profile)));
    }

    @Test
    public void failedUpdateShowsTheServersMessage() {
        UserInfo user = backend.loginAs("10001");
        // Setting the returned user's token to "expired" before opening makes the nickname update
        // fail. The server's message is toasted and the stored nickname is unchanged.
        user.setToken("expired");
        PersonalCenterActivity profile = open("10001");
        send(profile.findViewById(R.id.tvName), "新的名字");
        Backend.idleUntil(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("小黑", backend.server.user("10001").nickname);
    }
}
