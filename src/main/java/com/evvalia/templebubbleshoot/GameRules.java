package com.evvalia.templebubbleshoot;

import com.evvalia.playscreen.GameState;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The rules of the bubble shooter. A shot flies from the launcher, bounces off the side walls and
 * sticks to the ceiling or to the bubble it touches; three or more of one colour pop, and what
 * then hangs from nothing drops. A level is won when its board is clear and lost when the stack
 * reaches the bottom row; arcade brings a new row down every few shots until then.
 */
public class GameRules extends GameLogic {

	public static final int MODE_LEVELS = 1;
	public static final int MODE_ARCADE = 2;

	/** Board units a second. */
	static final double SHOT_SPEED = 1000;
	static final double FALL_SPEED = 600;
	/** A shot this close to a bubble's centre touches it. */
	static final double HIT = GameState.D * 0.85;

	final int rows, colours, difficulty;

	public GameRules(int mode, int difficulty) {
		GameSettings settings = new GameSettings();
		configure(mode, false, false);
		this.rows = settings.rowCount;
		this.colours = settings.colorCount;
		this.difficulty = difficulty > 0 ? difficulty : settings.difficulty;
	}

	/** A fresh board: a level's is made from its number, an arcade round's at random. */
	public void start(int level) {
		reset();
		GameState s;
		if (mode == MODE_ARCADE) {
			s = new GameState(rows, Math.min(3 + difficulty / 2, colours), 0, new Random());
			s.fill(5);
		} else {
			s = new GameState(rows, Math.min(3 + (level - 1) / 8, colours), level, new Random(level));
			s.fill(Math.min(3 + (level - 1) / 4, rows / 2));
		}
		// A par for the stars: every bubble popped scores 10, dropped 20.
		s.maxPoints = 15 * s.count();
		setState(s);
	}

	/** Arcade pace: a new row after this many shots. */
	int shotsPerRow() {
		return Math.max(1, 11 - difficulty);
	}

	/** Shoots the current bubble towards a board point; kept from going near level. */
	public void fire(double x, double y) {
		if (state == null || paused || shooting || hasWon || hasLost) {
			return;
		}
		double dx = x - GameState.WIDTH / 2, dy = Math.min(y - state.launcherY(), -1);
		double len = Math.hypot(dx, dy);
		dx /= len;
		dy /= len;
		if (dy > -0.17) {
			dy = -0.17;
			dx = Math.signum(dx) * Math.sqrt(1 - dy * dy);
		}
		state.shotX = GameState.WIDTH / 2;
		state.shotY = state.launcherY();
		state.shotDx = dx;
		state.shotDy = dy;
		state.shotColour = state.current;
		state.current = state.next;
		state.next = state.pickColour();
		matched = false;
		exploded = false;
		shooting = true;
	}

	@Override
	public void advance(double time) {
		if (paused || state == null || hasWon || hasLost) {
			return;
		}
		for (int i = state.falling.size() - 1; i >= 0; i--) {
			double[] b = state.falling.get(i);
			b[1] += FALL_SPEED * time;
			if (b[1] > state.height()) {
				state.falling.remove(i);
			}
		}
		dropping = !state.falling.isEmpty();
		double left = SHOT_SPEED * time;
		while (shooting && left > 0) {
			// Short steps, so a shot can't pass through a bubble.
			double step = Math.min(left, GameState.D / 4);
			left -= step;
			state.shotX += state.shotDx * step;
			state.shotY += state.shotDy * step;
			double min = GameState.D / 2, max = GameState.WIDTH - GameState.D / 2;
			if (state.shotX < min || state.shotX > max) {
				state.shotX = state.shotX < min ? 2 * min - state.shotX : 2 * max - state.shotX;
				state.shotDx = -state.shotDx;
			}
			if (state.shotY <= GameState.D / 2 || touches()) {
				stick();
			}
		}
		checkEnd();
	}

	private boolean touches() {
		for (int cell = 0; cell < state.grid.length; cell++) {
			if (isHitAt(cell, state.shotX, state.shotY)) {
				return true;
			}
		}
		return false;
	}

