/*
 * Tests the home feed of HomeActivity and HomeActivity1 against the Backend rule's server, whose
 * feeds and users the tests edit directly. The feed is a vertical RecyclerView of rows, and each
 * row is a horizontal RecyclerView of items. The helpers read the first attached row and item, the
 * adapter's row data and the item's text, and swipe by jumping with scrollToPosition and then
 * idling 100 ms. The tests cover loading at all four edges, retry after a failed first load, the
 * avatar and double back, like and unlike, share channels and report, and video downloads that
 * succeed, repeat, run without network or are cut off.
 */
package com.jalvetor.cpsv.ui.home;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.aliyun.sls.android.sdk.LOGClient;
import com.aliyun.sls.android.sdk.model.LogGroup;
import com.jalvetor.cpsv.Backend;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.adapter.FeedVerticalAdapter;
import com.jalvetor.cpsv.bean.FeedBean;
import com.jalvetor.cpsv.ui.login.LoginActivity;
import com.jalvetor.cpsv.ui.personal.center.PersonalCenterActivity;
import com.jalvetor.cpsv.utils.StringUtils;
import com.jalvetor.cpsv.video.play.ListPlayer;
import com.kk.taurus.playerbase.render.AspectRatio;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.BackendServer;

/** Home feed, like and share sheet: HomeActivity / HomeActivity1 with HomeFeedFragment against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedTest {
    @Rule
    public Backend backend = new Backend();
    private Activity activity;
    private RecyclerView rows;

    // The app targets SDK 28 (legacy storage: MediaStore takes the file path in _data); Robolectric's fake media
    // provider models scoped storage and refuses _data, so here the plain content resolver records the insert.
    @BeforeClass
    public static void legacyMediaStore() {
        // Set before any test of the class runs, and cleared after the last one, so that later
        // test classes get the fake media provider again.
        System.setProperty("robolectric.installFakeMediaProvider", "false");
    }

    @AfterClass
    public static void scopedMediaStore() {
        System.clearProperty("robolectric.installFakeMediaProvider");
    }

    private void start(Class<? extends Activity> type) {
        activity = Robolectric.buildActivity(type).setup().get();
        // The id recyclerView names both the vertical list here and each row's horizontal list,
        // which currentRow finds inside a row.
        rows = activity.findViewById(R.id.recyclerView);
    }

    private void startPlaying() {
        start(HomeActivity.class);
        // Waits until the shared ListPlayer reports state 3, which is where each playing test
        // starts.
        Backend.idleUntil(() -> ListPlayer.getInstance().getState() == 3);
    }

    private RecyclerView currentRow() {
        // The first attached child of the vertical list is taken as the row in view.
        return rows.getChildAt(0).findViewById(R.id.recyclerView);
    }

    private View item() {
        return currentRow().getChildAt(0);
    }

    private String shown() {
        return ((TextView) item().findViewById(R.id.tvContent)).getText().toString();
    }

    private List<String> ids(int row) {
        List<String> ids = new ArrayList<>();
        // Reads the adapter's model rather than the views, so items off screen also count, in
        // their data order.
        for (FeedBean feed : ((FeedVerticalAdapter) rows.getAdapter()).getData().get(row).getList()) {
            ids.add(feed.getId());
        }
        return ids;
    }

    /**
     * An instant jump rather than a drag. 100 ms of main-looper time lets the layout pass and any
     * posted loading run.
     */
    private static void swipe(RecyclerView pager, int position) {
        pager.scrollToPosition(position);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    /**
     * Reassigns the topic of feeds 119 to 122 on the server, so a request for the top edge finds
     * them only when they are set to topic 4.
     */
    private void moveTopic4To(String topicId) {
        for (String id : Arrays.asList("119", "120", "121", "122")) {
            backend.server.feed(id).topicId = topicId;
        }
    }

    @Test
    public void firstRefreshPlaysTheMiddleItemAndEachEdgeLoadsMore() {
        moveTopic4To("9"); // no topic 4 feeds yet: the bottom edge (type 3) brings only the topic 3 row
        start(HomeActivity.class);
        // Waits for both playback and all three rows, since the rows can arrive after the player
        // starts.
        Backend.idleUntil(() -> ListPlayer.getInstance().getState() == 3 && rows.getAdapter().getItemCount() == 3);
        assertEquals(Arrays.asList("101", "102", "103"), ids(0)); // type 0: two rows
        assertEquals(Arrays.asList("107", "108", "109"), ids(1));
        assertEquals(Arrays.asList("113", "114", "115"), ids(2));
        assertEquals("雪山徒步", shown()); // row 1, column 1
        // 108 is the middle item of row 1, so the player's source ends in feed=108.
        assertEquals(StringUtils.getString(R.string.BASE_URL) + "media/video.mp4?feed=108", ListPlayer.getInstance().getPlayer().getDataSource().getData());
        // The item in view has exactly one child in its container.
        assertEquals(1, ((ViewGroup) item().findViewById(R.id.layoutContainer)).getChildCount());
        assertEquals(AspectRatio.AspectRatio_FILL_PARENT, ListPlayer.getInstance().getPlayer().getAspectRatio());

        swipe(currentRow(), 2); // right edge: type 1 adds to the row's end
        Backend.idleUntil(() -> ids(1).size() == 6);
        // The three feeds appended at the right edge, 110 to 112, follow the original three.
        assertEquals(Arrays.asList("107", "108", "109", "110", "111", "112"), ids(1));
        swipe(currentRow(), 3);
        // Position 3 is 110, the first appended feed, so the text shown changes to that item's
        // content.
        assertEquals("草原骑行", shown());
        assertEquals(AspectRatio.AspectRatio_FIT_PARENT, ListPlayer.getInstance().getPlayer().getAspectRatio()); // 1280x720

        moveTopic4To("4");
        swipe(rows, 0); // top edge: type 2 puts rows above
        // One row added above the three gives a count of 4, and the old row 0 is now at index 1.
        Backend.idleUntil(() -> rows.getAdapter().getItemCount() == 4);
        assertEquals(Arrays.asList("119", "120", "121"), ids(0));
        assertEquals("牛肉面", shown());
        swipe(currentRow(), 0); // left edge: type 1 puts feeds before, the item in view stays
        Backend.idleUntil(() -> ids(1).size() == 6);
        // 104 to 106 are inserted before 101 to 103 in the row that is now at index 1.
        assertEquals(Arrays.asList("104", "105", "106", "101", "102", "103"), ids(1));
        assertEquals("煎饼果子", shown());
        // Playback is still at state 3 after both prepends.
        assertEquals(3, ListPlayer.getInstance().getState());
    }

    @Test
    public void failedFirstRefreshShowsRetryAndRetryLoadsOnTheSecondHost() throws Exception {
        // The port is kept so that the server created later listens where the app's configured
        // address points.
        int port = backend.server.port();
        backend.server.stop();
        start(HomeActivity1.class);
        View retry = activity.findViewById(R.id.tvRetry);
        Backend.idleUntil(() -> retry.getVisibility() == View.VISIBLE);
        // With no server the first refresh fails, so the retry view shows and the adapter stays
        // empty.
        assertEquals(0, rows.getAdapter().getItemCount());

        backend.server = new BackendServer(port, StringUtils.getString(R.string.encrypt_salt));
        retry.performClick();
        // The click hides retry at once, before any reply arrives.
        assertEquals(View.GONE, retry.getVisibility());
        Backend.idleUntil(() -> ListPlayer.getInstance().getState() == 3);
        assertEquals("雪山徒步", shown());
    }

    @Test
    public void avatarOpensLoginThenProfileAndBackTwiceQuits() {
        start(HomeActivity.class);
        View avatar = activity.findViewById(R.id.imgAvatar);
        // With no user stored the avatar opens LoginActivity. Once loginAs saves a user in
        // Preferences, the same tap opens PersonalCenterActivity.
        avatar.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        backend.loginAs("10001");
        avatar.performClick();
        assertEquals(PersonalCenterActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // Created but not set up. The second back press must finish it too, not only the home
        // activity.
        Activity above = Robolectric.buildActivity(Activity.class).create().get();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back);
        // The first back press only shows the quit prompt and keeps the activity open.
        assertEquals(StringUtils.getString(R.string.quit_app_prompt), ShadowToast.getTextOfLatestToast());
        assertFalse(activity.isFinishing());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, back); // within 2 s (the app reads the wall clock)
        assertTrue(activity.isFinishing());
        assertTrue(above.isFinishing());
    }

    @Test
    public void heartLikesAndUnlikesAtOnceAndTheBackendFollows() {
        backend.loginAs("10001"); // has liked 108
        startPlaying();
        ImageView heart = item().findViewById(R.id.imgPraise);
        TextView count = item().findViewById(R.id.tvPraise);
        FeedBean feed = ((FeedVerticalAdapter) rows.getAdapter()).getData().get(1).getList().get(1);
        // User 10001 already likes 108, whose count starts at 6.
        assertEquals("6", count.getText().toString());

        // The tap updates the model, the count and the icon immediately. idleUntil then waits for
        // the server's like count to fall to 5, and the collection must no longer hold 108.
        heart.performClick();
        assertEquals(0, feed.getIsLiked());
        assertEquals("5", count.getText().toString());
        assertEquals(R.mipmap.like_normal_icon, shadowOf(heart.getDrawable()).getCreatedFromResId());
        Backend.idleUntil(() -> backend.server.feed("108").likes == 5);
        assertFalse(backend.server.user("10001").collection.contains("108"));

        heart.performClick();
        assertEquals(1, feed.getIsLiked());
        assertEquals("6", count.getText().toString());
        assertEquals(R.mipmap.like_pressed_icon, shadowOf(heart.getDrawable()).getCreatedFromResId());
        Backend.idleUntil(() -> backend.server.feed("108").likes == 6);
        // Liking again puts 108 first in the user's collection.
        assertEquals("108", backend.server.user("10001").collection.get(0));
    }

    /**
     * Opens the share sheet from the item in view, taking it as the latest dialog, clicks one
     * button and requires the sheet to close.
     */
    private void share(int button) {
        item().findViewById(R.id.imgShare).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(sheet.isShowing());
        sheet.findViewById(button).performClick();
        assertFalse(sheet.isShowing());
    }

    @Test
    public void shareChannelsTrackAndWaitForTheNextVersionAndReportIsSent() {
        startPlaying();
        for (int button : new int[]{R.id.ivWeChat, R.id.ivQQ, R.id.ivFriends, R.id.ivZone}) {
            share(button);
            assertEquals("再等等，下版本就能分享了", ShadowToast.getTextOfLatestToast());
            // postedGroups holds the log groups that were posted. The last group's first log must
            // carry eventaction share_channel after each of the four channels.
            List<LogGroup> tracked = LOGClient.postedGroups();
            assertEquals("share_channel", tracked.get(tracked.size() - 1).getLogs().get(0).getContent().get("eventaction"));
        }
        share(R.id.ivReport);
        Backend.idleUntil(() -> "举报成功".equals(ShadowToast.getTextOfLatestToast()));
        // The server records exactly one report, made of the feed id and a colon with nothing
        // after it.
        assertEquals(Arrays.asList("108:"), backend.server.reports());
    }

    @Test
    public void downloadSavesTheVideoToTheAlbumOnce() throws Exception {
        startPlaying();
        // Storage permissions are granted on the application before download is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Expected path: DCIM/Camera/hei/ followed by the feed id and d.mp4, here 108d.mp4.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/hei/108d.mp4");
        View overlay = activity.findViewById(R.id.rl_download);
        TextView tip = activity.findViewById(R.id.tv_download_tip);
        share(R.id.ivDownload);
        assertEquals(View.VISIBLE, overlay.getVisibility());
        Backend.idleUntil(() -> "保存成功".equals(tip.getText().toString()));
        assertEquals(100, ((ProgressBar) activity.findViewById(R.id.progress)).getProgress());
        // The saved file must match the served video byte for byte.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/backend/data/media/video.mp4")), Files.readAllBytes(saved.toPath()));
        ShadowContentResolver.InsertStatement insert = shadowOf(activity.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        // The first insert goes to the external video URI with the file's path in DATA, which is
        // the legacy form described at the class setup.
        assertEquals(saved.getPath(), insert.getContentValues().getAsString(MediaStore.Video.Media.DATA));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // One second after success the download overlay is hidden again.
        assertEquals(View.GONE, overlay.getVisibility());

        share(R.id.ivDownload);
        // Tapping download for the same video again only shows a toast and saves nothing more.
        assertEquals("已成功保存到相册", ShadowToast.getTextOfLatestToast());
        // Clearing the active network makes the next tap end with a no-network toast.
        shadowOf((ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        share(R.id.ivDownload);
        assertEquals("网络不可用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aDownloadCutOffMidwaySaysSoKeepsNoPartAndIsTriedAgain() throws Exception {
        // the video's server sends 100 bytes and hangs up before the end of the stream
        HttpServer cut = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        cut.createContext("/", ex -> {
            // A length of 0 means chunked encoding. After 100 bytes the handler throws, so the
            // stream ends without its final chunk.
            ex.sendResponseHeaders(200, 0);
            ex.getResponseBody().write(new byte[100]);
            ex.getResponseBody().flush();
            throw new IOException("connection lost");
        });
        cut.start();
        // Set before the feed loads, so the item in view carries this URL.
        backend.server.feed("108").video = "http://127.0.0.1:" + cut.getAddress().getPort() + "/video.mp4";
        startPlaying();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "Camera/hei/108d.mp4");
        TextView tip = activity.findViewById(R.id.tv_download_tip);
        share(R.id.ivDownload);
        Backend.idleUntil(() -> "保存失败".equals(tip.getText().toString()));
        // After the failure neither the partial file nor a media-store insert is left.
        assertFalse(saved.exists());
        assertTrue(shadowOf(activity.getContentResolver()).getInsertStatements().isEmpty());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        share(R.id.ivDownload);
        // After the overlay resets, a new tap shows the saving tip again, so the failed video is
        // not treated as already saved.
        assertEquals("正在保存", tip.getText().toString());
        cut.stop(0);
    }

    @Test
    public void aRowReboundToAFeedWithoutTopicShowsNoTopic() {
        startPlaying();
        TextView topic = item().findViewById(R.id.tvTopic);
        assertFalse(topic.getText().toString().isEmpty());
        RecyclerView.ViewHolder holder = currentRow().getChildViewHolder(item());
        ((FeedVerticalAdapter) rows.getAdapter()).getData().get(1).getList().get(holder.getAdapterPosition()).setTopicInfo(null);
        currentRow().getAdapter().bindViewHolder(holder, holder.getAdapterPosition());
        // Rebinding the same holder must empty the topic text rather than leave the text from its
        // earlier binding.
        assertEquals("", topic.getText().toString());
    }
}
