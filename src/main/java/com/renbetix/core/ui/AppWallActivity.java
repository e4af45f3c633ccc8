/*
 * Shows a full-screen list of promoted apps built from the SdkManager singleton's state. onCreate
 * inflates the layout by resource name, binds the list to a FeaturedListAdapter over appItems,
 * registers two broadcast receivers and sends a page-view report. onResume then fills or refreshes
 * appItems and installs any package named in the launching intent. The adapter and list view are
 * static, so AppWallReceiver and the download receiver reach the adapter through the class rather
 * than through this instance. The receivers registered in onCreate are removed in onDestroy, so
 * those two calls must stay paired.
 */
package com.renbetix.core.ui;

import android.app.Activity;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.renbetix.core.SdkManager;
import com.renbetix.core.SdkUtils;
import com.a.a.download.DownloadManager2;
import com.a.a.download.DownloadReceiver;
import com.renbetix.core.model.AppInfo;
import com.renbetix.core.stats.StatsReporter;
import com.renbetix.core.util.AdListStore;
import com.renbetix.core.util.DeviceInfo;
import com.renbetix.core.util.DeviceUtils;
import com.renbetix.core.util.StringUtil;
import com.renbetix.core.widget.RefreshListener;
import com.renbetix.core.widget.RefreshableView;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AppWallActivity extends Activity implements RefreshListener {
	
	/**
	 * Static so AppWallReceiver can call hideLoading without holding an adapter reference. It is
	 * reassigned each time initViews runs, so it always points at the adapter of the latest
	 * created wall.
	 */
	public static FeaturedListAdapter listAdapter;
	private static ListView listView;
	private  DownloadReceiver downloadReceiver;
	private  AppWallReceiver updateReceiver;
	/**
	 * Package name taken from the launching intent. onResume installs its downloaded APK once and
	 * then resets it to empty, so a later resume does not repeat the install.
	 */
	private  String pendingPackage = "";
	private  RelativeLayout pullLayout = null;
	/**
	 * Backing list shared by reference with the adapter. loadItems and refreshItems change it in
	 * place and then notify the adapter, so it must not be replaced with a new list object.
	 */
	private  List appItems = new ArrayList();
	RefreshableView refreshView = null;
	private ImageView titleIcon = null;
	private  TextView titleText = null;
	private  RelativeLayout headLayout = null;
	/**
	 * Returns a new list without the entry whose package matches SdkManager's appEntry, and leaves
	 * the input list unmodified. Example: items [x, y, host] with appEntry host gives [x, y]. When
	 * appEntry or items is null, the input is returned as it is, which may be null.
	 */
	public static List filterOwnApp(List items){
		if(SdkManager.getInstance().appEntry!=null&&items!=null){
			List tempList = new ArrayList();
			for (Iterator it = items.iterator(); it.hasNext();) {
				AppInfo ai = (AppInfo) it.next();
				if(!ai.getPackageName().equals(SdkManager.getInstance().appEntry.getPackageName())){
					tempList.add(ai);
				}
			}
			items = tempList;
		}
		return items;
	}
	
	private   void initViews() {
		// All views are looked up by resource name at run time, so the layout must define these
		// exact id names. Otherwise findViewById returns null and the calls that follow throw.
		pullLayout = (RelativeLayout) findViewById(getResources().getIdentifier("com_iinmobi_adsdk_pull", "id", getPackageName()));
		pullLayout.setOnClickListener(new FinishOnClickListener(this));
		titleIcon = (ImageView)findViewById(getResources().getIdentifier("com_iinmobi_adsdk_title", "id", getPackageName()));
		titleText = (TextView)findViewById(getResources().getIdentifier("com_iinmobi_adsdk_title_tv", "id", getPackageName()));
		// When a stored error message exists, it replaces the title icon with text; otherwise the
		// icon shows and the text is hidden.
		if(SdkManager.getInstance().lastError!=null){
			titleIcon.setVisibility(View.GONE);
			titleText.setVisibility(View.VISIBLE);
			titleText.setText(SdkManager.getInstance().lastError);
		}else{
			titleIcon.setVisibility(View.VISIBLE);
			titleText.setVisibility(View.GONE);
		}
		headLayout =(RelativeLayout) findViewById(getResources().getIdentifier("com_iinmobi_adsdk_head", "id", getPackageName()));
		// -1 means no header colour was set; any other value is applied directly as the header's
		// background colour.
		if(SdkManager.getInstance().lastCode != -1){
			headLayout.setBackgroundColor(SdkManager.getInstance().lastCode);
		}
		refreshView = (RefreshableView) findViewById(
				getResources().getIdentifier("com_iinmobi_adsdk_refreshable_view", "id", getPackageName()));
		refreshView.setOnRefreshListener(this);
		listView = (ListView) findViewById(getResources().getIdentifier("com_iinmobi_adsdk_listView", "id", getPackageName()));
		// The adapter is given appItems itself, so later changes to that list appear after
		// notifyDataSetChanged.
		listAdapter = new FeaturedListAdapter(this, new RelativeLayout(this),listView, appItems);
		listView.setAdapter(listAdapter);
	}
	
	/**
	 * Restarts the download of SdkManager's appEntry only when three things hold: nothing is
	 * downloaded yet, the stored download type is 4, and the package is not already installed.
	 */
	private  void resumePendingInstall() {
		if(!SdkUtils.isDownloaded(this)&&SdkManager.getInstance().appEntry!=null){
			AppInfo entry = SdkManager.getInstance().appEntry;
			int downloadType =SdkUtils.getDownloadType(this);
			if (entry != null && downloadType==4) {
				if(!SdkUtils.isPackageInstalled(AppWallActivity.this, SdkManager.getInstance().appEntry.getPackageName())){
					DownloadManager2 downloader = DownloadManager2.getInstance(this);
					downloader.startOrResume(entry);
				}
			}
		}
	}
	
	@SuppressWarnings("unchecked")
	public void loadItems() {
		// Starts from the stored ad list, loaded with the blocked-package set, whose result is
		// used without a null check. Any in-memory itemList is appended, then the host app's own
		// entry is dropped. Items are appended rather than replaced, so two calls would duplicate
		// rows; onResume calls this only while appItems is empty and itemList is null.
		List cachedApps = AdListStore.loadAdList(SdkManager.getInstance().context, AdListStore.blockedPackages);
		if(SdkManager.getInstance().itemList!=null && SdkManager.getInstance().itemList.size()>0){
			cachedApps.addAll(SdkManager.getInstance().itemList);
		}
		cachedApps = filterOwnApp(cachedApps);
		appItems.addAll(cachedApps);
		listAdapter.notifyDataSetChanged();
	}
	
	@SuppressWarnings("unchecked")
	public  void refreshItems() {
		// Prefers the in-memory itemList and falls back to the cached list, returning without
		// touching the view when neither exists. Unlike loadItems, it clears appItems first, so
		// repeated calls do not duplicate rows.
		List cachedApps = new ArrayList();
		if(SdkManager.getInstance().itemList!=null){
			cachedApps = SdkManager.getInstance().itemList;
		}else {
			cachedApps = AdListStore.loadCachedAdList(SdkManager.getInstance().context);
			if(cachedApps==null)return;
		}
		cachedApps = filterOwnApp(cachedApps);
		
		appItems.clear();
		appItems.addAll(cachedApps);
		listAdapter.notifyDataSetChanged();
	}

	public void registerReceivers() {
		// This filter sends download database changes (delete, update and insert) to
		// downloadReceiver, which must already exist, as onCreate ensures.
		IntentFilter inFilter = new IntentFilter();
		inFilter.addAction("com.nineapps.android.db.delete");
		inFilter.addAction("com.nineapps.android.db.update");
		inFilter.addAction("com.nineapps.android.db.insert");
		registerReceiver(downloadReceiver, inFilter);
		IntentFilter defaultFilter = new IntentFilter();
		// Plain action names handled by AppWallReceiver: a data update, a timeout, and the end of
		// campaign processing.
		defaultFilter.addAction("update");
		defaultFilter.addAction("timeOut");
		defaultFilter.addAction("CAMPAIGN_PROCESS_COMPLETED");
		updateReceiver = new AppWallReceiver(this);
		registerReceiver(updateReceiver, defaultFilter);
	}

	public void unregisterReceivers() {
		// Both receivers must have been registered, because unregistering a receiver that never
		// was throws IllegalArgumentException.
		unregisterReceiver(downloadReceiver);
		unregisterReceiver(updateReceiver);
	}

	@Override
	public void onNetworkErrorRetry() {
		// Only the no-network case is handled: a toast is shown and the refresh view is set to
		// state 3.
		boolean isDataServiceOn = SdkUtils.isNetworkAvailable(this);
		if ( !isDataServiceOn) {
			Toast.makeText(this, "Network error! please try again.", Toast.LENGTH_SHORT).show();
			refreshView.setState(3);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d("AD_SDK", " onCreate");
		// Must come before setContentView, since a window feature cannot be requested after
		// content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		int resId = getResources().getIdentifier("com_iinmobi_adsdk_featured_fragment_layout", "layout", getPackageName());
		setContentView(resId);
		initViews();
		// Created after initViews because it needs the adapter that initViews builds.
		downloadReceiver = new DownloadReceiver(listAdapter);
		registerReceivers();
		if(SdkManager.getInstance().adShown){
			resumePendingInstall();	
		}
		if(SdkManager.getInstance().adListener!=null){
			SdkManager.getInstance().adListener.setClickEnable(true);
		}
		// Extras are present when the wall is opened from a download notification. Any failure
		// while reading them or cancelling the notification is only printed, so the wall still
		// opens.
		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			try {
				Log.d("AD_SDK", " getIntent().getExtras()");
				pendingPackage =  bundle.getString("packageName");
				final int notificationId = bundle.getInt("notificationId");
				NotificationHelper.getInstance(SdkManager.getInstance().context).cancelNotification(notificationId);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		String click = getIntent().getStringExtra("click");
		// Parameters shared by both page-view reports. Only the "wall" value differs, marking
		// whether the wall opened with no data yet or with a loaded list.
		Map generalParams = new HashMap();
		generalParams.put("ref", "sdk_appwall");
		generalParams.put("wallTm", "0");
		generalParams.put("clickid", click);
		generalParams.put("clickref", "gem");
		generalParams.put("pub", DeviceUtils.getAppId());
		generalParams.put("reftest", "100");
		// onResume has not run yet, so appItems is still empty here and only itemList decides the
		// branch. Both branches report only when the network is available.
		if(appItems.size()==0&&SdkManager.getInstance().itemList==null){
			if (SdkUtils.isNetworkAvailable(this)) {
				StatsReporter.report(this, 2, 0, "btn_rewallshow",
						DeviceInfo.getOrCreateUid(this), "", "", "");
				generalParams.put("wall", "sdkprefabricated");
				try {
					StatsReporter.reportEvent(this, 6,
							0, "APPWALLPAGEVIEW", generalParams);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			}
		}else{
			if (SdkUtils.isNetworkAvailable(this)) {
				generalParams.put("wall", "sdkslotloaded");
				try {
					StatsReporter.reportEvent(this, 6,
							0, "APPWALLPAGEVIEW", generalParams);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				StatsReporter.report(this, 2, 0, "btn_wallshow",
						DeviceInfo.getOrCreateUid(this), "", "", "");
			}
		}
	}

	@Override
	public void onDestroy() {
		// Receivers are removed before the superclass teardown, so none of them delivers to a
		// destroyed activity.
		unregisterReceivers();
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Log.d("AD_SDK", " onResume");
		// A fresh load happens only when nothing is shown and no in-memory list exists; otherwise
		// the list is rebuilt from itemList or the cache.
		if (appItems.size() == 0&&SdkManager.getInstance().itemList==null) {
			loadItems();
		} else {
			refreshItems();
		}
		if(!StringUtil.isBlank(pendingPackage)){
			// The APK lookup may return null when no download exists. In that case nothing is
			// installed, but the install report is still sent.
			File defaultFile = DownloadManager2.getApkFile(pendingPackage);
			if(defaultFile!=null){
				DeviceInfo.installApk(this, defaultFile, pendingPackage);
			}
			if (SdkUtils.isNetworkAvailable(this)) {
				String token = DeviceInfo.getOrCreateUid(this);
				StatsReporter.report(this, 2, 0,
						"btn_install", token, SdkManager.getInstance().context.getPackageName(), DeviceUtils.getAppId(),
						String.valueOf(0));
			}
			// Cleared so that returning to the activity does not prompt the install again.
			pendingPackage = "";
		}
		
	}

}
