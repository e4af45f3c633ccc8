/*
 * Click handler that TodayFragment sets on the activity's menu button; it opens the name dialog.
 */
package com.as.leaderboard_lib.activities;

import android.view.View;

class TodayMenuListener implements View.OnClickListener {
	final TodayFragment fragment;

	TodayMenuListener(TodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View view) {

		fragment.showNameDialog();
	}
}
