/*
 * Process-wide coordinator of app downloads. It starts and cancels engine tasks, tracks them in
 * downloadTasks by download URL, and passes state changes on to DownloadStateListeners. It also
 * keeps versionCodes for installed non-system packages, which InstalledAppScanner fills at
 * creation and PackageEventAdapter updates on installs and removals, and uses that map to set each
 * AppInfo's status. Engine callbacks arrive through DownloadCallbackAdapter, which changes the
 * same map and AppInfos. getInstance must run first, because it wires the engine, the listener
 * list and the scanner.
 */
package unnamed;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.ijinshan.kingmob.bean.AppInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 下载管理器
 */
public final class DownloadManager {
	/**
	 * Zero-length array used only as the monitor guarding refreshCallback between its setters and
	 * the scanner thread.
	 */
	byte[] lock = new byte[0];

	private static DownloadManager instance = null;

	private DownloadEngine downloadEngine;

	Context context;

	private DownloadCallback downloadListener;

	private PackageEventListener packageListener;

	/**
	 * 下载地址-》下载任务
	 */
	final ConcurrentHashMap downloadTasks = new ConcurrentHashMap();

	/**
	 * 包名-》versionCode
	 */
	final ConcurrentHashMap versionCodes = new ConcurrentHashMap();

	PackageManager packageManager;

	private DownloadManager() {

	}

	/**
	 * The first call keeps the application context, not the caller's, and sets up all
	 * collaborators. The scanner runs on its own thread, so versionCodes may still be empty when
	 * this returns.
	 */
	public static synchronized DownloadManager getInstance(Context context) {
		if (instance == null) {
			instance = new DownloadManager();
			instance.context = context.getApplicationContext();
			instance.packageManager = instance.context.getPackageManager();
			instance.listeners = new ArrayList();
			instance.statsReporter = ApkInfoStore.getInstance();

            instance.downloadEngine = DownloadEngine.getInstance(instance.context);

			instance.downloadListener = new DownloadCallbackAdapter(instance);
			instance.downloadEngine.setCallback(instance.downloadListener);

			// 监听应用安装/卸载的广播事件
			instance.packageListener = new PackageEventAdapter(instance);
			PackageEventDispatcher dispatcher = PackageEventDispatcher.getInstance(instance.context);
			// The dispatcher's list starts null and is created here. The adapter is added at most
			// once.
			if (dispatcher.listeners == null) {
				dispatcher.listeners = new ArrayList<PackageEventListener>();
			}
			if (!dispatcher.listeners.contains(instance.packageListener)) {
				dispatcher.listeners.add(instance.packageListener);
			}

			// 扫描已安装的应用
			new InstalledAppScanner(instance).start();
		}
		return instance;
	}

	/**
	 * Registered DownloadStateListeners; every notification loop walks this list from last to
	 * first.
	 */
	ArrayList listeners = null;

	/**
	 * Listen to the download events
	 */
	public final boolean addListener(DownloadStateListener l) {
		if (l != null) {
			// A listener already in the list is rejected and returns false, as a null one does.
			if (!listeners.contains(l)) {
				return listeners.add(l);
			}
		}
		return false;
	}

	public final boolean removeListener(DownloadStateListener l) {
		if (null == l) {
			return false;
		}
		return listeners.remove(l);
	}

	public final ConcurrentHashMap getVersionCodes() {
		return versionCodes;
	}

	final int getListenerCount() {
		// Returns -1 when there is no list. Callers only notify when the count is above 0, so -1
		// and 0 both skip notifying.
		return listeners == null ? -1 : listeners.size();
	}

	CacheRefreshCallback refreshCallback;

	/**
	 * Marks the app as pending at 0 percent before the engine has the task, so the UI changes at
	 * once.
	 */
	final private static void setPendingStatus(AppInfo appInfo) {
		appInfo.status = 141;
		appInfo.progress = 0;
		appInfo.pending = true;
	}

	/**
	 * 比对本地版本和缓存版本
	 * 
	 * @param appInfo
	 */
	public final void updateVersionStatus(AppInfo appInfo) {
		// The status is reset to 140 first. For example, installed version 3 with version 5
		// offered gives 144; version 5 installed, or the package not installed, leaves 140.
		if (appInfo != null) {
			appInfo.status = 140;

			if (versionCodes != null && versionCodes.size() != 0) {
				Integer local = (Integer) versionCodes.get(appInfo.packageName);
				if (null != local) {
					if (local < appInfo.versionCode) {
						appInfo.status = 144;
					}
				}
			}
		}
	}

