/*
 * Drives CommonWebviewActivity and FullScreenWebviewActivity under Robolectric, where a WebView
 * loads nothing, so the tests invoke the WebChromeClient callbacks themselves and read the page
 * title over real HTTP from the Backend rule's server. The first test follows PageJumpIn's intent
 * through load, progress bar, title, back through history, finishing and WebView destruction. The
 * second checks that the full-screen activity closes without a URL and shows its top bar only when
 * JUMP_IS_SHOW_CLOSE is set.
 */
package com.jalvetor.cpsv.ui.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.TextView;

import com.jalvetor.cpsv.Backend;
import com.jalvetor.cpsv.R;
import com.jalvetor.cpsv.pagejump.PageJumpIn;
import com.jalvetor.cpsv.widget.WebViewWithProgressBar;
import com.jalvetor.cpsv.utils.StringUtils;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

@RunWith(RobolectricTestRunner.class)
public class WebviewActivityTest {
    /**
     * Built on BASE_URL, whose port the Backend rule's server listens on, so servedTitle can fetch
     * this page.
     */
    private static final String PAGE = StringUtils.getString(R.string.BASE_URL) + "media/page.html";

    @Rule
    public Backend backend = new Backend();

    @Test
    public void webPageShowsPageTitleGoesBackInHistoryThenLeavesAndReleases() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        PageJumpIn.openWebPage(caller, PAGE, null);
        // The intent that PageJumpIn started is handed unchanged to the activity under test, so
        // its extras are exactly what the app sends.
        Intent intent = shadowOf(caller).getNextStartedActivity();
        ActivityController<CommonWebviewActivity> controller = Robolectric.buildActivity(CommonWebviewActivity.class, intent).setup();
        CommonWebviewActivity activity = controller.get();
        WebViewWithProgressBar webView = activity.findViewById(R.id.webview_wwpb);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals(PAGE, shadow.getLastLoadedUrl());

        WebChromeClient chrome = shadow.getWebChromeClient();
        // The first child of WebViewWithProgressBar is read as the progress bar. It is expected to
        // show at 40 and to hide at 100.
        View progress = webView.getChildAt(0);
        chrome.onProgressChanged(webView, 40);
        assertEquals(View.VISIBLE, progress.getVisibility());
        chrome.onProgressChanged(webView, 100);
        assertEquals(View.GONE, progress.getVisibility());
        chrome.onReceivedTitle(webView, servedTitle(PAGE));
        assertEquals("About us", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());

        shadow.pushEntryToHistory(PAGE); // the page's link followed: a WebView under Robolectric keeps no history itself
        shadow.pushEntryToHistory(PAGE + "#more");
        // With two history entries, the first back press calls goBack once and leaves the activity
        // open. The second press finishes it, because the shadow's history then has no earlier
        // entry.
        pressBack(activity);
        assertEquals(1, shadow.getGoBackInvocations());
        assertFalse(activity.isFinishing());
        pressBack(activity);
        assertTrue(activity.isFinishing());

        // Taking the controller through pause, stop and destroy must also destroy the WebView.
        controller.pause().stop().destroy();
        assertTrue(shadow.wasDestroyCalled());
    }

    @Test
    public void fullScreenPageClosesWithoutUrlAndShowsItsBarOnlyWhenAsked() throws Exception {
        // An intent without WEBVIEW_URL makes the activity finish during setup.
        assertTrue(Robolectric.buildActivity(FullScreenWebviewActivity.class, new Intent()).setup().get().isFinishing());

        Intent intent = new Intent().putExtra("WEBVIEW_URL", PAGE);
        Activity plain = Robolectric.buildActivity(FullScreenWebviewActivity.class, intent).setup().get();
        // Without JUMP_IS_SHOW_CLOSE the top bar rlTop stays gone.
        assertEquals(View.GONE, plain.findViewById(R.id.rlTop).getVisibility());

        ActivityController<FullScreenWebviewActivity> controller = Robolectric.buildActivity(FullScreenWebviewActivity.class,
                new Intent(intent).putExtra("JUMP_IS_SHOW_CLOSE", true)).setup();
        FullScreenWebviewActivity activity = controller.get();
        WebViewWithProgressBar webView = activity.findViewById(R.id.webview_wwpb);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rlTop).getVisibility());
        assertEquals(PAGE, shadowOf(webView).getLastLoadedUrl());
        shadowOf(webView).getWebChromeClient().onReceivedTitle(webView, servedTitle(PAGE));
        assertEquals("About us", ((TextView) activity.findViewById(R.id.webview_title)).getText().toString());
        controller.pause().stop().destroy();
        assertTrue(shadowOf(webView).wasDestroyCalled());
    }

    /** The title of the page as the backend stand-in serves it (a WebView under Robolectric loads nothing). */
    private static String servedTitle(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            String html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            // Takes the text between the first <title> tag, which is 7 characters long, and
            // </title>. A page that lacks either tag makes substring throw.
            return html.substring(html.indexOf("<title>") + 7, html.indexOf("</title>"));
        }
    }

    /**
     * Sends a down event and then an up event, like a real key press, so the test passes whichever
     * event the activity acts on.
     */
    private static void pressBack(Activity activity) {
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
