/*
 * Streams one file over HTTP into a RandomAccessFile, resuming from the point where the saved byte
 * count and the file on disk agree. The read loop saves the AdData record to the "downloading"
 * table each time the whole percent changes, and the finally block saves it once more on any exit.
 * Another thread can stop the loop through the volatile currentPackage. Only a run that was not
 * stopped moves the record to "downloaded" and posts message 1 to the manager's handler.
 */
package com.a.a.download;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Fetches info.fileUrl into file, going on from info.downloadSize with a Range request, and keeps
 * the sizes in DownloadStore at each percent. At the end the record moves to "downloaded" and goes to
 * the manager's handler (message 1).
 */
class SmartFileDownloader {
	final DownloadManager2 manager;
	final AdData info;
	final File file;
	private volatile String currentPackage;

	SmartFileDownloader(DownloadManager2 manager, AdData info, File file, int threads) {
		this.manager = manager;
		this.info = info;
		this.file = file;
	}

	/** Stops the download when packageName is this download's package. */
	void setCurrentPackage(String packageName) {
		currentPackage = packageName;
	}

	void download(NoOpProgressListener listener) throws IOException {
		String[] where = new String[] { info.packageName };
		// The smaller of the saved count and the file length is used, so a record that says 5000
		// bytes with only 4096 on disk resumes from 4096.
		long start = Math.min(info.downloadSize, file.length());
		HttpURLConnection conn = (HttpURLConnection) new URL(info.fileUrl).openConnection();
		if (start > 0) {
			conn.setRequestProperty("Range", "bytes=" + start + "-");
		}
		RandomAccessFile out = null;
		try {
			int code = conn.getResponseCode();
			if (code >= 300) {
				throw new IOException("HTTP " + code + " for " + info.fileUrl);
			}
			// Any 2xx reply other than 206 means the server sent the whole file, so writing
			// restarts at 0.
			if (code != HttpURLConnection.HTTP_PARTIAL) {
				start = 0;
			}
			info.downloadSize = (int) start;
			if (conn.getContentLength() >= 0) {
				// The content length of a partial reply covers only the rest: 4096 bytes already
				// held plus 5904 sent gives a total of 10000. An unknown length leaves the stored
				// total as it was.
				info.totalSize = (int) start + conn.getContentLength();
			}
			out = new RandomAccessFile(file, "rw");
			// Truncating to start drops the bytes past the resume point, or the whole file when
			// start was reset to 0.
			out.setLength(start);
			out.seek(start);
			InputStream in = conn.getInputStream();
			byte[] buffer = new byte[8192];
			int savedPercent = 0;
			int count;
			// The stop check runs before each read, so a stop takes effect after at most the
			// current 8 KB chunk.
			while (!info.packageName.equals(currentPackage) && (count = in.read(buffer)) != -1) {
				out.write(buffer, 0, count);
				info.downloadSize += count;
				listener.onDownloadSize(info.downloadSize);
				int percent = info.totalSize > 0 ? (int) (info.downloadSize * 100L / info.totalSize) : 0;
				// Writing only when the percent changes limits each file to about 100 store
				// updates and broadcasts.
				if (percent != savedPercent) {
					savedPercent = percent;
					manager.database.updateWithNotify("downloading", DownloadManager2.toContentValues(info), "file_package_name=?", where, info);
				}
			}
			in.close();
		} catch (IOException e) {
			// not user paused: the next start goes on with it
			info.state = manager.STATE_PAUSED;
			throw e;
		} finally {
			if (out != null) {
				out.close();
			}
			conn.disconnect();
			// This runs after success, failure and stop alike, so the stored count always matches
			// what was written.
			manager.database.updateWithNotify("downloading", DownloadManager2.toContentValues(info), "file_package_name=?", where, info);
		}
		// A stopped download keeps its "downloading" row and is not moved.
		if (info.packageName.equals(currentPackage)) {
			return;
		}
		info.state = manager.STATE_FINISHED;
		// The byte count actually read becomes the total, which also fills it in when the server
		// gave no length.
		info.totalSize = info.downloadSize;
		manager.database.delete("downloading", "file_package_name=?", where, info);
		manager.database.insert("downloaded", DownloadManager2.toContentValues(info), info);
		manager.handler.obtainMessage(1, info).sendToTarget();
	}
}
