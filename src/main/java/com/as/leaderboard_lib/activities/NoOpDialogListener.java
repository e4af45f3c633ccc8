/*
 * A click listener that returns at once, so pressing cancel only closes the dialog.
 */
package com.as.leaderboard_lib.activities;

import android.content.DialogInterface;

/**
 * CANCEL button of today's name dialog. It does nothing, and the dialog closes on its own.
 */
class NoOpDialogListener implements DialogInterface.OnClickListener {
	final TodayFragment fragment;

	NoOpDialogListener(TodayFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {

	}
}
