/*
 * Decides a list row's download state from the installed packages and the two DownloadStore
 * tables, then sets the row's views and tags. The checks run in priority order, so an installed
 * app shows Open even while a record is still downloading. A downloaded record shows Install only
 * while its apk file exists.
 */
package com.a.a.download;

import android.content.Context;
import android.view.View;

import com.renbetix.core.SdkManager;
import com.renbetix.core.SdkUtils;
import com.renbetix.core.model.AppInfo;
import com.renbetix.core.ui.FeaturedAdapterBase;
import com.renbetix.core.ui.ItemViews;
import com.renbetix.core.util.DeviceInfo;

/**
 * Shows a wall row's download state and tags its button and row with the action a tap runs:
 * 0 pause or resume, 1 install, 2 open, 3 download, 4 download again (the file is gone).
 */
public class DownloadProgressUpdater {
	final FeaturedAdapterBase adapter;
	final Context context;

	public DownloadProgressUpdater(FeaturedAdapterBase adapter, Context ctx) {
		this.adapter = adapter;
		this.context = ctx;
	}

	public void update(ItemViews holder, int position, boolean notified) {
		String packageName = ((AppInfo) adapter.getItem(position)).getPackageName();
		AdData downloading = AdData.load(context, packageName, "downloading");
		int action = 3;
		String status = "Download";
		if (DeviceInfo.isPackageInstalled(context, packageName)) {
			action = 2;
			status = "Open";
		} else if (downloading != null) {
			action = 0;
			status = downloading.state == 3 ? "Resume" : "Pause";
			// The long multiply keeps the percent from overflowing, since 30,000,000 bytes times
			// 100 exceeds the int range; 25,000,000 of 100,000,000 gives 25. A zero total shows 0%
			// instead of dividing by zero.
			int percent = downloading.totalSize > 0 ? (int) (downloading.downloadSize * 100L / downloading.totalSize) : 0;
			holder.progressBar.setProgress(percent);
			holder.percentText.setText(percent + "%  " + SdkUtils.formatMb(downloading.downloadSize) + "M/"
					+ SdkUtils.formatMb(downloading.totalSize) + "M");
		} else if (AdData.load(context, packageName, "downloaded") != null) {
			// A finished record whose apk has been deleted gets action 4 but shows the same
			// Download label as a fresh app.
			action = DownloadManager2.getApkFile(packageName).exists() ? 1 : 4;
			status = action == 1 ? "Install" : "Download";
		}
		holder.downloadingShow.setVisibility(action == 0 ? View.VISIBLE : View.GONE);
		holder.downloadShow.setVisibility(action == 0 ? View.GONE : View.VISIBLE);
		holder.statusText.setText(status);
		// The button and the whole row carry the same action under the SdkManager.enterAnim key,
		// so a tap on either can read which action to run.
		holder.downloadButton.setTag(SdkManager.enterAnim, action);
		holder.itemView.setTag(SdkManager.enterAnim, action);
	}
}
