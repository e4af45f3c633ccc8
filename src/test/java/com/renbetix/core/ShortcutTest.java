package com.renbetix.core;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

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
    private AdNetworkServer server;

    @Before public void setUp() {
        server = AdNetworkServer.start();
        AppContextHolder.apiUrl = server.baseUrl();
    }

    @After public void tearDown() { server.stop(); }

    @Test @Config(qualifiers = "w360dp-h640dp-mdpi")
    public void createShortcutBroadcastsNameIconAndLaunchIntent() throws Exception {
        String icon = server.putFile("/icon.png", Files.readAllBytes(Paths.get("src/main/res/drawable/browser_close.png")));
        SdkUtils.createShortcut(app, "Games", icon);
        Intent shortcut = null;
        for (long end = System.currentTimeMillis() + 10000; shortcut == null && System.currentTimeMillis() < end; ) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            for (Intent sent : shadowOf(app).getBroadcastIntents())
                if ("com.android.launcher.action.INSTALL_SHORTCUT".equals(sent.getAction())) shortcut = sent;
        }
        assertEquals("Games", shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
        assertEquals(140, ((Bitmap) shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_ICON)).getWidth());
        Intent launch = shortcut.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(LaunchAppActivity.class.getName(), launch.getComponent().getClassName());
    }

    @Test public void launchAppOpensServerPackageElseInstallsCachedApk() throws Exception {
        app.getSharedPreferences("serverPushApp", 0).edit().putString("packageName", "com.srv.store").commit();
        ShadowPackageManager pm = shadowOf(app.getPackageManager());
        ComponentName main = new ComponentName("com.srv.store", "com.srv.store.Main");
        pm.addActivityIfNotPresent(main);
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        pm.addIntentFilterForActivity(main, filter);
        Activity launcher = Robolectric.buildActivity(LaunchAppActivity.class).setup().get();
        assertEquals(main, shadowOf(launcher).getNextStartedActivity().getComponent());
        assertTrue(launcher.isFinishing());

        pm.removePackage("com.srv.store");
        File apk = new File(SdkUtils.cacheRoot, "store.apk");
        apk.getParentFile().mkdirs();
        new FileOutputStream(apk).close();
        launcher = Robolectric.buildActivity(LaunchAppActivity.class).setup().get();
        Intent install = shadowOf(launcher).getNextStartedActivity();
        assertEquals(Uri.fromFile(apk), install.getData());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(launcher.isFinishing());
    }
}
