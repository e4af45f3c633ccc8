/*
 * Holds every leaderboard value as a static field, so the activity, its fragments, the loader
 * tasks and the parser share one copy and pass no object around. The values live as long as the
 * process. The lists grow through addAll until loadConfig empties them, and each parse overwrites
 * the per-page user fields.
 */
package com.as.leaderboard_lib.b;

import com.as.leaderboard_lib.c.ScoreEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Static state shared by all leaderboard code: the config values loadConfig sets, the level the
 * screen shows, the three cached lists and, per page, what parseScores stores about the user.
 */
public class LeaderboardData {

	// config values, set by LeaderboardManager.loadConfig
	public static String gameId;
	public static String limit;
	public static String timePeriod;
	public static String lbType;
	public static String order;
	public static String pId;
	public static String comment;
	public static String lastId;

	public static String userId;

	/**
	 * The leaderboard server's address, ending in "/". ScoreService appends "Score" or "Name".
	 * Whoever runs the app points it at its server (here the stand-in of stubs/standin); until
	 * then it names no real host, so requests fail as I/O errors that ScoreService catches.
	 */
	public static String baseUrl = "http://leaderboard.example/";

	/** The level the leaderboard screen shows, sent by fetchScores as Level. */
	public static String level;

	/** The page that sends the next request: "1" all time, "2" seven days, "3" today. */
	public static String currentPage;

	/**
	 * Entries parsed for the all-time page; LeaderboardFragment fetches only while this list is
	 * empty.
	 */
	public static List<ScoreEntry> allScores = new ArrayList<ScoreEntry>();
	public static List<ScoreEntry> sevenDaysList = new ArrayList<ScoreEntry>();
	public static List<ScoreEntry> todayList = new ArrayList<ScoreEntry>();

	/**
	 * The user's standing on the all-time page, shown by LeaderboardFragment.showData.
	 */
	public static int allTotalUsers;
	public static int allUserPosition;
	public static String allProfilePic;
	public static String allScore;
	public static String allName;
	public static String allCountryFlag;
	public static String allLevel;

	/**
	 * The same user fields for the seven-day page.
	 */
	public static int sevenDaysTotalUsers;
	public static int sevenDaysPosition;
	public static String sevenProfilePic;
	public static String sevenDaysScore;
	public static String sevenDaysName;
	public static String sevenCountryFlag;
	public static String sevenLevel;

	/**
	 * The same user fields for the today page.
	 */
	public static int todayTotalUsers;
	public static int todayUserPosition;
	public static String todayProfilePic;
	public static String todayScore;
	public static String todayName;
	public static String todayCountryFlag;
	public static String todayLevel;
}
