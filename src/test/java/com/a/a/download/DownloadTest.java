/*
 * Robolectric tests that drive DownloadManager2 end to end against a local AdNetworkServer. They
 * cover real HTTP downloads into APK files, pausing and resuming through the download records,
 * resuming after a restart, skipping paused work, and the app wall rows that show each record.
 * Static state left by earlier tests is cleared before each test. Helpers build AppInfo objects
 * and repeatable APK bytes, and poll background threads while idling the main looper. Several
 * helpers are public static so that AdBrowserTest can reuse them.
 */
package com.a.a.download;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ads.download.DownloadStore;
import com.renbetix.core.AppContextHolder;
import com.renbetix.core.SdkManager;
import com.renbetix.core.model.AppInfo;
import com.renbetix.core.ui.AppWallActivity;
import com.renbetix.core.util.DeviceInfo;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import standin.AdNetworkServer;

/**
 * The tall screen qualifier gives the ListView room to lay out every row that the tests fetch with
 * getChildAt. A ListView only has child views for rows that are on screen.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1000dp")
public class DownloadTest {
    /**
     * One server runs for the whole class. Each test puts its own files on it under distinct
     * paths.
     */
    private static AdNetworkServer server;
    private final Application app = RuntimeEnvironment.getApplication();

    @BeforeClass public static void startServer() { server = AdNetworkServer.start(); }
    @AfterClass public static void stopServer() { server.stop(); }

    /**
     * Each test gets a fresh Robolectric application, but static fields survive between tests, so
     * they are cleared every time.
     */
    @Before public void setUp() throws Exception { reset(server); }

    /** Forgets the singletons an earlier test's application left, as a new start would. */
    public static void reset(AdNetworkServer server) throws Exception {
        // DownloadStore's singleton is private, so it is reached by reflection. Its open database
        // is closed before the field is nulled, so the next getInstance opens a store for the new
        // application.
        Field store = DownloadStore.class.getDeclaredField("instance");
        store.setAccessible(true);
        if (store.get(null) != null) ((DownloadStore) store.get(null)).close();
        store.set(null, null);
        DownloadManager2.instance = null;
        DeviceInfo.installedPackages = null;
        SdkManager.getInstance().itemList = null;
        // All API calls from the SDK go to the local server.
        AppContextHolder.apiUrl = server.baseUrl();
    }

    /**
     * Builds the ad through parseJson, the same path the server's JSON takes. The title repeats
     * the package name, versionCode is 1 and the icon URL is empty.
     */
    public static AppInfo app(String pkg, String url, int size) throws Exception {
        AppInfo a = new AppInfo();
        a.parseJson(new JSONObject().put("packageName", pkg).put("title", pkg).put("downloadUrl", url)
                .put("size", size).put("versionCode", 1).put("iconUrl", "").put("rateScore", 4));
        return a;
    }

    /**
     * Fills the buffer with the repeating pattern i*7+1 truncated to a byte, starting 1, 8, 15. A
     * shifted, truncated or zero-filled file then fails a byte comparison against it.
     */
    static byte[] apk(int size) {
        byte[] data = new byte[size];
        for (int i = 0; i < size; i++) data[i] = (byte) (i * 7 + 1);
        return data;
    }

    /** Idles the main looper until the condition holds, for at most 20 s. */
    public static void waitFor(Callable<Boolean> condition) throws Exception {
        // Keeps polling until 20 seconds of wall time have passed. The 2 ms sleep lets download
        // threads make progress, and each idle runs whatever they posted to the main thread.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.call()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(2);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // One more idle after the condition holds, so that row updates posted with the final state
        // are applied before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the record for the package in the given table. Tests check for null to mean that no
     * row exists there.
     */
    private AdData record(String pkg, String table) { return AdData.load(app, pkg, table); }

    private AppWallActivity wall(AppInfo... apps) {
        // The list must be set before the activity is built, because the wall's adapter reads it
        // while being set up.
        SdkManager.getInstance().itemList = Arrays.asList(apps);
        AppWallActivity wall = Robolectric.buildActivity(AppWallActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return wall;
    }

    private static View row(Activity wall, int i) {
        // The list and row view ids are looked up by resource name. The index is a visible child
        // position, which matches the item position because the list is not scrolled.
        ListView list = wall.findViewById(wall.getResources().getIdentifier("com_iinmobi_adsdk_listView", "id", wall.getPackageName()));
        return list.getChildAt(i);
    }

    private static View view(View row, String name) {
        return row.findViewById(row.getResources().getIdentifier("com_iinmobi_adsdk_" + name, "id", row.getContext().getPackageName()));
    }

    static String status(View row) { return ((TextView) view(row, "status")).getText().toString(); }

    @Test public void downloadShowsProgressPausesResumesAndInstalls() throws Exception {
        // 32 << 20 is 33,554,432 bytes, large enough that the download is still running when the
        // test blocks it below.
        final byte[] data = apk(32 << 20);
        final AppInfo ad = app("com.test.big", server.putFile("/apk/big.apk", data), data.length);
        AppWallActivity wall = wall(ad);
        assertEquals("Download", status(row(wall, 0)));

        DownloadManager2 manager = DownloadManager2.getInstance(app);
        manager.processRequest(ad);
        final File file = DownloadManager2.getApkFile("com.test.big");
        // Waits up to about 20,000 one-millisecond sleeps for the first bytes to reach disk, which
        // shows the download has started.
        for (int i = 0; file.length() == 0 && i < 20000; i++) Thread.sleep(1);
        SQLiteDatabase db = manager.database.getWritableDatabase();
        db.beginTransaction(); // holds the download at its next saved percent
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Pause", status(row(wall, 0)));
        assertEquals(View.VISIBLE, view(row(wall, 0), "downloading_show").getVisibility());
        // The pause is requested while the download thread is blocked saving progress. When the
        // transaction ends, the thread saves and then stops.
        manager.toggleTask(ad);
        db.setTransactionSuccessful();
        db.endTransaction();
        // The saved size equals the file length only after the writer has stopped and recorded how
        // far it got.
        waitFor(() -> record("com.test.big", "downloading").downloadSize == file.length());
        // State 3 is the paused state. A size strictly between 0 and the full length shows the
        // pause landed in the middle of the download.
        assertEquals(3, record("com.test.big", "downloading").state);
        int saved = record("com.test.big", "downloading").downloadSize;
        assertTrue(saved > 0 && saved < data.length);
        assertEquals(saved, file.length());
        assertEquals("Resume", status(row(wall, 0)));

        // Resuming must continue from the saved size. The byte comparison below would fail if the
        // file were restarted or if bytes were duplicated.
        manager.toggleTask(ad);
        waitFor(() -> record("com.test.big", "downloaded") != null);
        assertNull(record("com.test.big", "downloading"));
        assertArrayEquals(data, Files.readAllBytes(file.toPath()));
        assertEquals("Install", status(row(wall, 0)));
        // Finishing the download starts the package installer on the APK file without a tap.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(file.getPath(), install.getData().getPath());
    }

    @Test public void restartGoesOnWithUnfinishedDownloadsFromTheirSavedSize() throws Exception {
        byte[] data = apk(200000);
        AdData part = new AdData(app("com.test.part", server.putFile("/apk/part.apk", data), data.length));
        // part is left running (state 5) with 1000 bytes saved. held is paused by the user (state
        // 3, userPause 1).
        part.state = 5;
        part.downloadSize = 1000;
        AdData held = new AdData(app("com.test.held", server.putFile("/apk/held.apk", data), data.length));
        held.state = 3;
        held.userPause = 1;
        DownloadStore store = DownloadStore.getInstance(app);
        store.insert("downloading", DownloadManager2.toContentValues(part), part);
        store.insert("downloading", DownloadManager2.toContentValues(held), held);
        File file = DownloadManager2.getApkFile("com.test.part");
        FileOutputStream out = new FileOutputStream(file);
        out.write(new byte[1000]); // not the served bytes: a resumed download keeps them
        out.close();
        // With auto_install off, the finished download must not start the installer, which the
        // last assertion checks.
        app.getSharedPreferences("settings", 0).edit().putBoolean("auto_install", false).commit();

        ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS); // the start's message 6
        waitFor(() -> record("com.test.part", "downloaded") != null);
        byte[] got = Files.readAllBytes(file.toPath());
        // The first 1000 bytes stay as the zeros written above, and the rest matches the served
        // file from offset 1000. This shows the request resumed at the saved size instead of
        // starting from 0.
        assertArrayEquals(new byte[1000], Arrays.copyOf(got, 1000));
        assertArrayEquals(Arrays.copyOfRange(data, 1000, data.length), Arrays.copyOfRange(got, 1000, got.length));
        // A user-paused record stays paused after a restart, and its download never starts, so no
        // file is created.
        assertEquals(3, record("com.test.held", "downloading").state);
        assertFalse(DownloadManager2.getApkFile("com.test.held").exists());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test public void failedDownloadIsLeftPausedForTheNextStart() throws Exception {
        // Nothing is put at this path, so the request fails.
        DownloadManager2.getInstance(app).processRequest(app("com.test.lost", server.baseUrl() + "/apk/lost.apk", 5000));
        waitFor(() -> record("com.test.lost", "downloading").state == 3);
        // The failure leaves state 3 with userPause 0. In the restart test, a record like this
        // (unlike held, which has userPause 1) would be eligible to resume on the next start.
        assertEquals(0, record("com.test.lost", "downloading").userPause);
    }

    @Test public void downloadsPausedBeforeTheirTurnAreSkippedAndLaterOnesStillRun() throws Exception {
        String url = server.putFile("/apk/w.apk", apk(1000));
        DownloadManager2 manager = DownloadManager2.getInstance(app);
        for (String held : new String[] { "com.w.one", "com.w.two" }) { // one for each worker
            // Pausing before the request queues each task already marked as paused. Each worker
            // takes one of them and must skip it without downloading.
            manager.pauseTask(held);
            manager.processRequest(app(held, url, 1000));
        }
        manager.processRequest(app("com.w.three", url, 1000));
        // com.w.three still completes, which shows the skipped tasks did not keep the workers
        // busy.
        waitFor(() -> record("com.w.three", "downloaded") != null);
        assertFalse(DownloadManager2.getApkFile("com.w.one").exists());
    }

    @Test public void cancelBeforeTheDownloaderIsMadeHoldsTheDownload() throws Exception {
        AdData info = new AdData(app("com.test.early", server.putFile("/apk/early.apk", apk(1000)), 1000));
        DownloadManager2 manager = DownloadManager2.getInstance(app);
        manager.database.insert("downloading", DownloadManager2.toContentValues(info), info);
        // The task is built directly to copy one that a worker has taken but not yet run. The
        // cancel then happens before any downloader exists.
        DownloadTask task = new DownloadTask(manager, info); // taken by a worker, not yet run
        task.cancel("com.test.early");
        task.run();
        // run honours the earlier cancel: the record is paused and no file is created.
        assertEquals(3, record("com.test.early", "downloading").state);
        assertFalse(DownloadManager2.getApkFile("com.test.early").exists());
    }

    @Test public void rowsShowEachDownloadStateAndTapRunsItsAction() throws Exception {
        byte[] data = apk(1000);
        String url = server.putFile("/apk/s.apk", data);
        AppInfo none = app("com.s.none", url, 1000), running = app("com.s.run", url, 1000),
                paused = app("com.s.paused", url, 1000), done = app("com.s.done", url, 1000),
                gone = app("com.s.gone", url, 1000), installed = app("com.s.installed", url, 1000);
        DownloadStore store = DownloadManager2.getInstance(app).database;
        for (AppInfo a : new AppInfo[] { running, paused, done, gone }) {
            AdData d = new AdData(a);
            // Only paused gets state 3. The other records get 5, with 250, 500 and 1000 bytes
            // saved for running, paused and the two finished ones.
            d.state = a == paused ? 3 : 5;
            d.downloadSize = a == running ? 250 : a == paused ? 500 : 1000;
            store.insert(a == done || a == gone ? "downloaded" : "downloading", DownloadManager2.toContentValues(d), d);
        }
        // Only done gets its APK on disk. gone has a downloaded record but no file, so its row
        // falls back to Download.
        Files.write(DownloadManager2.getApkFile("com.s.done").toPath(), data);
        // installed is registered with a launcher activity, so its row offers Open and a tap can
        // resolve a launch intent.
        PackageInfo info = new PackageInfo();
        info.packageName = "com.s.installed";
        shadowOf(app.getPackageManager()).installPackage(info);
        ComponentName main = new ComponentName("com.s.installed", "com.s.installed.Main");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        AppWallActivity wall = wall(none, running, paused, done, gone, installed);
        String[] words = { "Download", "Pause", "Resume", "Install", "Download", "Open" };
        // The action codes expected in each button's tag, in the same row order as words. Only the
        // running and paused rows show the progress area.
        int[] actions = { 3, 0, 0, 1, 4, 2 };
        for (int i = 0; i < words.length; i++) {
            assertEquals(words[i], status(row(wall, i)));
            assertEquals(actions[i], view(row(wall, i), "download_button").getTag(SdkManager.enterAnim));
            assertEquals(i == 1 || i == 2 ? View.VISIBLE : View.GONE, view(row(wall, i), "downloading_show").getVisibility());
        }
        // paused has 500 of 1000 bytes, giving 50%. Both sizes are shown in megabytes to one
        // decimal place, and 1000 bytes rounds to 0.0M.
        assertEquals("50%  0.0M/0.0M", ((TextView) view(row(wall, 2), "app_percent_size")).getText().toString());

        // Tapping Install on done starts the installer on its APK. Tapping the installed app's row
        // launches its main activity.
        view(row(wall, 3), "download_button").performClick();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(DownloadManager2.getApkFile("com.s.done").getPath(), install.getData().getPath());
        row(wall, 5).performClick();
        assertEquals(main, shadowOf(app).getNextStartedActivity().getComponent());
    }
}
