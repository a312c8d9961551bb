/*
 * Drives HomeActivity under Robolectric against the Backend rule's server to check the barrage
 * layer (a DanmakuView) of the home feed: loading, sending, the on/off switch, replay on
 * completion, touch handling and replies that arrive late or for another feed. startHome logs in
 * as 10002, posts one barrage for feed 108, builds the activity and waits for rows and a player.
 * openHome then takes the single DanmakuView in the first cell. shown() turns the view's visible
 * barrages into "time:text" strings, which the assertions compare. The tests share the controller,
 * item and danmaku fields, and tearDown destroys the activity unless a test has already done so.
 */
package com.jalvetor.cpsv.ui.home.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.jalvetor.cpsv.Backend;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.UserInfo;
import com.jalvetor.cpsv.network.ServiceGenerator;
import com.jalvetor.cpsv.ui.home.HomeActivity;
import com.jalvetor.cpsv.ui.login.LoginActivity;
import com.jalvetor.cpsv.ui.personal.center.PersonalCenterActivity;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.video.play.ListPlayer;
import com.jalvetor.cpsv.widget.dialog.InputDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Barrages on the home feed; the home opens on feed 108 (row 1, column 1), whose barrage the test sends first. */
@RunWith(RobolectricTestRunner.class)
public class HomeBarrageTest {
    /**
     * JUnit applies this rule around every test, and its server field is read directly to check
     * what was stored.
     */
    @Rule
    public Backend backend = new Backend();
    /**
     * Set by startHome and nulled by the test that destroys the activity itself, so the null check
     * in tearDown skips a second destroy.
     */
    private ActivityController<HomeActivity> controller;
    /**
     * The cell for feed 108. The switch test reassigns it after scrolling away and back.
     */
    private View item;
    /**
     * The DanmakuView inside item. The switch test checks that this same instance sits in the cell
     * again after scrolling.
     */
    private DanmakuView danmaku;

    @After
    public void tearDown() {
        // Lifecycle calls run in the order pause, stop, destroy, so the activity ends the same way
        // a real one does.
        if (controller != null) controller.pause().stop().destroy();
    }

    /** Home on feed 108 with one barrage; its barrage fetch is not out yet. */
    private RecyclerView startHome() throws Exception {
        // Logging in first means the barrage is posted as user 10002, the id the sender-click test
        // expects in the profile intent.
        backend.loginAs("10002");
        // execute() completes the post before the activity exists, so the home's first fetch
        // already finds one barrage for feed 108.
        ServiceGenerator.createApiService().sendDanmu("108", "0", "300", null, "来了").execute();
        controller = Robolectric.buildActivity(HomeActivity.class).setup();
        RecyclerView rows = controller.get().findViewById(R.id.recyclerView);
        // Rows being laid out and ListPlayer owning a player is the point at which the first feed
        // can play.
        Backend.idleUntil(() -> rows.getChildCount() > 0 && ListPlayer.getInstance().getPlayer() != null);
        return rows;
    }

    private void openHome() throws Exception {
        RecyclerView rows = startHome();
        // The outer list holds rows, and each row is a nested RecyclerView of cells. Child 0 of
        // child 0 is the cell for feed 108.
        item = ((RecyclerView) rows.getChildAt(0).findViewById(R.id.recyclerView)).getChildAt(0);
        ViewGroup container = item.findViewById(R.id.fyDanmaku);
        // Exactly one child is expected, so the cast on the next line takes the only view in the
        // container.
        assertEquals(1, container.getChildCount());
        danmaku = (DanmakuView) container.getChildAt(0);
        // Advances 1200 ms of main-looper time past startup. The tests still wait with idleUntil
        // for the barrage to become visible.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1200));
    }

    private List<String> shown() {
        List<String> texts = new ArrayList<>();
        // An entry joins the barrage time and text with a colon, so the barrage posted in
        // startHome reads "1000:来了".
        for (BaseDanmaku d : danmaku.getCurrentVisibleDanmakus().getCollection()) texts.add(d.getTime() + ":" + d.text);
        return texts;
    }

