/*
 * A lazily created singleton whose only job is to drop DeviceInfo's cached package list.
 */
package com.a.a.download;

import com.renbetix.core.util.DeviceInfo;

/**
 * DeviceInfo reads the installed packages once; refreshCache makes it read them again.
 */
public class InstalledAppCache {
	private static InstalledAppCache instance;

	/**
	 * Synchronized, so two threads cannot create two instances.
	 */
	public static synchronized InstalledAppCache getInstance() {
		if (instance == null) {
			instance = new InstalledAppCache();
		}
		return instance;
	}

	public void refreshCache() {
		DeviceInfo.installedPackages = null;
	}
}
