/*
 * Holds one row of the download tables as public fields and mirrors the app's identity into the
 * inherited ad fields. The AppInfo constructor seeds both sets of fields at once. load reads a
 * stored row by package name, then overlays the progress columns that the AppInfo does not carry.
 */
package com.a.a.download;

import android.content.Context;
import android.database.Cursor;

import com.ads.download.DownloadStore;
import com.renbetix.core.ad.BdAdInfo;
import com.renbetix.core.model.AppInfo;

/**
 * One download record, as DownloadStore keeps it. Its ad fields (BdAdInfo) carry the same app, so
 * that an AppInfo can be built back from it.
 */
public class AdData extends BdAdInfo {
	public String fileName;
	public String fileUrl;
	public int state;
	public int totalSize;
	public int downloadSize;
	public int downloadSpeed;
	public String fileType = "apk";
	public String fileId;
	public String signature;
	public int userPause;

	public AdData() {
	}

	/**
	 * Chained assignments give each download field and its inherited ad field the same value;
	 * fileId is the version code as text, so 42 becomes "42".
	 */
	public AdData(AppInfo ad) {
		fileName = title = ad.getTitle();
		fileUrl = downloadUrl = ad.getDownloadUrl();
		totalSize = ad.getSize();
		size = totalSize;
		fileId = versionCode = String.valueOf(ad.getVersionCode());
		signature = sign = ad.getSign();
		iconUrl = ad.getIconUrl();
		packageName = ad.getPackageName();
	}

	/**
	 * The record of packageName in table ("downloading" or "downloaded"), or null.
	 */
	public static AdData load(Context ctx, String packageName, String table) {
		// Because columns is null, all columns come back in table order. Only the first matching
		// row is used, and the finally block closes the cursor even when reading fails.
		Cursor c = DownloadStore.getInstance(ctx).query(table, null, "file_package_name=?", new String[] { packageName }, null);
		try {
			if (!c.moveToFirst()) {
				return null;
			}
			AdData ai = new AdData(new AppInfo(c, true));
			// The indexes follow DownloadStore's column order: 3 filestate, 5 filedownloadsize, 6
			// filedownloadspeed, 7 filetype, 12 file_signature, 13 user_pause.
			ai.state = c.getInt(3);
			ai.downloadSize = c.getInt(5);
			ai.downloadSpeed = c.getInt(6);
			ai.fileType = c.getString(7);
			ai.signature = ai.sign = c.getString(12);
			ai.userPause = c.getInt(13);
			return ai;
		} finally {
			c.close();
		}
	}
}
