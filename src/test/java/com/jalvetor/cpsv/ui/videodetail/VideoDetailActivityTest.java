/*
 * Checks the swipe-through video detail screen for topic and collection lists. It covers which
 * feed plays first, how the pager asks the server for more at the last item, the logs posted to
 * the log service, likes, sharing and the links out of an item. detailIntent starts the screen
 * through PageJumpIn from a throwaway activity, and play builds it and waits for the player.
 * current, text and lastLog read the visible item and the posted log groups. Each feed list is
 * fetched first through BaseModel.apiService, so the screen starts with the page the calling grid
 * would hold.
 */
package com.jalvetor.cpsv.ui.videodetail;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.jalvetor.cpsv.Backend;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.adapter.FeedAdapter;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.ui.base.BaseModel;
import com.jalvetor.cpsv.ui.topic.TopicActivity;
import com.jalvetor.cpsv.widget.dialog.ShareDialog;
import com.kk.taurus.playerbase.render.AspectRatio;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class VideoDetailActivityTest {
    @Rule
    public Backend backend = new Backend();

    /** Opens the detail as the topic grid and the profile tabs do (first page, so page 0). */
    private static Intent detailIntent(List<FeedBean> feeds, int position, String from, String topicId, String userId) {
        Activity grid = Robolectric.setupActivity(Activity.class);
        // The list is copied into an ArrayList unless it is null; the last case opens the screen
        // without one.
        PageJumpIn.openVideoDetail(grid, feeds == null ? null : new ArrayList<>(feeds), position, from, 0, topicId, userId);
        return shadowOf(grid).getNextStartedActivity();
    }

    private static VideoDetailActivity play(Intent intent) {
        VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class, intent).setup().get();
        Backend.idleUntil(() -> activity.player.getState() == 3);
        return activity;
    }

    private static View current(VideoDetailActivity activity) {
        // The first child of the pager is taken as the item on screen.
        return ((RecyclerView) activity.findViewById(R.id.recyclerView)).getChildAt(0);
    }

    private static String text(VideoDetailActivity activity, int id) {
        return ((TextView) current(activity).findViewById(id)).getText().toString();
    }

    /**
     * Scans every posted log group in order and keeps the last one whose first log has the given
     * eventaction and eventvalue, so a later match replaces an earlier one. Returns null when
     * nothing matches.
     */
    private static Map<String, String> lastLog(String action, String value) {
        Map<String, String> found = null;
        for (LogGroup group : LOGClient.postedGroups()) {
            Map<String, String> log = group.getLogs().get(0).getContent();
            if (action.equals(log.get("eventaction")) && value.equals(log.get("eventvalue"))) found = log;
        }
        return found;
    }

    @Test
    public void topicFeedsPlayFromThePositionPageOnAfterTheLastIdAndReportWatchTime() throws Exception {
        backend.loginAs("10002");
        // Topic 1's first page is feeds 101, 102 and 103, so position 2 starts the screen on 103.
        VideoDetailActivity activity = play(detailIntent(BaseModel.apiService.topicList("1", "0").execute().body().getData().getFeedList(), 2, "1", "1", null));
        RecyclerView pager = activity.findViewById(R.id.recyclerView);
        assertEquals("小龙虾", text(activity, R.id.tvContent));
        assertEquals(1, ((ViewGroup) current(activity).findViewById(R.id.layoutContainer)).getChildCount());
        assertEquals(AspectRatio.AspectRatio_FILL_PARENT, activity.player.getVideoView().getAspectRatio());
        // The source URL carries the feed id as its query, so the suffix shows which feed plays.
        assertTrue(activity.player.getVideoView().getDataSource().getData().endsWith("media/video.mp4?feed=103"));
        // the last item asks for the topic's feeds after its id
        Backend.idleUntil(() -> pager.getAdapter().getItemCount() == 6);
        // Index 3 is the first feed of the next page, 104, asked for after last id 103.
        assertEquals("104", ((FeedAdapter) pager.getAdapter()).getData().get(3).getId());

        // Position 4 is feed 105.
        pager.scrollToPosition(4);
        Backend.idleUntil(() -> "烤冷面".equals(text(activity, R.id.tvContent)) && activity.player.getState() == 3);
        assertEquals(AspectRatio.AspectRatio_FIT_PARENT, activity.player.getVideoView().getAspectRatio());
        assertTrue(activity.player.getVideoView().getDataSource().getData().endsWith("media/video.mp4?feed=105"));
        // Leaving 103 posts a video/time log for it. ext_value must equal value / 1000 / 13; for
        // example, value 6500 gives 0.5.
        Map<String, String> watched = lastLog("video", "time");
        assertEquals("103", watched.get("feedid"));
        assertEquals(Long.parseLong(watched.get("value")) / 1000.0 / 13, Double.parseDouble(watched.get("ext_value")), 1e-9);

        current(activity).findViewById(R.id.imgPraise).performClick();
        // The count shows 36 at once, up from 35. The server's collect route then raises feed
        // 105's likes to 36 and adds the feed to user 10002's collection.
        assertEquals("36", text(activity, R.id.tvPraise));
        Backend.idleUntil(() -> backend.server.feed("105").likes == 36);
        assertTrue(backend.server.user("10002").collection.contains("105"));

        current(activity).findViewById(R.id.imgShare).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof ShareDialog && ShadowDialog.getLatestDialog().isShowing());
        // Opening the share dialog posts a share/topic log for feed 105.
        assertEquals("105", lastLog("share", "topic").get("feedid"));

        activity.findViewById(R.id.ivBack).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void collectionFeedsLoadTheNextPageShowBarragesAndOwnLinksGoBack() throws Exception {
        // addAll appends, so these three come after user 10003's seeded collection. With three per
        // page, 113 at index 3 below means one seeded id comes first. Page 0 is that id, 102 and
        // 107, so position 2 starts on 107.
        backend.server.user("10003").collection.addAll(Arrays.asList("102", "107", "113"));
        VideoDetailActivity activity = play(detailIntent(BaseModel.apiService.collection("10003", "0").execute().body().getData().getFeedList(), 2, "0", null, "10003"));
        RecyclerView pager = activity.findViewById(R.id.recyclerView);
        // the last item asks for the collection's next page
        Backend.idleUntil(() -> pager.getAdapter().getItemCount() == 4);
        // Page 1 of the collection holds only 113.
        assertEquals("113", ((FeedAdapter) pager.getAdapter()).getData().get(3).getId());
        // The barrages loaded are the playing feed's, 107.
        Backend.idleUntil(() -> "107".equals(activity.loadedBarrageFeedId));

        current(activity).findViewById(R.id.tvTopic).performClick();
        Intent topic = shadowOf(activity).getNextStartedActivity();
        // The item's topic link opens TopicActivity.
        assertEquals(TopicActivity.class.getName(), topic.getComponent().getClassName());
        // the feed is the profile user's own: its avatar goes back to that profile
        current(activity).findViewById(R.id.ivAvatars).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void anIntentWithoutTheListClosesAtOnce() {
        // Only create() runs, since the screen is expected to finish there.
        ActivityController<VideoDetailActivity> controller = Robolectric.buildActivity(VideoDetailActivity.class, detailIntent(null, 0, "1", "1", null)).create();
        assertTrue(controller.get().isFinishing());
        // a screen finished in onCreate goes straight to onDestroy, before any player exists
        controller.destroy();
    }
}
