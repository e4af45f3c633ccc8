/*
 * OK handler of today's name dialog. A non-empty entry goes to NameUpdateTask and is stored as
 * "name" in the "LB" preferences, which showNameDialog later reads as its hint.
 */
package com.as.leaderboard_lib.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.as.leaderboard_lib.e.NameUpdateTask;

class TodaySaveNameListener implements DialogInterface.OnClickListener {
	private final EditText txtName;
	final TodayFragment fragment;

	TodaySaveNameListener(TodayFragment fragment,EditText editText) {
		this.fragment=fragment;
		txtName = editText;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An empty entry is ignored, while spaces alone still count. For example, "Player1" runs
		// NameUpdateTask with {"Player1"} and then stores "Player1".
		if (!txtName.getText().toString().equalsIgnoreCase("")
				&& txtName.getText().toString() != null) {
			new NameUpdateTask().execute(new String[] { txtName.getText()
					.toString() });
			SharedPreferences pref = fragment.getActivity()
					.getSharedPreferences("LB",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("name", txtName.getText().toString());
			// commit writes before returning, so the next dialog shows the new name as its hint.
			editor.commit();
		}
	}
}
