/*
 * Exercises GameRules without Android. A level is started and its grid overwritten. Shots are then
 * fired and stepped by advance in fixed 0.02 s ticks until neither a shot nor a drop is in
 * progress. The asserts read the state's grid, score, shotDx and shifted, and the rule flags
 * matched, exploded, dropping, hasWon and hasLost.
 */
package com.evvalia.templebubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvalia.playscreen.GameState;

import java.util.Arrays;

import org.junit.Test;

public class GameRulesTest {

	static final int COLS = GameState.COLS;
	/** x of row 0's cell 4 */
	static final double X4 = 4.5 * GameState.D;

	/** A level with an empty board and a red bubble (1) to shoot. */
	static GameRules emptyLevel() {
		// Uses level mode with 0 as the second argument; start(1) loads level 1, whose bubbles are
		// then cleared.
		GameRules rules = new GameRules(GameRules.MODE_LEVELS, 0);
		rules.start(1);
		Arrays.fill(rules.state.grid, 0);
		rules.state.current = 1;
		return rules;
	}

	/** Fires straight up, or at x, and lets the shot settle. */
	static void shoot(GameRules rules, double x) {
		rules.fire(x, 0);
		// 200 ticks of 0.02 s make four seconds of game time; the cap stops a shot that never
		// settles from hanging the test.
		for (int i = 0; i < 200 && (rules.isShooting() || rules.dropping); i++) {
			rules.advance(0.02);
		}
	}

	@Test
	public void shotBouncesOffTheSideWallAndSticksToTheCeiling() {
		GameRules rules = emptyLevel();
		// Aiming at x 0 just above the launcher sends the shot left, toward the side wall.
		rules.fire(0, rules.state.launcherY() - 60);
		assertTrue(rules.state.shotDx < 0);
		shoot(rules, 0);
		// The sign has flipped, so the wall reflected the shot.
		assertTrue(rules.state.shotDx > 0);
		assertEquals(1, rules.state.count());
		// One bubble in all, with row 1 empty, means the shot stuck in row 0.
		assertTrue(rules.isEmpty(1));
		assertFalse(rules.hasWon || rules.hasLost);
	}

	@Test
	public void aShotWithoutThreeOfItsColourSticksAndPopsNothing() {
		GameRules rules = emptyLevel();
		rules.state.grid[3] = 1;
		rules.state.grid[5] = 2;
		shoot(rules, X4);
		// The reds at cells 3 and 4 make only two, and the blue at cell 5 does not count.
		assertEquals(1, rules.state.grid[4]);
		assertEquals(3, rules.state.count());
		assertFalse(rules.matched);
		assertEquals(0, rules.state.score);
	}

	@Test
	public void aGroupOfThreePopsWhatHangsFromItDropsAndAClearBoardWins() {
		GameRules rules = emptyLevel();
		rules.state.grid[3] = 1;
		rules.state.grid[5] = 1;
		// row 1 is set in: its cell 5 hangs from row 0's cells 5 and 6 only
		rules.state.grid[COLS + 5] = 2;
		// Held up by row 0's cell 5 alone, this bubble floats once the red group at cells 3 to 5
		// pops.
		assertFalse(rules.isFloating(COLS + 5));
		rules.fire(X4, 0);
		// Steps only the flight, so the drop that follows is still running when the asserts check
		// it.
		while (rules.isShooting()) {
			rules.advance(0.02);
		}
		assertTrue(rules.matched && rules.exploded && rules.dropping);
		assertEquals(0, rules.state.count());
		// Three popped bubbles at 10 points each, plus 20 for the one bubble that fell.
		assertEquals(3 * 10 + 20, rules.state.score);
		assertFalse("won only once the drop has fallen", rules.hasWon);
		// Up to two seconds of ticks for the falling bubble to finish.
		for (int i = 0; i < 100 && rules.dropping; i++) {
			rules.advance(0.02);
		}
		assertTrue(rules.hasWon);
		assertTrue(rules.isSolved(1));
	}

	@Test
	public void aBubbleStuckInTheBottomRowLosesTheLevel() {
		GameRules rules = emptyLevel();
		int rows = rules.state.rows;
		// a chain from the ceiling down to the row above the bottom, under the launcher
		for (int r = 0; r < rows - 1; r++) {
			rules.state.grid[r * COLS + 4] = 1 + r % 2;
		}
		// Colour 3 matches neither 1 nor 2, so the shot cannot pop the chain.
		rules.state.current = 3;
		shoot(rules, GameState.WIDTH / 2);
		assertFalse(rules.isEmpty(rows - 1));
		assertTrue(rules.hasLost);
		assertFalse(rules.hasWon);
		rules.fire(GameState.WIDTH / 2, 0);
		assertFalse("no shot after the end", rules.isShooting());
	}

	@Test
	public void arcadeBringsARowDownAtThePaceOfItsDifficulty() {
		GameRules rules = new GameRules(GameRules.MODE_ARCADE, 5);
		rules.start(0);
		boolean shifted = rules.state.shifted;
		for (int shot = 1; shot <= 12; shot++) {
			shoot(rules, shot % 2 == 0 ? 40 : GameState.WIDTH - 40);
			// shot / 6 % 2 is 0 for shots 1 to 5, 1 for shots 6 to 11 and 0 again at shot 12, so
			// shifted flips at shot 6 and flips back at shot 12.
			assertEquals("shot " + shot, shifted ^ (shot / 6 % 2 == 1), rules.state.shifted);
			assertFalse(rules.hasWon);
		}
	}

	@Test
	public void pausedStopsTheShot() {
		GameRules rules = emptyLevel();
		rules.fire(GameState.WIDTH / 2, 0);
		rules.paused = true;
		double y = rules.state.shotY;
		// A whole second while paused leaves shotY unchanged; the next unpaused second is enough
		// to finish the shot.
		rules.advance(1);
		assertEquals(y, rules.state.shotY, 0);
		rules.paused = false;
		rules.advance(1);
		assertFalse(rules.isShooting());
	}
}
