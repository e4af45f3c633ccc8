/*
 * Robolectric tests for LeaderboardManager's parsing and configuration. They check that
 * parseScores turns a JSON answer into ScoreEntry rows and copies totals, position and the user's
 * own row into the LeaderboardData static fields for the given period. They also check that
 * loadConfig fills every setting and clears the cached lists. ROWS is shared with
 * LeaderboardScreenTest.
 */
package com.as.leaderboard_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.as.leaderboard_lib.b.ImageUtils;
import com.as.leaderboard_lib.b.LeaderboardData;
import com.as.leaderboard_lib.b.LeaderboardManager;
import com.as.leaderboard_lib.c.ScoreEntry;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardRulesTest {

	/**
	 * Two rows, Ann with 120 and Bob with 90, both on level 4. The country key is spelled
	 * countryFlage, the spelling the parser reads.
	 */
	static final String ROWS = "\"score\":[{\"name\":\"Ann\",\"level\":\"4\",\"score\":\"120\","
			+ "\"countryFlage\":\"in\",\"countryName\":\"India\",\"profilePic\":\"\"},"
			+ "{\"name\":\"Bob\",\"level\":\"4\",\"score\":\"90\",\"countryFlage\":\"fr\","
			+ "\"countryName\":\"France\",\"profilePic\":\"\"}]";

	@Test
	public void parseScoresStoresRowsAndTheUsersData() {
		// With the period "seven" the totals and the user's row land in the sevenDays fields, and
		// the user's name comes from userdata.
		List<ScoreEntry> rows = LeaderboardManager.parseScores("{\"totalUsers\":7,\"userPosition\":2," + ROWS
				+ ",\"userdata\":{\"name\":\"Bob\",\"level\":\"4\",\"score\":\"90\",\"countryFlage\":\"fr\","
				+ "\"profilePic\":\"\"}}", "seven");
		assertEquals(2, rows.size());
		// Ranks follow row order from 1, so the second row has rank "2".
		assertEquals("2", rows.get(1).getRank());
		assertEquals("Bob", rows.get(1).getName());
		assertEquals("90", rows.get(1).getScore());
		assertEquals("fr", rows.get(1).getCountryFlag());
		assertEquals(7, LeaderboardData.sevenDaysTotalUsers);
		assertEquals(2, LeaderboardData.sevenDaysPosition);
		assertEquals("Bob", LeaderboardData.sevenDaysName);
		assertEquals("90", LeaderboardData.sevenDaysScore);
	}

	@Test
	public void parseScoresWithoutUserdataOrPosition() {
		// A preset name shows that an answer without userdata leaves the stored name alone, while
		// a missing position resets to 0.
		LeaderboardData.todayName = "old";
		List<ScoreEntry> rows = LeaderboardManager.parseScores("{\"totalUsers\":3," + ROWS + "}", "today");
		assertEquals(2, rows.size());
		assertEquals(3, LeaderboardData.todayTotalUsers);
		assertEquals(0, LeaderboardData.todayUserPosition);
		assertEquals("old", LeaderboardData.todayName);
		// the all-time answer must carry the position; a missing one, like no answer, gives no rows
		assertTrue(LeaderboardManager.parseScores("{\"totalUsers\":3," + ROWS + "}", "all").isEmpty());
		assertTrue(LeaderboardManager.parseScores("", "all").isEmpty());
	}

	@Test
	public void loadConfigReadsEveryKeyAndEmptiesTheCachedLists() {
		Context app = RuntimeEnvironment.getApplication();
		LeaderboardData.allScores.add(new ScoreEntry());
		LeaderboardData.sevenDaysList.add(new ScoreEntry());
		LeaderboardData.todayList.add(new ScoreEntry());
		LeaderboardManager.loadConfig(app);
		// The eight settings read by loadConfig, joined in a fixed order for a single comparison.
		assertEquals("1|20|1|1|DESC|1|score|0", String.join("|", LeaderboardData.gameId, LeaderboardData.limit,
				LeaderboardData.timePeriod, LeaderboardData.lbType, LeaderboardData.order, LeaderboardData.pId,
				LeaderboardData.comment, LeaderboardData.lastId));
		assertTrue(LeaderboardData.allScores.isEmpty() && LeaderboardData.sevenDaysList.isEmpty()
				&& LeaderboardData.todayList.isEmpty());
		// The user id is the one ImageUtils derives for this device.
		assertEquals(ImageUtils.getUserId(app), LeaderboardData.userId);
	}
}
