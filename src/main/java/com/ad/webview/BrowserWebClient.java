/*
 * Intercepts every navigation in the AdBrowserActivity web view: http and https URLs load in
 * place, Google Play web links are rewritten into market links carrying the package id and
 * referrer, and any other scheme is handed to the system through an ACTION_VIEW intent. After such
 * a hand-off the activity closes, unless its start page is a file URL, in which case that page is
 * reloaded. Page start and finish toggle the activity's progress container and refresh its back
 * and forward buttons. The context must be the AdBrowserActivity, since every callback casts it to
 * that type.
 */
package com.ad.webview;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renbetix.core.SdkUtils;
import com.renbetix.core.util.DeviceInfo;
import com.renbetix.core.util.StringUtil;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Custom client to handle url loading in the AdBrowser activity;
 * Google Play links are opened as market links.
 *
 */
public class BrowserWebClient extends WebViewClient {
    private static final String logTag = BrowserWebClient.class.getSimpleName();

    private Context context;
    /**
     * Must be set before the first navigation, since isStartUrlFile dereferences it.
     */
    public String startUrl;

    public BrowserWebClient(Context context)
    {
        this.context = context;
    }


    /**
     * Without a network nothing loads and only a toast is shown; otherwise the URL is optionally
     * rewritten, then either loaded in place or sent out as an intent.
     */
    private void openUrl(WebView view, String url)
    {
        if (SdkUtils.isNetworkAvailable(context)) {
            try {
            URL lUrl = new URL(url);

            StringBuffer marketUrl = new StringBuffer();
                marketUrl.append("market://details?id=");
            Pattern pattern = Pattern.compile("(https\\S*)(play.google.com)(\\S*)(details\\?)(id=([A-Za-z0-9\\.]*))((\\S*)?(referrer\\=)(\\S*)?)?");
            Matcher matcher = pattern.matcher(url);

                // Only the exact host play.google.com is rewritten; when the regex does not match
                // (for instance on a plain http scheme), id and referrer come from the parsed
                // query instead.
                if(lUrl.getHost().equals("play.google.com"))
                {
                    String id = null, referrer = null;
                    if(matcher.matches()) {
                         id =matcher.group(6);
                         referrer  = matcher.group(10);
                    }else
                    {
                        Map<String,String> map = StringUtil.parseParams(lUrl.getQuery());
                         id =map.get("id");
                         referrer = map.get("referrer");
                    }

                    if ( StringUtil.noneBlank(new String[]{id}))
                         marketUrl.append(id);
                    if ( StringUtil.noneBlank(new String[]{referrer}))
                        marketUrl.append("&referrer="+referrer);

                    // Without an id the URL stays unchanged and is later loaded as a normal web
                    // page.
                    if ( StringUtil.noneBlank(new String[]{id})) {
                        url = marketUrl.toString();
                        SdkUtils.debugLog("Market link:"+url);
                    }
                }
            } catch (MalformedURLException e) {
            }

            // The prefix check covers both http and https.
            if ( url.startsWith("http")) {
                view.loadUrl(url);
            } else {

                Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri.parse(url));
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                try {
                    // When the Play Store is installed, the intent is pinned to it so market links
                    // open there rather than in a chooser.
                    if(DeviceInfo.isMarketInstalled(context))
                        intent.setPackage("com.android.vending");
                } catch (Exception e1) {
                }
                try
                {
                    view.getContext().startActivity(intent);
                }
                catch (ActivityNotFoundException e)
                {
                    DeviceInfo.showToast(context,"Pls install Google Play Store.");
                }
                catch (Exception e)
                {
                    DeviceInfo.showToast(context,"Plz install Google Play Store.");
                }

                // After handing off, a network start page closes the activity, while a local start
                // page is reloaded with its history cleared.
                if (!isStartUrlFile())
                    ((Activity)context).finish();
                else {
                	view.clearHistory();
                	view.loadUrl(startUrl);
                    // Even with a local start page, the activity closes when the hand-off was not
                    // a market link and the reloaded view has no history, clearing the shared ad
                    // record first.
                    if (!url.startsWith("market") && !view.canGoBack() && !view.canGoForward()){
				        AdBrowserActivity.getInstance().setAdRecord(null);
                        ((Activity)context).finish();
                    }
                }
            }
        } else {
            Toast.makeText(context,"Pls check your network and try again",Toast.LENGTH_SHORT).show();
        }
    }


    private boolean isStartUrlFile()
    {
        return startUrl.startsWith("file");
    }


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


    @Override
    public void onPageFinished(WebView view, String url)
    {
        super.onPageFinished(view, url);
        AdBrowserActivity activity = (AdBrowserActivity)context;
        if (activity.getProgressContainer().getVisibility() != View.GONE)
            activity.getProgressContainer().setVisibility(View.GONE);
        updateNavButtons();
    }


    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon)
    {
        super.onPageStarted(view, url, favicon);
        AdBrowserActivity activity = (AdBrowserActivity)context;
        if (activity.getProgressContainer().getVisibility() != View.VISIBLE)
            activity.getProgressContainer().setVisibility(View.VISIBLE);
    }


    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url)
    {
        // Always returns true, so the web view never loads a URL by itself and every navigation
        // goes through openUrl.
        openUrl(view,url);
        return true;
    }
}
