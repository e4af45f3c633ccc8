/*
 * Small helpers for the leaderboard: a per-install user id that persists, and reading a reader to
 * its end.
 */
package com.as.leaderboard_lib.b;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.UUID;

public class ImageUtils {

	/**
	 * A stable id for this install: made once and kept under "userId" in the "LB" preferences.
	 */
	public static String getUserId(Context context) {
		SharedPreferences prefs = context.getSharedPreferences("LB", Context.MODE_PRIVATE);
		String id = prefs.getString("userId", null);
		if (id == null) {
			// A random UUID without dashes is 32 hex characters. commit writes it at once, so a
			// second call reads the same value.
			id = UUID.randomUUID().toString().replace("-", "");
			prefs.edit().putString("userId", id).commit();
		}
		return id;
	}

	/** The whole text the reader holds. */
	public static String readText(BufferedReader reader) throws IOException {
		StringBuilder text = new StringBuilder();
		char[] buffer = new char[1024];
		int n;
		// Reads in 1024-char chunks until -1. An empty reader gives "", and the reader is left
		// open.
		while ((n = reader.read(buffer)) != -1)
			text.append(buffer, 0, n);
		return text.toString();
	}
}
