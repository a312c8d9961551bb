package com.jalvetor.cpsv.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

/**
 * WebView with a thin progress bar along its top while a page loads. Links open inside the view;
 * the page's title goes to the listener.
 */
public class WebViewWithProgressBar extends WebView {

    public interface onListener {
        void onTitleReceived(String title);
    }

    private final ProgressBar progressBar;
    private onListener listener;

    public WebViewWithProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progressBar = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        int height = (int) (3 * getResources().getDisplayMetrics().density);
        addView(progressBar, new LayoutParams(LayoutParams.MATCH_PARENT, height, 0, 0));
        // With a client set, links load in this view instead of the browser.
        setWebViewClient(new WebViewClient());
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                progressBar.setProgress(newProgress);
                progressBar.setVisibility(newProgress >= 100 ? View.GONE : View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (listener != null) {
                    listener.onTitleReceived(title);
                }
            }
        });
    }

    public void setListener(onListener listener) {
        this.listener = listener;
    }

    /** Goes back in the page history; false when there is none, so the caller handles the key. */
    public boolean handleBackPressed() {
        if (canGoBack()) {
            goBack();
            return true;
        }
        return false;
    }

    public void onDestroy() {
        stopLoading();
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        destroy();
    }
}
