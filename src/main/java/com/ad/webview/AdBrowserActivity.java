/*
 * Hosts an in-app browser for the URL passed as the launching intent's data. onCreate builds a web
 * view above a bottom bar of back, forward, refresh, open-externally and close buttons, then
 * attaches BrowserWebClient, ProgressChromeClient and DownloadStarter, which call back into the
 * activity through its getters. Network pages load in onStart, while file URLs reload on every
 * resume through PageReloader, which can also install and report a package named by a
 * notification's extras. The static adRecord and downloadReceiver fields are shared with
 * DownloadStarter and DownloadCompleteReceiver, which use them and clear them. Buttons are told
 * apart by fixed view ids, and onClick switches on those same numbers.
 */
package com.ad.webview;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.renbetix.core.SdkManager;
import com.a.a.download.DownloadManager2;
import com.a.a.download.InstalledAppCache;
import com.renbetix.core.model.AppInfo;
import com.renbetix.core.stats.StatsReporter;
import com.renbetix.core.ui.NotificationHelper;
import com.renbetix.core.SdkUtils;
import com.renbetix.core.util.DeviceInfo;
import com.renbetix.core.util.DeviceUtils;
import com.renbetix.core.util.StringUtil;

import java.io.File;

/**
 * Browser activity to display url content in webview
 */
@SuppressLint("SetJavaScriptEnabled")
@TargetApi(Build.VERSION_CODES.GINGERBREAD)
public class AdBrowserActivity extends Activity implements View.OnClickListener, View.OnTouchListener
{
    private static final String logTag = AdBrowserActivity.class.getSimpleName();
    private static AdBrowserActivity instance;
    /**
     * At most one download-complete receiver is registered at a time: DownloadStarter creates one
     * only while this is null, and DownloadCompleteReceiver unregisters it and sets it back to
     * null.
     */
    static BroadcastReceiver downloadReceiver;

    private RelativeLayout rootLayout;
    private ImageView backButton;
    private ImageView forwardButton;
    private ImageView refreshButton;
    private ImageView externalButton;
    private ImageView closeButton;
    private LinearLayout progressContainer;
    private ProgressBar progressBar;
    private int loadState = 0;

    WebView webView;
    /**
     * Replaced in onCreate by the intent's data before any load; isFileUrl decides by this value
     * whether the start page is local, which changes loading, back-key and resume behaviour.
     */
    String homeUrl = "http://www.uc.cn/";
    private Intent intent;
    private Handler handler = new Handler();
    /**
     * Package name from the notification extras; onResume installs and reports it once, then
     * resets it to empty so later resumes skip it.
     */
    private String pendingPackageName = "";
	/**
	 * Ad record set through setAdRecord; while it is non-null, DownloadStarter hands a download to
	 * DownloadManager2 for this record instead of the system download manager, then clears it.
	 */
	static AppInfo adRecord = null;

    public static AdBrowserActivity getInstance()
    {
        // Lazily creates one cached instance on the first call; BrowserWebClient calls it only to
        // clear adRecord, which is static, so that call does not depend on which instance is
        // returned.
        if (instance == null)
            instance = new AdBrowserActivity();
        return instance;
    }


    /**
     * Builds the whole view tree in code: a RelativeLayout with a bottom bar (id 8) of five
     * equally weighted buttons, the web view laid out above the bar, and a progress strip overlaid
     * at the top.
     */
    private void initViews ()
    {
        IconFactory icons = IconFactory.getInstance(this);

        // initialize layout
        rootLayout = new RelativeLayout(this);
        LayoutParams rootParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);

        LinearLayout bottomBar = new LinearLayout(this);
        // The web view's ABOVE rule refers to this id, so the two values must change together.
        bottomBar.setId(8);
        bottomBar.setOrientation(LinearLayout.HORIZONTAL);
        bottomBar.setBackgroundColor(0xFFD2D2D2);
        LayoutParams bottomBarParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        bottomBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

        // add back button
        backButton = new ImageButton(this);
        // Ids 3 to 7 are the cases matched in onClick; back and forward start disabled until a
        // client finds history and enables them.
        backButton.setId(3);
        backButton.setImageBitmap(icons.getBackDisabledIcon());
        backButton.setBackgroundColor(Color.TRANSPARENT);
        backButton.setScaleType(ImageView.ScaleType.CENTER);
        backButton.setEnabled(false);

        // add forward button
        forwardButton = new ImageButton(this);
        forwardButton.setId(4);
        forwardButton.setImageBitmap(icons.getForwardDisabledIcon());
        forwardButton.setBackgroundColor(Color.TRANSPARENT);
        forwardButton.setScaleType(ImageView.ScaleType.CENTER);
        forwardButton.setEnabled(false);

