/*
 * OK handler of the seven-day name dialog. A non-empty entry is sent through NameUpdateTask and
 * saved as "name" in the "LB" preferences, where showNameDialog reads it as its next hint.
 */
package com.as.leaderboard_lib.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.widget.EditText;

import com.as.leaderboard_lib.e.NameUpdateTask;

class SevenDaysSaveNameListener implements DialogInterface.OnClickListener {
	private final EditText editText;
	final SevenDaysFragment fragment;

	SevenDaysSaveNameListener(SevenDaysFragment fragment,EditText edittext) {
		this.fragment=fragment;
		editText=edittext;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		// An empty entry does nothing, while whitespace counts as non-empty. For example,
		// "Player1" runs NameUpdateTask with {"Player1"} and stores "Player1".
		if (!editText.getText().toString().equalsIgnoreCase("")
				&& editText.getText().toString() != null) {
			new NameUpdateTask().execute(new String[] { editText.getText()
					.toString() });
			SharedPreferences pref = fragment.getActivity()
					.getSharedPreferences("LB",
							Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = pref.edit();
			editor.putString("name", editText.getText().toString());
			// commit writes before returning, so the next showNameDialog already sees the new
			// name.
			editor.commit();
		}
	}
}
