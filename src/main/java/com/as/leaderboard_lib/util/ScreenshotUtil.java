/*
 * Copies a view's current drawing into a new ARGB_8888 bitmap.
 */
package com.as.leaderboard_lib.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

public class ScreenshotUtil {

	/** A bitmap of the view as it is drawn now. */
	public static Bitmap getScreenShot(View view, Activity activity) {
		// The view must be laid out, because a zero width or height makes createBitmap throw. A
		// 1080×1920 view takes about 8 MB at 4 bytes per pixel.
		Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(),
				Bitmap.Config.ARGB_8888);
		view.draw(new Canvas(bitmap));
		return bitmap;
	}
}
