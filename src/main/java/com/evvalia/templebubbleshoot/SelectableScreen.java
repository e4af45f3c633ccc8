package com.evvalia.templebubbleshoot;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.evvalia.constant.Constants;
import com.evvalia.playscreen.FrozenBubble;

/**
 * Chooses between the level grid and an arcade round.
 */
public class SelectableScreen extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.selectablescreen);
		findViewById(R.id.levels).setOnClickListener(new OpenLevelListener(this));
		findViewById(R.id.arcade).setOnClickListener(new StartGameClickListener(this));
	}

	/** Stores the arcade pace in the "frozenbubble" preferences, where the game reads it. */
	void saveDifficulty(int difficulty) {
		getSharedPreferences("frozenbubble", MODE_PRIVATE).edit().putInt("difficulty", difficulty).commit();
	}

	/** The game has no use for the second and third values, so they are not passed on. */
	void startArcadeGame(int playerId, int second, int third, int level, boolean arcadeGame) {
		Intent intent = new Intent(this, FrozenBubble.class);
		intent.putExtra("myPlayerId", (byte) playerId);
		intent.putExtra(Constants.unlockedKey, level);
		intent.putExtra("arcadeGame", arcadeGame);
		startActivity(intent);
		finish();
	}
}
