/*
 * Shows the level-complete screen. It rates the result with zero to three stars, unlocks the next
 * level in shared preferences, keeps the level's best score in MainDatabase, and sends scores to
 * the leaderboard, keeping one static retry when offline. onCreate does all of this before binding
 * views, so score and highScore are ready when bindViews writes them. A tap slides the panel out
 * and sets a flag that the getters expose, and the dialog dismisses itself when that slide-out
 * ends.
 */
package com.evvalia.templebubbleshoot;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.as.leaderboard_lib.b.LeaderboardManager;
import com.evvalia.constant.Constants;
import com.evvalia.constant.NetworkChecker;
import com.evvalia.playscreen.FrozenBubble;
import com.evvalia.playscreen.GameState;

public class LevelCompleteDialog extends Dialog implements
		android.view.View.OnClickListener, Animation.AnimationListener {

	ImageView homeButton, replayButton, nextButton, leaderboardButton,
			facebookButton;
	boolean homeClicked, replayClicked, nextClicked, leaderboardClicked,
			facebookClicked;
	RelativeLayout mainLayout;
	TextView scoreText, highScoreText;
	MainDatabase db;
	// Set when a score could not be submitted while offline
	private static boolean pendingUpload = false;
	/**
	 * Best score and level captured while offline and sent together by a later connected dialog;
	 * because they are static, they outlive this instance.
	 */
	private static int cachedHighScore = 0;
	private static int cachedLevel = 0;
	int level, score, highScore;
	String playerName;
	MainDatabase levelDb;
	Context context;
	/**
	 * Field initialisers run after super(context, theme), so getContext() is already set when
	 * these animations load.
	 */
	Animation moveOutAnim = AnimationUtils.loadAnimation(this.getContext(),
			R.anim.move_out_top);

	Animation zoomOutAnim, zoomInAnim;
	LevelRecord currentRecord;

	Animation moveInAnim = AnimationUtils.loadAnimation(this.getContext(),
			R.anim.move_in_top);

	/**
	 * maxPoints and points come from the constructor and decide the star count; unlockedLevel is
	 * the unlocked level read from preferences.
	 */
	int maxPoints, points,unlockedLevel;

	public LevelCompleteDialog(Context context, int theme, int level,
			int screenWidth, int screenHeight, int maxPoints, int points) {
		super(context, theme);
		this.level = level;
		this.context = context;
		this.maxPoints = maxPoints;
		this.points = points;
	}

	void bindViews() {
		mainLayout = (RelativeLayout) findViewById(R.id.maincomplete);
		homeButton = (ImageView) findViewById(R.id.home);
		replayButton = (ImageView) findViewById(R.id.replay);
		nextButton = (ImageView) findViewById(R.id.next);
		facebookButton = (ImageView) findViewById(R.id.fb);
		scoreText = (TextView) findViewById(R.id.score_value);
		highScoreText = (TextView) findViewById(R.id.highscore_value);
		leaderboardButton = (ImageView) findViewById(R.id.leaderboard);
	
		
		scoreText.setText(String.valueOf(score));
		highScoreText.setText(String.valueOf(highScore));
		Typeface typeFace = Typeface.createFromAsset(context.getAssets(),
				"fonts/TEKTONPRO-BOLD.OTF");
		scoreText.setTypeface(typeFace);
		highScoreText.setTypeface(typeFace);

	}

	public void setReplayClicked(boolean replayClicked) {
		this.replayClicked = replayClicked;
	}

	public void setNextClicked(boolean nextClicked) {
		this.nextClicked = nextClicked;
	}

	public boolean isReplayClicked() {
		return replayClicked;
	}

	public void setHomeClicked(boolean homeClicked) {
		this.homeClicked = homeClicked;
	}

	public boolean isNextClicked() {
		return nextClicked;
	}

	public void setLeaderboardClicked(boolean leaderboardClicked) {
		this.leaderboardClicked = leaderboardClicked;
	}

	public boolean isHomeClicked() {
		return homeClicked;
	}

	public void setFacebookClicked(boolean facebookClicked) {
		this.facebookClicked = facebookClicked;
	}

	public boolean isLeaderboardClicked() {
		return leaderboardClicked;
	}

	public boolean isFacebookClicked() {
		return facebookClicked;
	}

	void animateIn() {
		mainLayout.startAnimation(moveInAnim);

	}

	void registerAnimationListener() {
		moveOutAnim.setAnimationListener(this);
	}

	void setClickListeners() {
		homeButton.setOnClickListener(this);
		replayButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
		leaderboardButton.setOnClickListener(this);
		facebookButton.setOnClickListener(this);

	}

	@Override
	public void onAnimationEnd(Animation animation) {
		// Only the slide-out dismisses, so every tap that should close the dialog has to start
		// moveOutAnim.
		if (animation == moveOutAnim)

			dismiss();

	}

	@Override
	public void onAnimationRepeat(Animation animation) {

	}

	@Override
	public void onAnimationStart(Animation animation) {

	}

	@Override
	public void onBackPressed() {
		// Back always returns to the level list and finishes the host; the cast requires the
		// dialog's context to be an Activity.
		Intent intent = new Intent(context, LevelScreen.class);
		context.startActivity(intent);
		((Activity) context).finish();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.replay:
			mainLayout.startAnimation(moveOutAnim);

			setReplayClicked(true);

			break;

		case R.id.home:
			mainLayout.startAnimation(moveOutAnim);

			setHomeClicked(true);

			break;

		case R.id.next:
			mainLayout.startAnimation(moveOutAnim);
			setNextClicked(true);
			break;

		case R.id.leaderboard:
			// Offline, only a toast shows and the panel stays up; the flag is set either way.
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
		setContentView(R.layout.compleatescreen);
		db = new MainDatabase(context);
		Button star1 = (Button) findViewById(R.id.star1);
		Button star2 = (Button) findViewById(R.id.star2);
		Button star3 = (Button) findViewById(R.id.star3);
		zoomOutAnim = AnimationUtils.loadAnimation(this.getContext(),
				R.anim.zoomout);
		zoomInAnim = AnimationUtils.loadAnimation(this.getContext(),
				R.anim.zoomin);
		// Stars are awarded by share of maxPoints. With maxPoints 1000 and points 650, 0.6 passes
		// but 0.9 does not, so two stars animate and the third is hidden; below 300 none show.
		// With maxPoints 0, any non-negative points earns three.
		if (points >= (0.9 * maxPoints)) {
			star1.startAnimation(zoomOutAnim);
			star2.startAnimation(zoomOutAnim);
			star3.startAnimation(zoomOutAnim);

		} else if (points >= (0.6 * maxPoints)) {
			star1.startAnimation(zoomOutAnim);
			star2.startAnimation(zoomOutAnim);
			star3.setVisibility(View.GONE);
		} else if (points >= (0.3 * maxPoints)) {
			star1.startAnimation(zoomOutAnim);
			star2.setVisibility(View.GONE);
			star3.setVisibility(View.GONE);
		} else {
			star1.setVisibility(View.GONE);
			star2.setVisibility(View.GONE);
			star3.setVisibility(View.GONE);
		}
		
		SharedPreferences prefs = context.getSharedPreferences("frozenbubble", Context.MODE_PRIVATE);
		unlockedLevel = prefs.getInt(Constants.unlockedKey, 0);

		// Unlocks only when the current level is exactly one past the stored value, so replaying
		// an older level changes nothing. For example, stored 4 and currentLevel 5 stores 5.
		if (unlockedLevel == (GameState.currentLevel-1))
		{
			// Unlock the next level
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt(Constants.unlockedKey, GameState.currentLevel);
			editor.commit();
		}
		

		// Name saved under savename, or null if none; it goes only into currentRecord.
		playerName = context.getSharedPreferences("savename",
				Context.MODE_PRIVATE).getString("name", null);
		currentRecord = new LevelRecord();
		currentRecord.setLevel(GameState.currentLevel);
		currentRecord.setName(playerName);
		score = GameState.lastScore;
		
		// unlockedLevel was read before the commit above, so these branches compare against the
		// old value; stored 4 with level 5 takes the else-if branch. When isFirstLaunch is set, no
		// row is written here.
		if (!FrozenBubble.isFirstLaunch) {
			
			// A level more than one past the stored value, such as stored 2 and level 5, inserts a
			// row without submitting. If that level already has a row, the primary-key conflict
			// makes the insert fail and the stored score stays.
			if (unlockedLevel<GameState.currentLevel-1) {
			levelDb = new MainDatabase(context);
			currentRecord = new LevelRecord();
			currentRecord.setLevel(GameState.currentLevel);

			currentRecord.setName("");
			currentRecord.setScore(score);
			currentRecord.setStars(0);
			levelDb.insertLevel(currentRecord);
			
		}
			else if (unlockedLevel == GameState.currentLevel-1) {
				levelDb = new MainDatabase(context);
					// The first completion of the newly reached level inserts its row and submits
					// the score, or marks a retry when offline.
					if (!levelDb.hasLevel(GameState.currentLevel)) {
					levelDb = new MainDatabase(context);
					currentRecord = new LevelRecord();
					currentRecord.setLevel(GameState.currentLevel);

					currentRecord.setName("");
					currentRecord.setScore(score);
					currentRecord.setStars(0);
					levelDb.insertLevel(currentRecord);	
					if(NetworkChecker.isConnected(context)){
						LeaderboardManager
						.submitScore(
								String.valueOf(GameState.currentLevel),
								String.valueOf(score));
					}else{
						pendingUpload=true;
					}
					
				}
											
				
			}
				
		}
		
		// Reads the stored score by list position currentLevel-1, which matches the level only
		// when rows for levels 1 through currentLevel come back in order. A higher score is
		// submitted, or queued when offline, and then written back. A row just inserted above
		// already holds this score, so it does not fire again here.
		if (score > ((LevelRecord) db.getAllLevels().get(GameState.currentLevel - 1)).getScore()) {
			if (NetworkChecker.isConnected(context)) {
				LeaderboardManager
						.submitScore(
								String.valueOf(GameState.currentLevel),
								String.valueOf(score));
			} else {
				pendingUpload=true;
			}			
			// currentRecord is either the earlier one carrying playerName or the inserted one with
			// an empty name; updateLevel writes only level and score.
			currentRecord.setScore(score);
			db.updateLevel(currentRecord, GameState.currentLevel);
		}
					
		

		// Read after the update, so a new best from this run is already included.
		highScore = ((LevelRecord) db.getAllLevels().get(GameState.currentLevel - 1)).getScore();
		if (!NetworkChecker.isConnected(context)) {

			// Offline, this level's best overwrites any value cached by an earlier dialog, so only
			// the latest level's best is retried.
			cachedHighScore = ((LevelRecord) db.getAllLevels().get(GameState.currentLevel - 1))
					.getScore();
			cachedLevel = GameState.currentLevel;
		}

		// Sends cachedHighScore under the id of the level it was cached for, then clears the shared
		// flag.
		if (NetworkChecker.isConnected(context) && pendingUpload) {
			LeaderboardManager.submitScore(
					String.valueOf(cachedLevel),
					String.valueOf(cachedHighScore));
			pendingUpload = false;
		}
		
		// Views bind only now, after score and highScore exist; the slide-out listener is
		// registered before any click listener can start that animation.
		bindViews();
		animateIn();
		registerAnimationListener();
		setClickListeners();

	}

}
