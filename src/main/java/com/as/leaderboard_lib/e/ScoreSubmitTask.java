/*
 * Runs ScoreService.postScore in the background with params ordered name, score, level.
 */
package com.as.leaderboard_lib.e;

import android.os.AsyncTask;

public class ScoreSubmitTask extends AsyncTask<String, Double, Double> {
    @Override
    protected Double doInBackground(String... params) {
        ScoreService.postScore(params[0], params[1],params[2]);
       
		return null;
    }

	
}
