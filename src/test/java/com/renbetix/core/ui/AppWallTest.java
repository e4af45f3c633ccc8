/*
 * Robolectric tests, with native graphics, of AppWallActivity's list screen. Before each test
 * DownloadTest.reset prepares the shared server, and a fresh wall is built and the main looper
 * idled so its first list is on screen. Rows and their child views are found by resource name
 * under a fixed id prefix, so renaming a layout id breaks the lookups. The tests cover the bundled
 * list giving way to the server list after AdMaster starts and a row rebinding when the list
 * changes. They also cover the download button opening a browser behind a loading dialog, offline
 * pulls and taps, and installing a finished download when the wall opens for a package.
 */
package com.renbetix.core.ui;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.a.a.download.DownloadManager2;
import com.a.a.download.DownloadTest;
import com.ads.admaster.AdMaster;
import com.renbetix.core.AppContextHolder;
import com.renbetix.core.SdkManager;
import com.renbetix.core.ad.BdAdInfo;
import com.renbetix.core.model.AppInfo;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

import standin.AdNetworkServer;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppWallTest {
    private static AdNetworkServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    private AppWallActivity wall;

    @BeforeClass public static void startServer() { server = AdNetworkServer.start(); }
    @AfterClass public static void stopServer() { server.stop(); }

    @Before public void open() throws Exception {
        DownloadTest.reset(server);
        wall = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * getChildAt gives null past the last laid-out row, which the assertNull checks rely on.
     */
    private View row(int i) { return ((ViewGroup) view(wall.getWindow().getDecorView(), "listView")).getChildAt(i); }

    private View view(View parent, String name) {
        return parent.findViewById(wall.getResources().getIdentifier("com_iinmobi_adsdk_" + name, "id", wall.getPackageName()));
    }

    private String text(View row, String name) { return ((TextView) view(row, name)).getText().toString(); }

    private int iconPixel(View row) {
        return ((BitmapDrawable) ((ImageView) view(row, "icon")).getDrawable()).getBitmap().getPixel(1, 1);
    }

    /**
     * A 200 ms drag straight down from y=10 to y=900 at x=50, long enough to start a
     * pull-to-refresh.
     */
    private static void pull(View v) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 50, 500, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 50, 900, 0));
    }

    @Test public void wallShowsBundledListThenServerListAndPullAreaCloses() throws Exception {
        View first = row(0);
        assertEquals("Bubble Garden", text(first, "app_name"));
        assertEquals("5.0M", text(first, "app_size"));
        assertEquals(4f, ((RatingBar) view(first, "ratingBar")).getRating(), 0);
        assertEquals("Pop bubbles to grow a garden.", text(first, "app_details"));
        assertEquals(0xff9e9e9e, iconPixel(first)); // the placeholder
        assertNotNull(row(2));

        SdkManager.appKey = "key";
        AppContextHolder.slotUrl = server.baseUrl();
        AdMaster.getInstance(app).start(null);
        SdkManager.appKey = ""; // a later test's start loads no list
        // Waits until the first row shows the server's first app and its icon has replaced the
        // grey placeholder.
        DownloadTest.waitFor(() -> "Puzzle".equals(text(row(0), "app_name")) && iconPixel(row(0)) != 0xff9e9e9e);
        assertEquals("Racer", text(row(1), "app_name"));
        // The server's list has two apps, so no third row is left over from the bundled list.
        assertNull(row(2));

        view(wall.getWindow().getDecorView(), "pull").performClick();
        assertTrue(wall.isFinishing());
    }

    @Test public void rowOfAnAppWithoutIconIsReusedForTheNextList() throws Exception {
        BdAdInfo plain = new BdAdInfo(); // an ad from another source, with no icon URL
        plain.packageName = "com.no.icon";
        plain.title = "No icon";
        plain.versionCode = "1";
        // Set before the wall is built, so the wall shows this one-entry list instead of the
        // bundled one.
        SdkManager.getInstance().itemList = Arrays.asList(new AppInfo(plain));
        wall = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("No icon", text(row(0), "app_name"));
        SdkManager.getInstance().itemList = Arrays.asList(DownloadTest.app("com.next", "", 0));
        // The "update" broadcast makes the open wall rebind its rows from itemList; the row last
        // bound to an app without an icon must show the new entry.
        app.sendBroadcast(new Intent("update"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("com.next", text(row(0), "app_name"));
    }

    @Test public void tappingDownloadOpensLinkInBrowserWithLoadingThatBackHides() {
        // Row 0 is the first bundled app, so the opened link is its download URL from the bundled
        // list.
        view(row(0), "download_button").performClick();
        Intent open = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("http://apk.adnetwork.example/com.adnetwork.sample.bubblegarden.apk", open.getDataString());
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        // The back key must dismiss the loading dialog.
        loading.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(loading.isShowing());
    }

    @Test public void offlinePullToastsAndEndsRefreshAndTapOnlyToasts() {
        // A null active network makes the device offline for the rest of the test.
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        View refresh = view(wall.getWindow().getDecorView(), "refreshable_view");
        pull(refresh);
        assertEquals("Network error! please try again.", ShadowToast.getTextOfLatestToast());
        pull(refresh); // the refresh ended, so a new pull retries
        // The toast count covers only this test, so two pulls give two toasts.
        assertEquals(2, ShadowToast.shownToastCount());

        view(row(0), "download_button").performClick();
        // Offline, a download tap only adds a third toast and starts no activity.
        assertEquals(3, ShadowToast.shownToastCount());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test public void wallOpenedForADownloadInstallsIt() throws Exception {
        // getApkFile names where a finished download for the package is kept; ten zero bytes are
        // enough for the file to exist.
        File apk = DownloadManager2.getApkFile("com.s.done");
        Files.write(apk.toPath(), new byte[10]);
        // The packageName extra makes the wall start an install intent whose data path is that
        // file.
        Robolectric.buildActivity(AppWallActivity.class, new Intent(app, AppWallActivity.class).putExtra("packageName", "com.s.done")).setup();
        assertEquals(apk.getPath(), shadowOf(app).getNextStartedActivity().getData().getPath());
    }
}
