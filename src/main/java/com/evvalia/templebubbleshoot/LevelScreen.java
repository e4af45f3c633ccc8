package com.evvalia.templebubbleshoot;

import android.app.Activity;
import android.os.Bundle;
import android.widget.GridView;

import com.evvalia.constant.Constants;
import com.evvalia.playscreen.FrozenBubble;

/**
 * The grid of levels. Open levels start the game; locked ones do nothing.
 */
public class LevelScreen extends Activity {

	int savedLevel;
	byte playerId;
	boolean isArcadeGame;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.levelscreen);
		savedLevel = getSharedPreferences("frozenbubble", MODE_PRIVATE).getInt(Constants.unlockedKey, 0);
		playerId = getIntent().getByteExtra("myPlayerId", (byte) 1);
		isArcadeGame = getIntent().getBooleanExtra("arcadeGame", false);

		GridView grid = (GridView) findViewById(R.id.levelgrid);
		grid.setAdapter(new LevelAdapter(this, FrozenBubble.LEVEL_COUNT));
		grid.setOnItemClickListener(new LevelItemClickListener(this));
	}
}