	/** Puts the shot in the nearest free cell that hangs from the ceiling or a bubble. */
	private void stick() {
		shooting = false;
		int best = -1;
		double bestDist = Double.MAX_VALUE;
		for (int cell = 0; cell < state.grid.length; cell++) {
			if (!state.isCell(cell / GameState.COLS, cell % GameState.COLS) || state.grid[cell] != 0
					|| !(cell < GameState.COLS || touchesBubble(cell))) {
				continue;
			}
			double dist = Math.hypot(state.cellX(cell) - state.shotX, state.cellY(cell) - state.shotY);
			if (dist < bestDist) {
				bestDist = dist;
				best = cell;
			}
		}
		state.grid[best] = state.shotColour;
		state.shots++;

		List<Integer> group = sameColour(best);
		matched = group.size() >= 3;
		if (matched) {
			for (int cell : group) {
				state.grid[cell] = 0;
			}
			state.score += 10 * group.size();
			exploded = true;
			for (int cell = 0; cell < state.grid.length; cell++) {
				if (isFloating(cell)) {
					state.falling.add(new double[] { state.cellX(cell), state.cellY(cell), state.grid[cell] });
					state.grid[cell] = 0;
					state.score += 20;
				}
			}
			dropping = !state.falling.isEmpty();
		}
		if (mode == MODE_ARCADE && (state.shots % shotsPerRow() == 0 || state.count() == 0)) {
			state.addRow();
		}
		// The bubbles to shoot keep to the colours still on the board.
		state.current = onBoard(state.current);
		state.next = onBoard(state.next);
	}

	private int onBoard(int colour) {
		for (int c : state.grid) {
			if (c == colour) {
				return colour;
			}
		}
		return state.pickColour();
	}

	private boolean touchesBubble(int cell) {
		for (int n : state.neighbours(cell)) {
			if (state.grid[n] != 0) {
				return true;
			}
		}
		return false;
	}

	private List<Integer> sameColour(int start) {
		List<Integer> group = new ArrayList<Integer>();
		group.add(start);
		for (int i = 0; i < group.size(); i++) {
			for (int n : state.neighbours(group.get(i))) {
				if (state.grid[n] == state.grid[start] && !group.contains(n)) {
					group.add(n);
				}
			}
		}
		return group;
	}

	private void checkEnd() {
		if (shooting || dropping) {
			return;
		}
		if (mode == MODE_LEVELS && isSolved(state.level)) {
			hasWon = true;
		} else if (!isEmpty(rows - 1)) {
			hasLost = true;
		}
	}

	/** The board of this level holds no bubble. */
	@Override
	public boolean isSolved(int level) {
		return state.level == level && state.count() == 0;
	}

	/** A shot at board point x, y touches the bubble in the given cell. */
	@Override
	public boolean isHitAt(int cell, double x, double y) {
		return state.grid[cell] != 0
				&& Math.hypot(state.cellX(cell) - x, state.cellY(cell) - y) < HIT;
	}

	/** The given row holds no bubble. */
	@Override
	public boolean isEmpty(int row) {
		for (int c = 0; c < GameState.COLS; c++) {
			if (state.grid[row * GameState.COLS + c] != 0) {
				return false;
			}
		}
		return true;
	}

	/** The bubble in the given cell is joined to the ceiling by no chain of bubbles. */
	@Override
	public boolean isFloating(int bubble) {
		if (state.grid[bubble] == 0) {
			return false;
		}
		List<Integer> seen = new ArrayList<Integer>();
		seen.add(bubble);
		for (int i = 0; i < seen.size(); i++) {
			if (seen.get(i) < GameState.COLS) {
				return false;
			}
			for (int n : state.neighbours(seen.get(i))) {
				if (state.grid[n] != 0 && !seen.contains(n)) {
					seen.add(n);
				}
			}
		}
		return true;
	}

	public boolean isShooting() {
		return shooting;
	}

	public boolean hasWon() {
		return hasWon;
	}

	public boolean hasLost() {
		return hasLost;
	}
}
