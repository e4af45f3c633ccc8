/*
 * Handles the app wall's broadcasts on behalf of one AppWallActivity. An update rebuilds the list,
 * resets the pull-to-refresh view and reports a page view. A timeout shows a network error toast,
 * and campaign completion hides the adapter's loading dialog.
 */
package com.renbetix.core.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.widget.Toast;

import com.renbetix.core.SdkManager;
import com.renbetix.core.stats.StatsReporter;
import com.renbetix.core.util.DeviceUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class AppWallReceiver extends BroadcastReceiver {
	final AppWallActivity activity;

	public AppWallReceiver(AppWallActivity a) {
		this.activity = a;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("update")) {
			Log.d("AD_SDK", "update");
			Toast.makeText(SdkManager.getInstance().context, "Data updated", Toast.LENGTH_SHORT).show();
			activity.refreshItems();
			// The state reset and page-view report run only when the refresh view exists, which is
			// after initViews has run.
			if(activity.refreshView!=null){
				activity.refreshView.setState(3);
				Map generalParams = new HashMap();
				generalParams.put("ref", "sdk_appwall");
				generalParams.put("wallTm", "0");
				generalParams.put("clickid", "0");
				generalParams.put("clickref", "gem");
				generalParams.put("pub", DeviceUtils.getAppId());
				generalParams.put("reftest", "100");
				generalParams.put("wall", "sdkslotloaded");
				try {
					StatsReporter.reportEvent(activity, 6,
							0, "APPWALLPAGEVIEW", generalParams);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		} else if (intent.getAction().equals("timeOut")) {
			Log.d("AD_SDK", "timeOut");
			Toast.makeText(activity, "Network error! please try again.", Toast.LENGTH_SHORT).show();
		}else if(intent.getAction().equals("CAMPAIGN_PROCESS_COMPLETED")){
			// Goes through the static adapter, so it dismisses the dialog of the most recently
			// created wall.
			AppWallActivity.listAdapter.hideLoading();
		}
	}
}
