/*
 * Turns message 108 carrying a Bundle into a download notification through NotificationHelper. The
 * API check repeats the sender's, so the notification is built only below Honeycomb. Other message
 * codes are ignored.
 */
package com.renbetix.core.ui;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

public class NotificationHandler extends Handler {

	private Context context;

	public NotificationHandler(Context context) {
		this.context = context;
	}

	@Override
	public void handleMessage(Message msg) {
		super.handleMessage(msg);
		switch (msg.what) {
		case 108:
			Bundle b = (Bundle) msg.obj;
			if (b != null && Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
				NotificationHelper.getInstance(context).showDownloadNotification(b);
			}
			break;
		}
	}
}
