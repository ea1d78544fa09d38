/*
 * Callbacks that DownloadManager, DownloadCallbackAdapter and PackageEventAdapter make on each
 * registered listener, newest first, when a tracked download changes state or a package is
 * installed.
 */
package unnamed;

/**
 * Listen to the download state outside.
 *
 */
public interface DownloadStateListener {
	void onStart(DownloadEntry downloadEntry);

	void onProgress(DownloadEntry downloadEntry);

	void onComplete(DownloadEntry downloadEntry, boolean success);

	void onError(DownloadEntry downloadEntry);

	void onCancelled(DownloadEntry downloadEntry);

	void onPackageInstalled(String packageName);
}
