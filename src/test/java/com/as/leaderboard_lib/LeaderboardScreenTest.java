/*
 * Robolectric tests for the leaderboard screen against a LeaderboardServer listening on a local
 * port. The server holds seeded scores and names and logs each request as a string that begins
 * with the method and path. The tests page through the all-time, seven-day and today lists, check
 * the header fields, and check which requests go out for submitting scores, changing the name and
 * reusing cached pages. The share buttons are also checked for a chooser carrying text and a
 * screenshot file.
 */
package com.as.leaderboard_lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.as.leaderboard_lib.activities.MainActivity;
import com.as.leaderboard_lib.b.ImageUtils;
import com.as.leaderboard_lib.b.LeaderboardData;
import com.as.leaderboard_lib.b.LeaderboardManager;
import com.as.leaderboard_lib.c.ScoreEntry;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import leaderboard.lib.res.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import standin.LeaderboardServer;

@RunWith(RobolectricTestRunner.class)
public class LeaderboardScreenTest {

	/**
	 * One day in milliseconds, used to backdate seeded scores.
	 */
	static final long DAY = 24 * 60 * 60 * 1000L;
	final Context app = RuntimeEnvironment.getApplication();
	LeaderboardServer server = new LeaderboardServer();
	String me;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the server pick a free port. The returned base URL is where all leaderboard
		// requests go.
		LeaderboardData.baseUrl = server.listen(0);
		// The id the screen sends for this device, so seeded scores under it count as the user's
		// own.
		me = ImageUtils.getUserId(app);
	}

	static void await(BooleanSupplier done) throws InterruptedException {
		// Polls for up to 15 seconds, running main-thread work between checks so that callbacks
		// from network threads can update the views.
		long end = System.currentTimeMillis() + 15000;
		while (!done.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
	}

	long count(String prefix) {
		// Requests are logged as strings such as "GET /Score...", so a prefix picks out one kind
		// of call.
		return server.requests.stream().filter(r -> r.startsWith(prefix)).count();
	}

	void seed(String user, String name, String level, long score, long age) {
		Map<String, String> s = new HashMap<>();
		// Game id 1 matches the default that loadConfig reads, so these scores belong to the game
		// the screen asks for.
		s.put("GameId", "1");
		s.put("UserId", user);
		s.put("Level", level);
		s.put("Score", String.valueOf(score));
		// Age is subtracted from now, so 0 means the score was just set and 8 * DAY means eight
		// days ago. Names are keyed by game id and user.
		s.put("Time", String.valueOf(System.currentTimeMillis() - age));
		server.scores.add(s);
		server.names.put("1/" + user, name);
	}

	MainActivity open(String level) {
		Intent intent = new Intent(app, MainActivity.class).putExtra("level", level);
		return Robolectric.buildActivity(MainActivity.class, intent).setup().get();
	}

	/** Swipes one page on and waits until that page's list is shown; returns the page's view. */
	View showPage(MainActivity activity, int page, int listId) throws InterruptedException {
		((ViewPager) activity.findViewById(R.id.pager)).setCurrentItem(page, false);
		// Waits until the page's list exists and has an adapter, because the page view and its
		// rows are made asynchronously. The list's parent holds that page's header texts.
		await(() -> activity.findViewById(listId) != null
				&& ((ListView) activity.findViewById(listId)).getAdapter() != null);
		return (View) activity.findViewById(listId).getParent();
	}

	static List<String> names(View page, int listId) {
		ListAdapter adapter = ((ListView) page.findViewById(listId)).getAdapter();
		List<String> names = new ArrayList<>();
		for (int i = 0; i < adapter.getCount(); i++)
			names.add(((ScoreEntry) adapter.getItem(i)).getName());
		return names;
	}

	static String text(View page, int id) {
		return ((TextView) page.findViewById(id)).getText().toString();
	}

	@Test
	public void eachPageShowsItsPeriodAndComesBackFromCache() throws Exception {
		// On level 5, the best scores are Ann 100, Me 90, Bob 80 and Cid 60. Dan is on level 6 and
		// never listed.
		seed("ann", "Ann", "5", 100, 8 * DAY);
		seed("bob", "Bob", "5", 80, 3 * DAY);
		seed(me, "Me", "5", 90, 10 * DAY);
		seed(me, "Me", "5", 70, 0);
		seed("cid", "Cid", "5", 60, 0);
		seed("dan", "Dan", "6", 500, 0);
		MainActivity activity = open("5");

		View all = showPage(activity, 0, R.id.listView1);
		assertEquals(List.of("Ann", "Me", "Bob", "Cid"), names(all, R.id.listView1));
		assertEquals("TotalUsers-4", text(all, R.id.totalUser));
		assertEquals("Me At-2", text(all, R.id.userposition));
		assertEquals("Me", text(all, R.id.name));
		assertEquals("90", text(all, R.id.score));

		// Within seven days, Ann (eight days ago) and Me's 90 (ten days ago) drop out, leaving Bob
		// 80, Me 70 and Cid 60.
		View seven = showPage(activity, 1, R.id.listView2);
		assertEquals(List.of("Bob", "Me", "Cid"), names(seven, R.id.listView2));
		assertEquals("TotalUsers-3", text(seven, R.id.totalUser));
		assertEquals("Me At-2", text(seven, R.id.userposition));
		assertEquals("70", text(seven, R.id.score));

		// Today only Me's 70 and Cid's 60 remain, so Me ranks first. The third request asked for
		// time period 3.
		View today = showPage(activity, 2, R.id.listView3);
		assertEquals(List.of("Me", "Cid"), names(today, R.id.listView3));
		assertEquals("TotalUsers-2", text(today, R.id.totalUser));
		assertEquals("Me At-1", text(today, R.id.userposition));
		assertEquals("Me", text(today, R.id.name));
		assertTrue(server.requests.get(2).contains("Level=5&Limit=20&TimePeriod=3"));

		// back to the cached pages, the all-time one made anew, and on to today's again
		assertEquals(List.of("Bob", "Me", "Cid"), names(showPage(activity, 1, R.id.listView2), R.id.listView2));
		assertEquals(List.of("Ann", "Me", "Bob", "Cid"), names(showPage(activity, 0, R.id.listView1), R.id.listView1));
		showPage(activity, 1, R.id.listView2);
		assertEquals(List.of("Me", "Cid"), names(showPage(activity, 2, R.id.listView3), R.id.listView3));
		// Only the first visit to each page fetches. Later visits, including the rebuilt all-time
		// page, reuse the rows already loaded.
		assertEquals(3, count("GET /Score"));
	}

	@Test
	public void submitSendsFirstAndBetterScoresOnly() throws Exception {
		// Loads the game and user settings that the submit requests carry.
		LeaderboardManager.loadConfig(app);
		// 50 is the first score and is sent. 40 is lower and 50 is only equal, so both are
		// skipped. 70 is better and is sent.
		LeaderboardManager.submitScore("3", "50");
		LeaderboardManager.submitScore("3", "40");
		LeaderboardManager.submitScore("3", "50");
		LeaderboardManager.submitScore("3", "70");
		await(() -> count("POST /Score") == 2);
		// Gives any wrongly sent third request time to arrive before the total is checked.
		Thread.sleep(200);
		assertEquals(2, server.requests.size());
		// No name has been stored yet, so the first request carries Name=null.
		assertTrue(server.requests.get(0).contains("Name=null&Level=3&Score=50"));
		assertTrue(server.requests.get(1).contains("Level=3&Score=70"));
		assertTrue(server.requests.get(1).contains("UserId=" + me));
	}

	@Test
	public void nameDialogSendsAndStoresOnlyANewName() throws Exception {
		MainActivity activity = open("5");
		showPage(activity, 0, R.id.listView1);
		showPage(activity, 1, R.id.listView2);
		View today = showPage(activity, 2, R.id.listView3);
		// An empty name with OK and a new name with CANCEL must both store nothing. Only Ann with
		// OK is sent and saved.
		String[][] tries = { { "", "OK" }, { "Zed", "CANCEL" }, { "Ann", "OK" } };
		for (String[] t : tries) {
			today.findViewById(R.id.name).performClick();
			shadowOf(Looper.getMainLooper()).idle();
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			((EditText) shadowOf(dialog).getView()).setText(t[0]);
			dialog.getButton(t[1].equals("OK") ? AlertDialog.BUTTON_POSITIVE : AlertDialog.BUTTON_NEGATIVE)
					.performClick();
			shadowOf(Looper.getMainLooper()).idle();
			if (t[0].equals("Ann"))
				break;
			assertNull(app.getSharedPreferences("LB", Context.MODE_PRIVATE).getString("name", null));
		}
		await(() -> count("POST /Name") == 1);
		// Requests 0 to 2 are the three page loads, so the name update is request 3.
		assertTrue(server.requests.get(3).contains("UserId=" + me + "&Name=Ann"));
		assertEquals("Ann", app.getSharedPreferences("LB", Context.MODE_PRIVATE).getString("name", null));

		LeaderboardManager.submitScore("5", "10");
		await(() -> count("POST /Score") == 1);
		// Later score submissions carry the stored name.
		assertTrue(server.requests.get(4).contains("Name=Ann&Level=5&Score=10"));
	}

	@Test
	public void pageShownBeforeItsViewIsMadeShowsTheRowsAlreadyLoaded() throws Exception {
		MainActivity activity = open("5");
		showPage(activity, 0, R.id.listView1);
		// rows an earlier load left in today's list, then the pager goes straight to that page
		LeaderboardData.todayList.addAll(LeaderboardManager.parseScores(
				"{\"totalUsers\":2," + LeaderboardRulesTest.ROWS + "}", "today"));
		View today = showPage(activity, 2, R.id.listView3);
		assertEquals(List.of("Ann", "Bob"), names(today, R.id.listView3));
		assertEquals("TotalUsers-2", text(today, R.id.totalUser));
		// The only GET is the all-time page's own load.
		assertEquals(1, count("GET /Score"));
	}

	@Test
	public void shareStartsChooserWithTextAndScreenshot() throws Exception {
		MainActivity activity = open("5");
		showPage(activity, 0, R.id.listView1);
		View seven = showPage(activity, 1, R.id.listView2);
		View today = showPage(activity, 2, R.id.listView3);
		// Both the seven-day and today pages must share a chooser with text and a non-empty JPEG
		// screenshot passed as a file URI.
		for (View page : new View[] { seven, today }) {
			page.findViewById(R.id.share).performClick();
			Intent chooser = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
			Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
			assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("Temple Bubble Shoot"));
			Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
			assertEquals("file", stream.getScheme());
			File shot = new File(stream.getPath());
			assertEquals("temporary_file.jpg", shot.getName());
			assertTrue(shot.length() > 0);
		}
	}
}
