/*
 * Hosts HomeFragment1 in a bare FragmentActivity and checks its feed list. The checks cover the
 * first page of newest feeds, cover images, inline playback of the row where scrolling stops,
 * pull-to-refresh, paged load-more up to an empty page, and behaviour when the feed endpoint
 * returns an error status. open() waits until the adapter holds five feeds and rows are laid out.
 * scrollAndStop, pullDown and assertPlaying are the gestures and checks the two tests combine. The
 * list's parent is the refresh layout, which pullDown drives with raw touch events.
 */
package com.jalvetor.cpsv.ui.home.fragment.home.feed;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.jalvetor.cpsv.Backend;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.adapter.FeedAdapter1;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.ui.home.fragment.home.HomeFragment1;
import com.jalvetor.cpsv.video.play.ListPlayer;
import com.kk.taurus.playerbase.assist.RelationAssist;

import java.lang.reflect.Method;
import java.time.Duration;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FeedListFragmentTest {
    @Rule
    public Backend backend = new Backend();

    /** HomeFragment1 in a plain host, once its first page of rows shows. */
    private static RecyclerView open() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new HomeFragment1()).commitNow();
        // The fragment's view may appear only after the looper runs, so the test waits before
        // looking up the list.
        Backend.idleUntil(() -> host.findViewById(R.id.fragment_recycler) != null);
        RecyclerView list = host.findViewById(R.id.fragment_recycler);
        // Waits for five feeds in the adapter and at least one laid-out row, which is the first
        // page as the tests expect it.
        Backend.idleUntil(() -> ((FeedAdapter1) list.getAdapter()).getData().size() == 5 && list.getChildCount() > 0);
        return list;
    }

    @Test
    public void pagesNewestFeedsRefreshesLoadsMoreAndPlaysTheRowWhereScrollingStops() throws Exception {
        RecyclerView list = open();
        FeedAdapter1 adapter = (FeedAdapter1) list.getAdapter();
        // Feeds arrive newest first, so feed 122 leads the first page.
        assertEquals("122", adapter.getItem(0).getId());
        assertEquals(adapter.getItem(0).getContent(), ((TextView) list.getChildAt(0).findViewById(R.id.tv_title)).getText().toString());
        // the cover is the feed's first picture, loaded over the placeholder
        ImageView cover = list.getChildAt(0).findViewById(R.id.albumImage);
        // The cover counts as loaded once it is a BitmapDrawable not created from ic_launcher, the
        // placeholder it starts with.
        Backend.idleUntil(() -> cover.getDrawable() instanceof BitmapDrawable && shadowOf(cover.getDrawable()).getCreatedFromResId() != R.mipmap.ic_launcher);

        // scrolling stops: the first mostly visible row plays inline
        scrollAndStop(list, 5);
        RelationAssist player = ListPlayer.getInstance().getPlayer();
        assertPlaying(list, adapter, 0);
        // row 0 is scrolled more than half away: row 1 plays, row 0 shows its play icon again
        scrollAndStop(list, list.getChildAt(0).getHeight() * 2 / 3);
        assertPlaying(list, adapter, 1);
        assertEquals(View.VISIBLE, list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.playIcon).getVisibility());
        // the playing row scrolled out of view stops
        list.scrollBy(0, list.getChildAt(0).getHeight() * 2);
        assertEquals(5, player.getState());
        assertEquals(-1, adapter.getPlayingPosition());

        // pull to refresh: the next newest feeds replace the rows
        list.scrollToPosition(0);
        shadowOf(Looper.getMainLooper()).idle();
        pullDown(list);
        // The refresh replaces the rows with the next five, starting at 117. That is why the size
        // is still five rather than ten.
        Backend.idleUntil(() -> "117".equals(adapter.getItem(0).getId()));
        assertEquals(5, adapter.getData().size());

        // load more appends pages of 5, 5, 5 and 2 rows, then an empty page ends it and the footer goes
        for (int rows : new int[]{10, 15, 17}) {
            list.scrollToPosition(adapter.getItemCount() - 1);
            Backend.idleUntil(() -> adapter.getData().size() == rows);
        }
        // The next page is empty. Item count then equals the 17 feeds, so the footer is no longer
        // counted. The last feed is 101, which matches 117 down to 101, that is 117 - 101 + 1 = 17
        // rows.
        list.scrollToPosition(adapter.getItemCount() - 1);
        Backend.idleUntil(() -> adapter.getItemCount() == 17);
        assertEquals("101", adapter.getItem(16).getId());
    }

    @Test
    public void anErrorStatusEndsTheRefreshAndFailsTheLoadMore() throws Exception {
        RecyclerView list = open();
        FeedAdapter1 adapter = (FeedAdapter1) list.getAdapter();
        // From here every request to the newest-list path gets a 502.
        backend.server.failWith("/feed/newestlist", 502);
        pullDown(list);
        // The failed refresh still stops the spinner and leaves the first page unchanged, with 122
        // first.
        Backend.idleUntil(() -> !((SwipeRefreshLayout) list.getParent()).isRefreshing());
        assertEquals("122", adapter.getItem(0).getId());

        // Scrolling to the footer triggers load-more, which fails. The footer then shows its fail
        // view and the data stays at five.
        list.scrollToPosition(adapter.getItemCount() - 1);
        Backend.idleUntil(() -> {
            View footer = list.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1);
            return footer != null && footer.findViewById(R.id.load_more_load_fail_view).getVisibility() == View.VISIBLE;
        });
        assertEquals(5, adapter.getData().size());
    }

    private static void scrollAndStop(RecyclerView list, int dy) {
        list.smoothScrollBy(0, dy);
        // Waits for the smooth scroll to settle, then runs the work it posted, so the stop
        // handling has acted before any assertion.
        Backend.idleUntil(() -> list.getScrollState() == RecyclerView.SCROLL_STATE_IDLE);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void assertPlaying(RecyclerView list, FeedAdapter1 adapter, int position) {
        RelationAssist player = ListPlayer.getInstance().getPlayer();
        FeedBean feed = adapter.getItem(position);
        // The adapter's playing position, the player's data source URL and state 3 must all point
        // at the same feed.
        assertEquals(position, adapter.getPlayingPosition());
        assertEquals(feed.getVideoInfo().getVideoUrl(), player.getDataSource().getData());
        assertEquals(3, player.getState());
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        // The row's container holds exactly one child while it plays inline, and its play icon is
        // gone.
        assertEquals(1, ((ViewGroup) row.findViewById(R.id.layoutContainer)).getChildCount());
        assertEquals(View.GONE, row.findViewById(R.id.playIcon).getVisibility());
    }

    /** A finger drags the list down from its top: SwipeRefreshLayout's own gesture. */
    private static void pullDown(RecyclerView list) throws Exception {
        ViewGroup refresh = (ViewGroup) list.getParent();
        // Every event shares one timestamp, so the gesture takes no simulated time.
        long t = SystemClock.uptimeMillis();
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 20, 0));
        // Nineteen moves in 20 px steps drag the finger from y = 20 to y = 400, a pull of 380 px.
        for (int y = 40; y <= 400; y += 20) {
            refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
        }
        refresh.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 100, 400, 0));
        // One second of looper time lets the refresh layout start its request and run its
        // animation.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The spinner's animation ends in a drawing pass, which Robolectric does not run: end it as drawing would.
        Method end = View.class.getDeclaredMethod("onAnimationEnd");
        end.setAccessible(true);
        // Assumes the layout has exactly two children. With the list at index 0 this picks child
        // 1, and with the list at index 1 it picks child 0.
        end.invoke(refresh.getChildAt(1 - refresh.indexOfChild(list))); // the spinner, beside the list
    }
}
