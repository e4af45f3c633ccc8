/*
 * Resolves the launcher activity through the package manager and builds it with Robolectric once
 * the server URLs are set. It then idles the looper, walks the decor view to print a flat listing
 * and draws the view into a bitmap that is written as a PNG. The screen class is asserted only at
 * the end.
 */
package com.evvalia.templebubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.as.leaderboard_lib.b.LeaderboardData;
import com.renbetix.core.AppContextHolder;
import com.renbetix.core.SdkApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import standin.AdNetworkServer;
import standin.LeaderboardServer;

/**
 * The README's start command: the app started as a launcher starts it, through its manifest's
 * Application and launcher activity, with the stand-ins of stubs/ on this machine. It prints the
 * screen it opened with its controls and saves a picture of it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

	@Test
	public void start() throws Exception {
		AdNetworkServer ads = AdNetworkServer.start();
		AppContextHolder.apiUrl = ads.baseUrl();
		// The API URL and the slot URL both point at the same local ad server.
		AppContextHolder.slotUrl = ads.baseUrl();
		LeaderboardData.baseUrl = LeaderboardServer.start(0);

		Context app = RuntimeEnvironment.getApplication();
		// Robolectric creates the application named in the manifest, so this checks that the app's
		// own class is in use.
		assertEquals(SdkApplication.class, app.getClass());
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class comes from the launch intent rather than from a literal, so the manifest
		// decides which screen opens.
		Activity screen = Robolectric
				.buildActivity(Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch)
				.setup().get();
		// Lets the work posted during start-up finish before the screen is read.
		shadowOf(Looper.getMainLooper()).idle();

		System.out.println("Opened " + screen.getClass().getName() + " through "
				+ app.getClass().getName());
		View root = screen.getWindow().getDecorView();
		print(root, "  ");
		// Native graphics mode makes this draw real pixels at the decor view's laid-out size.
		Bitmap picture = Bitmap.createBitmap(root.getWidth(), root.getHeight(),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(picture));
		File file = new File("target/start-screen.png");
		file.getParentFile().mkdirs();
		FileOutputStream out = new FileOutputStream(file);
		// PNG is lossless, so the quality value has no effect.
		picture.compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		System.out.println("Picture: " + file.getAbsolutePath());
		ads.stop();
		// Checked after the listing and the picture, so both are produced even when a different
		// screen opened.
		assertEquals(MenuScreen.class, screen.getClass());
	}

	private static void print(View view, String indent) {
		if (view.getVisibility() != View.VISIBLE) {
			// A hidden view ends the walk for its whole subtree.
			return;
		}
		// Only ids above 0x7f000000, the range of the app's own resources, are printed, so
		// framework views are left out.
		if (view.getId() != View.NO_ID && view.getId() > 0x7f000000) {
			String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
			System.out.println(indent + view.getClass().getSimpleName() + " "
					+ view.getResources().getResourceEntryName(view.getId()) + text
					+ (view.isClickable() ? " (tap)" : ""));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				// The indent never grows, so the listing stays flat.
				print(((ViewGroup) view).getChildAt(i), indent);
			}
		}
	}
}
