/*
 * Turns any Drawable into a Bitmap: a BitmapDrawable's own bitmap is returned as is, and any other
 * drawable is rendered onto a new ARGB_8888 canvas.
 */
package com.renbetix.core.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

public class BitmapUtil {

	// a BitmapDrawable's own bitmap, else the drawable drawn at its intrinsic size (at least 1x1)
	public static Bitmap toBitmap(Drawable drawable) {
		if (drawable instanceof BitmapDrawable)
			return ((BitmapDrawable) drawable).getBitmap();
		// A drawable with no intrinsic size reports -1, and createBitmap rejects sizes below 1, so
		// each side is clamped to 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, drawable.getIntrinsicWidth()),
				Math.max(1, drawable.getIntrinsicHeight()), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// If no bounds were set, the drawable would draw into an empty rectangle. Matching its
		// bounds to the canvas makes it fill the whole bitmap.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}
}
