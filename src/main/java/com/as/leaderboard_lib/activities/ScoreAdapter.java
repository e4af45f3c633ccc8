/*
 * Adapts the shared score lists to list rows, binding each ScoreEntry's rank, name, score and
 * country text to the score_row layout.
 */
package com.as.leaderboard_lib.activities;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.as.leaderboard_lib.c.ScoreEntry;

import java.util.List;

import leaderboard.lib.res.R;

/**
 * One row per ScoreEntry: rank, name, score and country.
 */
public class ScoreAdapter extends ArrayAdapter<ScoreEntry> {

	public ScoreAdapter(Context context, List<ScoreEntry> scores) {
		super(context, R.layout.score_row, scores);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled row is reused, and a new one is inflated only when the list has none to give;
		// attaching is left to the ListView, hence false.
		if (convertView == null)
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.score_row, parent, false);
		// Every field is set again on each call, so a recycled row never keeps text from its
		// previous entry.
		ScoreEntry entry = getItem(position);
		((TextView) convertView.findViewById(R.id.rank)).setText(entry.getRank());
		((TextView) convertView.findViewById(R.id.row_name)).setText(entry.getName());
		((TextView) convertView.findViewById(R.id.row_score)).setText(entry.getScore());
		((TextView) convertView.findViewById(R.id.country)).setText(entry.getCountryFlag());
		return convertView;
	}
}
