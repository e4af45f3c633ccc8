/*
 * Receives each new byte count from SmartFileDownloader's read loop and ignores it.
 */
package com.a.a.download;

/**
 * The download's progress listener: the progress already goes to DownloadStore, so it does nothing.
 */
class NoOpProgressListener {
	final DownloadTask task;

	NoOpProgressListener(DownloadTask task) {
		this.task = task;
	}

	void onDownloadSize(int size) {
	}
}
