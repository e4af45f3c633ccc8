/*
 * Drives the game activity end to end under Robolectric. A game is reached from the level grid,
 * the mode screen or a direct intent. Its board is rewritten through game.rules.state, and shots
 * are fired by touch events on game.view. Each shot is followed by an idle on the paused looper,
 * so flight, popping and the end dialog or activity run before the asserts. The tests then check
 * what the win dialog's buttons start, what LooseActivity receives and what the highscore table
 * holds. GameState's static currentLevel and lastScore carry values from the activity to the
 * asserts.
 */
package com.evvalia.playscreen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.view.MotionEvent;
import android.widget.GridView;

import com.as.leaderboard_lib.activities.MainActivity;
import com.as.leaderboard_lib.b.LeaderboardData;
import com.renbetix.core.AppContextHolder;
import com.as.leaderboard_lib.b.LeaderboardManager;
import com.evvalia.constant.Constants;
import com.evvalia.templebubbleshoot.LevelCompleteDialog;
import com.evvalia.templebubbleshoot.LevelScreen;
import com.evvalia.templebubbleshoot.LooseActivity;
import com.evvalia.templebubbleshoot.MenuScreen;
import com.evvalia.templebubbleshoot.R;
import com.evvalia.templebubbleshoot.SelectableScreen;

import java.time.Duration;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import standin.AdNetworkServer;
import standin.LeaderboardServer;

/** Playing, as a user reaches the game from the level grid or the mode screen. */
@RunWith(RobolectricTestRunner.class)
@Config(instrumentedPackages = "com.evvalia.templebubbleshoot")
public class FrozenBubbleTest {

	static final int COLS = GameState.COLS;
	/** x of row 0's cell 4 */
	static final double X4 = 4.5 * GameState.D;

	@Before
	public void setUp() throws Exception {
		// Each test points the leaderboard and ad clients at servers started for it, before
		// LeaderboardManager loads its config and before any activity is built.
		LeaderboardData.baseUrl = new LeaderboardServer().listen(0);
		AppContextHolder.apiUrl = AdNetworkServer.start().baseUrl();
		LeaderboardManager.loadConfig(RuntimeEnvironment.getApplication());
	}

