/*
 * Loads leaderboard settings from a bundled text file into LeaderboardData's static fields. It
 * submits scores through a background task, with a local check against the last stored score and
 * time, and turns server JSON into ScoreEntry lists plus stats for the requesting user in each
 * period. loadConfig must run before submitScore, because it stores the Context that submitScore
 * reads SharedPreferences from.
 */
package com.as.leaderboard_lib.b;

import android.content.Context;
import android.content.SharedPreferences;

import com.as.leaderboard_lib.c.ScoreEntry;
import com.as.leaderboard_lib.e.ScoreSubmitTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LeaderboardManager {

	/**
	 * Set only by loadConfig and null until then, so calling submitScore first throws at
	 * getSharedPreferences.
	 */
	static Context context;

	// ---------------------load configuration---------------------------------//

	public static void loadConfig(Context ctx) {
		LeaderboardData.userId = ImageUtils.getUserId(ctx);
		// Empties the cached lists for all three periods so no rows from an earlier load remain.
		LeaderboardData.allScores.clear();
		LeaderboardData.sevenDaysList.clear();
		LeaderboardData.todayList.clear();
		context = ctx;
		String[] configArray;
		String configStr = null;

		try {
			// Looked up on the classpath through the context's class, not through Android's
			// Resources API.
			InputStream is = ctx.getClass().getResourceAsStream("/res/raw/leaderboard_configuration.txt");
			BufferedReader rd = new BufferedReader(new InputStreamReader(is));
			configStr = ImageUtils.readText(rd);
			// The text is read as comma-separated key=value pairs, e.g. "GameId=7,Limit=10,x"
			// gives three entries, of which the loop reads GameId and Limit.
			configArray = configStr.split(",");

			// the last entry after the final comma is skipped
			for (int i = 0; i < configArray.length - 1; i++) {
				// Keys match ignoring case, unknown keys are passed over, and a repeated key
				// overwrites the earlier value.
				String[] token = configArray[i].split("=");
				if (token[0].equalsIgnoreCase("GameId"))
					LeaderboardData.gameId = token[1];
				else if (token[0].equalsIgnoreCase("Limit"))
					LeaderboardData.limit = token[1];
				else if (token[0].equalsIgnoreCase("TimePeriod"))
					LeaderboardData.timePeriod = token[1];
				else if (token[0].equalsIgnoreCase("LBType"))
					LeaderboardData.lbType = token[1];
				else if (token[0].equalsIgnoreCase("Order"))
					LeaderboardData.order = token[1];
				else if (token[0].equalsIgnoreCase("PId"))
					LeaderboardData.pId = token[1];
				else if (token[0].equalsIgnoreCase("Comment"))
					LeaderboardData.comment = token[1];
				else if (token[0].equalsIgnoreCase("LastId"))
					LeaderboardData.lastId = token[1];
			}

		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ------------------------submit score---------------------------------//

	public static void submitScore(String level, String score) {

		System.out.println("level save==1="+level);
		
		long currentTime = System.currentTimeMillis();

		SharedPreferences prefs = context.getSharedPreferences("LB", Context.MODE_PRIVATE);
		String name = prefs.getString("name", null);

		// A missing name or the placeholder "N/A" is sent as the literal text "null".
		if (name == null)
			name = "null";
		else if (name.equalsIgnoreCase("N/A"))
			name = "null";

		// oldTime is one timestamp shared by all levels, while oldScore is kept per level under
		// "oldScore" plus the level, e.g. "oldScore3".
		long oldTime = prefs.getLong("oldTime", 0);
		long oldScore = prefs.getLong("oldScore" + level, 0);

		// score must parse as a long; otherwise NumberFormatException is thrown before anything is
		// sent or stored.
		long newOldScore = Long.parseLong(score);

		// Worked case: stored 500 saved 10 hours ago and new 400 is rejected; the same pair 25
		// hours later passes; new 600 passes at any time. With no earlier submission (oldTime 0),
		// every request passes.
		boolean validRequest = true;

		// a request within a day that does not beat the stored score is rejected
		if (oldTime != 0)
			if (oldScore < newOldScore || (currentTime - oldTime) < (24 * 60 * 60 * 1000))
				if (newOldScore <= oldScore)
					validRequest = false;

		if (validRequest) {

			// The post runs asynchronously, and the time and score below are saved at once,
			// whether or not the post later succeeds.
			ScoreSubmitTask scoreSubmitTask = new ScoreSubmitTask();
			scoreSubmitTask.execute(name, score, level);

			prefs = context.getSharedPreferences("LB", Context.MODE_PRIVATE);
			SharedPreferences.Editor e = prefs.edit();
			e.putLong("oldTime", currentTime);
			e.putLong("oldScore" + level, newOldScore);
			e.commit();

			System.out.println("i m here--valid request");
		} else
			System.out.println("i m here--invalid request");

	}

	// ---------------------parse response----------------------------//

	public static List parseScores(String response, String type) {

		// Stays empty for a null response, and keeps only the rows added so far if a JSON error
		// occurs midway, since the exception is caught and the list returned.
		List scores = new ArrayList<ScoreEntry>();
		System.out.println("response" + response);

		try {
			if (response != null) {
				JSONObject root = new JSONObject(response);

				// "all" and "seven" pick their own fields, and any other type writes the today
				// fields. For "all" a missing userPosition throws, so no rows are read.
				if (type.equals("all")) {
					LeaderboardData.allTotalUsers = root.getInt("totalUsers");
					LeaderboardData.allUserPosition = root.getInt("userPosition");
				} else if (type.equals("seven")) {
					LeaderboardData.sevenDaysTotalUsers = root.getInt("totalUsers");
					LeaderboardData.sevenDaysPosition = root.has("userPosition") ? root.getInt("userPosition") : 0;

				} else {

					LeaderboardData.todayTotalUsers = root.getInt("totalUsers");
					LeaderboardData.todayUserPosition = root.has("userPosition") ? root.getInt("userPosition") : 0;
				}

				JSONArray scoresArr = root.getJSONArray("score");

				for (int i = 0; i < scoresArr.length(); i++) {
					ScoreEntry entry = new ScoreEntry();
					JSONObject row = scoresArr.getJSONObject(i);
					// Rank comes from array order, not from the server: the first row becomes "1",
					// the second "2".
					entry.setRank(String.valueOf(i + 1));
					entry.setName(row.getString("name"));
					entry.setLevel(row.getString("level"));
					entry.setScore(row.getString("score"));
					entry.setCountryFlag(row.getString("countryFlage"));
					entry.setCountryName(row.getString("countryName"));
					entry.setProfilePic(row.getString("profilePic"));

					scores.add(entry);
				}

				// When userdata is absent, the stored user fields for that period keep their
				// previous values.
				if (root.has("userdata")) {
					if (type.equals("all")) {
						LeaderboardData.allProfilePic = root.getJSONObject("userdata").getString("profilePic");
						LeaderboardData.allScore = root.getJSONObject("userdata").getString("score");
						LeaderboardData.allName = root.getJSONObject("userdata").getString("name");
						LeaderboardData.allCountryFlag = root.getJSONObject("userdata").getString("countryFlage");
						LeaderboardData.allLevel = root.getJSONObject("userdata").getString("level");
					} else if (type.equals("seven")) {
						LeaderboardData.sevenProfilePic = root.getJSONObject("userdata").getString("profilePic");
						LeaderboardData.sevenDaysScore = root.getJSONObject("userdata").getString("score");
						LeaderboardData.sevenDaysName = root.getJSONObject("userdata").getString("name");
						LeaderboardData.sevenCountryFlag = root.getJSONObject("userdata").getString("countryFlage");
						LeaderboardData.sevenLevel = root.getJSONObject("userdata").getString("level");
					} else {
						LeaderboardData.todayProfilePic = root.getJSONObject("userdata").getString("profilePic");
						LeaderboardData.todayScore = root.getJSONObject("userdata").getString("score");
						LeaderboardData.todayName = root.getJSONObject("userdata").getString("name");
						LeaderboardData.todayCountryFlag = root.getJSONObject("userdata").getString("countryFlage");
						LeaderboardData.todayLevel = root.getJSONObject("userdata").getString("level");

					}
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}

		return scores;

	}
}
