package com.evvalia.templebubbleshoot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.evvalia.playscreen.GameState;

/**
 * Hosts the failed dialog after a lost level or the end of an arcade round. The game sends
 * "isArcade" and the 0-based "level".
 */
public class LooseActivity extends Activity {

	LevelFailedDialog dialog;
	boolean isArcade;
	int level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isArcade = getIntent().getBooleanExtra("isArcade", false);
		level = getIntent().getIntExtra("level", GameState.currentLevel - 1);
		showDialog();
	}

	void showDialog() {
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		dialog = new LevelFailedDialog(this, R.style.DialogTheme, level, metrics.widthPixels,
				metrics.heightPixels, isArcade);
		dialog.setOnDismissListener(new LooseDismissListener(this));
		dialog.show();
	}

	/** Back from the leaderboard or the share, the dialog shows again. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		showDialog();
	}

	/** Shares the last score as text through a chooser, started with the given request code. */
	void shareResult(int requestCode) {
		Intent send = new Intent(Intent.ACTION_SEND);
		send.setType("text/plain");
		send.putExtra(Intent.EXTRA_TEXT, getString(R.string.share_text, GameState.lastScore,
				getString(R.string.app_name), getPackageName()));
		startActivityForResult(Intent.createChooser(send, getString(R.string.share_title)), requestCode);
	}
}
