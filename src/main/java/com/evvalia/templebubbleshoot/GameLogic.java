/*
 * Abstract base for a game engine. Its public fields hold a mode, sticky and paused flags, and a
 * GameState reference. Protected flags track shooting, dropping, swapping, explosions, matches and
 * win or loss for subclasses. Subclasses supply the per-frame advance step and the board queries.
 */
package com.evvalia.templebubbleshoot;

import com.evvalia.playscreen.GameState;

public abstract class GameLogic {
  public int mode = 1;
  public boolean sticky = false;
  public boolean paused = false;
  public GameState state = null;

  // protected stuff for internal usage
  protected boolean shooting = false;
  protected boolean dropping = false;
  protected boolean swapping = false;
  protected boolean exploded = false;
  protected boolean matched = false;
  protected boolean hasWon = false;
  protected boolean hasLost = false;

  // configure the (game) logic
  protected final void configure(int mode, boolean sticky, boolean paused) {
    this.mode = mode;
    this.sticky = sticky;
    this.paused = paused;
  }

  public final void setState(GameState state) {
    this.state = state;
  }

  /**
   * Clears the state reference and every protected progress flag. Mode, sticky and paused keep
   * their configured values, so a reset engine keeps its settings.
   */
  public final void reset() {
    this.state = null;

    hasWon = false;
    hasLost = false;
    shooting = false;
    dropping = false;
    swapping = false;
    exploded = false;
    matched = false;
  }

  public abstract void advance(double time);

  // queries
  public abstract boolean isSolved(int level);
  public abstract boolean isHitAt(int cell, double x, double y);
  public abstract boolean isEmpty(int row);
  public abstract boolean isFloating(int bubble);
}
