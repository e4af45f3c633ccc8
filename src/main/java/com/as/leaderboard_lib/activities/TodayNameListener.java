/*
 * Click handler for the name label on today's page; it opens the fragment's name dialog.
 */
package com.as.leaderboard_lib.activities;

import android.view.View;

class TodayNameListener implements View.OnClickListener {
	final TodayFragment fragment;

	TodayNameListener(TodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.showNameDialog();
	}
}
