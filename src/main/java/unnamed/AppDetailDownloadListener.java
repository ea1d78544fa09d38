/*
 * Relays DownloadManager events to one AppDetailActivity. It acts only when an event concerns the
 * app the activity shows: the package name for installs, and the download URL for everything else.
 * Each matching event updates the shown AppInfo where needed and hands it, with the activity's
 * view holder, to the activity's button controller. An action code picks the change: 3000 for
 * success, 3001 for progress, 3002 for error and 3003 for a completion that failed. A cancelled
 * download goes to startTask, and a started one goes to cancelTask.
 */
package unnamed;

import com.ijinshan.kingmob.recommend.AppDetailActivity;

public final class AppDetailDownloadListener implements DownloadStateListener {
    final AppDetailActivity activity;

    public AppDetailDownloadListener(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPackageInstalled(String packageName) {
        // A null package name is ignored. The status is set to 143 first, and markUpdateIfOutdated
        // then raises it to 144 only if the installed versionCode is lower than the one offered.
        // PackageEventAdapter stores the new versionCode before calling listeners, so the
        // comparison sees the version just installed.
        if (packageName != null && packageName.equals(AppDetailActivity.getAppInfo(this.activity).packageName)) {
            AppDetailActivity.getAppInfo(this.activity).status = 143;
            AppDetailActivity.getDownloadManager(this.activity).markUpdateIfOutdated(AppDetailActivity.getAppInfo(this.activity));
            AppDetailActivity.getButtonController(this.activity).startTaskAt(AppDetailActivity.getViewHolder(this.activity),
                    AppDetailActivity.getAppInfo(this.activity),
                    143);
        }
    }

    @Override
    public final void onComplete(DownloadEntry downloadEntry, boolean success) {
        String url = downloadEntry.appInfo.downloadUrl;
        // Only the activity's own URL is checked for null; an entry with a null URL never matches
        // because equals returns false.
        if (AppDetailActivity.getAppInfo(this.activity).downloadUrl != null && AppDetailActivity.getAppInfo(this.activity).downloadUrl.equals(url)) {
            if (success) {
                // On success the status becomes 142 before the controller gets action 3000.
                AppDetailActivity.getAppInfo(this.activity).status = 142;
                AppDetailActivity.getButtonController(this.activity).startTaskAt(AppDetailActivity.getViewHolder(this.activity),
                        AppDetailActivity.getAppInfo(this.activity),
                        3000);
                return;
            }
            // On failure the controller gets action 3003, and afterwards updateVersionStatus
            // resets the status to 140, or to 144 when an older version is installed.
            AppDetailActivity.getButtonController(this.activity).startTaskAt(AppDetailActivity.getViewHolder(this.activity),
                    AppDetailActivity.getAppInfo(this.activity),
                    3003);
            AppDetailActivity.getDownloadManager(this.activity).updateVersionStatus(AppDetailActivity.getAppInfo(this.activity));
        }
    }

    @Override
    public final void onError(DownloadEntry downloadEntry) {
        if (AppDetailActivity.getAppInfo(this.activity).downloadUrl != null && AppDetailActivity.getAppInfo(this.activity).downloadUrl.equals(downloadEntry.appInfo.downloadUrl)) {
            AppDetailActivity.getButtonController(this.activity).startTaskAt(AppDetailActivity.getViewHolder(this.activity),
                    AppDetailActivity.getAppInfo(this.activity),
                    3002);
        }
    }

    @Override
    public final void onProgress(DownloadEntry downloadEntry) {
        String url = downloadEntry.appInfo.downloadUrl;
        if (url != null && url.equals(AppDetailActivity.getAppInfo(this.activity).downloadUrl)) {
            // Progress and pending are copied from the entry first, so the controller's 3001
            // handling reads the current values.
            int progress = downloadEntry.appInfo.progress;
            AppDetailActivity.getAppInfo(this.activity).progress = progress;
            AppDetailActivity.getAppInfo(this.activity).pending = downloadEntry.appInfo.pending;
            AppDetailActivity.getButtonController(this.activity).startTaskAt(AppDetailActivity.getViewHolder(this.activity),
                    AppDetailActivity.getAppInfo(this.activity),
                    3001);
        }
    }

    @Override
    public final void onCancelled(DownloadEntry downloadEntry) {
        if (AppDetailActivity.getAppInfo(this.activity).downloadUrl != null && AppDetailActivity.getAppInfo(this.activity).downloadUrl.equals(downloadEntry.appInfo.downloadUrl)) {
            // A cancel calls startTask rather than startTaskAt, so the controller recomputes the
            // button from the AppInfo with no action code.
            AppDetailActivity.getButtonController(this.activity).startTask(AppDetailActivity.getViewHolder(this.activity),
                    AppDetailActivity.getAppInfo(this.activity));
        }
    }

    @Override
    public final void onStart(DownloadEntry downloadEntry) {
        if (AppDetailActivity.getAppInfo(this.activity).downloadUrl != null && AppDetailActivity.getAppInfo(this.activity).downloadUrl.equals(downloadEntry.appInfo.downloadUrl)) {
            // The start of a matching download is passed to the controller's cancelTask.
            AppDetailActivity.getButtonController(this.activity).cancelTask(AppDetailActivity.getViewHolder(this.activity),
                    AppDetailActivity.getAppInfo(this.activity));
        }
    }
}
