/*
 * Robolectric tests of SdkUtils' home-screen shortcut helpers and of LaunchAppActivity, each test
 * starting its own AdNetworkServer. One serves a PNG that createShortcut fetches, then checks the
 * INSTALL_SHORTCUT broadcast's name, icon size and launch intent. Another drives LaunchAppActivity
 * through its cases in order, reusing one cache directory: an installed server-pushed package
 * opens, else a cached APK is offered for install, else an installed app named by a cached archive
 * opens. The last registers a fake launcher settings provider and checks that hasLauncherShortcut
 * finds its row and closes the cursor.
 */
package com.renbetix.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.evvalia.templebubbleshoot.MenuScreen;
import com.renbetix.core.ui.LaunchAppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowPackageManager;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;

import standin.AdNetworkServer;

@RunWith(RobolectricTestRunner.class)
public class ShortcutTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Started and stopped around each test rather than once per class.
     */
    private AdNetworkServer server;

    @Before public void setUp() {
        server = AdNetworkServer.start();
        AppContextHolder.apiUrl = server.baseUrl();
    }

    @After public void tearDown() { server.stop(); }

    /**
     * The mdpi qualifier fixes the screen density, so the expected 140-pixel icon width does not
     * vary with the device.
     */
    @Test @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void createShortcutBroadcastsNameIconAndLaunchIntent() throws Exception {
        // putFile returns the full URL of the served file, which createShortcut downloads.
        String icon = server.putFile("/icon.png", Files.readAllBytes(Paths.get("src/main/res/drawable/browser_close.png")));
        SdkUtils.createShortcut(app, "Games", icon);
        Intent shortcut = null;
        // The icon fetch is asynchronous, so this loop polls for up to 10 s, idling the main
        // looper each round. If no INSTALL_SHORTCUT broadcast arrives, shortcut stays null and the
        // next line fails with NullPointerException.
        for (long end = System.currentTimeMillis() + 10000; shortcut == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents())
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) shortcut = sent;
        }
        assertEquals("Games", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        // The broadcast icon is 140 pixels wide, whatever the size of the source image.
        assertEquals(140, ((Bitmap) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LaunchAppActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test public void launchAppOpensServerPackageElseInstallsCachedApk() throws Exception {
        // The package name under "packageName" in the "serverPushApp" preferences is the first
        // candidate the activity tries.
        app.getSharedPreferences("serverPushApp", 0).edit().putString("packageName", "com.srv.store").commit();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName("com.srv.store", "com.srv.store.Main");
        // The package needs an activity answering MAIN with LAUNCHER; without that filter there is
        // no launch intent for it.
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        // setup runs the activity through create, start and resume, where it starts the target and
        // finishes itself.
        Activity launcher = Robolectric.buildActivity(LaunchAppActivity.class).setup().get();
        assertEquals(main, shadowOf(launcher).getNextStartedActivity().getComponent());
        assertTrue(launcher.isFinishing());

        // With the package gone but the preference still naming it, the activity must fall back to
        // the cached store.apk.
        pm.removePackage("com.srv.store");
        File apk = new File(SdkUtils.cacheRoot, "store.apk");
        apk.getParentFile().mkdirs();
        // An empty file is enough, since only the install intent's URI and MIME type are checked.
        new FileOutputStream(apk).close();
        launcher = Robolectric.buildActivity(LaunchAppActivity.class).setup().get();
        Intent install = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(launcher.isFinishing());

        // no server package: the cached archive names an installed app (this one), which opens
        app.getSharedPreferences("serverPushApp", 0).edit().clear().commit();
        apk.delete();
        // The build's packaged resources archive names this test application's own package, whose
        // launcher activity is MenuScreen.
        Files.copy(Paths.get("target/resources.ap_"), Paths.get(SdkUtils.cacheRoot, "game.apk"));
        launcher = Robolectric.buildActivity(LaunchAppActivity.class).setup().get();
        assertEquals(MenuScreen.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
    }

    /** A launcher's settings provider that answers the favorites query with one row. */
    public static class Favorites extends ContentProvider {
        /**
         * Kept static so the test can check afterwards whether the caller closed the cursor.
         */
        static MatrixCursor last;
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] columns, String where, String[] args, String order) {
            last = new MatrixCursor(columns);
            // Echoes the first selection argument as the first column with an empty second, so any
            // title queried is found. The caller must ask for exactly two columns, since
            // MatrixCursor.addRow throws IllegalArgumentException on a length mismatch.
            last.addRow(new Object[] { args[0], "" });
            return last;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String where, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String where, String[] args) { return 0; }
    }

    @Test public void launcherShortcutCheckFindsItAndClosesItsCursor() {
        // The authority carries the launcher READ_SETTINGS read permission and is installed under
        // a package, so a lookup of installed providers can find it.
        ProviderInfo settings = new ProviderInfo();
        settings.authority = "com.launcher.settings";
        settings.readPermission = "com.android.launcher.permission.READ_SETTINGS";
        PackageInfo launcher = new PackageInfo();
        launcher.packageName = "com.launcher";
        launcher.providers = new ProviderInfo[] { settings };
        shadowOf(app.getPackageManager()).installPackage(launcher);
        Robolectric.setupContentProvider(Favorites.class, settings.authority);
        assertTrue(SdkUtils.hasLauncherShortcut(app));
        // The check must close the cursor it opened, not only read it.
        assertTrue(Favorites.last.isClosed());
    }
}
