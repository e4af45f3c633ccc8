package com.renbetix.core.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.renbetix.core.SdkUtils;
import com.renbetix.core.ValueHolder;
import com.ad.webview.AdBrowserActivity;
import com.renbetix.core.model.AppInfo;

public class UrlOpener {
	
	private static final String TAG = UrlOpener.class.getSimpleName();
	
	public static void openUrl(Context context, String url,AppInfo ad,ValueHolder appinfo) {
		// The record is cleared first so an earlier ad does not carry over to this url.
		AdBrowserActivity.getInstance().setAdRecord(null);
		// noneBlank is true only when all values are non-blank, so the ad is recorded only if its
		// package name is set.
		if(ad != null && StringUtil.noneBlank(new String[]{ad.getPackageName()}))AdBrowserActivity.getInstance().setAdRecord(ad);
		if (SdkUtils.isNetworkAvailable(context)) {
			SdkUtils.logDebug(TAG, "Open Http:" + url);
			Intent it = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
			it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// The application context plus NEW_TASK lets any caller start the viewer.
			context.getApplicationContext().startActivity(it);

		} else {
			DeviceInfo.showToast(context, "Network error! please try again.");
		}
	}


}
