/*
 * Queues and runs APK downloads, keeping each package's progress in a "downloading" table of
 * DownloadStore and finished files in a "downloaded" table. Requests come in through
 * processRequest or startOrResume, which look up existing rows, insert or reuse a record, and wrap
 * it in a DownloadTask on the shared blocking queue. enqueueTask starts DownloadWorker threads up
 * to maxThreads, and those threads take tasks from that queue. Pausing works two ways:
 * pendingPackages makes a task that is still queued get skipped, and cancelWorkersFor stops a task
 * that is already running. getInstance must run before the static helpers that read appContext,
 * such as getApkFile.
 */
package com.a.a.download;

import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.renbetix.core.SdkManager;
import com.renbetix.core.SdkUtils;
import com.ads.download.DownloadStore;
import com.renbetix.core.model.AppInfo;
import com.renbetix.core.stats.StatsReporter;
import com.renbetix.core.ui.FeaturedAdapterBase;
import com.renbetix.core.util.DeviceInfo;
import com.renbetix.core.util.DeviceUtils;
import com.renbetix.core.util.StringUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Vector;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

public class DownloadManager2 {
	
	private final String tag = "DownLoader";

	/**
	 * These values are stored in the filestate column. DownloadTask writes 5 when a transfer
	 * begins, so a row in state 5 is treated as active: toggleTask pauses it and restoreQueue
	 * queues it again.
	 */
	public final int STATE_NONE = 0;
	public final int STATE_WAITING = 1;
	public final int STATE_STARTED = 2;
	public final int STATE_PAUSED = 3;
	public final int STATE_FINISHED = 4;
	public final int STATE_FAILED = 5;
	public final int STATE_CANCELLED = 6;

	public static boolean enabled = true;
	public static Context appContext = null;
	/**
	 * Set by isNetworkBlocked when a proxy host is configured and the active APN name contains
	 * "wap".
	 */
	public static boolean isWapProxy = false;
		
	public DownloadStore database;
	
	public int maxThreads = 0;
	/**
	 * Workers check this before each task and exit once it is true, so it stops work only between
	 * tasks.
	 */
	public volatile boolean paused = false;
	/**
	 * The workers.
	 */
	List workers = null;
	/**
	 * Unbounded queue shared by enqueueTask, which adds tasks, and every DownloadWorker, whose
	 * take blocks until a task arrives.
	 */
	BlockingQueue taskQueue = new LinkedBlockingQueue();
	/**
	 * Used as a set of package names, and its values are ignored. pauseTask adds a name. The next
	 * queued task for that package, or the next startOrResume call that finds its row, removes the
	 * name and is dropped once.
	 */
	Hashtable pendingPackages = new Hashtable();
	/**
	 * Set once by getInstance and read directly by DownloadTask and by the dialog listeners.
	 */
	static DownloadManager2 instance;

	private final boolean resumeSupported = true;
	public boolean isPaused() {
		return paused;
	}

	String downloadDir = null;
	public Handler handler = null;		
	
	/**
	 * Reloads the saved row and queues it again with its state reset to STATE_NONE in memory. It
	 * does nothing if the package has no row.
	 */
	private void restartTaskByName(String packageName, int delay) {
		AdData ai = AdData.load(appContext, packageName, "downloading");
		if (ai == null) return;
		ai.state = STATE_NONE;
		enqueueTask(ai);
	}

	/**
	 * Carries saved progress over into a new task. Columns 5, 4 and 6 are the same indices
	 * restoreQueue reads for downloaded size and total size. The row is then rewritten with state
	 * STATE_NONE, and the update sends a notification.
	 */
	private AdData createTaskFromCursor(AppInfo request, Cursor cursor) {
		AdData ai = new AdData(request);
		ai.downloadSize = cursor.getInt(5);
		ai.totalSize = cursor.getInt(4);
		ai.downloadSpeed = cursor.getInt(6);
		ai.state = STATE_NONE;
		database.updateWithNotify("downloading", toContentValues(ai), buildPackageSelection(request), null,ai);
		return ai;
	}

	/**
	 * 获得实例.
	 * 
	 * @param context
	 * 		The context.
	 * 
	 * @return The instance.
	 */
	public static DownloadManager2 getInstance(Context context) {
		// Later calls return the first instance and ignore their context argument.
		if (instance == null) {
			 instance = new DownloadManager2(context);
		}
		return instance;
	}

