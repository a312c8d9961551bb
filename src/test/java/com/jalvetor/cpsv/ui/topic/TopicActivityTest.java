/*
 * Checks the topic page against the server's topic routes. It covers the header from topic info,
 * the feed grid loaded three at a time after the last feed id, the empty state, and the tap that
 * opens the video detail. topicIntent turns a JSON snippet into a TopicInfo and lets PageJumpIn
 * start the page from a throwaway activity, so each case gets the real intent. Views are polled
 * with Backend.idleUntil until they show the expected state.
 */
package com.jalvetor.cpsv.ui.topic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.jalvetor.cpsv.Backend;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.adapter.VideoCoverAdapter;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.bean.TopicInfo;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.ui.videodetail.VideoDetailActivity;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TopicActivityTest {
    @Rule
    public Backend backend = new Backend();

    /** Opens the topic page as a feed's topic link does. */
    private static Intent topicIntent(String topicJson) {
        Activity feed = Robolectric.setupActivity(Activity.class);
        // Null stays null, so the page can be opened with no topic, as the last test does.
        PageJumpIn.openTopicPage(feed, topicJson == null ? null : new Gson().fromJson(topicJson, TopicInfo.class));
        return shadowOf(feed).getNextStartedActivity();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void topicInfoAndTheGridLoadPageByPageAndAnItemOpensTheDetail() {
        // Only the id is sent; the name and description come from the server's topic info.
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, topicIntent("{\"id\":\"1\"}")).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recyclerView);
        VideoCoverAdapter adapter = (VideoCoverAdapter) grid.getAdapter();
        // 3 per page after the last id, until an empty page ends the footer
        Backend.idleUntil(() -> "美食".equals(text(activity, R.id.tvName)) && adapter.getData().size() == 6 && adapter.getItemCount() == 6);
        assertEquals("街头小吃和家常菜", text(activity, R.id.tvDes));
        // Topic 1's feeds arrive in server order, ids 101 to 106. That is two pages of three, the
        // second asked after last id 103.
        for (int i = 0; i < 6; i++) {
            assertEquals("" + (101 + i), adapter.getData().get(i).getId());
        }
        assertEquals(View.GONE, activity.findViewById(R.id.id_base_loading).getVisibility());
        // Children 0 and 2 share a top and child 3 starts lower, so the grid lays out three
        // columns.
        assertEquals(grid.getChildAt(0).getTop(), grid.getChildAt(2).getTop());
        assertTrue(grid.getChildAt(3).getTop() > grid.getChildAt(2).getTop());
        // The fifth cell is feed 105; its tv label shows 35.
        assertEquals("35", ((TextView) grid.getChildAt(4).findViewById(R.id.tv)).getText().toString());

        grid.getChildAt(4).performClick();
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail gets the tapped index 4, FEED_FROM "1" (the value the detail tests also pass
        // for topic lists), the topic id, and all six loaded feeds.
        assertEquals(4, detail.getIntExtra("FEED_POSITION", -1));
        assertEquals("1", detail.getStringExtra("FEED_FROM"));
        assertEquals("1", detail.getStringExtra("topicId"));
        assertEquals(6, ((List<FeedBean>) detail.getSerializableExtra("FEED_PATH")).size());
    }

    @Test
    public void aTopicWithoutFeedsShowsItsInfoAndTheEmptyState() {
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, topicIntent("{\"id\":\"5\",\"name\":\"新话题\"}")).setup().get();
        // Topic 5 has no feeds, so the server answers the feed call with code 0 and the grid stays
        // empty. The name shown is the server's "摄影", not the intent's "新话题".
        Backend.idleUntil(() -> activity.findViewById(R.id.id_base_loading).getVisibility() == View.GONE && "摄影".equals(text(activity, R.id.tvName)));
        assertEquals(0, ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.tvEmpty).getVisibility());
    }

    @Test
    public void aFeedWithoutTopicInfoOpensAPageThatClosesAtOnce() {
        // Only create() runs, because the page is expected to finish in onCreate when the intent
        // carries no topic.
        TopicActivity activity = Robolectric.buildActivity(TopicActivity.class, topicIntent(null)).create().get();
        assertTrue(activity.isFinishing());
    }
}
