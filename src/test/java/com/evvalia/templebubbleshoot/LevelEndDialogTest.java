/*
 * Checks what the end screens store, show and start. A win uses a LevelCompleteDialog built
 * directly, and a loss uses a LooseActivity whose failed dialog covers it. Each game is opened
 * first so that GameState.lastScore can be set to the score under test. Earlier progress is
 * written into MainDatabase and the frozenbubble preferences. Leaderboard submissions are read
 * back as oldScore keys in the LB preferences, keyed by 1-based level or by 10000 for arcade.
 * Connectivity is switched off and on through the shadow ConnectivityManager, so submissions are
 * held back and sent later.
 */
package com.evvalia.templebubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.as.leaderboard_lib.activities.MainActivity;
import com.as.leaderboard_lib.b.LeaderboardData;
import com.renbetix.core.AppContextHolder;
import com.evvalia.constant.Constants;
import com.evvalia.playscreen.FrozenBubble;
import com.evvalia.playscreen.GameState;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.AdNetworkServer;
import standin.LeaderboardServer;

/** The end of a game: the complete dialog on a win, LooseActivity with the failed dialog otherwise. */
@RunWith(RobolectricTestRunner.class)
public class LevelEndDialogTest {

	MenuScreen menu;
	/**
	 * Game progress and settings (frozenbubble) and leaderboard submissions (LB), both read
	 * straight from the app's preferences.
	 */
	SharedPreferences prefs, lb;
	ConnectivityManager cm;
	/**
	 * The network the test starts with, kept so that online(true) can restore it after
	 * online(false) has cleared it.
	 */
	NetworkInfo net;

	@Before
	public void setUp() throws Exception {
		// Servers started for each test, so leaderboard and ad calls made by the screens reach
		// them.
		LeaderboardData.baseUrl = LeaderboardServer.start(0);
		AppContextHolder.apiUrl = AdNetworkServer.start().baseUrl();
		menu = Robolectric.setupActivity(MenuScreen.class);
		prefs = menu.getSharedPreferences("frozenbubble", Context.MODE_PRIVATE);
		lb = menu.getSharedPreferences("LB", Context.MODE_PRIVATE);
		cm = (ConnectivityManager) menu.getSystemService(Context.CONNECTIVITY_SERVICE);
		net = cm.getActiveNetworkInfo();
	}

	/** Levels 1..n cleared with the given scores, as the dialogs would have left them. */
	void cleared(int... scores) {
		MainDatabase db = new MainDatabase(menu);
		for (int i = 0; i < scores.length; i++) {
			LevelRecord r = new LevelRecord();
			r.setLevel(i + 1);
			r.setScore(scores[i]);
			db.insertLevel(r);
		}
		// An unlocked count of n makes index n, level n + 1, the newest open level; cleared(500,
		// 400) leaves level 3 to play.
		prefs.edit().putInt(Constants.unlockedKey, scores.length).commit();
	}

	/** The game at 0-based level (or arcade) ended with score. */
	static FrozenBubble play(int level, boolean arcade, int score) {
		Intent i = new Intent().putExtra(Constants.unlockedKey, level).putExtra("arcadeGame", arcade);
		FrozenBubble game = Robolectric.buildActivity(FrozenBubble.class, i).setup().get();
		// Set after setup, so nothing the game does on start overwrites the score the end screens
		// read.
		GameState.lastScore = score;
		return game;
	}

	static LevelCompleteDialog win(int level, int maxPoints, int score) {
		// level is the 0-based index, and score is also the score shown; the star count depends on
		// score measured against maxPoints.
		LevelCompleteDialog d = new LevelCompleteDialog(play(level, false, score), R.style.DialogTheme,
				level, 480, 800, maxPoints, score);
		d.show();
		// Runs what show() posted before the caller inspects the dialog.
		idle(0);
		return d;
	}

