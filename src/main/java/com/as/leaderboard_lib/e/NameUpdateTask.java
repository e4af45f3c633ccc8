/*
 * Sends a player name to the server off the main thread.
 */
package com.as.leaderboard_lib.e;

import android.os.AsyncTask;

public class NameUpdateTask extends AsyncTask<String, Double, Double> {

	String name = "";

	@Override
	protected Double doInBackground(String... params) {

		ScoreService.postName(params[0]);

		return null;
	}

}
