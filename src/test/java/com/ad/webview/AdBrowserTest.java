/*
 * Robolectric tests for AdBrowserActivity as UrlOpener opens it. They cover loading the link with
 * its ad remembered, the offline toast, the bar buttons following WebView history, rewriting store
 * links into market intents, and routing page downloads. A download with an ad goes to
 * DownloadManager2, and one without goes to the system DownloadManager and then the installer. The
 * tests reuse DownloadTest's reset and AppInfo builder against a local AdNetworkServer.
 */
package com.ad.webview;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.DownloadManager;
import android.content.Intent;
import android.net.Uri;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.a.a.download.DownloadManager2;
import com.a.a.download.DownloadTest;
import com.renbetix.core.model.AppInfo;
import com.renbetix.core.util.UrlOpener;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import standin.AdNetworkServer;

/**
 * Native graphics mode makes bitmaps hold real pixels, so colour() can read the tint each bar
 * button was drawn with.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AdBrowserTest {
    /**
     * Opaque ARGB values expected at the sampled pixel of an enabled and a disabled button.
     */
    private static final int ENABLED = 0xff1565c0, DISABLED = 0xffbdbdbd;
    private static AdNetworkServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private String page;

    @BeforeClass public static void startServer() { server = AdNetworkServer.start(); }
    @AfterClass public static void stopServer() { server.stop(); }

    @Before public void setUp() throws Exception {
        // Clears the static download singletons left by earlier tests and points the SDK's API
        // calls at this class's server.
        DownloadTest.reset(server); // a fresh start's download singletons, reports to the stand-in
        page = server.baseUrl() + "/a";
    }

    private AppInfo ad() throws Exception {
        // The ad has no download URL and a size of 0. Only its package name and its identity
        // matter to these tests.
        return DownloadTest.app("com.game.one", "", 0);
    }

    /** Opens the link through UrlOpener and starts the activity the system resolves for it. */
    private AdBrowserActivity open(AppInfo ad) {
        UrlOpener.openUrl(app, page, ad, null);
        Intent view = shadowOf(app).getNextStartedActivity();
        // Checks that the intent UrlOpener started is resolved to AdBrowserActivity by the package
        // manager, not just built with that class.
        assertEquals(AdBrowserActivity.class.getName(),
                app.getPackageManager().resolveActivity(view, 0).activityInfo.name);
        ActivityController<AdBrowserActivity> browser = Robolectric.buildActivity(AdBrowserActivity.class, view).create();
        // Page-load callbacks are fired after create and before start, so the activity sees a
        // finished page before it is shown.
        shadowOf(browser.get().getWebView()).performSuccessfulPageLoadClientCallbacks();
        browser.start().resume().visible();
        idle();
        return browser.get();
    }

    private static void idle() { shadowOf(Looper.getMainLooper()).idle(); }

    private static int colour(ImageView button) {
        // Samples the pixel at (2, 2), inside the icon, and expects the button's drawable to be a
        // BitmapDrawable.
        return ((BitmapDrawable) button.getDrawable()).getBitmap().getPixel(2, 2);
    }

    @Test public void openUrlShowsLinkWithAdRecordedAndToastsOffline() throws Exception {
        AppInfo ad = ad();
        AdBrowserActivity browser = open(ad);
        assertEquals(page, shadowOf(browser.getWebView()).getLastLoadedUrl());
        // The activity keeps the ad object it was opened with, not a copy.
        assertSame(ad, AdBrowserActivity.adRecord);

        // With no active network, openUrl starts nothing and shows a toast instead.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        UrlOpener.openUrl(app, page, ad, null);
        assertNull(shadowOf(app).getNextStartedActivity());
        assertEquals("Network error! please try again.", ShadowToast.getTextOfLatestToast());
    }

    @Test public void barButtonsWorkAndFollowHistory() {
        AdBrowserActivity browser = open(null);
        WebView web = browser.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        shadowOf(web).pushEntryToHistory(page); // the shadow keeps no history of its own
        ImageView back = browser.getBackButton(), forward = browser.getForwardButton();
        assertFalse(back.isEnabled());
        assertEquals(DISABLED, colour(back));

        String next = server.baseUrl() + "/b";
        // The client is given a link as if the page were following it. The shadow's history is
        // then updated by hand to match.
        client.shouldOverrideUrlLoading(web, next); // a link in the page
        shadowOf(web).pushEntryToHistory(next);
        idle();
        assertTrue(back.isEnabled());
        assertEquals(ENABLED, colour(back));
        assertFalse(forward.isEnabled());
        assertEquals(DISABLED, colour(forward));

        // After going back, button states only change once the page reports it has finished
        // loading.
        back.performClick();
        assertEquals(page, web.getUrl());
        client.onPageFinished(web, page);
        assertEquals(DISABLED, colour(back));
        assertTrue(forward.isEnabled());
        assertEquals(ENABLED, colour(forward));
        forward.performClick();
        assertEquals(next, web.getUrl());

        back.performClick();
        // The refresh, external and close buttons are found by their fixed view ids 5, 6 and 7.
        browser.findViewById(5).performClick(); // refresh
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        browser.findViewById(6).performClick(); // external
        Intent external = shadowOf(browser).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, external.getAction());
        assertEquals(page, external.getDataString());
        browser.findViewById(7).performClick(); // close
        assertTrue(browser.isFinishing());
    }

    @Test public void storeLinkBecomesMarketIntentOtherLinksLoadInPage() {
        AdBrowserActivity browser = open(null);
        WebView web = browser.getWebView();
        WebViewClient client = shadowOf(web).getWebViewClient();
        // An ordinary link returns true and is loaded into the same WebView, and the browser stays
        // open.
        assertTrue(client.shouldOverrideUrlLoading(web, server.baseUrl() + "/c"));
        assertEquals(server.baseUrl() + "/c", shadowOf(web).getLastLoadedUrl());
        assertFalse(browser.isFinishing());

        client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?id=com.game.one&referrer=utm_source%3Dad");
        assertEquals("market://details?id=com.game.one&referrer=utm_source%3Dad",
                shadowOf(browser).getNextStartedActivity().getDataString());
        assertTrue(browser.isFinishing());
        // parameters in another order are read from the query
        client.shouldOverrideUrlLoading(web, "https://play.google.com/store/apps/details?referrer=r1&id=com.game.two");
        assertEquals("market://details?id=com.game.two&referrer=r1",
                shadowOf(browser).getNextStartedActivity().getDataString());
    }

    @Test public void notificationOpenedPageInstallsItsApkWithoutAnAdRecord() throws Exception {
        File apk = DownloadManager2.getApkFile("com.game.one");
        Files.write(apk.toPath(), new byte[10]);
        // With no ad record, the packageName extra alone picks the APK to install.
        AdBrowserActivity.adRecord = null; // as after a restart of the process
        Robolectric.buildActivity(AdBrowserActivity.class, new Intent(Intent.ACTION_VIEW,
                Uri.parse("file:///sdcard/wall.html")).putExtra("packageName", "com.game.one")).setup();
        assertEquals(apk.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
    }

    @Test public void pageDownloadWithAdGoesToAdDownloads() throws Exception {
        String apk = server.putFile("/dl/one.apk", new byte[4096]);
        AppInfo ad = ad();
        AdBrowserActivity browser = open(ad);
        // With an ad set, the page's download goes to the ad downloader. The browser finishes and
        // drops its ad record.
        shadowOf(browser.getWebView()).getDownloadListener()
                .onDownloadStart(apk, "ua", "", "application/vnd.android.package-archive", 4096);
        assertTrue(browser.isFinishing());
        assertNull(AdBrowserActivity.adRecord);
        // the ad's downloader fetches the new link
        for (long end = System.currentTimeMillis() + 10000; server.requestCount("/dl/one.apk") == 0; Thread.sleep(20))
            assertTrue(System.currentTimeMillis() < end);
    }

    @Test public void pageDownloadWithoutAdUsesSystemDownloadsThenInstaller() {
        AdBrowserActivity browser = open(null);
        shadowOf(browser.getWebView()).getDownloadListener().onDownloadStart(server.baseUrl() + "/dl/two.apk",
                "ua", "attachment; filename=two.apk", "application/vnd.android.package-archive", 10);
        assertTrue(browser.isFinishing());
        // With no ad, the download goes through the system DownloadManager. The registered
        // receiver holds the request id it waits for.
        long id = ((DownloadCompleteReceiver) AdBrowserActivity.downloadReceiver).downloadId;
        ShadowDownloadManager downloads = shadowOf(app.getSystemService(DownloadManager.class));
        shadowOf(downloads.getRequest(id)).setStatus(DownloadManager.STATUS_SUCCESSFUL);

        // A completion broadcast for that id starts the installer on the file named in
        // Content-Disposition and then unregisters the receiver.
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, id));
        idle();
        Intent install = shadowOf(browser).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("two.apk", new File(install.getData().getPath()).getName());
        assertNull(AdBrowserActivity.downloadReceiver);
    }
}