	static LooseActivity lose(int level, boolean arcade, int score) {
		play(level, arcade, score);
		Intent i = new Intent().putExtra("isArcade", arcade).putExtra("level", level);
		// The loss screen gets its mode and index through these extras and its score through
		// lastScore.
		return Robolectric.buildActivity(LooseActivity.class, i).setup().get();
	}

	static void idle(int ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	static String text(Dialog d, int id) {
		return ((TextView) d.findViewById(id)).getText().toString();
	}

	static Intent tap(LooseActivity a, int id) {
		a.dialog.findViewById(id).performClick();
		idle(1000);
		return shadowOf(a).getNextStartedActivity();
	}

	void online(boolean on) {
		// Null active network info reads as offline to the screens.
		shadowOf(cm).setActiveNetworkInfo(on ? net : null);
	}

	static void assertStars(Dialog d, int shown) {
		int[] ids = { R.id.star1, R.id.star2, R.id.star3 };
		for (int i = 0; i < 3; i++)
			assertEquals(i < shown ? View.VISIBLE : View.GONE, d.findViewById(ids[i]).getVisibility());
	}

	@Test
	public void winningNewestLevelStoresUnlocksAndSubmits() {
		cleared(500, 400);
		LevelCompleteDialog d = win(2, 1000, 700);
		assertTrue(d.isShowing());
		assertEquals("700", text(d, R.id.score_value));
		// This is the first score for level 3, so it is also the best.
		assertEquals("700", text(d, R.id.highscore_value));
		// 700 of 1000 points gives two stars.
		assertStars(d, 2);
		assertTrue(new MainDatabase(menu).hasLevel(3));
		assertEquals(3, prefs.getInt(Constants.unlockedKey, 0));
		// Submitted under the 1-based level, 3.
		assertEquals(700, lb.getLong("oldScore3", 0));
		LevelScreen grid = Robolectric.setupActivity(LevelScreen.class);
		// Level 4 is now the pressed, next-to-play cell.
		assertEquals("P4", MenuScreenTest.cell(grid, 3));
	}

	@Test
	public void replayKeepsTheBestScoreAndShowsStarsByPoints() {
		cleared(500, 400);
		LevelCompleteDialog worse = win(0, 1000, 299);
		// With a maximum of 1000, a score of 299 shows no star, 300 shows one, 700 two and 900
		// three.
		assertStars(worse, 0);
		assertEquals("500", text(worse, R.id.highscore_value));
		LevelCompleteDialog better = win(0, 1000, 900);
		assertStars(better, 3);
		assertEquals("900", text(better, R.id.highscore_value));
		assertEquals(900, lb.getLong("oldScore1", 0));
		assertStars(win(0, 1000, 300), 1);
		assertEquals(900, ((LevelRecord) new MainDatabase(menu).getAllLevels().get(0)).getScore());
		// A replay does not change the unlocked count.
		assertEquals(2, prefs.getInt(Constants.unlockedKey, 0));
	}

	@Test
	public void offlineWinIsSubmittedByTheNextOnlineDialog() {
		cleared(500);
		online(false);
		LevelCompleteDialog d = win(1, 1000, 600);
		// Nothing is sent while offline.
		assertEquals(0, lb.getLong("oldScore2", 0));
		d.findViewById(R.id.leaderboard).performClick();
		d.findViewById(R.id.fb).performClick();
		idle(1000);
		// Both leaderboard and share refuse while offline, show a toast and leave the dialog up.
		assertEquals("check network connection", ShadowToast.getTextOfLatestToast());
		assertTrue(d.isShowing());

		online(true);
		// Any later dialog shown while online sends the held level 2 score.
		win(0, 1000, 100);
		assertEquals(600, lb.getLong("oldScore2", 0));
		d.findViewById(R.id.next).performClick();
		idle(1000);
		assertFalse(d.isShowing());
		// Next on the earlier dialog still works: it closes the dialog and records the click.
		assertTrue(d.isNextClicked());
	}

	@Test
	public void losingShowsFailedDialogStoresRowAndRetriesTheLevel() {
		cleared(500, 400);
		LooseActivity loose = lose(2, false, 120);
		assertTrue(loose.dialog.isShowing());
		assertEquals("120", text(loose.dialog, R.id.score_value));
		assertEquals("120", text(loose.dialog, R.id.highscore_value));
		// A loss still stores a row for level 3 but leaves the unlocked count at 2.
		assertTrue(new MainDatabase(menu).hasLevel(3));
		assertEquals(2, prefs.getInt(Constants.unlockedKey, 0));
		Intent retry = tap(loose, R.id.next);
		assertEquals(FrozenBubble.class.getName(), retry.getComponent().getClassName());
		// Retry restarts the same 0-based index.
		assertEquals(2, retry.getIntExtra(Constants.unlockedKey, -1));
		assertTrue(loose.isFinishing());

		LooseActivity again = lose(2, false, 50);
		// A lower score keeps 120 as the best.
		assertEquals("120", text(again.dialog, R.id.highscore_value));
		// Back from a level loss returns to the level grid.
		again.dialog.onBackPressed();
		assertEquals(LevelScreen.class.getName(),
				shadowOf(again).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void arcadeEndKeepsTheBestAndStartsANewRound() {
		LooseActivity loose = lose(0, true, 400);
		assertEquals("400", text(loose.dialog, R.id.highscore_value));
		// The arcade best is kept in preferences and submitted under board 10000.
		assertEquals(400, prefs.getInt("arcadeHighScore", 0));
		assertEquals(400, lb.getLong("oldScore10000", 0));
		Intent round = tap(loose, R.id.next);
		// Next on an arcade loss starts a new arcade game.
		assertTrue(round.getBooleanExtra("arcadeGame", false));

		LooseActivity worse = lose(0, true, 100);
		assertEquals("100", text(worse.dialog, R.id.score_value));
		assertEquals("400", text(worse.dialog, R.id.highscore_value));
		worse.dialog.onBackPressed();
		// Back from arcade returns to the mode screen.
		assertEquals(SelectableScreen.class.getName(),
				shadowOf(worse).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void offlineFailedScoresGoLaterEachToItsOwnBoard() {
		cleared(500);
		online(false);
		lose(0, true, 400); // an arcade best
		lose(1, false, 80); // a first try of level 2
		online(true);
		lose(0, false, 60); // a replay of level 1 sends level 2's score only
		// Level 1's 500 came from the database setup and the replay scored only 60, so nothing is
		// sent to board 1.
		assertEquals(0, lb.getLong("oldScore1", 0));
		assertEquals(80, lb.getLong("oldScore2", 0));
		lose(0, true, 100); // the next arcade end sends the kept arcade best
		assertEquals(400, lb.getLong("oldScore10000", 0));
	}

	@Test
	public void failedDialogOpensLeaderboardSharesAndGoesHome() {
		cleared(500);
		online(false);
		LooseActivity loose = lose(1, false, 80);
		loose.dialog.findViewById(R.id.leaderboard).performClick();
		idle(1000);
		assertEquals("check network connection", ShadowToast.getTextOfLatestToast());
		assertTrue(loose.dialog.isShowing());

		online(true);
		loose = lose(1, false, 80);
		Intent board = tap(loose, R.id.leaderboard);
		assertEquals(MainActivity.class.getName(), board.getComponent().getClassName());
		assertEquals("2", board.getStringExtra("level"));
		// Returning from the leaderboard leaves the failed dialog showing for the next tap.
		shadowOf(loose).receiveResult(board, Activity.RESULT_OK, null);
		assertTrue(loose.dialog.isShowing());
		Intent share = tap(loose, R.id.fb);
		assertEquals(Intent.ACTION_CHOOSER, share.getAction());
		Intent text = share.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, text.getAction());
		assertTrue(text.getStringExtra(Intent.EXTRA_TEXT).contains("80"));
		shadowOf(loose).receiveResult(share, Activity.RESULT_OK, null);
		tap(loose, R.id.home);
		// Home finishes the loss screen.
		assertTrue(loose.isFinishing());
	}
}
