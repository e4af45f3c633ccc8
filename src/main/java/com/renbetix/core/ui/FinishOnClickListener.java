/*
 * Closes the given AppWallActivity when the view it is set on is clicked; AppWallActivity attaches
 * it to its pull layout.
 */
package com.renbetix.core.ui;

import android.view.View;

class FinishOnClickListener implements View.OnClickListener {
	final AppWallActivity activity;

	FinishOnClickListener(AppWallActivity a) {
		this.activity = a;
	}

	@Override
	public void onClick(View v) {
		activity.finish();
	}
}
