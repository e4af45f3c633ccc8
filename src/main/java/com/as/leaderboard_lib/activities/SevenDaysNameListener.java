/*
 * Click handler for the seven-day page's name label; it opens the fragment's name dialog so the
 * name can be changed.
 */
package com.as.leaderboard_lib.activities;

import android.view.View;

class SevenDaysNameListener implements View.OnClickListener {
	final SevenDaysFragment fragment;

	SevenDaysNameListener(SevenDaysFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public void onClick(View view) {
		fragment.showNameDialog();
	}
}