	/**
	 * 比对本地版本和缓存版本
	 * 
	 * @param appInfo
	 */
	public final void markUpdateIfOutdated(AppInfo appInfo) {
		// Uses the same comparison but never resets. For example, status 143 with version 3
		// installed and version 5 offered becomes 144; any other case keeps the status it had.
		if (appInfo != null && versionCodes != null
				&& versionCodes.size() != 0) {
			Integer local = (Integer) versionCodes.get(appInfo.packageName);
			if (null != local) {
				if (local < appInfo.versionCode) {
					appInfo.status = 144;
				}
			}
		}
	}

	/**
	 * 根据上次运行的下载信息刷新列表下载状态
	 * 
	 * @param appInfo
	 */
	public final void refreshTaskStatus(AppInfo appInfo) {

		// Returns early with the AppInfo unchanged when either the URL or the package name is
		// empty.
		if (TextUtils.isEmpty(appInfo.downloadUrl)
				|| TextUtils.isEmpty(appInfo.packageName)) {
			return;
		}

		DownloadEntry task = getTask(appInfo.downloadUrl);
		// A live task's state is copied as it is, without looking at installed versions or the APK
		// file.
		if (task != null) {
			appInfo.status = task.appInfo.status;
			appInfo.pending = task.appInfo.pending;
			appInfo.progress = task.appInfo.progress;
		} else {
			if (appInfo.status == 141) { //下载中强停的状态下次rec应用更新下载进度为0
				updateVersionStatus(appInfo);
				appInfo.pending = false;
				appInfo.progress = 0;
			}

			// An older installed version sets 144 only when the status is 140. The same or a newer
			// installed version sets 143. No installed version sets 140.
			Integer local = (Integer) versionCodes.get(appInfo.packageName);
			if (null != local) {
				if (local < appInfo.versionCode) {
					if (appInfo.status == 140) {
						appInfo.status = 144;
					}
				} else {
					// 已安装
					appInfo.status = 143;
				}
			} else {
				appInfo.status = 140;
			}
			// An APK file on disk overrides all of the above and sets 142.
			if (apkExists(appInfo.packageName)) {
				appInfo.status = 142;
			}
		}
	}

    ApkInfoStore statsReporter;

    public final void startDownload(final AppInfo appInfo, AdConfig source,
			int srcType) {
		setPendingStatus(appInfo);

		final DownloadEntry task = new DownloadEntry();
		task.source = source;
		task.appInfo = appInfo;
		// The entry is stored before addTask so that engine callbacks made during it can find it.
		// The entry it replaced is kept so it can be restored on failure.
		final Object previous = downloadTasks.put(appInfo.downloadUrl, task);

		// The APK is saved as the package name plus ".apk".
		DownloadRequest req = new DownloadRequest(appInfo.downloadUrl, appInfo.appName, "",
				appInfo.packageName + ".apk", appInfo.packageName, EnvUtils.getApkPath(null));
		req.appInfo = appInfo;
		req.srcType = srcType;

		try {
			downloadEngine.addTask(req);

			int listenerCount = getListenerCount();
			if (listenerCount > 0) {
				for (int i = listenerCount - 1; i >= 0; i--) {
					DownloadStateListener l = (DownloadStateListener) listeners.get(i);
					if (l != null) {
						l.onStart(task);
					}
				}

				this.statsReporter.reportDownloadStart(appInfo, source);
			}
		} catch (DownloadException e) {
			// Nothing was queued: the entry before this call, if any, is tracked again.
			if (previous != null) {
				downloadTasks.put(appInfo.downloadUrl, previous);
			} else {
				downloadTasks.remove(appInfo.downloadUrl);
			}
			if (statsReporter != null) {
				statsReporter.reportDownloadResult(task.appInfo, false);
			}
			e.handle(context);
		}

	}
	/**
	 * Unlike startDownload, this has no source, and it tracks the entry only after addTask
	 * succeeds. It also records the status in PrefStore under the package name.
	 */
	public final void startDownloadAndRecord(final AppInfo appInfo, int srcType) {
		setPendingStatus(appInfo);

		final DownloadEntry task = new DownloadEntry();
		task.appInfo = appInfo;

		DownloadRequest req = new DownloadRequest(appInfo.downloadUrl, appInfo.appName, "",
				appInfo.packageName + ".apk", appInfo.packageName, EnvUtils.getApkPath(null));
		req.appInfo = appInfo;
		req.srcType = srcType;

		try {
			downloadEngine.addTask(req);
			// Tracked whether or not a listener is registered, once the engine has the task; its
			// callbacks are posted, so they come after this.
			downloadTasks.put(appInfo.downloadUrl, task);

			int listenerCount = getListenerCount();
			if (listenerCount > 0) {
				for (int i = listenerCount - 1; i >= 0; i--) {
					DownloadStateListener l = (DownloadStateListener) listeners.get(i);
					if (l != null) {
						l.onStart(task);
					}
				}
			}
			// PackageEventAdapter.onPackageAdded treats any stored value other than -1 as a
			// recorded download. It then deletes the APK, cancels the notification and reports the
			// install.
			PrefStore.getInstance(context).setInt(appInfo.packageName, appInfo.status);
		} catch (DownloadException e) {
			if (statsReporter != null) {
				statsReporter.reportDownloadResult(task.appInfo, false);
			}
			e.handle(context);
		}

	}

