/*
 * Shows the all-time leaderboard page from the shared static lists. On first view it fetches
 * scores for the current level in an AsyncTask and appends the parsed "all" entries to
 * LeaderboardData.allScores. It then fills the list and the user's rank. Once the list holds
 * entries, later views render it straight away.
 */
package com.as.leaderboard_lib.activities;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.as.leaderboard_lib.b.LeaderboardData;
import com.as.leaderboard_lib.b.LeaderboardManager;
import com.as.leaderboard_lib.e.ScoreService;

import leaderboard.lib.res.R;

/**
 * Leaderboard page 0, the all-time scores. It loads when its view is first made, since the pager
 * shows it before it is attached, and later shows the cached list.
 */
public class LeaderboardFragment extends Fragment {

	View view;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_alltime, container, false);
		// An empty list is the only signal to fetch, so a fetch that parses no entries is tried
		// again on the next view.
		if (LeaderboardData.allScores.size() == 0) {
			// Records "1" as the current page before the shared request is sent.
			LeaderboardData.currentPage = "1";
			new AsyncTask<String, Void, String>() {
				@Override
				protected String doInBackground(String... strings) {
					return ScoreService.fetchScores(strings[0]);
				}

				@Override
				protected void onPostExecute(String string) {
					// parseScores also stores the user's total, position, name and score for this
					// page, which showData reads next.
					LeaderboardData.allScores.addAll(LeaderboardManager.parseScores(string, "all"));
					showData();
				}
			}.execute(LeaderboardData.level);
		} else
			showData();
		return view;
	}

	/**
	 * This must run after view is inflated. It builds a new adapter on each call rather than
	 * notifying the old one.
	 */
	void showData() {
		((ListView) view.findViewById(R.id.listView1))
				.setAdapter(new ScoreAdapter(getActivity(), LeaderboardData.allScores));
		((TextView) view.findViewById(R.id.totalUser))
				.setText("TotalUsers-" + LeaderboardData.allTotalUsers);
		((TextView) view.findViewById(R.id.userposition))
				.setText("Me At-" + LeaderboardData.allUserPosition);
		((TextView) view.findViewById(R.id.name)).setText(LeaderboardData.allName);
		((TextView) view.findViewById(R.id.score)).setText(LeaderboardData.allScore);
	}
}
