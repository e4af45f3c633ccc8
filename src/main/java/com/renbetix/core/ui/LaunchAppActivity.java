/*
 * Runs as a title-less activity that, on every resume, opens a target app and then finishes. The
 * target package comes from SdkUtils.getServerPackage or, when that is empty, from the cached APK
 * file. An installed target is launched; otherwise the cached APK is handed to the system
 * installer. A click report is sent when the network is up, and finish always runs, so the
 * activity does not stay on screen.
 */
package com.renbetix.core.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Window;

import com.renbetix.core.SdkUtils;
import com.renbetix.core.stats.StatsReporter;
import com.renbetix.core.util.DeviceInfo;
import com.renbetix.core.util.DeviceUtils;

import java.io.File;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class LaunchAppActivity extends Activity {
	/**
	 * Set fresh on every resume; launchTarget and isTargetRunning both read it.
	 */
	private String targetPackage;

	/** Launches the target app **/
	private void launchTarget() {
		PackageManager packageManager = getPackageManager();
		// When the target already has a task, its launcher activity is started by explicit
		// component rather than through the package's launch intent.
		if (isTargetRunning()) {
			String packName;
			String activityName;
			PackageManager pm = getPackageManager();
			Intent intent = new Intent(Intent.ACTION_MAIN, null);
			intent.addCategory(Intent.CATEGORY_LAUNCHER);
			// Every launcher activity of the target is started, so a package with two launcher
			// entries opens both; the display-name sort only fixes their order.
			List<ResolveInfo> resolveinfoList = pm.queryIntentActivities(intent, 256);
			Collections.sort(resolveinfoList, new ResolveInfo.DisplayNameComparator(pm));
			for (int i = 0; i < resolveinfoList.size(); i++) {
				packName = resolveinfoList.get(i).activityInfo.packageName;
				if (packName.equals(targetPackage)) {
					activityName = resolveinfoList.get(i).activityInfo.name;
					Intent launchIntent = new Intent();
					launchIntent.setComponent(new ComponentName(packName, activityName));
					startActivity(launchIntent);
				}
			}
		} else {
			// startActivity throws if this intent is null. onResume calls this path only for
			// installed packages and catches any exception.
			Intent intent = packageManager.getLaunchIntentForPackage(targetPackage);
			startActivity(intent);
		}
	}

	/** Whether one of the running tasks belongs to the target package **/
	private boolean isTargetRunning() {
		boolean isRunning = false;
		ActivityManager am = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		// Only up to 100 running tasks are checked; a match on either the top activity or the base
		// activity counts.
		List list = am.getRunningTasks(100);
		Iterator<?> runningTask = list.iterator();
		while (runningTask.hasNext()) {
			ActivityManager.RunningTaskInfo ti = (ActivityManager.RunningTaskInfo) runningTask.next();
			if (ti.topActivity.getPackageName().equals(targetPackage) || ti.baseActivity.getPackageName().equals(targetPackage)) {
				isRunning = true;
				break;
			}
		}
		return isRunning;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		targetPackage = SdkUtils.getServerPackage(this);
		try {
			if (TextUtils.isEmpty(targetPackage)) {
				// With no server package, the package name is read from the cached APK. That
				// package is launched if already installed; otherwise the installer is opened on
				// the file.
				String path = SdkUtils.findCachedFile();
				String pn = SdkUtils.getArchivePackage(this, path);
				if (SdkUtils.isPackageInstalled(this, pn)) {
					targetPackage = pn;
					launchTarget();
				} else {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
					startActivity(intent);
				}
			} else {
				if (SdkUtils.isPackageInstalled(this, targetPackage)) {
					launchTarget();
				} else {
					// When the target is not installed, the cached APK is offered to the installer
					// without checking that it contains targetPackage.
					String path = SdkUtils.findCachedFile();
					System.out.println("path===" + path);
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(new File(path)), "application/vnd.android.package-archive");
					startActivity(intent);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (SdkUtils.isNetworkAvailable(this)) {
			StatsReporter.report(this, 4, 0,
					"click_shortcut", DeviceInfo.getOrCreateUid(this), getPackageName(), DeviceUtils.getAppId(),
					"com.mobile.indiapp");
		}
		// Finishing inside onResume closes the activity as soon as it has started the other
		// screen.
		finish();
	}
}