	/**
	 * 启动守护应用的下载
	 * @param context
	 */
	public static void launchDaemonDownload(Context context) {
		// Queues a fixed APK straight on the engine, so it is never tracked in downloadTasks and
		// no listener sees it. An engine error is dropped. With no network, a toast is shown
		// instead.
		if (EnvUtils.isNetworkAvailable(context)) {
			DownloadRequest req = new DownloadRequest("http://downloads.example/release/daemon.apk", "示例应用", "", 
				"com.example.daemon.apk", 
				"com.example.daemon", EnvUtils.getApkPath(null));
			try {
				DownloadEngine.getInstance(context).addTask(req);
			} catch (DownloadException e) {
			}
		} else {
			Toast.makeText(context, ResourceIds.stringId(context,"kmob_connect_net_tips"), 
					Toast.LENGTH_SHORT).show();
		}
		
	}

    public final void cancelDownload(AppInfo appInfo) {
		// The engine task is cancelled first. Listeners are told only when the URL was being
		// tracked.
		downloadEngine.cancel(appInfo.downloadUrl);

		DownloadEntry task = (DownloadEntry) downloadTasks.remove(appInfo.downloadUrl);
		if (task != null && null != listeners) {
			int listenerCount = listeners.size();
			if (listenerCount > 0) {
				for (int i = listenerCount - 1; i >= 0; i--) {
					DownloadStateListener l = (DownloadStateListener) listeners.get(i);
					if (l != null) {
						l.onCancelled(task);
					}
				}
			}
		}
	}

	public final void clearApkFile(AppInfo appInfo) {
		String packageName = appInfo.packageName;
		String apkPath = EnvUtils.getApkPath(packageName);
		File apkFile = new File(apkPath);
		JsonFileUtils.openFile(apkFile, context);
	}

	private synchronized DownloadEntry getTask(String downloadUrl) {
		return (DownloadEntry) downloadTasks.get(downloadUrl);
	}

	public static boolean apkExists(String packageName) {
		// Checks for the file at the package's APK path; refreshTaskStatus uses this to set 142.
		String apkPath = EnvUtils.getApkPath(packageName);
		File apkFile = new File(apkPath);
		return apkFile.exists();
	}

	public final void setRefreshCallback(CacheRefreshCallback c) {
		// Uses the same lock as InstalledAppScanner, so the callback cannot be replaced or cleared
		// while the scanner is calling it.
		synchronized (lock) {
			refreshCallback = c;
		}
	}

	public final void clearRefreshCallback() {
		synchronized (lock) {
			refreshCallback = null;
		}
	}

    /**
     * The download source of a list's category type. Example: 110 gives 5000 and 113 gives 5004.
     * Any type not listed gives -1.
     */
    public static int mapSrcType(int categoryType){
		int srcType = -1;
		if(110 == categoryType){
			srcType = 5000;
		}else if(111 == categoryType){
			srcType = 5001;
		}else if(115 == categoryType){
			srcType = 5002;
		}else if(113 == categoryType){
			srcType = 5004;
		}
		return srcType;
	}
}