	private DownloadManager2(Context context) {
		super();
		mobileDialog = null;
		appContext = context;
		database = DownloadStore.getInstance(appContext);
		// Retrieves download path
        downloadDir = DownloadManager2.getDownloadDir(appContext);
		maxThreads = 2;
		workers = new Vector();
		// At startup, rows left waiting, failed or none become paused. Because DownloadTask marks
		// active transfers with 5, a transfer cut off when the process died is also reset to
		// paused here. user_pause is left as it was, so restoreQueue later resumes only rows whose
		// user_pause is 0.
		ContentValues downloadValue = new ContentValues();
		downloadValue.put("filestate", STATE_PAUSED);
		database.update("downloading", downloadValue, "filestate=" + STATE_WAITING, null);
		database.update("downloading", downloadValue, "filestate=" + STATE_FAILED, null);
		database.update("downloading", downloadValue, "filestate=" + STATE_NONE, null);		
		handler = new DownloadHandler(this, context);
						
	}
	
	/**
	 * Maps the in-memory record onto the column names that every insert and update in this class
	 * uses. userPause becomes the user_pause flag that restoreQueue checks.
	 */
	public static ContentValues toContentValues(AdData ai) {
		ContentValues ret = new ContentValues();
		ret.put("filename", ai.fileName);
		ret.put("fileurl", ai.fileUrl);
		ret.put("filestate", ai.state);
		ret.put("filetotalsize", ai.totalSize);
		ret.put("filedownloadsize", ai.downloadSize);
		ret.put("filedownloadspeed", ai.downloadSpeed);
		ret.put("filetype", ai.fileType);
		ret.put("fileid", ai.fileId);
		ret.put("icon_url", ai.iconUrl);
		ret.put("file_package_name", ai.packageName);
		ret.put("file_signature", ai.signature);
        ret.put("user_pause", ai.userPause);
		return ret;
	}
	
