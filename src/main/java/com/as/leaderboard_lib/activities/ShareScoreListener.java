/*
 * Forwards a tap on the share button to the fragment that owns it, so the sharing logic stays in
 * TodayFragment.
 */
package com.as.leaderboard_lib.activities;

import android.view.View;

/**
 * Share button handler of today's page, attached in showData once data is shown.
 */
class ShareScoreListener implements View.OnClickListener {
	final TodayFragment fragment;

	ShareScoreListener(TodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.shareScore();
	}
}
