/*
 * Runs one game round and sends the player on when it ends. onCreate reads the intent extras and
 * builds the rules and the per-player high score store. It then either restores them from a saved
 * bundle or starts the level, and the lifecycle methods pause and resume both along with the view.
 * gameOver sends a loss to LooseActivity and a win to the complete dialog. That dialog's dismiss
 * handler restarts this screen, goes home, or opens the leaderboard or a share, and the dialog
 * shows again on return. GameState's static fields carry the level and last score between these
 * steps.
 */
package com.evvalia.playscreen;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.as.leaderboard_lib.activities.MainActivity;
import com.evvalia.constant.Constants;
import com.evvalia.templebubbleshoot.GameRules;
import com.evvalia.templebubbleshoot.HighscoreManager;
import com.evvalia.templebubbleshoot.LevelCompleteDialog;
import com.evvalia.templebubbleshoot.LooseActivity;
import com.evvalia.templebubbleshoot.MenuScreen;
import com.evvalia.templebubbleshoot.R;

/**
 * The play screen. It plays the 0-based level sent under Constants.unlockedKey, or an arcade round
 * when "arcadeGame" is true, and hands over to the end dialogs when the game ends.
 */
public class FrozenBubble extends Activity implements DialogInterface.OnDismissListener {

	/** The number of levels the game has. */
	public static final int LEVEL_COUNT = 50;

	/** LevelCompleteDialog stores rows only while this is false, as it is in play. */
	public static boolean isFirstLaunch = false;

	GameRules rules;
	GameView view;
	HighscoreManager highscoreManager;
	LevelCompleteDialog dialog;
	boolean isArcade;
	int level;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		isArcade = intent.getBooleanExtra("arcadeGame", false);
		level = intent.getIntExtra(Constants.unlockedKey, 0);
		byte playerId = intent.getByteExtra("myPlayerId", (byte) 1);
		SharedPreferences prefs = getSharedPreferences("frozenbubble", MODE_PRIVATE);
		rules = new GameRules(isArcade ? GameRules.MODE_ARCADE : GameRules.MODE_LEVELS,
				prefs.getInt("difficulty", 0));
		if (!isArcade) {
			// GameState counts from 1, so a sent level of 4 plays level 5. Arcade leaves
			// currentLevel unchanged.
			GameState.currentLevel = level + 1;
			// The highest reachable level is at least the one being played: a stored unlocked
			// value of 2 gives 3, but playing level 5 raises it to 5.
			GameState.maxLevel = Math.max(prefs.getInt(Constants.unlockedKey, 0) + 1, GameState.currentLevel);
		}
		// Scores are kept per player, for example under "player1" for the default id 1.
		highscoreManager = new HighscoreManager(this, "player" + playerId);
		// A saved bundle means the activity was recreated, so the round resumes from it instead of
		// restarting.
		if (savedInstanceState != null) {
			rules.setState(new GameState(savedInstanceState));
			highscoreManager.restoreState(savedInstanceState);
		} else {
			rules.start(GameState.currentLevel);
			// Arcade rounds record their scores under level 0.
			highscoreManager.startLevel(isArcade ? 0 : GameState.currentLevel);
		}
		view = new GameView(this, rules);
		setContentView(view);
	}

	@Override
	protected void onResume() {
		super.onResume();
		highscoreManager.resume();
		rules.paused = false;
		view.start();
	}

	@Override
	protected void onPause() {
		super.onPause();
		highscoreManager.pause();
		rules.paused = true;
		view.stop();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		highscoreManager.saveState(outState);
		rules.state.saveState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		highscoreManager.close();
	}

	/** A won level shows the complete dialog; a loss or the end of an arcade round the failed one. */
	void gameOver(boolean won) {
		// The score is stored before branching, so the dialog and the share text read the final
		// score.
		GameState.lastScore = rules.state.score;
		if (won) {
			highscoreManager.recordScore(rules.state.score);
			showComplete();
		} else {
			Intent intent = new Intent(this, LooseActivity.class);
			intent.putExtra("isArcade", isArcade);
			// The loss screen gets the 0-based level, as it was sent to this screen.
			intent.putExtra("level", level);
			startActivity(intent);
			finish();
		}
	}

	void showComplete() {
		// A new dialog is built each time, since onActivityResult calls this again after the
		// leaderboard or the share.
		dialog = new LevelCompleteDialog(this, R.style.DialogTheme, level, view.getWidth(),
				view.getHeight(), rules.state.maxPoints, GameState.lastScore);
		dialog.setOnDismissListener(this);
		dialog.show();
	}

	/** Acts on the button the complete dialog closed with. */
	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		if (dialog.isHomeClicked()) {
			// CLEAR_TOP with SINGLE_TOP returns to the existing menu and closes the screens above
			// it.
			startActivity(new Intent(this, MenuScreen.class)
					.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP));
			finish();
		} else if (dialog.isReplayClicked() || dialog.isNextClicked()) {
			Intent intent = new Intent(this, FrozenBubble.class);
			// Next is capped at the last 0-based level: from 48 it plays 49, and from 49 it plays
			// 49 again. The arcade extra is not passed, so the new screen plays levels.
			intent.putExtra(Constants.unlockedKey, dialog.isNextClicked() ? Math.min(level + 1, LEVEL_COUNT - 1) : level);
			intent.putExtra("myPlayerId", getIntent().getByteExtra("myPlayerId", (byte) 1));
			startActivity(intent);
			finish();
		} else if (dialog.isLeaderboardClicked()) {
			MainActivity.exiting = false;
			Intent intent = new Intent(this, MainActivity.class);
			// The leaderboard takes the 1-based level as a string.
			intent.putExtra("level", Integer.toString(GameState.currentLevel));
			startActivityForResult(intent, 2);
		} else if (dialog.isFacebookClicked()) {
			// The share goes through the system chooser as plain text filled with the last score
			// and level.
			Intent intent = new Intent(Intent.ACTION_SEND);
			intent.setType("text/plain");
			intent.putExtra(Intent.EXTRA_TEXT,
					getString(R.string.play_share, GameState.lastScore, GameState.currentLevel));
			startActivityForResult(Intent.createChooser(intent, getString(R.string.play_share_title)), 3);
		}
	}

	/** Back from the leaderboard or the share, the complete dialog shows again. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every returning request, from the leaderboard or the share, reopens the complete dialog.
		showComplete();
	}
}
