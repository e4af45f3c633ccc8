/*
 * Provides shared click handling for app-list adapters. Each clicked view carries an Integer
 * action code as a tag, and handleItemAction turns that code into a download toggle, an install,
 * an app launch or a download request through the shared DownloadManager2. The context is held in
 * a static field, so each new adapter replaces it for all others.
 */
package com.renbetix.core.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Toast;

import com.renbetix.core.SdkManager;
import com.renbetix.core.SdkUtils;
import com.a.a.download.DownloadManager2;
import com.renbetix.core.model.AppInfo;
import com.renbetix.core.stats.StatsReporter;
import com.renbetix.core.util.AdListStore;
import com.renbetix.core.util.DeviceInfo;
import com.renbetix.core.util.DeviceUtils;

public abstract class FeaturedAdapterBase extends BaseAdapter{
	/**
	 * Static and reassigned by every constructor; used for network checks, app launches and the
	 * downloader.
	 */
	protected static Context appContext = null;
	protected DownloadManager2 downloader = null;
	/**
	 * The list view and layout arguments are not used here; only the context is kept.
	 */
	public FeaturedAdapterBase(Context context,AdapterView listView,ViewGroup linearLayout){
		appContext = context;
		downloader = DownloadManager2.getInstance(appContext);
	}
	
	
	/**
	 * Called with a package name when that package's download progress changes; subclasses find
	 * the row showing that package and redraw it.
	 */
	public abstract void showDownloadProgress(String packageName);
    
    /**
     * Any exception is caught and only printed, including a missing tag, whose null fails when
     * unboxed in the switch. A bad tag therefore makes the click do nothing.
     */
    public void handleItemAction(View view,ItemViews holder, int position,final AppInfo entry)
	{
		try
		{
			if (entry != null)
			{
				// the action to run is kept as a tag on the clicked view
				switch((Integer) view.getTag(SdkManager.enterAnim))
				{
				// Toggles the package's download unless the package is in AdListStore's blocked
				// set; without a network, only a toast is shown.
				case 0:
					if (!SdkUtils.isNetworkAvailable(appContext))
					{
						Toast.makeText(SdkManager.getInstance().context, "connection failed, plz try again", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if(!AdListStore.blockedPackages.contains(entry.getPackageName())){
							this.downloader.toggleTask(entry);
						}
					}
					break;
				case 1:
					// The notification id is the package name's hashCode, the same id used when
					// the download notification was posted.
					NotificationHelper.getInstance(SdkManager.getInstance().context).cancelNotification(entry.getPackageName().hashCode());
					if (SdkUtils.isNetworkAvailable(SdkManager.getInstance().context)) {
						StatsReporter.report(SdkManager.getInstance().context, 2, 0,"btn_install", DeviceInfo.getOrCreateUid(SdkManager.getInstance().context), SdkManager.getInstance().context.getPackageName(), DeviceUtils.getAppId(), String.valueOf(entry.getPackageId()));
					}
					this.downloader.checkAndInstall(entry, this,appContext);
					
					break;
				case 2:
					if(entry!=null&&!TextUtils.isEmpty(entry.getPackageName())){
						// getLaunchIntentForPackage returns null when the package is not installed
						// or has no launcher activity; nothing happens in that case.
						Intent intent = appContext.getPackageManager().getLaunchIntentForPackage(entry.getPackageName());
						if (intent != null) {
							appContext.startActivity(intent);
						}
					}
					break;
				case 3:
					if (!SdkUtils.isNetworkAvailable(appContext))
					{
						Toast.makeText(SdkManager.getInstance().context, "connection failed, plz try again", Toast.LENGTH_SHORT).show();
					}
					else
					{
						// Below API 11, message 108 is sent to pushManager, which
						// NotificationHandler turns into a download notification; newer versions
						// skip this step.
						if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
							Bundle b = new Bundle();
							b.putInt("notificationId", entry.getPackageName().hashCode());
							b.putString("appName", entry.getTitle());
							Message msg = new Message();
							msg.what = 108;
							msg.obj = b;
							SdkManager.getInstance().pushManager.sendMessage(msg);
						}
						this.downloader.processRequest(entry);
					}
					break;
				
				// Same steps as case 3.
				case 4:
					if (!SdkUtils.isNetworkAvailable(appContext))
					{
						Toast.makeText(SdkManager.getInstance().context, "connection failed, plz try again", Toast.LENGTH_SHORT).show();
					}
					else
					{
						if (Build.VERSION.SDK_INT<Build.VERSION_CODES.HONEYCOMB) {
							Bundle b = new Bundle();
							b.putInt("notificationId", entry.getPackageName().hashCode());
							b.putString("appName", entry.getTitle());
							Message msg = new Message();
							msg.what = 108;
							msg.obj = b;
							SdkManager.getInstance().pushManager.sendMessage(msg);
						}
						this.downloader.processRequest(entry);
					}
					break;
				default:
					break;
				}
			}
		} catch (Exception e) {
			
			e.printStackTrace();
		}
	}
}
