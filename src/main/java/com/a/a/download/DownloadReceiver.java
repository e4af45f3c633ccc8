/*
 * Refreshes one row whenever DownloadStore broadcasts a write, passing the adapter the package
 * name that notifyChange put in the intent.
 */
package com.a.a.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renbetix.core.ui.FeaturedAdapterBase;

/**
 * Shows a row's new download state when DownloadStore tells of a change to its record.
 */
public class DownloadReceiver extends BroadcastReceiver {
	final FeaturedAdapterBase adapter;

	public DownloadReceiver(FeaturedAdapterBase adapter) {
		this.adapter = adapter;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// A broadcast without the extra passes null to the adapter.
		adapter.showDownloadProgress(intent.getStringExtra("packageName"));
	}
}
