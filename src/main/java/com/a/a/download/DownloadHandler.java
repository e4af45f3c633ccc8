/*
 * Runs download-manager events on the main thread, where the toast and the install can be started.
 * Only message 1 carries an object, the finished AdData; codes other than 1, 3, 4 and 6 are
 * ignored.
 */
package com.a.a.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.renbetix.core.util.DeviceInfo;

/**
 * The download manager's messages: 1 a download finished, 3 no place to store, 4 a worker ended,
 * 6 the app started.
 */
class DownloadHandler extends Handler {
	final DownloadManager2 manager;
	final Context context;

	DownloadHandler(DownloadManager2 manager, Context ctx) {
		super(Looper.getMainLooper());
		this.manager = manager;
		this.context = ctx;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			AdData ai = (AdData) msg.obj;
			// The apk is installed without a tap only when DeviceInfo.isAutoInstall reports true;
			// otherwise the row later offers Install through DownloadProgressUpdater.
			if (DeviceInfo.isAutoInstall(context)) {
				manager.installApk(ai.packageName, ai.signature, DownloadManager2.getApkFile(ai.packageName), context);
			}
			break;
		case 3:
			Toast.makeText(context, "No storage to download to", Toast.LENGTH_SHORT).show();
			break;
		case 4:
			manager.removeDeadWorkers();
			break;
		case 6:
			manager.restoreQueue();
			break;
		}
	}
}
