/*
 * Shows today's leaderboard page in a pager, backed by LeaderboardData.todayList and the today
 * fields, loading through TodayLoadTask and recording page "3" as current. Its view is inflated
 * once and kept across onCreateView calls, and it is detached from any earlier parent before
 * reuse. showData fills the list and header texts and wires the share button toward shareScore.
 * The Me, name and menu clicks open showNameDialog, whose OK listener saves a new name. Because
 * the list is static, a load runs only while todayList is empty.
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

public class TodayFragment extends Fragment {

	/**
	 * Set in onAttach. shareScore uses it for the app name, the package name and the toast.
	 */
	protected Activity activity;
	/**
	 * Kept across onCreateView calls, so the layout inflated the first time is reused whenever the
	 * page's view is rebuilt.
	 */
	View view;

	/**
	 * The hint shows the name saved under "name" in the "LB" preferences, or no hint when none
	 * exists. OK hands the same EditText to TodaySaveNameListener.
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
				new TodaySaveNameListener(this,
						edittext));
		alertDialog.setNegativeButton("CANCEL",
				new NoOpDialogListener(this));
		alertDialog.show();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		System.out.println("click on page number-3 view");
		// A view can have only one parent, and adding a cached view still attached to an old
		// container throws IllegalStateException, so it is removed from that container first.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_today, container,
					false);
		} else if (view.getParent() != null) {
			((ViewGroup) view.getParent()).removeView(view);
		}

		// The menu button is the activity's, so whichever page created its view last owns its
		// click.
		getActivity().findViewById(R.id.menu).setOnClickListener(
				new TodayMenuListener(
						this));

		view.findViewById(R.id.me_click).setOnClickListener(
				new TodayMeListener(this));

		view.findViewById(R.id.name).setOnClickListener(
				new TodayNameListener(this));

		// Covers a page that was visible with data already loaded when its view was made, since
		// setUserVisibleHint skipped showData while view was null.
		if (getUserVisibleHint() && LeaderboardData.todayList.size() > 0) showData();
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
	    // Only a page becoming visible acts. An empty list triggers a load for
	    // LeaderboardData.level with page "3" recorded as current; otherwise the cached list is
	    // shown again.
	    if (isVisibleToUser) {
	        // load your data ... (make async task to refresh whatever needed)'
	    	
	    	if (LeaderboardData.todayList.size() == 0) {
	    		System.out.println("res call twice 2");
	    		LeaderboardData.currentPage = "3";
				new TodayLoadTask(
						this).execute(LeaderboardData.level);
			} else {
				System.out.println("click on page number-3");
				// Before its view is made the page is shown from onCreateView instead.
				if (view != null) showData();
			}
	    }
	}

	/**
	 * Requires view to be non-null. For example, todayTotalUsers 40 and todayUserPosition 7 give
	 * "TotalUsers-40" and "Me At-7".
	 */
	public void showData() {
		((ListView) view.findViewById(R.id.listView3))
				.setAdapter(new ScoreAdapter(getActivity(),
						LeaderboardData.todayList));
		((TextView) view.findViewById(R.id.totalUser))
				.setText("TotalUsers-"
						+ LeaderboardData.todayTotalUsers);
		((TextView) view.findViewById(R.id.userposition))
				.setText("Me At-"
						+ LeaderboardData.todayUserPosition);
		((TextView) view.findViewById(R.id.name))
				.setText(LeaderboardData.todayName);
		((TextView) view.findViewById(R.id.score))
				.setText(LeaderboardData.todayScore);

		// The share button gets its listener only once data has been shown.
		view.findViewById(R.id.share)
				.setOnClickListener(new ShareScoreListener(
						this));
	}

	/**
	 * Builds a store text from the app name and package name and captures the full screen. It then
	 * offers both to a single messaging app through a chooser.
	 */
	public void shareScore() {
		String shareText = "Download and Enjoy... " + "\n"
				+ activity.getResources().getString(R.string.app_name)
				+ "\n http://play.google.com/store/apps/details?id="
				+ activity.getPackageName() + "&rdid="
				+ activity.getPackageName();

		// getRootView goes from the pager up to the window's top view, so the image holds the
		// whole screen.
		Bitmap bitmap = ScreenshotUtil.getScreenShot(getActivity().findViewById(R.id.pager).getRootView(), getActivity());
		Intent sendIntent = new Intent(Intent.ACTION_SEND);
		sendIntent.setPackage("com.whatsapp");
		sendIntent.putExtra(Intent.EXTRA_TEXT, shareText);

		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		// Compresses at the highest JPEG quality into memory before any file is opened.
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, bytes);
		// SevenDaysFragment uses the same fixed path, so a share from either page overwrites the
		// previous image.
		File f = new File(Environment.getExternalStorageDirectory()
				+ File.separator + "temporary_file.jpg");
		try {
			f.createNewFile();
			FileOutputStream fo = new FileOutputStream(f);
			fo.write(bytes.toByteArray());
			fo.close();
		} catch (IOException e) {
			// An IOException is only printed; the intent is still sent with the file's URI.
			e.printStackTrace();
		}
		sendIntent.putExtra(
				Intent.EXTRA_STREAM,
				Uri.fromFile(f));
		// The wildcard type lets the intent carry both the text and the image stream.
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
