/*
 * Forwards web view load progress to AdBrowserActivity: it shifts each value by 20, passes it to
 * the activity's window progress and to its progress bar, hides the bar once loading completes,
 * and refreshes the back and forward buttons on every update. The context must be an
 * AdBrowserActivity, since it is cast to that type.
 */
package com.ad.webview;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Custom chrome client to update the progress bar and the navigation
 * buttons while a page loads
 *
 */
public class ProgressChromeClient extends WebChromeClient {
    private static final String  logTag =  ProgressChromeClient.class.getSimpleName();
    private Context context;

    public ProgressChromeClient(Context context)
    {
        this.context = context;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress)
    {
        super.onProgressChanged(view, newProgress);
        AdBrowserActivity activity = (AdBrowserActivity)context;

        // progress is offset by 20, so a finished page reports 120
        newProgress = newProgress + 20;

        activity.setProgress(newProgress);
        ProgressBar progressBar = activity.getProgressBar();
        progressBar.setProgress(newProgress);
        // postInvalidate queues a redraw of the bar with its new progress.
        progressBar.postInvalidate();

        // Only exactly 120, that is a web view progress of 100, hides the bar; any lower value
        // shows it again.
        if (newProgress == 120) {
            progressBar.setVisibility(View.GONE);
        }
        else if (progressBar.getVisibility() != View.VISIBLE){
            progressBar.setVisibility(View.VISIBLE);
        }

        //Navigation buttons
        updateNavButtons();
    }
    

    /**
     * Same logic as BrowserWebClient.updateNavButtons: each button's enabled flag and its icon are
     * always set together from canGoBack and canGoForward.
     */
    private void updateNavButtons()
    {
        AdBrowserActivity activity = (AdBrowserActivity)context;
        IconFactory icons = IconFactory.getInstance(context);

        if (activity.getWebView().canGoBack()) {
            activity.getBackButton().setEnabled(true);
            activity.getBackButton().setImageBitmap(icons.getBackEnabledIcon());
        }
        else {
            activity.getBackButton().setEnabled(false);
            activity.getBackButton().setImageBitmap(icons.getBackDisabledIcon());
        }

        if (activity.getWebView().canGoForward()) {
            activity.getForwardButton().setEnabled(true);
            activity.getForwardButton().setImageBitmap(icons.getForwardEnabledIcon());
        }
        else {
            activity.getForwardButton().setEnabled(false);
            activity.getForwardButton().setImageBitmap(icons.getForwardDisabledIcon());
        }
    }
}
