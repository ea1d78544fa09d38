/*
 * addTask validates a request, registers a DownloadTask under its url and starts it on a new
 * thread. From that thread the task calls progress, complete or fail, and each of these posts to
 * the main looper before touching the single callback. The tasks map is the shared state: cancel
 * and the end of a task remove the entry, and progress is delivered only while the url is still
 * present. notificationIds is filled from package name on each addTask.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.webkit.URLUtil;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Downloads apps, each on a thread of its own, and tells the callback on the UI thread. A task is
 * known by its download url.
 */
public final class DownloadEngine {

	/** package name -> the id of the download's notifications. */
	public static Map notificationIds = new ConcurrentHashMap();
	private static DownloadEngine instance;
	final Context context;
	/**
	 * Bound to the main looper, so callbacks run on the UI thread whichever download thread
	 * reports.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final Map<String, DownloadTask> tasks = new ConcurrentHashMap<String, DownloadTask>();
	private DownloadCallback callback;
	/**
	 * Grows by one per task and is never reused, so each task's notifications get their own id,
	 * starting at 1000.
	 */
	private int nextId = 1000;

	private DownloadEngine(Context context) {
		this.context = context.getApplicationContext();
	}

	public static synchronized DownloadEngine getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadEngine(context);
		}
		return instance;
	}

	public void setCallback(DownloadCallback callback) {
		this.callback = callback;
	}

	/**
	 * Checks run in order url, storage, duplicate, each throwing with a string resource name;
	 * synchronized so two adds of one url cannot both pass containsKey.
	 */
	public synchronized void addTask(DownloadRequest request) throws DownloadException {
		if (!URLUtil.isNetworkUrl(request.url)) {
			throw new DownloadException("kmob_down_url_illegal");
		}
		if (!EnvUtils.isExternalStorageMounted()) {
			throw new DownloadException("kmob_down_sd_not_exist");
		}
		if (tasks.containsKey(request.url)) {
			throw new DownloadException("kmob_down_duplicate");
		}
		DownloadTask task = new DownloadTask(this, request, nextId++);
		notificationIds.put(request.packageName, task.getNotificationId());
		tasks.put(request.url, task);
		new Thread(task, "download " + request.fileName).start();
	}

	public void cancel(String url) {
		// Removed before the flag is set, so progress posts already queued find no entry and are
		// dropped; the thread stops before its next read.
		DownloadTask task = tasks.remove(url);
		if (task != null) {
			task.cancelled = true;
			DownloadNotifier.cancelTask(task, context);
		}
	}

	void progress(final String url, final long done, final long total) {
		handler.post(new Runnable() {
			public void run() {
				if (callback != null && tasks.containsKey(url)) {
					callback.onProgress(url, done, total);
				}
			}
		});
	}

	void complete(final DownloadTask task) {
		// Removed before posting, so onComplete may add the same url again.
		tasks.remove(task.url());
		handler.post(new Runnable() {
			public void run() {
				if (callback != null) {
					callback.onComplete(task.url(), true);
				}
			}
		});
	}

	void fail(final DownloadTask task, final Exception e) {
		tasks.remove(task.url());
		handler.post(new Runnable() {
			public void run() {
				if (callback != null) {
					// The sizes are read when the post runs on the UI thread, not when the failure
					// happened.
					callback.onFailure(task.url(), e, task.getDownloadedSize(), task.getTotalSize());
				}
			}
		});
	}
}
