/*
 * Waits for the system download manager to report that one particular download id has finished,
 * then, if it succeeded, opens the downloaded file with the package-archive MIME type through the
 * starter's activity. After handling its own id it unregisters the shared
 * AdBrowserActivity.downloadReceiver and sets it to null, which lets DownloadStarter register a
 * new receiver for the next download.
 */
package com.ad.webview;

import android.annotation.TargetApi;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

@TargetApi(Build.VERSION_CODES.GINGERBREAD)
class DownloadCompleteReceiver extends BroadcastReceiver {

	final DownloadStarter starter;
	final long downloadId;
	final DownloadManager downloadManager;

	DownloadCompleteReceiver(final DownloadStarter starter, long downloadId, DownloadManager downloadManager) {
		this.starter = starter;
		this.downloadId = downloadId;
		this.downloadManager = downloadManager;
	}



	@Override
	@TargetApi(Build.VERSION_CODES.GINGERBREAD)
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();

		// another download's broadcast: keep waiting for this one
		if (intent.getLongExtra(
				DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) return;
		if(DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(action)){
			DownloadManager.Query q = new DownloadManager.Query();
			q.setFilterById(downloadId);
			Cursor cursor = downloadManager.query(q);
			// An empty cursor launches nothing, but the cursor is still closed and the receiver
			// still unregistered.
			if (cursor.moveToFirst()) {
				int status = cursor.getInt(cursor
						.getColumnIndex(DownloadManager.COLUMN_STATUS));
				if (DownloadManager.STATUS_SUCCESSFUL == status) {
					String downloadedPackageUriString = cursor.getString(cursor
							.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));

					Intent pIntent = new Intent();
					pIntent.setAction(Intent.ACTION_VIEW);
					pIntent.addCategory(Intent.CATEGORY_DEFAULT);
					pIntent.setType("application/vnd.android.package-archive");
					pIntent.setData(Uri.parse(downloadedPackageUriString));
					// setDataAndType is needed because setType and setData each clear the other
					// field, so only this call keeps both.
					pIntent.setDataAndType(Uri.parse(downloadedPackageUriString), "application/vnd.android.package-archive");
					starter.activity.startActivity(pIntent);
				}
			}
			cursor.close();

		}
		// Runs for the matching id whether or not the download succeeded.
		starter.activity.getApplicationContext().unregisterReceiver(AdBrowserActivity.downloadReceiver);
		AdBrowserActivity.downloadReceiver = null;
	}
}
