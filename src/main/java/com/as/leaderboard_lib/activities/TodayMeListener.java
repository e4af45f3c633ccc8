/*
 * Click handler for the Me area of today's page; it opens the fragment's name dialog.
 */
package com.as.leaderboard_lib.activities;

import android.view.View;

class TodayMeListener implements View.OnClickListener {
	final TodayFragment fragment;

	TodayMeListener(TodayFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.showNameDialog();
	}
}