	static void idle(int ms) {
		// Moves the paused main looper's clock forward by ms and runs every task posted to fire
		// within that time, so timed game work up to that point takes place.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Aims at a board point and lets go, then lets the shot settle. */
	static void shoot(FrozenBubble game, double x, double y) {
		GameView v = game.view;
		// Maps board coordinates to view pixels as offset plus board value times scale; for
		// example, with left 10 and scale 2, board x 45 lands at pixel 100.
		float sx = v.left + (float) x * v.scale, sy = v.top + (float) y * v.scale;
		// A down and then an up at the same point make one aim-and-release.
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, sx, sy, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, sx, sy, 0));
		// Two seconds of looper time let the shot fly and stick or pop, and let any falling
		// bubbles and the end screen follow.
		idle(2000);
	}

	static FrozenBubble open(Intent intent) {
		assertEquals(FrozenBubble.class.getName(), intent.getComponent().getClassName());
		// setup() runs create, start and resume and makes the window visible; the 100 ms idle then
		// runs what the game posts on start.
		FrozenBubble game = Robolectric.buildActivity(FrozenBubble.class, intent).setup().get();
		idle(100);
		return game;
	}

	static FrozenBubble level(int index) {
		// The unlocked key carries the 0-based level index, so level(0) plays level 1 and level(2)
		// plays level 3.
		return open(new Intent(RuntimeEnvironment.getApplication(), FrozenBubble.class)
				.putExtra(Constants.unlockedKey, index).putExtra("myPlayerId", (byte) 1));
	}

	/** Two red bubbles with a gap between them, and a red one to shoot into it. */
	static void nearlyClear(FrozenBubble game) {
		// The grid is row-major with row 0 first; after clearing it, setting cells 3 and 5 leaves
		// cell 4 as the gap, so a red shot at X4 makes three, pops everything and scores 30.
		Arrays.fill(game.rules.state.grid, 0);
		game.rules.state.grid[3] = 1;
		game.rules.state.grid[5] = 1;
		game.rules.state.current = 1;
	}

	/** A chain under the launcher down to the row above the bottom. */
	static void nearlyFull(FrozenBubble game) {
		GameState s = game.rules.state;
		for (int r = 0; r < s.rows - 1; r++) {
			// Index r * COLS + 4 is cell 4 of row r; the colours alternate 1, 2, 1, ..., so no
			// three of one colour touch, and the colour-3 shot can join neither.
			s.grid[r * COLS + 4] = 1 + r % 2;
		}
		s.current = 3;
	}

	static LevelCompleteDialog win(FrozenBubble game) {
		nearlyClear(game);
		// Aims at X4 on the ceiling line, so the shot fills the gap at cell 4.
		shoot(game, X4, 0);
		return (LevelCompleteDialog) ShadowDialog.getLatestDialog();
	}

	/** Wins level 1 and closes its dialog with a button. */
	static Intent winAndClick(int button) {
		FrozenBubble game = level(0);
		win(game).findViewById(button).performClick();
		idle(2000);
		// Each call plays a fresh level 1, so every button is checked on its own dialog.
		return shadowOf(game).getNextStartedActivity();
	}

	@Test
	public void levelOneOpensFromTheGridAndATouchFiresAShot() {
		LevelScreen grid = Robolectric.buildActivity(LevelScreen.class,
				new Intent().putExtra("myPlayerId", (byte) 1)).setup().get();
		GridView cells = (GridView) grid.findViewById(R.id.levelgrid);
		// Position 0 is level 1, the only level open on a fresh grid.
		cells.performItemClick(null, 0, 0);
		FrozenBubble game = open(shadowOf(grid).getNextStartedActivity());
		assertEquals(1, GameState.currentLevel);
		GameState s = game.rules.state;
		int before = s.count();
		assertTrue(before > 0);
		assertTrue(game.rules.isEmpty(3));
		shoot(game, GameState.WIDTH / 2, 0);
		assertEquals(1, s.shots);
		assertFalse(game.rules.isShooting());
		// The count changes whether the shot sticks or pops a group, so either outcome passes.
		assertTrue(s.count() != before);
	}

	@Test
	public void clearingTheBoardWinsAndTheDialogButtonsAct() {
		LevelCompleteDialog dialog = win(level(0));
		assertTrue(dialog.isShowing());
		// Three popped bubbles at 10 points each.
		assertEquals(30, GameState.lastScore);

		Intent next = winAndClick(R.id.next);
		// Next starts index 1, which is level 2; opening it confirms this through currentLevel.
		assertEquals(1, next.getIntExtra(Constants.unlockedKey, -1));
		open(next);
		assertEquals(2, GameState.currentLevel);
		assertEquals(0, winAndClick(R.id.replay).getIntExtra(Constants.unlockedKey, -1));
		assertEquals(MenuScreen.class.getName(), winAndClick(R.id.home).getComponent().getClassName());
		Intent board = winAndClick(R.id.leaderboard);
		assertEquals(MainActivity.class.getName(), board.getComponent().getClassName());
		// The leaderboard receives the 1-based level as a string.
		assertEquals("1", board.getStringExtra("level"));
		// Share wraps an ACTION_SEND in a chooser, and its text holds the score of 30.
		Intent share = winAndClick(R.id.fb);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("30"));
	}

	@Test
	public void aStackAtTheBottomLosesTheLevel() {
		FrozenBubble game = level(2);
		nearlyFull(game);
		// The colour-3 shot lands under the chain in the bottom row, which loses the level.
		shoot(game, GameState.WIDTH / 2, 0);
		Intent loose = shadowOf(game).getNextStartedActivity();
		assertEquals(LooseActivity.class.getName(), loose.getComponent().getClassName());
		assertFalse(loose.getBooleanExtra("isArcade", true));
		// LooseActivity gets the same 0-based index the level was opened with.
		assertEquals(2, loose.getIntExtra("level", -1));
		assertEquals(game.rules.state.score, GameState.lastScore);
		// The game finishes once the loss screen has been started.
		assertTrue(game.isFinishing());
	}

	@Test
	public void arcadeAddsRowsAsShotsGoByAndEndsWithItsScore() {
		SelectableScreen modes = Robolectric.setupActivity(SelectableScreen.class);
		modes.findViewById(R.id.arcade).performClick();
		FrozenBubble game = open(shadowOf(modes).getNextStartedActivity());
		GameState s = game.rules.state;
		// The start value is kept because only the flip matters, not which way shifted begins.
		boolean shifted = s.shifted;
		// difficulty 5: a new row every 6 shots
		for (int shot = 1; shot <= 6; shot++) {
			// Shots alternate between x 40 and 40 from the right wall.
			shoot(game, shot % 2 == 0 ? 40 : GameState.WIDTH - 40, 0);
			assertEquals(shot == 6, s.shifted != shifted);
		}
		// A score set by hand here is what lastScore must carry when the game ends.
		s.score = 120;
		nearlyFull(game);
		shoot(game, GameState.WIDTH / 2, 0);
		Intent loose = shadowOf(game).getNextStartedActivity();
		assertEquals(LooseActivity.class.getName(), loose.getComponent().getClassName());
		assertTrue(loose.getBooleanExtra("isArcade", false));
		assertEquals(120, GameState.lastScore);
	}

	@Test
	public void playTimeLessPausesIsStoredWithTheScoreAcrossARecreation() {
		// Built without a player id extra; the scores are read afterwards from the player1
		// database.
		ActivityController<FrozenBubble> controller = Robolectric.buildActivity(FrozenBubble.class,
				new Intent().putExtra(Constants.unlockedKey, 0)).setup();
		nearlyClear(controller.get());
		// One second of play before the pause.
		idle(1000);
		controller.pause();
		// Three paused seconds, which the stored time must leave out.
		idle(3000);
		controller.resume();
		// recreate() destroys and rebuilds the activity; the board set above must survive it for
		// the shot below to win.
		controller.recreate();
		idle(100);
		// controller.get() now returns the recreated instance.
		shoot(controller.get(), X4, 0);
		assertTrue(ShadowDialog.getLatestDialog().isShowing());
		SQLiteDatabase db = SQLiteDatabase.openDatabase(
				RuntimeEnvironment.getApplication().getDatabasePath("player1").getPath(), null, 0);
		Cursor c = db.rawQuery("select level, shots, time from highscore", null);
		assertTrue(c.moveToFirst());
		assertEquals(1, c.getInt(0));
		assertEquals(30, c.getInt(1));
		// Counted play is 1000 ms, plus 100 ms after recreation, plus the shot's flight within the
		// 2000 ms idle; counting the 3000 paused ms would push the total to 4100 or more.
		assertTrue("time " + c.getLong(2), c.getLong(2) >= 1700 && c.getLong(2) < 3000);
		c.close();
	}
}
