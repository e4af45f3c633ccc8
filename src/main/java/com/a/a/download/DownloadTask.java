/*
 * A unit of work that a DownloadWorker runs on its own thread. It marks the package's downloading
 * row active with state 5 and user_pause 0, then hands the transfer to a SmartFileDownloader that
 * writes the package's APK file. cancel may be called from another thread through
 * DownloadWorker.cancelTask.
 */
package com.a.a.download;

import java.io.File;

class DownloadTask  implements Runnable   {
	
	SmartFileDownloader fileDownloader;
	AdData info;
	final DownloadManager2 manager;
	/**
	 * Written by the cancelling thread and read by the worker thread, which is why it is volatile.
	 */
	private volatile boolean cancelled;
	
	public DownloadTask(DownloadManager2 mgr, AdData info) {
	   this.manager= mgr;	   
       this.info=info;       
	}	

	private void doDownload(long startPos ){		
		manager.logCaller("start");
		
		File dlDir=new File(manager.downloadDir);
		if(!dlDir.exists()){
			dlDir.mkdir();			
		}
		try {
			// cancelled after the worker took it, before the downloader was made
			if (cancelled) return;
			info.state=5;
        	info.userPause = 0;
			manager.database.updateWithNotify("downloading", DownloadManager2.toContentValues(info), "file_package_name = "+"\""+info.packageName + "\"", null, info);
			
			
			fileDownloader=new SmartFileDownloader(DownloadManager2.instance,info,DownloadManager2.getApkFile(info.packageName),2);
			// Covers a cancel that arrived after the check above but before the downloader was
			// created.
			if (cancelled) fileDownloader.setCurrentPackage(info.packageName);
			fileDownloader.download(new NoOpProgressListener(this));		
	
		} catch (Exception e) {
			e.printStackTrace();
		}
			
	}

	/**
	 * Ignores other packages. On a match, it marks the row paused with user_pause 1, so
	 * restoreQueue will not queue it again on its own.
	 */
	public void cancel(String packageName) {
		if(packageName.equals(info.packageName)){
			
			cancelled = true;
			if (fileDownloader != null) fileDownloader.setCurrentPackage(packageName);
			info.state=manager.STATE_PAUSED;
        	info.userPause = 1;
			manager.database.updateWithNotify("downloading", DownloadManager2.toContentValues(info),  "file_package_name = "+ "\"" + info.packageName+ "\"", null, info);
		}
	}
	

	@Override
	public void run() {
		doDownload(info.downloadSize);		
	}

}
