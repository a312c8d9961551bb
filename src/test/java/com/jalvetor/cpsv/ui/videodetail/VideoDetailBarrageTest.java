/*
 * Checks the barrage overlay on the detail screen. It covers the barrages fetched for a feed and
 * their timing on the DanmakuView clock, an emoticon barrage picked and sent from the input
 * dialog, the view carried over to the next feed, and the on-off switch read again on resume. open
 * fetches topic 1's first page from the server and opens the screen at position 0. It returns the
 * controller so a test can drive pause, stop and resume. Fake time on the main looper is advanced
 * by hand so that barrages fall due.
 */
package com.jalvetor.cpsv.ui.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.jalvetor.cpsv.Backend;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.bean.DanTag;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.network.ServiceGenerator;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.utils.Preferences;
import com.jalvetor.cpsv.widget.dialog.InputDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import master.flame.danmaku.danmaku.model.BaseDanmaku;
import master.flame.danmaku.ui.widget.DanmakuView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import backend.BackendServer;

/** Barrages on the detail screen: feed 101 of topic 1 with its three barrages, one of them an emoticon. */
@RunWith(RobolectricTestRunner.class)
public class VideoDetailBarrageTest {
    @Rule
    public Backend backend = new Backend();

    /** The detail screen of topic 1's first page, opened at feed 101. */
    private static ActivityController<VideoDetailActivity> open() throws Exception {
        // A fresh API service reads the first page, 101 to 103, before the screen exists.
        List<FeedBean> feeds = ServiceGenerator.createApiService().topicList("1", "0").execute().body().getData().getFeedList();
        // The caller is only created, never set up; it just records the started intent.
        Activity caller = Robolectric.buildActivity(Activity.class).get();
        PageJumpIn.openVideoDetail(caller, new ArrayList<>(feeds), 0, "1", 0, "1", null);
        return Robolectric.buildActivity(VideoDetailActivity.class, shadowOf(caller).getNextStartedActivity()).setup();
    }

    @Test
    public void feedBarragesShowAndAnEmoticonBarrageIsSent() throws Exception {
        backend.loginAs("10001");
        VideoDetailActivity activity = open().get();
        RecyclerView pager = activity.findViewById(R.id.recyclerView);
        // Waits until the first item's fyDanmaku holds exactly one child, the DanmakuView read
        // below.
        Backend.idleUntil(() -> pager.getChildCount() > 0 && ((ViewGroup) pager.getChildAt(0).findViewById(R.id.fyDanmaku)).getChildCount() == 1);
        View item = pager.getChildAt(0);
        DanmakuView danmaku = (DanmakuView) ((ViewGroup) item.findViewById(R.id.fyDanmaku)).getChildAt(0);
        // Advances the danmaku clock to 5300 ms whatever it has already run: at 1000 ms it idles
        // 4300 ms. 5300 is past the last barrage at 5200.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5300 - danmaku.getCurrentTime()));

        Backend.idleUntil(() -> danmaku.getCurrentVisibleDanmakus().size() == 3, 0);
        List<BaseDanmaku> shown = new ArrayList<>(danmaku.getCurrentVisibleDanmakus().getCollection());
        // The server sorts barrages by videoTime, giving 1200, 3400 and 5200. The emoticon barrage
        // at 3400 has a single space as its text.
        assertEquals("[1200:看饿了, 3400: , 5200:这家在哪]", texts(shown));
        DanTag emoticon = (DanTag) shown.get(1).tag;
        // Its tag carries type 1, the emoticon image, and sender 10003 with that user's avatar.
        assertEquals(1, emoticon.type);
        assertTrue(((VideoDetailActivity.MyImageWare) emoticon.emoticonWare).getImageUri().endsWith("/media/emoticon.png"));
        assertEquals("10003", emoticon.userId);
        assertTrue(((VideoDetailActivity.MyImageWare) emoticon.avatarWare).getImageUri().endsWith("/media/avatar.png"));

        item.findViewById(R.id.tvComment).performClick();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        // The dialog's emoticon list must hold four entries before a pick.
        Backend.idleUntil(() -> dialog.getAdapter().getData().size() == 4, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The play position is read after idling, so it matches the videoTime that the send
        // carries.
        long position = activity.player.getVideoView().getCurrentPosition();
        ((RecyclerView) dialog.findViewById(R.id.recyclerView)).getChildAt(2).findViewById(R.id.img).performClick();

        Backend.idleUntil(() -> backend.server.barrages("101").size() == 4, 0);
        // The fourth barrage of 101 is the sent one: type 1, emoticon id 3 from the third cell,
        // that play position and the logged-in user.
        BackendServer.Barrage sent = backend.server.barrages("101").get(3);
        assertEquals("1:3:" + position + ":10001", sent.type + ":" + sent.emoticonId + ":" + sent.videoTime + ":" + sent.userId);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one second the user's own barrage is the last one visible, with the single-space
        // text and the sender's id in its tag.
        BaseDanmaku own = danmaku.getCurrentVisibleDanmakus().last();
        assertEquals(" ", own.text);
        assertEquals("10001", ((DanTag) own.tag).userId);

        // Moving to feed 102 must keep the same DanmakuView in the new item's fyDanmaku, with its
        // visible barrages becoming just 1500:好香.
        pager.scrollToPosition(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
        assertEquals(danmaku, ((ViewGroup) pager.getChildAt(0).findViewById(R.id.fyDanmaku)).getChildAt(0));
        Backend.idleUntil(() -> texts(new ArrayList<>(danmaku.getCurrentVisibleDanmakus().getCollection())).equals("[1500:好香]"), 0);
    }

    @Test
    public void switchTurnedOnElsewhereFetchesTheBarragesOnResume() throws Exception {
        // The switch is off before the screen opens, so neither the first fetch nor the delayed
        // ones load anything.
        Preferences.setDanmuSetting("0");
        ActivityController<VideoDetailActivity> controller = open();
        Backend.idleUntil(() -> controller.get().danmakuView != null && controller.get().danmakuView.isPrepared());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the delayed fetches see the switch off
        // A null feed id means no barrages were loaded.
        assertNull(controller.get().loadedBarrageFeedId);
        controller.pause().stop();
        // Switched on while stopped; restart and resume must then fetch for feed 101 without
        // reopening the screen.
        Preferences.setDanmuSetting("1");
        controller.restart().resume();
        Backend.idleUntil(() -> "101".equals(controller.get().loadedBarrageFeedId));
    }

    /**
     * Formats each barrage as time:text, the form the assertions compare.
     */
    private static String texts(List<BaseDanmaku> danmakus) {
        List<String> texts = new ArrayList<>();
        for (BaseDanmaku d : danmakus) texts.add(d.getTime() + ":" + d.text);
        return texts.toString();
    }
}
