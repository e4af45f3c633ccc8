/*
 * Handler for the name dialog's CANCEL button. Its click does nothing, so the dialog just closes.
 */
package com.as.leaderboard_lib.activities;

import android.content.DialogInterface;

class SevenDaysCancelListener implements DialogInterface.OnClickListener {
	final SevenDaysFragment fragment;

	SevenDaysCancelListener(SevenDaysFragment fragment) {
		this.fragment=fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
