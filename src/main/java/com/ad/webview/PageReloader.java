/*
 * Runnable posted from AdBrowserActivity.onResume that refreshes the installed-app cache and then
 * reloads the activity's home URL into its web view, in that order, so the reloaded page runs
 * after the cache refresh.
 */
package com.ad.webview;

import com.a.a.download.InstalledAppCache;

class PageReloader implements Runnable {

	final AdBrowserActivity activity;
	
	PageReloader(final AdBrowserActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void run() {
		InstalledAppCache.getInstance().refreshCache();
		activity.loadUrl(activity.webView, activity.homeUrl);
	}
}
