/*
 * run is the whole life of a task on its own thread: it opens the connection, streams into a .part
 * file beside the target, reports at most once per percent, then renames the file and tells the
 * engine. Cancellation is cooperative: DownloadEngine.cancel sets cancelled, and the loop checks
 * it before each read. DownloadNotifier receives the task itself to draw the notifications, and
 * the engine reads the sizes for its failure callback.
 */
package unnamed;

import android.app.Notification;
import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * A running download: it writes the file beside its place and moves it there when complete, and
 * tells DownloadEngine's callback and the notifications how it goes.
 */
public final class DownloadTask implements Runnable {

	private final DownloadEngine engine;
	private final DownloadRequest request;
	private final int notificationId;
	private Notification notification;
	/**
	 * Written by the download thread and read from the UI thread, hence volatile.
	 */
	private volatile long downloadedSize;
	/**
	 * Stays -1 when the server sends no content length.
	 */
	private volatile long totalSize = -1;
	volatile boolean cancelled;

	DownloadTask(DownloadEngine engine, DownloadRequest request, int notificationId) {
		this.engine = engine;
		this.request = request;
		this.notificationId = notificationId;
	}

	public long getDownloadedSize() {
		return downloadedSize;
	}

	public long getTotalSize() {
		return totalSize;
	}

	public Notification getNotification() {
		return notification;
	}

	public void setNotification(Notification notification) {
		this.notification = notification;
	}

	public String getAppName() {
		return request.name;
	}

	public int getSrcType() {
		return request.srcType;
	}

	public Object getAppInfo() {
		return request.appInfo;
	}

	public int getNotificationId() {
		return notificationId;
	}

	public void run() {
		Context context = engine.context;
		File file = new File(request.dir, request.fileName);
		// Writing under .part means a half-written file never carries the final name.
		File part = new File(request.dir, request.fileName + ".part");
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(request.url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(20000);
			// Any status but 200 throws into the catch, so it is reported as a failure.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				throw new java.io.IOException("HTTP " + conn.getResponseCode());
			}
			totalSize = conn.getContentLength();
			file.getParentFile().mkdirs();
			InputStream in = conn.getInputStream();
			FileOutputStream out = new FileOutputStream(part);
			byte[] buffer = new byte[4096];
			int n, shownPercent = -1;
			// The flag is checked before each read, so a cancel takes effect after the current
			// chunk at most.
			while (!cancelled && (n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
				downloadedSize += n;
				// told once a percent; every chunk while the size is unknown
				int percent = totalSize > 0 ? (int) (downloadedSize * 100 / totalSize) : -1;
				// With totalSize 200000, the first 4096-byte chunk gives 4096 * 100 / 200000 = 2,
				// and the next report comes once the percent changes.
				if (percent < 0 || percent != shownPercent) {
					shownPercent = percent;
					engine.progress(request.url, downloadedSize, totalSize);
					DownloadNotifier.updateProgress(this, context);
				}
			}
			out.close();
			in.close();
			conn.disconnect();
			// cancel already removed the task from the engine, so neither complete nor fail is
			// called here.
			if (cancelled) {
				part.delete();
				// a chunk read after the cancel may have shown the progress again
				DownloadNotifier.cancelTask(this, context);
				return;
			}
			// A failed rename goes to the catch, which deletes the .part file.
			if (!part.renameTo(file)) {
				throw new java.io.IOException("cannot write " + file);
			}
			// The progress notification goes before the finished one is shown under the same id.
			DownloadNotifier.cancelTask(this, context);
			DownloadNotifier.showDownloadFinished(context, file, request.name, notificationId);
			// Called last, so the callback sees the file already in place.
			engine.complete(this);
		} catch (final Exception e) {
			// A cancelled task ends quietly here too; only an uncancelled one shows a failure and
			// calls fail.
			part.delete();
			if (!cancelled) {
				DownloadNotifier.showDownloadFailed(this, context);
				engine.fail(this, e);
			}
		}
	}

	String url() {
		return request.url;
	}
}
