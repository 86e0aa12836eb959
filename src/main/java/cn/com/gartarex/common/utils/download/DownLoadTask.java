package cn.com.gartarex.common.utils.download;

import android.os.Handler;

import com.socks.library.KLog;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Downloads a url into a file, split into byte ranges that are fetched by parallel worker
 * threads. The handler gets the empty message 1 once the size is known, 2 after each buffer
 * written, 3 once the file is complete, or 4 once on failure (never 3 after 4).
 */
public class DownLoadTask extends Thread {

	private static final String TAG = "DownLoadTask";

	public static final int MSG_SIZE_KNOWN = 1;
	public static final int MSG_PROGRESS = 2;
	public static final int MSG_COMPLETE = 3;
	public static final int MSG_FAILED = 4;

	private static final int TIMEOUT = 15000;
	private static final int BUFFER_SIZE = 8192;

	private final String url;
	private final Handler handler;
	private final int threadNum;
	private final String filePath;

	/**
	 * volatile because the download thread writes it and getFileSize reads it from other threads
	 * without the lock.
	 */
	private volatile int fileSize;
	/**
	 * downFileSize and failed are guarded by this object's lock, since the workers change them
	 * concurrently.
	 */
	private int downFileSize;
	private boolean failed;

	/**
	 * @param url the address to download
	 * @param handler receives the messages 1 to 4
	 * @param threadNum how many ranges are fetched in parallel
	 * @param filePath the file to write
	 */
	public DownLoadTask(String url, Handler handler, int threadNum, String filePath) {
		this.url = url;
		this.handler = handler;
		this.threadNum = threadNum;
		this.filePath = filePath;
	}

	/**
	 * The size of the file in bytes, 0 until it is known.
	 */
	public int getFileSize() {
		return fileSize;
	}

	/**
	 * The bytes written so far.
	 */
	public synchronized int getDownFileSize() {
		return downFileSize;
	}

	@Override
	public void run() {
		try {
			URL target = new URL(url);
			int size = requestSize(target);
			// requestSize has already reported the failure (message 4) when it returns 0.
			if (size <= 0) {
				return;
			}
			File file = new File(filePath);
			RandomAccessFile raf = new RandomAccessFile(file, "rw");
			try {
				// The file gets its full size before any worker starts, so each worker can seek to
				// its own offset. Any longer old file at this path is cut to size.
				raf.setLength(size);
			} finally {
				raf.close();
			}
			// fileSize is set only once the file exists at full size, just before message 1.
			fileSize = size;
			send(MSG_SIZE_KNOWN);

			// For example, size 10 with threadNum 3 gives block 3 and the ranges 0-2, 3-5 and 6-9,
			// so the last range takes the remainder. A threadNum of 0 throws here and ends as
			// message 4.
			int block = size / threadNum;
			Thread[] workers = new Thread[threadNum];
			for (int i = 0; i < threadNum; i++) {
				long start = (long)i * block;
				long end = (i == threadNum - 1) ? size - 1 : start + block - 1;
				workers[i] = new RangeWorker(target, file, start, end);
				workers[i].start();
			}
			for (int i = 0; i < threadNum; i++) {
				// Waits for every range. After one worker fails, the others stop at their next
				// buffer, not at once.
				workers[i].join();
			}
			// Read under the same lock the workers use when they set failed.
			synchronized (this) {
				if (failed) {
					return;
				}
			}
			KLog.i(TAG, "download complete: " + filePath);
			send(MSG_COMPLETE);
		} catch (Exception e) {
			// Also covers failures before message 1, such as a malformed url or an unreachable
			// host.
			fail("download failed: " + e);
		}
	}

	/**
	 * Learns the size with a GET; returns it, or 0 after reporting the failure.
	 */
	private int requestSize(URL target) throws IOException {
		HttpURLConnection conn = open(target);
		try {
			int code = conn.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				fail("HTTP " + code + " for " + url);
				return 0;
			}
			// getContentLength is -1 when the header is missing or the value does not fit in an
			// int.
			int length = conn.getContentLength();
			if (length <= 0) {
				fail("unusable content length " + length + " for " + url);
				return 0;
			}
			return length;
		} finally {
			// This connection only learns the size. Its body is never read, and the workers fetch
			// the content again in ranges.
			conn.disconnect();
		}
	}

	private HttpURLConnection open(URL target) throws IOException {
		HttpURLConnection conn = (HttpURLConnection)target.openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod("GET");
		// Without this Android may gzip the body and drop the real Content-Length.
		conn.setRequestProperty("Accept-Encoding", "identity");
		return conn;
	}

	private synchronized boolean isFailed() {
		return failed;
	}

	private synchronized void addDownSize(int n) {
		downFileSize += n;
	}

	/**
	 * Logs the failure and sends 4, only the first time.
	 */
	private void fail(String msg) {
		// Check and set under the lock, so concurrent workers send message 4 only once. Logging
		// and sending stay outside the lock.
		synchronized (this) {
			if (failed) {
				return;
			}
			failed = true;
		}
		KLog.e(TAG, msg);
		send(MSG_FAILED);
	}

	private void send(int what) {
		// Messages carry no data. Receivers read getFileSize and getDownFileSize.
		handler.sendEmptyMessage(what);
	}

	/**
	 * Fetches the bytes start to end (inclusive) and writes them at their offset in the file.
	 */
	private class RangeWorker extends Thread {

		private final URL target;
		private final File file;
		private final long start;
		private final long end;

		RangeWorker(URL target, File file, long start, long end) {
			this.target = target;
			this.file = file;
			this.start = start;
			this.end = end;
		}

		@Override
		public void run() {
			HttpURLConnection conn = null;
			InputStream in = null;
			RandomAccessFile raf = null;
			try {
				conn = open(target);
				conn.setRequestProperty("Range", "bytes=" + start + "-" + end);
				int code = conn.getResponseCode();
				// A server that ignores Range answers 200 with the whole file, which is only
				// usable for the range starting at 0.
				if (code != HttpURLConnection.HTTP_PARTIAL
						&& !(code == HttpURLConnection.HTTP_OK && start == 0)) {
					fail("HTTP " + code + " for range " + start + "-" + end);
					return;
				}
				in = conn.getInputStream();
				raf = new RandomAccessFile(file, "rw");
				raf.seek(start);
				// The range is inclusive: 0-9 is 10 bytes.
				long remaining = end - start + 1;
				byte[] buffer = new byte[BUFFER_SIZE];
				while (remaining > 0) {
					// Lets this worker stop soon after another one failed.
					if (isFailed()) {
						return;
					}
					// Never reads past the range end, even when the server sends more, as with a
					// whole-file 200 answer.
					int len = in.read(buffer, 0, (int)Math.min(buffer.length, remaining));
					if (len == -1) {
						fail("connection closed " + remaining + " bytes before the end of range " + start + "-" + end);
						return;
					}
					raf.write(buffer, 0, len);
					remaining -= len;
					addDownSize(len);
					// One message per read. A 1 MiB file sends at least 1048576 / 8192 = 128 of
					// them.
					send(MSG_PROGRESS);
				}
			} catch (Exception e) {
				fail("range " + start + "-" + end + " failed: " + e);
			} finally {
				// Each worker has its own RandomAccessFile. Ranges do not overlap, so no two
				// workers write the same bytes.
				closeQuietly(raf);
				closeQuietly(in);
				if (conn != null) {
					conn.disconnect();
				}
			}
		}
	}

	private static void closeQuietly(Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				KLog.e(TAG, "close: " + e.getMessage());
			}
		}
	}
}
