/*
 * Plain holder of per-game settings in package-private fields. A new instance starts unpaused and
 * not over, with score 0, 20 rows, 6 colours and difficulty 1, and with music, sound, hints and
 * vibration switched on.
 */
package com.evvalia.templebubbleshoot;

public class GameSettings {
    
    int rowCount;
    boolean paused;
    boolean gameOver;
    int colorCount;
    boolean musicEnabled;
    boolean soundEnabled;
    int score;
    boolean hintsEnabled;
    boolean vibrationEnabled;
    int difficulty;
    
    public GameSettings()
    {
        rowCount = 20;
        paused = false;
        gameOver = false;
        colorCount = 6;
        musicEnabled = true;
        soundEnabled = true;
        score = 0;
        hintsEnabled = true;
        vibrationEnabled = true;
        difficulty = 1;
    }
    
}
