/*
 * Shows the seven-day leaderboard page of a pager. When the page becomes visible, it either starts
 * a SevenDaysLoadTask or shows the list it already has. The task fills the shared
 * LeaderboardData.sevenDaysList and calls back showData. showData binds that list and the user's
 * rank, name and score to the layout, and wires the share button to shareScore. The Me, name and
 * activity menu clicks all open showNameDialog, whose OK listener saves a new name. The data lives
 * in static LeaderboardData fields, so it outlives this fragment, and a network load runs only
 * while the list is empty.
 */
package com.as.leaderboard_lib.activities;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.as.leaderboard_lib.b.LeaderboardData;
import com.as.leaderboard_lib.util.ScreenshotUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import leaderboard.lib.res.R;

public class SevenDaysFragment extends Fragment {

	/**
	 * Set in onAttach. shareScore reads the app name, the package name and the toast context
	 * through it.
	 */
	protected Activity activity;
	/**
	 * Inflated anew on each onCreateView and null before that, which is why setUserVisibleHint
	 * checks it before calling showData.
	 */
	View view;

	/**
	 * The hint shows the name saved under "name" in the "LB" preferences, or no hint when none is
	 * saved yet. SevenDaysSaveNameListener gets this same EditText so it can read what was typed.
	 */
	final void showNameDialog() {
		final AlertDialog.Builder alertDialog = new AlertDialog.Builder(
				getActivity());
		String nm = getActivity().getSharedPreferences(
				"LB", Context.MODE_PRIVATE).getString(
				"name", null);
		EditText edittext = new EditText(getActivity());
		edittext.setHint(nm);
		alertDialog.setMessage("Update Your Name");
		alertDialog.setTitle("LEABERBOARD");
		alertDialog.setView(edittext);
		alertDialog.setPositiveButton("OK",
				new SevenDaysSaveNameListener(this,
						edittext));
		alertDialog.setNegativeButton("CANCEL",
				new SevenDaysCancelListener(this));
		alertDialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_sevendays, container,
				false);

		// The menu button belongs to the activity, not this page, so whichever fragment creates
		// its view last replaces any earlier listener on it.
		getActivity().findViewById(R.id.menu).setOnClickListener(
				new SevenDaysMenuListener(
						this));

		view.findViewById(R.id.me_click).setOnClickListener(
				new SevenDaysMeListener(this));

		view.findViewById(R.id.name).setOnClickListener(
				new SevenDaysNameListener(this));

		// Covers a page that was already visible with data loaded before its view existed, when
		// setUserVisibleHint had to skip showData.
		if (getUserVisibleHint() && LeaderboardData.sevenDaysList.size() > 0) showData();
		return view;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = activity;
	}

	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
	    super.setUserVisibleHint(isVisibleToUser);
	    // Only a page becoming visible acts. With an empty list it records page "2" as current and
	    // loads scores for LeaderboardData.level; otherwise it draws again from the cached list.
	    if (isVisibleToUser) {
	        // load your data ... (make async task to refresh whatever needed)'
	    	if (LeaderboardData.sevenDaysList.size() == 0) {
	    		System.out.println("res call twice 2");
	    		LeaderboardData.currentPage = "2";
				new SevenDaysLoadTask(
						this).execute(LeaderboardData.level);
			} else {
				System.out.println("click on page number-2");
				// Before its view is made the page is shown from onCreateView instead.
				if (view != null) showData();
			}
	    	
	    }
	}

	/**
	 * Requires view to be non-null and reads every value from the static seven-day fields. For
	 * example, sevenDaysTotalUsers 250 and sevenDaysPosition 12 give the labels "TotalUsers-250"
	 * and "Me At-12".
	 */
	public void showData() {
		((ListView) view.findViewById(R.id.listView2))
				.setAdapter(new ScoreAdapter(getActivity(),
						LeaderboardData.sevenDaysList));
		((TextView) view.findViewById(R.id.totalUser))
				.setText("TotalUsers-"
						+ LeaderboardData.sevenDaysTotalUsers);
		((TextView) view.findViewById(R.id.userposition))
				.setText("Me At-"
						+ LeaderboardData.sevenDaysPosition);
		((TextView) view.findViewById(R.id.name))
				.setText(LeaderboardData.sevenDaysName);
		((TextView) view.findViewById(R.id.score))
				.setText(LeaderboardData.sevenDaysScore);

		// The share listener is attached only here, so sharing becomes possible once data has been
		// shown.
		view.findViewById(R.id.share)
				.setOnClickListener(new SevenDaysShareListener(
						this));
	}

	/**
	 * Builds a store text from the app name and package name and captures the screen. It then
	 * sends both to a single messaging app through a chooser.
	 */
	public void shareScore() {
		String shareText = "Download and Enjoy... " + "\n"
				+ activity.getResources().getString(R.string.app_name)
				+ "\n http://play.google.com/store/apps/details?id="
				+ activity.getPackageName() + "&rdid="
				+ activity.getPackageName();

		// getRootView climbs from the pager to the window's top view, so the image covers the
		// whole screen, not only this page.
		Bitmap bitmap = ScreenshotUtil.getScreenShot(getActivity().findViewById(R.id.pager).getRootView(), getActivity());
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		// Restricting the intent to this package limits its targets to that one app.
		sendIntent.setPackage("com.whatsapp");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Quality 100 is the highest JPEG setting; the whole encoded image is held in memory
		// before the file is opened.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// The file name is fixed, so each share overwrites the last image: createNewFile returns
		// false when the file exists, and FileOutputStream then truncates it.
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "temporary_file.jpg");
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			// A write failure is only printed; the intent is still built with the file's URI.
			e.printStackTrace();
		}
		sendIntent.putExtra(
				Intent.EXTRA_STREAM,
				Uri.fromFile(f));
		// The wildcard type lets one intent carry both the text and the image stream.
		sendIntent.setType("*/*");
		try {
			startActivity(Intent.createChooser(sendIntent, "My Score"));
		} catch (ActivityNotFoundException ex) {
			// Shown when startActivity finds no activity for the chooser intent.
			Toast.makeText(activity, "Whatsapp have not been installed.",
					Toast.LENGTH_SHORT).show();
		}
	}
}
