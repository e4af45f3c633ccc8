/*
 * Acts as a process-wide singleton that posts and cancels download notifications. It remembers
 * each posted notification by id, so cancelNotification cancels only ids it has posted itself. The
 * context passed to the first getInstance call is kept for good, and later contexts are ignored.
 */
package com.renbetix.core.ui;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class NotificationHelper {

	private static NotificationHelper instance;
	/**
	 * Maps a notification id to the posted notification; callers use the package name's hashCode
	 * as the id.
	 */
	public Map notificationsById = new HashMap();
	public Map notificationCache = new HashMap();
	private NotificationManager notificationManager;
	private Context context;

	private NotificationHelper(Context context) {
		this.notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		this.context = context;
	}

	public static NotificationHelper getInstance(Context context) {
		if (instance == null) {
			instance = new NotificationHelper(context);
		}
		return instance;
	}

	public void cancelNotification(int notificationId) {
		Log.d("AD_SDK", "removeNotification--" + notificationId);
		// Ids never posted through this helper are ignored, even if a notification with that id is
		// showing.
		if (notificationsById.containsKey(notificationId)) {
			notificationsById.remove(notificationId);
			notificationManager.cancel(notificationId);
		}
	}

	public void showDownloadNotification(Bundle b) {
		String content = b.getString("appName");
		final int notificationId = b.getInt("notificationId");
		int iconId = context.getResources().getIdentifier("com_iinmobi_adsdk_diamond", "drawable", context.getPackageName());
		long when = System.currentTimeMillis();
		Intent notificationIntent = new Intent(context, AppWallActivity.class);
		Bundle bundle = new Bundle();
		bundle.putInt("notificationId", notificationId);
		notificationIntent.putExtras(bundle);
		notificationIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		// notificationId is also the request code, so each app gets its own PendingIntent, and
		// FLAG_UPDATE_CURRENT replaces extras only for that same id.
		PendingIntent contentIntent = PendingIntent.getActivity(context, notificationId, notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = new Notification(iconId, content, when);
		notification.setLatestEventInfo(context, content, content, contentIntent);
		notification.ledARGB = Color.GREEN;
		notification.ledOnMS = 200;
		notification.ledOffMS = 1000;
		// FLAG_NO_CLEAR keeps the notification from being cleared by the user. It stays until
		// cancelNotification runs, which AppWallActivity does when it is opened with the
		// notificationId extra.
		notification.flags = Notification.FLAG_NO_CLEAR | Notification.FLAG_SHOW_LIGHTS;

		notificationManager.notify(notificationId, notification);
		// Recorded after posting so that cancelNotification can find it.
		notificationsById.put(notificationId, notification);
	}
}
