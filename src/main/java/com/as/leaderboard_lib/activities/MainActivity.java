/*
 * Opens the leaderboard for one level: it stores the level, resets the shared leaderboard state,
 * then gives the pager its fragments.
 */
package com.as.leaderboard_lib.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;

import com.as.leaderboard_lib.b.LeaderboardData;
import com.as.leaderboard_lib.b.LeaderboardManager;
import com.as.leaderboard_lib.d.ScorePagerAdapter;

import leaderboard.lib.res.R;

/**
 * The leaderboard screen: three pages of scores (all time, seven days, today) for the level in the
 * "level" extra.
 */
public class MainActivity extends FragmentActivity {

	/**
	 * FrozenBubble sets this to false before opening the screen.
	 */
	public static boolean exiting;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The level is stored before the pager exists because the fragments read it when they
		// fetch.
		LeaderboardData.level = getIntent().getStringExtra("level");
		// Also empties the cached lists, so each opening fetches the pages anew.
		LeaderboardManager.loadConfig(getApplicationContext());
		setContentView(R.layout.activity_leaderboard);
		((ViewPager) findViewById(R.id.pager)).setAdapter(new ScorePagerAdapter(
				getSupportFragmentManager()));
	}
}
