/*
 * Shows the failed-level or arcade game-over screen with an animated star, the run's score and the
 * relevant best. In level mode it may add a MainDatabase row for the level and submit that first
 * score, with a static retry for one level. In arcade mode it keeps the best in shared preferences
 * and submits it to leaderboard 10000, with its own static retry. onCreate computes scores before
 * binding views; a tap slides the panel out and sets a flag that the getters expose, and the
 * dialog dismisses when the slide-out ends.
 */
package com.evvalia.templebubbleshoot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.as.leaderboard_lib.b.LeaderboardManager;
import com.evvalia.constant.Constants;
import com.evvalia.constant.NetworkChecker;
import com.evvalia.playscreen.GameState;

public class LevelFailedDialog extends Dialog implements
		android.view.View.OnClickListener, Animation.AnimationListener {

	ImageView homeButton, nextButton, leaderboardButton, facebookButton;
	boolean homeClicked, nextClicked, leaderboardClicked, facebookClicked;
	RelativeLayout mainLayout;
	TextView scoreText, highScoreText;
	MainDatabase db, tempDb;
	/**
	 * score is this run's result; highScore shows either the level's stored best or the arcade
	 * best.
	 */
	int level, score, highScore;
	// Set when a level score could not be submitted while offline, for pendingLevel
	private static boolean pendingUpload = false;
	private static int pendingLevel = 0;
	/**
	 * Static so an arcade best cached offline survives for a later dialog. The arcade flag is kept
	 * apart from the level one, and both are separate from the one in LevelCompleteDialog.
	 */
	private static boolean pendingArcadeUpload = false;
	/**
	 * Filled only while offline; the arcade retry sends this value.
	 */
	private static int cachedArcadeScore = 0;	
	String playerName;
	boolean isArcade;
	Context context;
	LevelRecord currentRecord;
	private AnimationDrawable starAnimation;
	Animation moveOutAnim = AnimationUtils.loadAnimation(this.getContext(),
			R.anim.move_out_top);

	Animation moveInAnim = AnimationUtils.loadAnimation(this.getContext(),
			R.anim.move_in_top);
	/**
	 * savedLevel is the stored unlocked level; arcadeHighScore mirrors the arcadeHighScore
	 * preference.
	 */
	int savedLevel, arcadeHighScore;

	public LevelFailedDialog(Context context, int theme, int level,
			int screenWidth, int screenHeight, boolean isArcade) {
		super(context, theme);
		this.level = level;
		this.context = context;
		this.isArcade = isArcade;
	}

	void playEnterAnimation() {
		mainLayout.startAnimation(moveInAnim);
	}

	public void setNextClicked(boolean nextClicked) {
		this.nextClicked = nextClicked;
	}

	void registerAnimationListener() {
		moveOutAnim.setAnimationListener(this);
	}

	public void setHomeClicked(boolean homeClicked) {
		this.homeClicked = homeClicked;
	}

	public void setLeaderboardClicked(boolean leaderboardClicked) {
		this.leaderboardClicked = leaderboardClicked;
	}

	public boolean isNextClicked() {
		return nextClicked;
	}

	public void setFacebookClicked(boolean facebookClicked) {
		this.facebookClicked = facebookClicked;
	}

	public boolean isHomeClicked() {
		return homeClicked;
	}

	public boolean isLeaderboardClicked() {
		return leaderboardClicked;
	}

	public boolean isFacebookClicked() {
		return facebookClicked;
	}

	void bindViews() {
		mainLayout = (RelativeLayout) findViewById(R.id.mainFailed);
		homeButton = (ImageView) findViewById(R.id.home);
		nextButton = (ImageView) findViewById(R.id.next);
		scoreText = (TextView) findViewById(R.id.score_value);
		highScoreText = (TextView) findViewById(R.id.highscore_value);
		leaderboardButton = (ImageView) findViewById(R.id.leaderboard);
		facebookButton = (ImageView) findViewById(R.id.fb);

		scoreText.setText(String.valueOf(score));
		highScoreText.setText(String.valueOf(highScore));
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/TEKTONPRO-BOLD.OTF");
		scoreText.setTypeface(typeFace);
		highScoreText.setTypeface(typeFace);

	}

	void setClickListeners() {
		homeButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		leaderboardButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		if (animation == moveOutAnim) {
			dismiss();
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	/**
	 * Arcade runs return to SelectableScreen and level runs to LevelScreen; both finish the host,
	 * which must be an Activity for the cast.
	 */
	@Override
	public void onBackPressed() {
		if (!isArcade) {
			Intent intent = new Intent(context, LevelScreen.class);
			context.startActivity(intent);
			((Activity) context).finish();
		} else {
			Intent intent = new Intent(context, SelectableScreen.class);
			context.startActivity(intent);
			((Activity) context).finish();
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.home:
			mainLayout.startAnimation(moveOutAnim);
			setHomeClicked(true);

			break;
		case R.id.next:
			mainLayout.startAnimation(moveOutAnim);
			setNextClicked(true);
			break;
		// Offline, a toast shows and the panel stays up, while the flag is still set.
		case R.id.leaderboard:
			if (NetworkChecker.isConnected(context)) {
				mainLayout.startAnimation(moveOutAnim);
			} else {
				Toast.makeText(context, "check network connection",
						Toast.LENGTH_SHORT).show();
			}
			setLeaderboardClicked(true);
			break;
		case R.id.fb:
			if (NetworkChecker.isConnected(context)) {
				mainLayout.startAnimation(moveOutAnim);

			} else {
				Toast.makeText(context, "check network connection",
						Toast.LENGTH_SHORT).show();
			}
			setFacebookClicked(true);
			break;

		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.overandfailedscreen);
		db = new MainDatabase(context);
		ImageView resultImage = (ImageView) findViewById(R.id.level_complete_image);
		ImageView star = (ImageView) findViewById(R.id.star2);
		// The star's background is an animation-list, and the AnimationDrawable cast below relies
		// on that resource type.
		star.setBackgroundResource(R.anim.animation_list);

		// Get the background, which has been compiled to an
		// AnimationDrawable
		// object.
		starAnimation = (AnimationDrawable) star.getBackground();

		// Start the animation (looped playback by default).
		starAnimation.start();
		SharedPreferences prefs = context.getSharedPreferences("frozenbubble",
				Context.MODE_PRIVATE);
		// No level is unlocked here; this value only chooses the branch below.
		savedLevel = prefs.getInt(Constants.unlockedKey, 0);

		currentRecord = new LevelRecord();
		currentRecord.setLevel(GameState.currentLevel);
		currentRecord.setName(playerName);
		score = GameState.lastScore;
		if (!isArcade) {
			resultImage.setBackgroundResource(R.drawable.level_failed);

			// A level more than one past the saved value, such as saved 2 and level 5, inserts
			// this score without submitting. If that level already has a row, the key conflict
			// makes the insert fail and the old score stays.
			if (savedLevel<GameState.currentLevel-1) {
				tempDb=new MainDatabase(context);
				currentRecord = new LevelRecord();
				currentRecord.setLevel(GameState.currentLevel);

				currentRecord.setName("");
				currentRecord.setScore(score);
				currentRecord.setStars(0);
				tempDb.insertLevel(currentRecord);
			}
			else if (savedLevel==GameState.currentLevel-1) {
				tempDb = new MainDatabase(context);
					// The first attempt at the newly reached level records even a failed score and
					// submits it, or remembers the level for a retry.
					if (!tempDb.hasLevel(GameState.currentLevel)) {
					tempDb = new MainDatabase(context);
					currentRecord = new LevelRecord();
					currentRecord.setLevel(GameState.currentLevel);

					currentRecord.setName("");
					currentRecord.setScore(score);
					currentRecord.setStars(0);
					tempDb.insertLevel(currentRecord);	
					if(NetworkChecker.isConnected(context)){
						LeaderboardManager.submitScore(String.valueOf(GameState.currentLevel) , String.valueOf(score));
					}else{
						pendingUpload=true;
						pendingLevel=GameState.currentLevel;
					}
					
				}
											
				
			}
		}
		// Both blocks test the same flag, so exactly one of this block and the level block below
		// runs.
		if (isArcade) {

			resultImage.setBackgroundResource(R.drawable.gameover);
			arcadeHighScore = prefs.getInt("arcadeHighScore", 0);
			// Only a new arcade best is submitted and saved. For example, stored 1200 and score
			// 1500 submits and stores 1500, while 900 changes nothing.
			if (score > arcadeHighScore) {
				// Arcade scores go to leaderboard 10000
				if (NetworkChecker.isConnected(context)) {
					LeaderboardManager.submitScore(
							String.valueOf(10000),
							String.valueOf(score));
				} else {
					pendingArcadeUpload = true;
				}
				SharedPreferences.Editor edit = prefs.edit();
				edit.putInt("arcadeHighScore", score);
				edit.commit();
				arcadeHighScore = prefs.getInt("arcadeHighScore", 0);
			}

			// The shown best comes from the arcade preference, not from MainDatabase.
			highScore = arcadeHighScore;
			if (!NetworkChecker.isConnected(context)) {

				// Each offline dialog refreshes the cache, so the retry sends the newest best even
				// after several offline runs.
				cachedArcadeScore = arcadeHighScore;
			}

			// Retries under leaderboard id 10000 with the cached best, then clears the arcade
			// flag.
			if (NetworkChecker.isConnected(context) && pendingArcadeUpload) {
				LeaderboardManager.submitScore(
						String.valueOf(10000),
						String.valueOf(cachedArcadeScore));
				pendingArcadeUpload = false;
			}
			
		}
		if(!isArcade){
		// Stored best for this level, looked up by list position currentLevel-1; it reflects any
		// row inserted above, and a failed run never raises it.
		highScore = ((LevelRecord) db.getAllLevels().get(GameState.currentLevel - 1))
				.getScore();
		// Retries with the stored best of the level whose score is pending.
		if (NetworkChecker.isConnected(context) && pendingUpload) {
			// pendingLevel is set whenever pendingUpload is set, so the list position here is at
			// least 0.
			LeaderboardManager.submitScore(
					String.valueOf(pendingLevel),
					String.valueOf(((LevelRecord) db.getAllLevels().get(pendingLevel - 1)).getScore()));
			pendingUpload = false;
		}
		}

		// Views are bound after score and highScore are final, because bindViews writes them into
		// the text fields.
		bindViews();
		playEnterAnimation();
		registerAnimationListener();
		setClickListeners();

	}

}
