/*
 * Loads the seven-day scores off the main thread. onPreExecute shows a cancelable progress dialog,
 * and doInBackground fetches the raw response for the level passed to execute. onPostExecute then
 * dismisses the dialog, appends the parsed entries to LeaderboardData.sevenDaysList and has the
 * fragment draw them.
 */
package com.as.leaderboard_lib.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.as.leaderboard_lib.e.ScoreService;
import com.as.leaderboard_lib.b.LeaderboardData;
import com.as.leaderboard_lib.b.LeaderboardManager;

class SevenDaysLoadTask extends AsyncTask<String, Void, String> {
	private ProgressDialog progressDialog;
	final SevenDaysFragment fragment;

	SevenDaysLoadTask(SevenDaysFragment fragment) {
		this.fragment=fragment;
	}

	protected String fetchData(String... strings) {
		// strings[0] is the level passed to execute; any further arguments are ignored.
		return ScoreService.fetchScores(strings[0]);
	}

	protected void onDataLoaded(String string) {
		progressDialog.dismiss();
		// Appends to the shared list rather than replacing it. SevenDaysFragment starts this task
		// only while that list is empty.
		LeaderboardData.sevenDaysList.addAll(LeaderboardManager.parseScores(string, "seven"));
		fragment.showData();
	}

	@Override
	protected String doInBackground(String... strings) {
		return fetchData(strings);
	}

	@Override
	protected void onPostExecute(String string) {
		onDataLoaded(string);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		progressDialog = new ProgressDialog(fragment.getActivity());
		progressDialog.setMessage("Loading Data ...");
		progressDialog.setIndeterminate(false);
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
}
