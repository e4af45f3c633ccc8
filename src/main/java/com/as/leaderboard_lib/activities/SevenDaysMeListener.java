/*
 * Click handler for the Me area of the seven-day page; it opens the fragment's name dialog.
 */
package com.as.leaderboard_lib.activities;

import android.view.View;

class SevenDaysMeListener implements View.OnClickListener {
	final SevenDaysFragment fragment;

	SevenDaysMeListener(SevenDaysFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.showNameDialog();
	}
}