    /** The barrage clock moves with real time here, so a refetched barrage arrives while it is due. */
    private void awaitShown(List<String> expected) throws InterruptedException {
        // Runs at most 20 rounds of 100 ms looper time plus 50 ms real sleep. That is about 2 s
        // looper time and 1 s real time before the final assertion reports a mismatch.
        for (int i = 0; i < 20 && !shown().equals(expected); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
        assertEquals(expected, shown());
    }

    private InputDialog openDialog() {
        // The dialog opens only for a logged-in user. The last test shows that a logged-out click
        // starts LoginActivity instead.
        item.findViewById(R.id.tvComment).performClick();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        // The test treats four entries in the dialog's adapter as the sign that the dialog has
        // loaded.
        Backend.idleUntil(() -> dialog.getAdapter().getData().size() == 4, 0);
        return dialog;
    }

    private static int icon(View view) {
        // Compares icons by the resource id the drawable was created from, so the checks can use
        // R.mipmap ids directly.
        return shadowOf(((ImageView) view).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void feedBarragesShowAndATextBarrageIsSent() throws Exception {
        openHome();
        Backend.idleUntil(() -> shown().equals(List.of("1000:来了")), 0);
        InputDialog dialog = openDialog();
        // Opening the dialog moves the player to state 4. Sending later brings it back to state 3.
        assertEquals(4, ListPlayer.getInstance().getState());
        dialog.getEditText().setText("smile");
        // Typing "smile" cuts the dialog's list from four entries to one before the real text
        // replaces it.
        Backend.idleUntil(() -> dialog.getAdapter().getData().size() == 1, 0);
        dialog.getEditText().setText("好看");
        // Read just before the send, this position must equal the videoTime the server stores for
        // the new barrage.
        long position = ListPlayer.getInstance().getPlayer().getCurrentPosition();
        dialog.getSendView().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertEquals(3, ListPlayer.getInstance().getState());
        // The server list grows from the startHome barrage to two, so index 1 is the one just
        // sent.
        Backend.idleUntil(() -> backend.server.barrages("108").size() == 2, 0);
        assertEquals("好看", backend.server.barrages("108").get(1).content);
        assertEquals(position, backend.server.barrages("108").get(1).videoTime);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After another second the sent barrage is the second visible entry. Only its text is
        // matched, because its time prefix comes from the playback position.
        assertTrue(shown().toString(), shown().contains("1000:来了") && shown().get(1).endsWith(":好看"));
    }

    @Test
    public void emptyTextOrNoNetworkSendsNothing() throws Exception {
        openHome();
        InputDialog dialog = openDialog();
        // Sending with empty text only toasts a prompt. The dialog stays open for the next
        // attempt.
        dialog.getSendView().performClick();
        assertEquals("请输入内容", ShadowToast.getTextOfLatestToast());
        dialog.getEditText().setText("好看");
        // With no active network info the connectivity check fails, so the second send is refused
        // before any request.
        shadowOf(controller.get().getSystemService(android.net.ConnectivityManager.class)).setActiveNetworkInfo(null);
        dialog.getSendView().performClick();
        assertEquals("无法连接网络", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing());
        // The server still holds only the barrage posted in startHome.
        assertEquals(1, backend.server.barrages("108").size());
    }

    @Test
    public void switchHidesAndShowsWithBothIconsInStep() throws Exception {
        openHome();
        Backend.idleUntil(() -> shown().size() == 1, 0);
        // Clicking ivDanmu turns the switch off, stores "0" in Preferences and clears the visible
        // barrages at once.
        item.findViewById(R.id.ivDanmu).performClick();
        assertEquals("0", Preferences.getDanmuSetting());
        assertTrue(shown().isEmpty());
        // away and back while off: the view is cleared, so the barrages are fetched again once on
        RecyclerView row = (RecyclerView) item.getParent();
        // Scrolling to position 2 and then back to 1 takes feed 108's cell off screen and back.
        // findViewByPosition(1) then returns the cell that now sits there.
        for (int position : new int[]{2, 1}) {
            row.scrollToPosition(position);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        item = row.getLayoutManager().findViewByPosition(1);
        assertEquals(danmaku, ((ViewGroup) item.findViewById(R.id.fyDanmaku)).getChildAt(0));
        InputDialog dialog = openDialog();
        // While the switch is off the dialog shows close_danmu. One click stores "1" and changes
        // the dialog's icon and the cell's icon together.
        assertEquals(R.mipmap.close_danmu, icon(dialog.getDanmuView()));
        dialog.getDanmuView().performClick();
        assertEquals("1", Preferences.getDanmuSetting());
        assertEquals(R.mipmap.open_danmu, icon(dialog.getDanmuView()));
        assertEquals(R.mipmap.open_danmu, icon(item.findViewById(R.id.ivDanmu)));
        dialog.dismiss(); // playback and the rewound barrage clock go on
        // Uses awaitShown because, per its note, the barrage clock follows real time, so a plain
        // idleUntil on looper time is not enough.
        awaitShown(List.of("1000:来了"));
    }

    @Test
    public void switchTurnedOnElsewhereShowsTheBarragesOnResume() throws Exception {
        // The switch is off before the home is built, so the cell starts with barrages hidden.
        Preferences.setDanmuSetting("0");
        openHome();
        // The preference changes only while the activity is stopped, so the barrages can reappear
        // only if restart/resume re-reads it.
        controller.pause().stop();
        Preferences.setDanmuSetting("1");
        controller.restart().resume();
        assertEquals(R.mipmap.open_danmu, icon(item.findViewById(R.id.ivDanmu)));
        Backend.idleUntil(() -> shown().equals(List.of("1000:来了")), 0);
    }

    @Test
    public void endOfVideoReplaysFromTheStartAndRestartsTheBarrages() throws Exception {
        openHome();
        Backend.idleUntil(() -> shown().size() == 1, 0);
        // Calling onCompletion directly ends the video. The visible barrages are cleared at once.
        ListPlayer.getInstance().getPlayer().onCompletion();
        assertTrue(shown().isEmpty());
        awaitShown(List.of("1000:来了"));
        assertEquals(3, ListPlayer.getInstance().getState());
        // A position under 2000 ms after the barrage reappears shows that playback restarted from
        // the beginning rather than continuing.
        assertTrue(ListPlayer.getInstance().getPlayer().getCurrentPosition() < 2000);
    }

    @Test
    public void barrageClickOpensItsSenderAndAClickElsewhereTogglesPlayback() throws Exception {
        openHome();
        Backend.idleUntil(() -> shown().size() == 1, 0);
        BaseDanmaku d = danmaku.getCurrentVisibleDanmakus().last();
        // An UP event one pixel inside the barrage's top-left corner, taken from its own layout
        // bounds, counts as a click on that barrage.
        danmaku.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, d.getLeft() + 1, d.getTop() + 1, 0));
        Intent profile = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(PersonalCenterActivity.class.getName(), profile.getComponent().getClassName());
        // The sender id matches the login in startHome, which is why that helper logs in as 10002.
        assertEquals("10002", ((UserInfo) profile.getSerializableExtra("USER_INFO")).getId());

        // An UP at the view's lower-left edge is expected to hit no barrage, so it goes to the
        // player: state 4 and a visible play image.
        danmaku.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, danmaku.getHeight() - 1, 0));
        assertEquals(4, ListPlayer.getInstance().getState());
        assertEquals(View.VISIBLE, item.findViewById(R.id.imgPlay).getVisibility());
    }

