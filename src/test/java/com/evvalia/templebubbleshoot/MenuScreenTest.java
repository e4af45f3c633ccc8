/*
 * Walks the navigation screens starting from MenuScreen. Play leads to SelectableScreen, which
 * opens LevelScreen or an arcade FrozenBubble; the tests also cover help, the store page and the
 * music and sound toggles. Each click is followed by a main looper idle, and the next started
 * intent is checked and then built with open, which first asserts the intent's target. Level cells
 * are read through the grid adapter and reduced to short codes. Progress and settings are read
 * from or written to the frozenbubble preferences.
 */
package com.evvalia.templebubbleshoot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalia.constant.Constants;
import com.evvalia.playscreen.FrozenBubble;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The menu, the mode screen and the level grid, as a user reaches them from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class MenuScreenTest {

	static Intent click(Activity a, int id) {
		a.findViewById(id).performClick();
		// Runs the tasks the click posted, so an activity started from a posted task is also seen.
		shadowOf(Looper.getMainLooper()).idle();
		// Null when the click started nothing.
		return shadowOf(a).getNextStartedActivity();
	}

	static <T extends Activity> T open(Class<T> type, Intent intent) {
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	static SharedPreferences prefs(Activity a) {
		return a.getSharedPreferences("frozenbubble", Activity.MODE_PRIVATE);
	}

	static LevelScreen openGrid() {
		MenuScreen menu = Robolectric.setupActivity(MenuScreen.class);
		SelectableScreen modes = open(SelectableScreen.class, click(menu, R.id.play));
		LevelScreen grid = open(LevelScreen.class, click(modes, R.id.levels));
		// The mode screen finishes once it has opened the grid.
		assertTrue(modes.isFinishing());
		return grid;
	}

	/** Cell of 0-based level i: "P" pressed, "L" locked, else its number. */
	static String cell(LevelScreen grid, int i) {
		GridView g = (GridView) grid.findViewById(R.id.levelgrid);
		// A null convertView makes the adapter build a fresh cell view for position i.
		View v = g.getAdapter().getView(i, null, g);
		// Pressed is checked before the lock, so a pressed cell reports P whatever its lock image
		// holds.
		if (v.findViewById(R.id.imageView1).isPressed())
			return "P" + ((TextView) v.findViewById(R.id.textforlevel)).getText();
		// A lock drawable marks a locked cell; the tests expect its text to be empty, giving just
		// L.
		if (((ImageView) v.findViewById(R.id.imagelock)).getDrawable() != null)
			return "L" + ((TextView) v.findViewById(R.id.textforlevel)).getText();
		return ((TextView) v.findViewById(R.id.textforlevel)).getText().toString();
	}

	@Test
	public void menuOpensModesHelpAndStorePage() {
		MenuScreen menu = Robolectric.setupActivity(MenuScreen.class);
		assertTrue(menu.isInitialized);
		open(SelectableScreen.class, click(menu, R.id.play));
		HelpScreen help = open(HelpScreen.class, click(menu, R.id.help));
		ViewGroup scroll = (ViewGroup) ((ViewGroup) help.findViewById(android.R.id.content)).getChildAt(0);
		// The help text is the first child of the scroll view under the content frame.
		assertTrue(((TextView) scroll.getChildAt(0)).getText().toString().contains("three or more"));
		Intent store = click(menu, R.id.market);
		// The store button opens the app's own store page with ACTION_VIEW.
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("http://play.google.com/store/apps/details?id=com.evvalia.templebubbleshoot",
				store.getDataString());
	}

	@Test
	public void musicAndSoundTapsFlipStoreAndShowOnReopen() {
		MenuScreen menu = Robolectric.setupActivity(MenuScreen.class);
		View musicOn = menu.findViewById(R.id.music_on), soundOn = menu.findViewById(R.id.sound_on);
		assertEquals(View.VISIBLE, musicOn.getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.music_off).getVisibility());
		// Tapping a visible on icon switches it to off and stores 1; tapping the off icon later
		// stores 0.
		click(menu, R.id.music_on);
		click(menu, R.id.sound_on);
		assertEquals(View.GONE, musicOn.getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.sound_off).getVisibility());
		assertEquals(1, prefs(menu).getInt(Constants.musicKey, -1));
		assertEquals(1, prefs(menu).getInt(Constants.audioKey, -1));

		// A new menu reads the stored choices, so music and sound both show as off.
		MenuScreen again = Robolectric.setupActivity(MenuScreen.class);
		assertEquals(View.GONE, again.findViewById(R.id.music_on).getVisibility());
		assertEquals(View.VISIBLE, again.findViewById(R.id.music_off).getVisibility());
		assertEquals(View.GONE, again.findViewById(R.id.sound_on).getVisibility());
		click(again, R.id.music_off);
		click(again, R.id.sound_off);
		assertEquals(View.VISIBLE, again.findViewById(R.id.sound_on).getVisibility());
		assertEquals(0, prefs(again).getInt(Constants.musicKey, -1));
		assertEquals(0, prefs(again).getInt(Constants.audioKey, -1));
	}

	@Test
	public void freshGridOpensOnlyLevelOne() {
		LevelScreen grid = openGrid();
		// One cell for every level.
		assertEquals(FrozenBubble.LEVEL_COUNT, ((GridView) grid.findViewById(R.id.levelgrid)).getCount());
		assertEquals("P1", cell(grid, 0));
		// Locked cells carry no number.
		assertEquals("L", cell(grid, 1));
		assertEquals("L", cell(grid, FrozenBubble.LEVEL_COUNT - 1));
	}

	@Test
	public void gridStartsOpenLevelsAndIgnoresLockedOnes() {
		// With two levels cleared, levels 1 and 2 are open and level 3 is the next to play.
		prefs(Robolectric.setupActivity(MenuScreen.class)).edit().putInt(Constants.unlockedKey, 2).commit();
		LevelScreen grid = openGrid();
		assertEquals("1", cell(grid, 0));
		assertEquals("2", cell(grid, 1));
		assertEquals("P3", cell(grid, 2));
		assertEquals("L", cell(grid, 3));

		GridView g = (GridView) grid.findViewById(R.id.levelgrid);
		g.performItemClick(null, 3, 3);
		// Tapping a locked cell starts nothing and keeps the grid open.
		assertNull(shadowOf(grid).getNextStartedActivity());
		assertFalse(grid.isFinishing());

		g.performItemClick(null, 2, 2);
		Intent game = shadowOf(grid).getNextStartedActivity();
		assertEquals(FrozenBubble.class.getName(), game.getComponent().getClassName());
		// The intent carries the 0-based index 2, level mode and player id 1, and the grid then
		// finishes.
		assertEquals(2, game.getIntExtra(Constants.unlockedKey, -1));
		assertFalse(game.getBooleanExtra("arcadeGame", true));
		assertEquals(1, game.getByteExtra("myPlayerId", (byte) 0));
		assertTrue(grid.isFinishing());
	}

	@Test
	public void arcadeStoresDifficultyAndStartsArcadeGame() {
		MenuScreen menu = Robolectric.setupActivity(MenuScreen.class);
		SelectableScreen modes = open(SelectableScreen.class, click(menu, R.id.play));
		Intent game = click(modes, R.id.arcade);
		assertEquals(FrozenBubble.class.getName(), game.getComponent().getClassName());
		assertTrue(game.getBooleanExtra("arcadeGame", false));
		// Arcade stores difficulty 5 before it starts the game.
		assertEquals(5, prefs(modes).getInt("difficulty", 0));
		assertTrue(modes.isFinishing());
		// The arcade intent builds a working game.
		assertNotNull(open(FrozenBubble.class, game));
	}
}
