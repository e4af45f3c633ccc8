package com.evvalia.playscreen;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.evvalia.templebubbleshoot.GameRules;
import com.evvalia.templebubbleshoot.R;

/**
 * Draws the board, the launcher with the bubble to shoot and the next one, and the score, in plain
 * shapes. A touch aims, lifting the finger fires; while running it steps the rules with the time
 * passed and tells the activity when the game ends.
 */
public class GameView extends View implements Runnable {

	/** The screen's density; at scaleNormal, the normal density, the level grid uses its larger text. */
	public static float density = Resources.getSystem().getDisplayMetrics().density;
	public static final float scaleNormal = 1f;

	static final int[] COLOURS = { 0, 0xffe53935, 0xff1e88e5, 0xff43a047, 0xfffdd835,
			0xff8e24aa, 0xffff9800, 0xff00bcd4, 0xfff06292 };

	final FrozenBubble activity;
	final GameRules rules;
	final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	float scale = 1, left, top;
	double aimX = GameState.WIDTH / 2, aimY = 0;
	long lastTick;
	boolean running;

	public GameView(FrozenBubble activity, GameRules rules) {
		super(activity);
		this.activity = activity;
		this.rules = rules;
	}

	/** Runs the game until it ends; an ended game stays still. */
	public void start() {
		running = !rules.hasWon() && !rules.hasLost();
		lastTick = SystemClock.uptimeMillis();
		removeCallbacks(this);
		post(this);
	}

	public void stop() {
		running = false;
		removeCallbacks(this);
	}

	@Override
	public void run() {
		if (!running) {
			return;
		}
		long now = SystemClock.uptimeMillis();
		rules.advance(Math.min(now - lastTick, 100) / 1000.0);
		lastTick = now;
		invalidate();
		if (rules.hasWon() || rules.hasLost()) {
			running = false;
			activity.gameOver(rules.hasWon());
		} else {
			postDelayed(this, 16);
		}
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		scale = (float) Math.min(w / GameState.WIDTH, h / rules.state.height());
		left = (float) (w - GameState.WIDTH * scale) / 2;
		top = (float) (h - rules.state.height() * scale) / 2;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		aimX = (event.getX() - left) / scale;
		aimY = (event.getY() - top) / scale;
		if (event.getAction() == MotionEvent.ACTION_UP) {
			rules.fire(aimX, aimY);
		}
		invalidate();
		return true;
	}

	private void bubble(Canvas canvas, double x, double y, int colour, double size) {
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(COLOURS[colour]);
		float r = (float) (size * scale / 2 - 1);
		canvas.drawCircle(left + (float) x * scale, top + (float) y * scale, r, paint);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(2);
		paint.setColor(Color.BLACK);
		canvas.drawCircle(left + (float) x * scale, top + (float) y * scale, r, paint);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		GameState s = rules.state;
		canvas.drawColor(0xff0d1b2a);
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff1b3a5c);
		canvas.drawRect(left, top, left + (float) GameState.WIDTH * scale,
				top + (float) s.height() * scale, paint);
		// The bottom line: a bubble below it ends the game.
		float bottom = top + (float) ((s.rows - 1) * GameState.ROW_H) * scale;
		paint.setColor(0xffff5252);
		paint.setStrokeWidth(2);
		canvas.drawLine(left, bottom, left + (float) GameState.WIDTH * scale, bottom, paint);
		for (int cell = 0; cell < s.grid.length; cell++) {
			if (s.grid[cell] != 0) {
				bubble(canvas, s.cellX(cell), s.cellY(cell), s.grid[cell], GameState.D);
			}
		}
		for (double[] b : s.falling) {
			bubble(canvas, b[0], b[1], (int) b[2], GameState.D);
		}
		if (rules.isShooting()) {
			bubble(canvas, s.shotX, s.shotY, s.shotColour, GameState.D);
		}
		double cx = GameState.WIDTH / 2, cy = s.launcherY();
		double len = Math.max(1, Math.hypot(aimX - cx, aimY - cy));
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3);
		canvas.drawLine(left + (float) cx * scale, top + (float) cy * scale,
				left + (float) (cx + (aimX - cx) / len * 2 * GameState.D) * scale,
				top + (float) (cy + (aimY - cy) / len * 2 * GameState.D) * scale, paint);
		bubble(canvas, cx, cy, s.current, GameState.D);
		bubble(canvas, cx - 2 * GameState.D, cy + GameState.D / 4, s.next, GameState.D * 0.6);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize((float) (GameState.D / 2) * scale);
		String title = rules.mode == GameRules.MODE_ARCADE ? getContext().getString(R.string.play_arcade)
				: getContext().getString(R.string.play_level, s.level);
		canvas.drawText(title, left + 4 * scale, top + (float) (cy + GameState.D / 2) * scale, paint);
		paint.setTextAlign(Paint.Align.RIGHT);
		canvas.drawText(getContext().getString(R.string.play_score, s.score),
				left + (float) (GameState.WIDTH - 4) * scale, top + (float) (cy + GameState.D / 2) * scale, paint);
		paint.setTextAlign(Paint.Align.LEFT);
	}
}
