/*
 * Loads today's scores for TodayFragment. onPreExecute shows a dialog on the UI thread,
 * doInBackground fetches off it, and onPostExecute dismisses the dialog, stores the entries and
 * redraws.
 */
package com.as.leaderboard_lib.activities;

import android.app.ProgressDialog;
import android.os.AsyncTask;

import com.as.leaderboard_lib.b.LeaderboardData;
import com.as.leaderboard_lib.b.LeaderboardManager;
import com.as.leaderboard_lib.e.ScoreService;

/**
 * Fetches scores in the background behind a progress dialog, appends the parsed "today" entries to
 * the shared list and redraws the fragment.
 */
class TodayLoadTask extends AsyncTask<String, Void, String> {
	private ProgressDialog progressDialog;
	final TodayFragment fragment;

	TodayLoadTask(TodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	protected String doInBackground(String... strings) {
		return ScoreService.fetchScores(strings[0]);
	}

	@Override
	protected void onPostExecute(String string) {
		progressDialog.dismiss();
		// Appends rather than replaces, so new entries add to whatever todayList already holds.
		LeaderboardData.todayList.addAll(LeaderboardManager.parseScores(string, "today"));
		fragment.showData();
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// The fragment must be attached, since the dialog is built on its activity.
		progressDialog = new ProgressDialog(fragment.getActivity());
		progressDialog.setMessage("Loading Data ...");
		progressDialog.setIndeterminate(false);
		// Cancelable lets the user close the dialog, but the task keeps running and still redraws.
		progressDialog.setCancelable(true);
		progressDialog.show();
	}
}
