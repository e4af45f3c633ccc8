/*
 * Robolectric tests of the SDK's start path against one local AdNetworkServer shared by the whole
 * class. They cover the delayed startup log report, the slot server's app list arriving in
 * SdkManager.itemList with an "update" broadcast, and a "timeOut" broadcast when nothing answers.
 * They also cover AdMaster refusing a bad configuration, the bundled list's block filter and icon
 * loading on the thread pool. setUp points both AppContextHolder URLs at the server and records
 * every "update" and "timeOut" broadcast, and tearDown clears the static key and list.
 * Asynchronous results are polled with waitFor, which also drains the main looper so posted work
 * runs.
 */
package com.renbetix.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;

import com.ads.admaster.AdMaster;
import com.ads.admaster.ConfigException;
import com.renbetix.core.loader.LoadCallback;
import com.renbetix.core.model.AppInfo;
import com.renbetix.core.util.AdListStore;

import org.junit.After;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.AdNetworkServer;

@RunWith(RobolectricTestRunner.class)
public class SdkStartTest {
    /**
     * Started once for the class, so log lines pile up across tests; each test notes the current
     * line count first and counts only lines after it.
     */
    private static AdNetworkServer server;
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the receiver registered in setUp, which runs only when the main looper is idled,
     * as waitFor does.
     */
    private final List<String> broadcasts = new ArrayList<String>();

    @BeforeClass public static void startServer() { server = AdNetworkServer.start(); }
    @AfterClass public static void stopServer() { server.stop(); }

    @Before public void setUp() {
        // The same server answers both the /log paths and /slot/apps, so both URLs point at it.
        AppContextHolder.apiUrl = server.baseUrl();
        AppContextHolder.slotUrl = server.baseUrl();
        IntentFilter filter = new IntentFilter("update");
        filter.addAction("timeOut");
        app.registerReceiver(new BroadcastReceiver() {
            @Override public void onReceive(Context context, Intent intent) { broadcasts.add(intent.getAction()); }
        }, filter);
    }

    /**
     * Static state outlives a test: an empty key and a null list keep one test's loaded list from
     * being seen by the next.
     */
    @After public void tearDown() {
        SdkManager.appKey = "";
        SdkManager.getInstance().itemList = null;
    }

    /**
     * Polls up to 400 times with 25 ms sleeps (about 10 s), idling the main looper each round; the
     * final assert fails the test if the condition never held.
     */
    static void waitFor(Callable<Boolean> done) throws Exception {
        for (int i = 0; i < 400 && !done.call(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(done.call());
    }

    /** Starts the SDK again as the app's start does, with the given key. */
    private void startWithKey(String key) throws Exception {
        // Reflection reaches SdkManager's static adMaster field, which is set to null before the
        // key is set and init is called.
        Field started = SdkManager.class.getDeclaredField("adMaster");
        started.setAccessible(true);
        started.set(null, null);
        SdkManager.appKey = key;
        SdkManager.getInstance().init(app);
    }

    private static List<String> names(List apps) {
        List<String> names = new ArrayList<String>();
        for (Object app : apps) names.add(((AppInfo) app).getPackageName());
        return names;
    }

    /**
     * String.matches must match the whole line, so a pattern that allows trailing fields has to
     * end in ".*".
     */
    private static long linesSince(int from, String regex) {
        return server.logLines().stream().skip(from).filter(l -> l.matches(regex)).count();
    }

    @Test public void startupReportReachesLogServerThreeSecondsAfterStartAndFirstRunReportOnlyOnce() throws Exception {
        assertTrue(app instanceof SdkApplication);
        // The first-run pattern ends right after ct, so only lines such as
        // "logtype=sdk2`gp=1`ct=1234" match it, never a gp=2 startup line.
        String startup = "logtype=sdk2`gp=2`ct=\\d+`action=startup`.*", firstRun = "logtype=sdk2`gp=1`ct=\\d+";
        int first = server.logLines().size();
        // Advances the main looper's clock by 3 s so the report delayed after start is due, then
        // waits for the HTTP send itself.
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> linesSince(first, startup) == 1);
        assertEquals(1, linesSince(first, firstRun));
        int later = server.logLines().size();
        // A second onCreate on the same application must send the startup report again but not the
        // first-run report.
        app.onCreate(); // a later start of the same install
        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        waitFor(() -> linesSince(later, startup) == 1);
        assertEquals(0, linesSince(later, firstRun));
    }

    @Test public void appKeyLoadsServerListIntoItemListAndBroadcastsUpdate() throws Exception {
        startWithKey("key1");
        waitFor(() -> broadcasts.contains("update"));
        List items = SdkManager.getInstance().itemList;
        // The server lists its .apk files sorted by path, giving this order; each download URL
        // points back at the server's /apk path.
        assertEquals(Arrays.asList("com.standin.puzzle", "com.standin.racer"), names(items));
        assertEquals(server.baseUrl() + "/apk/com.standin.puzzle.apk", ((AppInfo) items.get(0)).getDownloadUrl());
        // The loaded list is also written to the cache, with the same packages in the same order.
        assertEquals(names(items), names(AdListStore.loadCachedAdList(app)));
    }

    @Test public void serverDownBroadcastsTimeOut() throws Exception {
        // Starting and at once stopping a second server yields a local port where nothing listens,
        // so the list request fails.
        AdNetworkServer down = AdNetworkServer.start();
        AppContextHolder.slotUrl = down.baseUrl();
        down.stop();
        // Precondition: with no cached list to fall back to, a failed load must leave itemList
        // null.
        assertNull(AdListStore.loadCachedAdList(app));
        startWithKey("key1");
        waitFor(() -> broadcasts.contains("timeOut"));
        assertNull(SdkManager.getInstance().itemList);
    }

    @Test public void startRefusesWithoutKeyOrSlotUrl() throws Exception {
        // tearDown left appKey empty, so this start fails with ConfigException.
        try {
            AdMaster.getInstance(app).start(null);
            fail();
        } catch (ConfigException expected) {
        }
        SdkManager.appKey = "key1";
        // With a key set, a slot URL that has no protocol fails instead with
        // MalformedURLException.
        AppContextHolder.slotUrl = "slot.adserver";
        try {
            AdMaster.getInstance(app).start(null);
            fail();
        } catch (MalformedURLException expected) {
        }
    }

    @Test public void bundledListLeavesBlockedPackagesOut() {
        // Packages named in the block list are left out of the bundled list; the remaining entries
        // keep their order.
        List apps = AdListStore.loadAdList(app, Arrays.asList("com.adnetwork.sample.wordtrail"));
        assertEquals(Arrays.asList("com.adnetwork.sample.bubblegarden", "com.adnetwork.sample.tinyracer"), names(apps));
        assertEquals("Bubble Garden", ((AppInfo) apps.get(0)).getTitle());
    }

    @Test public void threadPoolHandsLoadedIconToCallbackOnMainThread() throws Exception {
        final List<Object> loaded = new ArrayList<Object>();
        // The server draws every /icon/ image 48 pixels square, which the width check relies on;
        // onLoaded is asserted to run on the main looper.
        SdkApplication.threadPool.loadImage(server.baseUrl() + "/icon/a.png", null, new LoadCallback() {
            public void onLoadStart(int type) { }
            public void onProgress(int type, int done, int total) { }
            public void onLoaded(Object image, int type) {
                assertSame(Looper.getMainLooper(), Looper.myLooper());
                loaded.add(image);
            }
        });
        waitFor(() -> loaded.size() == 1);
        assertEquals(48, ((Bitmap) loaded.get(0)).getWidth());
    }
}
