package com.evvalia.templebubbleshoot;

import android.app.Activity;
import android.os.Bundle;

/**
 * How to play.
 */
public class HelpScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.helpscreen);
	}
}
