package com.evvalia.playscreen;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The board a game holds: a hexagonal grid of coloured bubbles hanging from the ceiling, the shot
 * in flight, the bubble to shoot and the next one, and the score. Positions are in board units,
 * one bubble being D wide; GameView scales them to the screen.
 */
public class GameState {

	/** 1-based number of the level being played. */
	public static int currentLevel = 1;
	/** Score of the game that ended last. */
	public static int lastScore = 0;
	/** Highest level the player has reached. */
	public static int maxLevel = 1;

	public static final int COLS = 10;
	public static final double D = 32;
	public static final double ROW_H = D * Math.sqrt(3) / 2;
	public static final double WIDTH = COLS * D;

	public final int rows;
	/** Cell r * COLS + c holds 0 when empty, else a colour from 1 to colours. */
	public final int[] grid;
	/** Row 0 is set in by half a bubble; flips each time a row comes down. */
	public boolean shifted;
	public int colours;
	public int level;
	public int current, next;
	public double shotX, shotY, shotDx, shotDy;
	public int shotColour;
	public int score, shots, maxPoints;
	/** Dropped bubbles on their way down: x, y, colour. */
	public final List<double[]> falling = new ArrayList<double[]>();
	final Random random;

	public GameState(int rows, int colours, int level, Random random) {
		this.rows = rows;
		this.grid = new int[rows * COLS];
		this.colours = colours;
		this.level = level;
		this.random = random;
	}

	public GameState(Bundle bundle) {
		this(bundle.getInt("GameState-rows"), bundle.getInt("GameState-colours"),
				bundle.getInt("GameState-level"), new Random());
		System.arraycopy(bundle.getIntArray("GameState-grid"), 0, grid, 0, grid.length);
		shifted = bundle.getBoolean("GameState-shifted");
		current = bundle.getInt("GameState-current");
		next = bundle.getInt("GameState-next");
		score = bundle.getInt("GameState-score");
		shots = bundle.getInt("GameState-shots");
		maxPoints = bundle.getInt("GameState-maxPoints");
	}

	public void saveState(Bundle bundle) {
		bundle.putInt("GameState-rows", rows);
		bundle.putInt("GameState-colours", colours);
		bundle.putInt("GameState-level", level);
		bundle.putIntArray("GameState-grid", grid);
		bundle.putBoolean("GameState-shifted", shifted);
		bundle.putInt("GameState-current", current);
		bundle.putInt("GameState-next", next);
		bundle.putInt("GameState-score", score);
		bundle.putInt("GameState-shots", shots);
		bundle.putInt("GameState-maxPoints", maxPoints);
	}

	/** Fills the top rows with random colours and picks the bubbles to shoot. */
	public void fill(int filledRows) {
		for (int r = 0; r < filledRows; r++) {
			for (int c = 0; c < COLS; c++) {
				if (isCell(r, c)) {
					grid[r * COLS + c] = 1 + random.nextInt(colours);
				}
			}
		}
		current = pickColour();
		next = pickColour();
	}

	/** Moves every row down one and fills a new row 0. The bottom row's bubbles are lost. */
	public void addRow() {
		System.arraycopy(grid, 0, grid, COLS, grid.length - COLS);
		shifted = !shifted;
		for (int c = 0; c < COLS; c++) {
			grid[c] = isCell(0, c) ? 1 + random.nextInt(colours) : 0;
		}
	}

	/** A colour still on the board, so every shot can match; any colour on an empty board. */
	public int pickColour() {
		List<Integer> present = new ArrayList<Integer>();
		for (int colour : grid) {
			if (colour != 0 && !present.contains(colour)) {
				present.add(colour);
			}
		}
		if (present.isEmpty()) {
			return 1 + random.nextInt(colours);
		}
		return present.get(random.nextInt(present.size()));
	}

	public int count() {
		int n = 0;
		for (int colour : grid) {
			if (colour != 0) {
				n++;
			}
		}
		return n;
	}

	boolean isSetIn(int row) {
		return (row % 2 == 1) != shifted;
	}

	/** Rows set in hold one bubble less. */
	public boolean isCell(int row, int col) {
		return row >= 0 && row < rows && col >= 0
				&& col < (isSetIn(row) ? COLS - 1 : COLS);
	}

	public double cellX(int cell) {
		return D / 2 + (cell % COLS) * D + (isSetIn(cell / COLS) ? D / 2 : 0);
	}

	public double cellY(int cell) {
		return D / 2 + (cell / COLS) * ROW_H;
	}

	/** Valid cells touching the given one. */
	public List<Integer> neighbours(int cell) {
		int row = cell / COLS, col = cell % COLS;
		int left = isSetIn(row) ? col : col - 1;
		int[][] around = { { row, col - 1 }, { row, col + 1 }, { row - 1, left },
				{ row - 1, left + 1 }, { row + 1, left }, { row + 1, left + 1 } };
		List<Integer> cells = new ArrayList<Integer>();
		for (int[] rc : around) {
			if (isCell(rc[0], rc[1])) {
				cells.add(rc[0] * COLS + rc[1]);
			}
		}
		return cells;
	}

	/** Centre of the launcher, a bubble below the last row. */
	public double launcherY() {
		return rows * ROW_H + D;
	}

	public double height() {
		return launcherY() + D;
	}
}
