package com.evvalia.templebubbleshoot;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.as.leaderboard_lib.b.LeaderboardManager;
import com.evvalia.constant.Constants;

/**
 * The main menu: play, help, the store page, and the music and sound switches.
 */
public class MenuScreen extends Activity {

	SharedPreferences.Editor editor;
	boolean isInitialized;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.menuscreen);
		new MenuDelayThread(this).start();
		// The end dialogs submit scores through the context set here.
		LeaderboardManager.loadConfig(getApplicationContext());

		SharedPreferences prefs = getSharedPreferences("frozenbubble", MODE_PRIVATE);
		editor = prefs.edit();

		findViewById(R.id.play).setOnClickListener(new SelectableClickListener(this));
		findViewById(R.id.help).setOnClickListener(new HelpClickListener(this));
		findViewById(R.id.market).setOnClickListener(new MenuActionListener(this));

		ImageView musicOn = (ImageView) findViewById(R.id.music_on);
		ImageView musicOff = (ImageView) findViewById(R.id.music_off);
		musicOn.setOnClickListener(new ImageToggleOffListener(this, musicOn, musicOff));
		musicOff.setOnClickListener(new ImageToggleOnListener(this, musicOn, musicOff));
		boolean musicIsOff = prefs.getInt(Constants.musicKey, 0) == 1;
		musicOn.setVisibility(musicIsOff ? View.GONE : View.VISIBLE);
		musicOff.setVisibility(musicIsOff ? View.VISIBLE : View.GONE);

		LinearLayout soundRow = (LinearLayout) findViewById(R.id.sound_row);
		ImageView soundOn = (ImageView) findViewById(R.id.sound_on);
		ImageView soundOff = (ImageView) findViewById(R.id.sound_off);
		soundOn.setOnClickListener(new LayoutToggleOnListener(this, soundRow, soundOn, soundOff));
		soundOff.setOnClickListener(new LayoutToggleOffListener(this, soundRow, soundOn, soundOff));
		boolean soundIsOff = prefs.getInt(Constants.audioKey, 0) == 1;
		soundOn.setVisibility(soundIsOff ? View.GONE : View.VISIBLE);
		soundOff.setVisibility(soundIsOff ? View.VISIBLE : View.GONE);

		isInitialized = true;
	}

	void openMarketPage() {
		startActivity(new Intent(Intent.ACTION_VIEW,
				Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
	}
}