        // add refresh button
        refreshButton = new ImageButton(this);
        refreshButton.setId(5);
        refreshButton.setImageBitmap(icons.getRefreshIcon());
        refreshButton.setBackgroundColor(Color.TRANSPARENT);
        refreshButton.setScaleType(ImageView.ScaleType.CENTER);

        // add external button
        externalButton = new ImageButton(this);
        externalButton.setId(6);
        externalButton.setImageBitmap(icons.getExternalIcon());
        externalButton.setBackgroundColor(Color.TRANSPARENT);
        externalButton.setScaleType(ImageView.ScaleType.CENTER);

        // add close button
        closeButton = new ImageButton(this);
        closeButton.setId(7);
        closeButton.setImageBitmap(icons.getCloseIcon());
        closeButton.setBackgroundColor(Color.TRANSPARENT);
        closeButton.setScaleType(ImageView.ScaleType.CENTER);

        // initialize button parameters
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(
                0, LinearLayout.LayoutParams.MATCH_PARENT);
        buttonParams.setMargins(0, 0, 0, 0);
        buttonParams.weight = 1;
        buttonParams.gravity = Gravity.CENTER;

        // add buttons to the bottom bar
        bottomBar.addView(backButton, buttonParams);
        bottomBar.addView(forwardButton, buttonParams);
        bottomBar.addView(refreshButton, buttonParams);
        bottomBar.addView(externalButton, buttonParams);
        bottomBar.addView(closeButton, buttonParams);
        rootLayout.addView(bottomBar, bottomBarParams);

        // create a new webview
        webView = new BrowserWebView(this);
        webView.setId(2);
        LayoutParams webViewParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        webViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        webViewParams.addRule(RelativeLayout.ABOVE, 8);
        rootLayout.addView(webView, webViewParams);

