/*
 * Receives downloads started in the browser's web view. With an ad record set, it passes the URL
 * to DownloadManager2 for that record and closes the activity; otherwise it enqueues the file with
 * the system DownloadManager, names it from the Content-Disposition header or the URL, and
 * registers a DownloadCompleteReceiver to open it when done. Any failure falls back to opening the
 * URL in an external viewer.
 */
package com.ad.webview;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.webkit.DownloadListener;

import com.a.a.download.DownloadManager2;
import com.renbetix.core.util.StringUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

class DownloadStarter implements DownloadListener {
	final AdBrowserActivity activity;

	DownloadStarter(final AdBrowserActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onDownloadStart(String url, String userAgent, String contentDisposition,
			String mimetype, long contentLength) {
		if(AdBrowserActivity.adRecord!=null){
			DownloadManager2 downloadManager = DownloadManager2
					.getInstance(activity);
			// The jump URL is emptied and the download URL set before processRequest; the record
			// is then cleared so the next download takes the system path.
			AdBrowserActivity.adRecord.setJumpUrl("");
			AdBrowserActivity.adRecord.setDownloadUrl(url);
			downloadManager.processRequest(AdBrowserActivity.adRecord);
			AdBrowserActivity.adRecord = null;
			activity.finish();
		}else{
			try {
				DownloadManager dm = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
				DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
				request.setVisibleInDownloadsUi(true);
				// For a header such as attachment; filename=app.apk the prefix is stripped,
				// leaving app.apk; lastSegment then drops any path in the name.
				String destinationName = lastSegment(contentDisposition == null ? "" : contentDisposition.replaceFirst(
						"attachment; filename=", ""));
				if (StringUtil.isBlank(destinationName)) {
					// Fallback for http URLs only: group 2 is the last path segment ending in apk,
					// so a path ending in /my-app.apk followed by a query gives my-app.apk.
					Matcher matcher = Pattern
							.compile(
									"(http:\\/\\/\\S*\\/)(([A-Za-z0-9_\\(\\)\\-\\.])*.apk)(\\S*)")
							.matcher(url);
					if (matcher.find()) {
						destinationName = matcher.group(2);
					}
				}
				// With no usable name, no destination is set and DownloadManager picks its default
				// location.
				if (!StringUtil.isBlank(destinationName)) {

					request.setDestinationInExternalPublicDir(
							Environment.DIRECTORY_DOWNLOADS, destinationName);
				}
				request.setVisibleInDownloadsUi(true);
				long downloadId = dm.enqueue(request);
				// The download is always enqueued, but it is watched and the activity closed only
				// when no receiver is already pending.
				if(AdBrowserActivity.downloadReceiver == null){
					AdBrowserActivity.downloadReceiver = new DownloadCompleteReceiver(this, downloadId, dm);
					activity.getApplicationContext().registerReceiver(AdBrowserActivity.downloadReceiver,new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
					activity.finish();
				}
			}
			catch (Exception e){
				Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(browserIntent);
				// After the fallback the activity closes only when the web view has no history to
				// return to.
				if (!activity.webView.canGoBack() && !activity.webView.canGoForward())
					activity.finish();
			}
		}
	}

	/**
	 * Keeps only the text after the last forward or back slash and rejects the names "." and "..";
	 * for example a/b\c.apk gives c.apk, and a name without a separator is returned whole, since
	 * the index -1 plus 1 is 0.
	 */
	private static String lastSegment(String name) {
		int separator = Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\'));
		String base = name.substring(separator + 1);
		if (".".equals(base.trim()) || "..".equals(base.trim())) {
			return "";
		}
		return base;
	}

}
