/*
 * Tracks how long the player spends on the current level, leaving out paused spans, and appends
 * one row per recorded score to a HighscoreStore. startLevel resets the clock, pause banks the
 * running segment into pausedTime, resume opens a new segment, and recordScore adds the two.
 * saveState pauses before saving, so the bundle holds all elapsed time; restoreState reloads that
 * time and resumes.
 */
package com.evvalia.templebubbleshoot;

import android.content.Context;
import android.os.Bundle;

public class HighscoreManager {

	private  boolean paused = true;

	private  int currentLevel = 0;
	private  long segmentStart = 0;
	private  long pausedTime = 0;
	/**
	 * Row id returned by the last insert; -1 before any insert or after clearLastRowId.
	 */
	private  long lastRowId = -1;

	private final Context context;
	private final HighscoreStore highscoreStore;
	String playerName = null;

	

	public HighscoreManager(Context context, String player) {
		this.context = context;
		this.highscoreStore = new HighscoreStore(this.context, player);
	}

	public void close() {
		this.highscoreStore.close();
	}

	public void recordScore(int score) {
		long now = System.currentTimeMillis();
		// Time since segmentStart while running, plus banked time. For example, 30000 ms banked and
		// 5000 ms since resume gives 35000. A negative result from a clock change becomes 0.
		long elapsed = (this.paused ? 0 : now - this.segmentStart) + this.pausedTime;
		if (elapsed < 0) {
			elapsed = 0;
		}
		this.lastRowId = this.highscoreStore.insertRecord(new LevelRecord(
				this.currentLevel, "anon", score, elapsed));
	}

	public void saveState(Bundle bundle) {
		this.pause();
		bundle.putInt("HighscoreManager-currentLevel", this.currentLevel);
		bundle.putLong("HighscoreManager-pausedTime", this.pausedTime);
	}

	public void clearLastRowId() {
		this.lastRowId = -1;
	}

	public void startLevel(int level) {
		this.segmentStart = System.currentTimeMillis();
		this.currentLevel = level;
		this.pausedTime = 0;
		this.paused = false;
	}

	public void restoreState(Bundle bundle) {
		this.currentLevel = bundle.getInt("HighscoreManager-currentLevel");
		this.pausedTime = bundle.getLong("HighscoreManager-pausedTime");
		this.resume();
	}

	public void pause() {
		long now = System.currentTimeMillis();
		// The guard stops a second pause from banking the same span twice, while segmentStart
		// still moves to now.
		if (!this.paused) {
			this.paused = true;
			this.pausedTime += now - this.segmentStart;
		}
		this.segmentStart = now;
	}

	public void resume() {
		long now = System.currentTimeMillis();
		this.segmentStart = now;
		this.paused = false;
	}

}