	/**
	 * Uses the app's external cache directory plus "apk" when storage is mounted. Otherwise it
	 * builds the same kind of path under the external storage root. The trailing separator lets
	 * callers append a file name directly, for example ".../apk/" + "com.x.y.apk".
	 */
	public static final String getDownloadDir(Context context) {
        String pkgName = SdkUtils.getPackageName(context);
		String dir = "";
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) && context.getExternalCacheDir() != null) {
			// has external storage
			dir = context.getExternalCacheDir().getAbsoluteFile() + File.separator + "apk";
		} else {
			// do not have external storage
			dir = Environment.getExternalStorageDirectory() + File.separator + "Android" + File.separator
						+ "data" + File.separator + pkgName + File.separator + "cache"
						+ File.separator + "apk";
		}
		File du = new File(dir);
		
		if (!du.exists()) {
			du.mkdirs();
		}
		return dir + File.separator;
	}
	
	private void startDownload(AdData aid) {
		AppInfo ad = new AppInfo(aid);
		startOrResume(ad);
	}
	
    private boolean isRequestValid(AppInfo request, Cursor cursor) {
        return true;
    }
    

	/**
	 * The task is queued before any worker is started, so an existing worker blocked in take can
	 * pick it up right away. A new thread is started only while the worker list holds fewer than
	 * maxThreads entries.
	 */
	private void enqueueTask(AdData ai) {
		DownloadTask dt = new DownloadTask(this, ai);
		try {
			taskQueue.put(dt);						
			logCaller("mThreadQueue.size()=" + workers.size());
			if (maxThreads > workers.size()) {					
				DownloadWorker dw = new DownloadWorker(this);
				workers.add(dw);
				dw.start();
			}
			
		} catch (InterruptedException e) {			
			e.printStackTrace();
		}
        // Show warning.
		showMobileWarning();
	}
	
	/**
	 * 网络是否不可用.
	 * 
	 * @param context
	 * 		Activity的Context.
	 * 
	 * @return	网络不可用返回true,否则返回false.
	 */
	public static boolean isNetworkBlocked(Context context) {
		// Returns false whenever any wifi network is connected, even if the active network is
		// mobile. On a mobile network it returns false only when the APN name is "cmnet" or
		// "internet", ignoring case. For example, APN "cmnet" gives false, while any other APN
		// name, or none, gives true.
		if (context == null) return true;
		
		ConnectivityManager connectivityService = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityService == null) {
			return true;
		}
		NetworkInfo info = connectivityService.getActiveNetworkInfo();
		if (info == null) {
			return true;
		} else {
			String type = info.getTypeName();
			if (!type.equalsIgnoreCase("wifi") ) {
				NetworkInfo[] netInfos = connectivityService.getAllNetworkInfo();
				for (int j = 0; j < netInfos.length; j ++) {
					if( netInfos[j].getTypeName().equalsIgnoreCase("wifi") && netInfos[j].isConnected() ) {
						return false;
					}
				}
				String apnType = info.getExtraInfo();
				if (apnType == null) {
					return true;
				} else {
					// Only mobile connections reach this check, so isWapProxy keeps its last value
					// while wifi is in use.
					if(getProxyHost().length() > 0 && apnType.toLowerCase().contains("wap")) {
						DownloadManager2.isWapProxy = true;
					} else {
						DownloadManager2.isWapProxy = false;
					}
					if(!(apnType.equalsIgnoreCase("cmnet") || apnType.equalsIgnoreCase("internet"))) {
						return true;
					}
				}
			}
		}
		return false;
	}
	
	public static File getApkFile(String packageName) {
		if (TextUtils.isEmpty(packageName)) return null;
		return new File(getDownloadDir(appContext) + packageName + ".apk");
	}
	
    /**
     * Returns an empty string when no default proxy host is set. The port is appended only when
     * the host is not the fixed address tested here and the port is neither 80 nor -1. For
     * example, host "proxy" with port 8080 gives "proxy:8080", and with port 80 gives "proxy".
     */
    public static String getProxyHost() {
        String hostname = null;
        int port = -1;
        StringBuffer proxyBuf = new StringBuffer();
        hostname = Proxy.getDefaultHost();
        port = Proxy.getDefaultPort();
        if (hostname != null && hostname.length() > 0) {
            proxyBuf.append(hostname);
            if (!(hostname.equals("10.0.0.172")) && port != 80 && port != -1) {
                proxyBuf.append(":");
                proxyBuf.append(port);
            }
        }
        return proxyBuf.toString();
    }

	public static String getPathAfterHost(String url) {
		int tail = url.indexOf("://");
		return url.substring((tail == -1 ? 0 : tail + 3) + getHost(url).length());
	}

	public static String getHost(String url) {
		int tail = url.indexOf("://");
		if (tail != -1) {
			url = url.substring(3 + tail);
		}
		tail = url.indexOf("/");
		if (tail != -1) {
			url = url.substring(0, tail);
		}
		return url;
	}

	/**
	 * Drops threads that have finished run, so the worker count that enqueueTask compares with
	 * maxThreads reflects live workers.
	 */
	final void removeDeadWorkers() {
		Iterator iter = workers.iterator();
		while (iter.hasNext()) {
			if (!((DownloadWorker) iter.next()).isAlive()) iter.remove();
		}
	}

	private boolean insertDownloadingRecord(AppInfo ad) {
		// Adding "" turns the numeric version code into text, so only a blank download URL or
		// package name can reject the request. A rejected request gets no row and returns false.
		if (StringUtil.noneBlank(ad.getDownloadUrl(), ad.getVersionCode() + "", ad.getPackageName())) {
		    AdData ai = new AdData(ad); 
            database.insert("downloading", toContentValues(ai), ai);
            return true;
		}
        return false;
	}

	/**
	 * Scans the keys for an exact match, then removes that match. It returns true only if a
	 * non-blank pending name was removed, so an empty package name always gives false.
	 */
	private boolean removePendingPackage(String packageName) {
		String key = "";
        Iterator iter = pendingPackages.entrySet().iterator();
        while(iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            String pending = (String) entry.getKey();
            if (pending.equals(packageName)) {
                key = (String) entry.getKey();
                break;
            }
        }
        if (!StringUtil.isBlank(key)) {
            pendingPackages.remove(key);
            return true;
        }
        return false;
	}
	 
	/**
	 * Selection that picks a package's rows, with the name placed in double quotes.
	 */
	private String buildPackageSelection(AppInfo ad) {
		return "file_package_name = \"" + ad.getPackageName() + "\"";
	}

	/**
	 * Copies the downloaded APK into the app's files directory under the name getTempFile builds.
	 * If that copy already exists, it is returned without copying again. On any read or write
	 * error the result is null.
	 */
	public File copyToInternalCache(File f, String packageName) {
		File tempFile = getTempFile(packageName);
		if (!tempFile.exists()) {
			try (FileInputStream in = new FileInputStream(f);
					FileOutputStream out = appContext.openFileOutput(packageName + "TEMP.apk", Context.MODE_WORLD_READABLE)) {
				byte[] buffer = new byte[1024];
				int count = 0;
				while ((count = in.read(buffer)) != -1) {
						out.write(buffer, 0, count);
				}
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
				tempFile = null;
			}
		}
		return tempFile;
	}

	/**
	 * Rank 1, or a jump URL starting with "market", opens the market. Any other non-blank jump URL
	 * is opened as a link. Only requests without a jump URL reach the download path, which reports
	 * a start event when the network is up. All exceptions are printed and swallowed.
	 */
	public void processRequest(AppInfo ad) {
		try {
			if (ad.getRank() == 1) {
				DeviceInfo.openMarket(ad);
			} else {
				if (!StringUtil.isBlank(ad.getJumpUrl()) && ad.getJumpUrl().startsWith("market")) {
				    DeviceInfo.openMarket(ad);
				} else if (!StringUtil.isBlank(ad.getJumpUrl())) {
					SdkUtils.openUrl(SdkManager.context, ad.getJumpUrl());
				} else {
					if (SdkUtils.isNetworkAvailable(appContext)) {
			        	StatsReporter.report(appContext, 2, 0,
			        			"downloadstart", DeviceInfo.getOrCreateUid(appContext), 
			        			appContext.getPackageName(), DeviceUtils.getAppId(),
			        			String.valueOf(ad.getPackageId()));
					}
					startOrResume(ad);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    /**
     * Installs only when the file's length equals the size saved in column 5 of the downloaded
     * row. When the download directory lies inside the internal cache, the file is first copied
     * into the files directory. A missing row or any other error is swallowed, and nothing is
     * installed.
     */
    public void checkAndInstall(AppInfo ai, FeaturedAdapterBase adapter, Context context) {
        Cursor cursor = database.query("downloaded", null,"file_package_name=\"" + ai.getPackageName() + "\"", null, null);
        if (cursor != null) cursor.moveToFirst();
        try {
            String dir = downloadDir;
            int total = cursor.getInt(5);
            boolean valid = isCursorValid(cursor, ai) && isRequestValid(ai, cursor);
            File file = DownloadManager2.getApkFile(ai.getPackageName());
            if (dir.contains(appContext.getCacheDir().toString())) {
                file = instance.copyToInternalCache(file, ai.getPackageName());
            }
            if ((file != null) && file.exists() && (total == file.length()) && valid) {
                installApk(ai.getPackageName(), ai.getSign(), file, context);
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) cursor.close();
        }
    }

    private boolean isCursorValid(Cursor cursor, AppInfo request) {
        return true;
    }

	/**
	 * packageName must be non-empty, because getApkFile returns null for an empty name.
	 */
	void deleteDownloadFiles(String packageName) {
		File apkFile = getApkFile(packageName);
		File tempFile = getTempFile(packageName);
		if(apkFile.exists()){
			apkFile.delete();
		}
		if(tempFile.exists()){
			tempFile.delete();
		}
	}
	
	/**
	 * Installs through appContext. The given context and sign are not passed on.
	 */
	public void installApk(String packageName, String sign, File file, Context context) {
		DeviceInfo.installApk(appContext, file, packageName);
	}


	private AlertDialog.Builder mobileDialog = null;
	public boolean mobileDialogDismissed = false;
	
	public boolean showMobileWarning() {
	
    	switch(10 + -22232) {
    	
     	case 0:
     	case 2:
     	case 3:
     	case 4:
     	case 5:
     		if (!mobileDialogDismissed) {    			
        			if (mobileDialog == null) {
        				mobileDialog = new AlertDialog.Builder(appContext);
        			}
        			mobileDialog.setTitle("网络提示")
        				.setMessage("检测到您目前用移动网络，是否暂停下载？")
        				.setPositiveButton("停止", new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int which) {
        				    	
								// Now pause all download tasks in current
								ContentValues value = new ContentValues();
								value.put("filestate", STATE_PAUSED);
								value.put("user_pause", 1);
								database.update("downloading", value, null, null);

        					    DownloadManager2.instance.paused = true;
        					}
        				})
        				.setNegativeButton("继续", new DialogInterface.OnClickListener() {
        					public void onClick(DialogInterface dialog, int which) {
        					    DownloadManager2.instance.mobileDialogDismissed = true;
        					}
        				})
        				.create()
        				.show();
        		}
     	break;
     	default:
    	
    	}    
        return true;
    }
   
        
	/**
	 * Queues every paused row again, including rows the user paused, which restoreQueue would
	 * skip. Column 10 is the package name.
	 */
	public void resumeSavedDownloads() {		
		String selection = "filestate=" + STATE_PAUSED;

		Cursor cursor = database.query("downloading", null, selection, null, null);
		try {			
			while (cursor.moveToNext()) {				
				restartTaskByName(cursor.getString(10),0);
			}
		} catch (Exception e) {
		} finally {
			cursor.close();
		}
	}


	

	
	/**
	 * Decides between reusing a finished file, resuming a saved download and starting fresh. If
	 * the download directory is blank, it sends message 3 to the handler and queues nothing.
	 */
	public void startOrResume(AppInfo ad) {
		if (StringUtil.isBlank(downloadDir)) {              
            handler.sendEmptyMessage(3);              
		    return;
		} 
		
        // use jump url as download url
		if (!StringUtil.isBlank(ad.getJumpUrl())) {   
		    ad.setDownloadUrl(ad.getJumpUrl());
		}
		
		// A finished record is checked first, so a completed APK is not downloaded again while it
		// is still on disk.
		Cursor existingDownloaded = findDownloadedRecord(ad);		
		if(existingDownloaded == null) {
			Cursor existingDownloading = findDownloadingRecord(ad);				
			if (existingDownloading == null) {
				boolean valid = insertDownloadingRecord(ad);	
				if (valid) {
					enqueueTask(new AdData(ad));
				}
			} else {
				AdData ai = createTaskFromCursor(ad, existingDownloading);
				// A pause that was requested while the task was queued is used up here, and
				// nothing is queued. The row has already been rewritten to state STATE_NONE by
				// createTaskFromCursor.
				if (!removePendingPackage(ad.getPackageName())) {
                    boolean valid = isCursorValid(existingDownloading, ad) && isRequestValid(ad, existingDownloading);
                    if (valid) {
                        enqueueTask(ai);
                    } else {
                        discardDownloading(ad);
                        boolean inserted = insertDownloadingRecord(ad);
                        if (inserted) {
                            enqueueTask(new AdData(ad));
                        }
                    }
				}
				existingDownloading.close();
			}
		} else {
			// A finished file that still exists goes to the handler as message 1 instead of being
			// downloaded again.
			File f = getApkFileForRequest(ad);
			if (f != null && f.exists()) {
                boolean valid = isCursorValid(existingDownloaded, ad) && isRequestValid(ad, existingDownloaded);
                if (valid) {
                    AdData ai = AdData.load(appContext, ad.getPackageName(), "downloaded");
                    ai.state = 2;
                    Message msg = Message.obtain();
                    msg.what = 1;
                    msg.obj = ai;
                    handler.sendMessage(msg);                        
                }else{
                    discardDownloaded(ad);
                    boolean inserted = insertDownloadingRecord(ad);
                    if (inserted) {
                        enqueueTask(new AdData(ad));
                    }
                }
			} else {
				// The finished row has no file behind it, so the row and any leftover files are
				// removed, and the package is downloaded from scratch.
				discardDownloaded(ad);
				
				boolean valid = insertDownloadingRecord(ad);
				if (valid) {					
					enqueueTask(new AdData(ad));
				}
			}
			existingDownloaded.close();
		}
	}
		
	/**
	 * Passes the package to every worker's current task. Only a task for that package reacts, and
	 * tasks still in the queue are not affected.
	 */
	public void cancelWorkersFor(String packageName) {
		for(int i=0;i<workers.size();i++){
			DownloadWorker dw = (DownloadWorker) workers.get(i);
			dw.cancelTask(packageName);
		}
	}


	/**
	 * Returns a cursor already on the first matching row, which the caller must close, or null
	 * when there is no row or no request.
	 */
	public Cursor findDownloadedRecord(AppInfo ad) {
		Cursor cur = null;
		if (ad != null) {
			Cursor cursor = database.query("downloaded", null,buildPackageSelection(ad), null, null);
			if (cursor.moveToFirst()) {
				cur = cursor;
			} else {
				cursor.close();
			}
		}
		return cur;
	}

	/**
	 * Cancels running tasks for every package that has a downloading row. Queued tasks stay in the
	 * queue.
	 */
	public void pauseDownloadingTasks() {
		Cursor cur = database.query("downloading", null,null, null, null);
		while (cur.moveToNext()) {
			cancelWorkersFor(cur.getString(10));
		}
		cur.close();
	}
	
	/**
	 * Adds the package to the pending set so a worker drops the queued task. The stored user_pause
	 * flag keeps its loaded value.
	 */
	public void pauseTask(String packageName) {					
        // 暂停任务时，只是将任务状态改好就OK
        pendingPackages.put(packageName, new Object());
        AdData ai = AdData.load(appContext, packageName, "downloading");
        if (ai != null) {
            ai.state = STATE_PAUSED;
            database.updateWithNotify("downloading", toContentValues(ai), "file_package_name = \"" + packageName + "\"", null, ai);
        }
		return;			
	}

	/**
	 * The APK and temp files are deleted in the finally block even if the row delete throws. In
	 * that case the method returns false.
	 */
	boolean discardDownloaded(AppInfo ad) {
		try {
			AdData ai = new AdData(ad);		
			database.delete("downloaded", buildPackageSelection(ad), null, ai);
			return true;
		} catch (Exception e) {
		} finally {
			deleteDownloadFiles(ad.getPackageName());
		}
		return false;
	}
	
	/**
	 * Like findDownloadedRecord, but for the downloading table.
	 */
	Cursor findDownloadingRecord(AppInfo ad) {
		if (ad != null) {
			Cursor cursor = database.query("downloading", null,buildPackageSelection(ad), null, null);
			if (cursor.moveToFirst()) {
				return cursor;
			}
			cursor.close();
		}
		return null;
	}
	
	/**
	 * Rebuilds the queue from the downloading table. Tasks that workers have already taken keep
	 * running. Rows in states 2, 4 and 6 are not queued again.
	 */
	public void restoreQueue() {
		try {
			taskQueue.clear();
			Cursor c = database.query("downloading", null, null, null, null);
			List bufferedList = new ArrayList();

			while (c.moveToNext()) {
				AdData ai = new AdData();				
				int state = c.getInt(3);
				int userPause = c.getInt(13);
				// A pause the user chose is respected, so those rows wait for an explicit resume.
				if (state == STATE_PAUSED && userPause != 0) {
				    continue;
				}
				if (state == STATE_PAUSED 
                        || state == 5
                        || state == STATE_WAITING
                        || state == STATE_NONE) 
                {
                    ai.fileUrl = c.getString(2);
                    ai.fileName = c.getString(1);
                    ai.fileType = c.getString(7);
                    // Speed restarts at zero, while downloaded and total sizes carry over for
                    // resuming.
                    ai.downloadSpeed = 0;
                    ai.downloadSize = c.getInt(5);
                    ai.totalSize = c.getInt(4);
                    ai.iconUrl = c.getString(9);
                    ai.signature = c.getString(12);
                    ai.packageName = c.getString(10);                    
                    ai.fileId = c.getString(8);
                    // Waiting rows go to the front, and the others are appended in cursor order.
                    // For example, rows paused A, waiting B, failed C and waiting D are queued as
                    // D, B, A, C.
                    if (state == STATE_WAITING) {
                        bufferedList.add(0, ai);
                    } else{
						bufferedList.add(ai);
                    }
				}			
			}
    		c.close();
			for (int i = 0; i < bufferedList.size(); i ++) {
			    enqueueTask((AdData) bufferedList.get(i));
			    // Sends one broadcast for each queued package so listeners can refresh that entry.
			    Intent intent = new Intent("com.nineapps.android.db.update");
			    intent.putExtra("packageName", ((AdData)bufferedList.get(i)).packageName);
			    appContext.sendBroadcast(intent);
			}
		} catch (Exception e) {
		}
	}
	
   /**
    * Mirror of discardDownloaded for the downloading table, and it also deletes the files.
    */
   boolean discardDownloading(AppInfo ad) {
        try {
            AdData ai = new AdData(ad);
            database.delete("downloading", buildPackageSelection(ad), null, ai);
            return true;
        } catch (Exception e) {
        } finally {
        	deleteDownloadFiles(ad.getPackageName());
        }
        return false;
    }
   
    /**
     * The same path that copyToInternalCache writes through openFileOutput.
     */
    public File getTempFile(String packageName) {
    	return new File(appContext.getFilesDir() + File.separator + packageName + "TEMP.apk");
    }

    /**
     * Acts on the package's current state: waiting or 5 cancels the running task, paused resumes
     * from a record rebuilt from the row, and none flags the queued task through pauseTask. A
     * stats event is reported first when the network is up. If there is no row, reading the cursor
     * throws, the exception is swallowed, and nothing changes.
     */
    public void toggleTask(AppInfo request) {
    	String selection = "file_package_name=\"" + request.getPackageName() + "\"";
		Cursor cur = database.query("downloading", null, selection, null, null);
		try {			
			cur.moveToFirst();
			int state = cur.getInt(3);
			AppInfo adInfo = new AppInfo(cur, true);
            String packageName = cur.getString(10);
            if (state == STATE_WAITING) {
                if (SdkUtils.isNetworkAvailable(SdkManager.getInstance().context)) {
                    StatsReporter.report(SdkManager.getInstance().context, 2, 0,
                        "btn_pause", DeviceInfo.getOrCreateUid(SdkManager.getInstance().context), SdkManager.getInstance().context.getPackageName(), DeviceUtils.getAppId(),
                        String.valueOf(request.getPackageId()));
                }
                cancelWorkersFor(packageName);
            } else if (state == STATE_PAUSED) {
                if (SdkUtils.isNetworkAvailable(SdkManager.getInstance().context)) {
                    StatsReporter.report(SdkManager.getInstance().context, 2, 0,
                        "btn_continue", DeviceInfo.getOrCreateUid(SdkManager.getInstance().context), SdkManager.getInstance().context.getPackageName(), DeviceUtils.getAppId(),
                        String.valueOf(request.getPackageId()));
                }
                startOrResume(adInfo);
            } else if (state == 5) {
                if (SdkUtils.isNetworkAvailable(SdkManager.getInstance().context)) {
                    StatsReporter.report(SdkManager.getInstance().context, 2, 0,
                        "btn_pause", DeviceInfo.getOrCreateUid(SdkManager.getInstance().context), SdkManager.getInstance().context.getPackageName(), DeviceUtils.getAppId(),
                        String.valueOf(request.getPackageId()));
                }
                cancelWorkersFor(packageName);
            } else if (state == STATE_NONE) {
                if (SdkUtils.isNetworkAvailable(SdkManager.getInstance().context)) {
                    StatsReporter.report(SdkManager.getInstance().context, 2, 0,
                        "btn_pause", DeviceInfo.getOrCreateUid(SdkManager.getInstance().context), SdkManager.getInstance().context.getPackageName(), DeviceUtils.getAppId(),
                        String.valueOf(request.getPackageId()));
                }
                pauseTask(request.getPackageName());
            }
		} catch (Exception e) {
		} finally {
			if (cur != null) {
				cur.close();
			}
		}
    }  
    /**
     * Returns null for a null request or an empty package name, instead of a file path.
     */
    public File getApkFileForRequest(AppInfo request) {
        if (request == null || TextUtils.isEmpty(request.getPackageName())) return null;
        return DownloadManager2.getApkFile(request.getPackageName());
    }
       
	public final void logCaller(String logged) {
	   	Thread thisThread = Thread.currentThread();
	   	StackTraceElement[] ste = thisThread.getStackTrace();
	   	// a JVM's stack lacks the frame Android's VMStack adds on top
	   	int caller = Math.min(3, ste.length - 1);
	   	String thisClass = ste[caller].getClassName();
	   	final String classLabel = thisClass.substring(thisClass.lastIndexOf(".") + 1);
	   	final String methodName = Thread.currentThread().getStackTrace()[caller].getMethodName();
	   	final int lineNumber = Thread.currentThread().getStackTrace()[caller].getLineNumber();
	}
   
}