    @Test
    public void barrageReplyLandingAfterHomeIsGoneIsDropped() throws Exception {
        startHome();
        // Holding the lock across both the looper advance and the destroy means the fetch reply
        // can only land after the activity is gone.
        synchronized (backend.server) { // the stand-in answers under this lock, so the fetch waits
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            controller.pause().stop().destroy();
            // Nulling the field makes tearDown skip the already destroyed activity.
            controller = null;
        }
        // Gives the blocked reply about 2 s of looper time and 1 s of real time to arrive. The
        // test has no assertion, so it passes if handling the late reply throws nothing.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    @Test
    public void replyForAFeedNoLongerCurrentIsIgnoredAndLoggedOutCommentOpensLogin() throws Exception {
        openHome();
        Backend.idleUntil(() -> shown().size() == 1, 0);
        HomeFeedFragment fragment = (HomeFeedFragment) controller.get().getSupportFragmentManager().findFragmentByTag("tag_home");
        // Feeds the fragment feed 101's barrages directly while 108 is current. Two seconds later
        // only 108's barrage is visible.
        fragment.showDanmu("101", ServiceGenerator.createApiService().getDanmu("101").execute().body().getData());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(List.of("1000:来了"), shown());

        // Clearing the saved user makes the comment click start LoginActivity instead of opening
        // the dialog.
        Preferences.clearUserInfo();
        item.findViewById(R.id.tvComment).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(controller.get()).getNextStartedActivity().getComponent().getClassName());
    }
}