        // add a progress bar for this webview
        progressContainer = new LinearLayout(this);
        LayoutParams progressParams = new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        progressParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        progressBar = new ProgressBar(this, null, android.R.attr.progressBarStyleHorizontal);
        LinearLayout.LayoutParams progressBarParams = new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, 5);
        progressBarParams.gravity = Gravity.TOP;
        progressContainer.addView(progressBar, progressBarParams);
        // Hidden until BrowserWebClient.onPageStarted makes the container visible.
        progressContainer.setVisibility(View.GONE);

        // if it is a file url, we do not need progress bar
        if (!isFileUrl()) {
            // The container is created either way, so the clients' visibility changes on it still
            // work when it is not attached.
            rootLayout.addView(progressContainer, progressParams);
        }

        setContentView(rootLayout, rootParams);
    }


    private void setupWebView()
    {
        BrowserWebClient webClient = new BrowserWebClient(this);
        // The client keeps the start URL so that, after handing a non-http link to another app, it
        // can tell whether to reload a local start page or close the activity.
        webClient.startUrl = homeUrl;
        webView.setWebViewClient(webClient);
        webView.setWebChromeClient(new ProgressChromeClient(this));
        webView.setDownloadListener(new DownloadStarter(this));
    }


    private void setListeners()
    {

        backButton.setOnClickListener(this);
        backButton.setOnTouchListener(this);
        forwardButton.setOnClickListener(this);
        forwardButton.setOnTouchListener(this);
        refreshButton.setOnClickListener(this);
        refreshButton.setOnTouchListener(this);
        externalButton.setOnClickListener(this);
        externalButton.setOnTouchListener(this);
        closeButton.setOnClickListener(this);
        closeButton.setOnTouchListener(this);
    }


    private void destroyWebView()
    {
        // Loading is stopped and the view detached from the layout before destroy is called on it.
        if (webView != null) {
            webView.stopLoading();
            webView.clearCache(true);
            rootLayout.removeView(webView);
            webView.destroy();
        }
    }


    // always loads into this activity's own webview
    public void loadUrl(WebView view, String url)
    {
        // Null or blank URLs are ignored, and nothing loads before initViews has created the web
        // view.
        if (webView == null || url == null || "".equals(url.trim()))
            return;
        webView.loadUrl(url);
    }

    public void setAdRecord(AppInfo record)
    {
         adRecord = record;
    }

    public ProgressBar getProgressBar()
    {
        return progressBar;
    }


    public boolean isFileUrl()
    {
        return URLUtil.isFileUrl(homeUrl);
    }


    public WebView getWebView()
    {
        return webView;
    }


    public ImageView getBackButton()
    {
        return backButton;
    }


    public ImageView getForwardButton()
    {
        return forwardButton;
    }


    public LinearLayout getProgressContainer()
    {
        return progressContainer;
    }


	@Override
    public void onClick(View view)
    {
        switch(view.getId())
        {
            case 3: { // back
                if (webView.canGoBack())
                    webView.goBack();
                break;
            }
            case 4: { // forward
                if (webView.canGoForward())
                    webView.goForward();
                break;
            }
            case 5: { // refresh
                String url = webView.getUrl();
                if (url != null && !"".equals(url))
                    webView.loadUrl(url);
                break;
            }
            case 6: { // open external in android browser
                // Only the current page URL is handed on; a parse failure or a missing handler is
                // swallowed and the activity stays open.
                if (webView == null || webView.getUrl() == null || webView.getUrl().trim().equals(""))
                    return;
                try {
                    Uri uri = Uri.parse(webView.getUrl().trim());
                    if (uri != null) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    return;
                }

                return;
            }
            case 7: { // close ourselves
                finish();
                break;
            }
        }
    }


    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
    }


    @Override
    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        this.intent = getIntent();
        // The launching intent must carry data, since it is dereferenced without a check and
        // becomes the start URL.
        this.homeUrl = intent.getData().toString();

        initViews();
        setupWebView();
        setListeners();

		if(SdkManager.getInstance().adListener!=null){
			// Re-enables clicks on the SDK's ad listener once the browser has opened.
			SdkManager.getInstance().adListener.setClickEnable( true);
		}

        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            try
            {
                Log.d("AD_SDK"," getIntent().getExtras()");
                pendingPackageName =  extras.getString("packageName");
                // A missing notificationId reads as 0, and the notification with that id is
                // cancelled.
                int notificationId = extras.getInt("notificationId");
                NotificationHelper.getInstance(SdkManager.getInstance().context).cancelNotification(notificationId);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

    }


    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // The web view is torn down after the activity's own destroy handling.
        destroyWebView();
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back with no history closes the activity; on a local start page it refreshes the
        // installed-app cache, drops history and reloads homeUrl instead of stepping back.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (!webView.canGoBack()) {
				finish();
            }
            else {
                // if load a local page, reload the page on backPressed
				if (isFileUrl()) {
                    InstalledAppCache.getInstance().refreshCache();
					webView.clearHistory();
					loadUrl(webView, homeUrl);
				}
				else webView.goBack();
            }
        }

        return false;
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        if (isFileUrl()) {

            // Posted to the web view's message queue, so the refresh and reload run after onResume
            // has returned.
            webView.post(new PageReloader(this));

			// install the package passed in by the notification and report it
			if(StringUtil.noneBlank(new String[]{pendingPackageName}))
			{
				// Installation runs only when the APK file is found, but the stats report is still
				// sent when the network is up, using the ad record's package id or 0 when no
				// record is set.
				File apkFile = DownloadManager2.getApkFile(pendingPackageName);
				if (apkFile != null) {
					DeviceInfo.installApk(SdkManager.getInstance().context,apkFile,pendingPackageName);
				}
				if (SdkUtils.isNetworkAvailable(SdkManager.getInstance().context)) {

					StatsReporter.report(SdkManager.getInstance().context, 2, 0, "btn_install",
							DeviceInfo.getOrCreateUid(SdkManager.getInstance().context),
							SdkManager.getInstance().context.getPackageName(), DeviceUtils.getAppId(), String.valueOf(adRecord != null ? adRecord.getPackageId() : 0));
				}
				// Cleared so the package is installed and reported only once.
				pendingPackageName = "";
			}
        }
    }

    @Override
    protected void onStart()
    {
        super.onStart();

        // Network pages reload on every onStart, so returning to the activity loads homeUrl again;
        // local pages are reloaded from onResume instead.
        if (!isFileUrl()) {
            loadUrl(webView, homeUrl);
        }
    }


    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Highlights an image button while pressed and restores a transparent background on
        // release or on a touch outside.
        if(motionEvent.getAction() == MotionEvent.ACTION_DOWN)
        {
            if(view instanceof ImageView)
                view.setBackgroundColor(Color.rgb(175,224,245));

        }
        else if(motionEvent.getAction() == MotionEvent.ACTION_UP
                || motionEvent.getAction() == MotionEvent.ACTION_OUTSIDE)
        {
            if(view instanceof ImageView)
                view.setBackgroundColor(Color.TRANSPARENT);
        }
        // Returning false leaves the event unconsumed, so the click listener still receives the
        // tap.
        return false;
    }
}
