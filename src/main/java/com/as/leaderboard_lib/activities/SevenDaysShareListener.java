/*
 * Click handler that showData attaches to the share button; it calls the fragment's shareScore.
 */
package com.as.leaderboard_lib.activities;

import android.view.View;

class SevenDaysShareListener implements View.OnClickListener {
	final SevenDaysFragment fragment;

	SevenDaysShareListener(SevenDaysFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public void onClick(View view) {
		
		fragment.shareScore();
	}
}
