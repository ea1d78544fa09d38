/*
 * Turns download manager events for the activity's apps into binder calls. Most events look up the
 * app by id in appMap and ignore apps not in it. Each passes a status code: 3000 on successful
 * completion, 3003 on failed completion, 3002 on error, and 3001 with the copied progress. Start
 * and cancel events call cancelTask and startTask with the row holder found by icon URL. That
 * holder is null when no row is mapped for the URL.
 */
package unnamed;

import com.ijinshan.kingmob.bean.AppInfo;

final class RecommendDownloadListener implements DownloadStateListener {
    final RecommendActivity activity;

    RecommendDownloadListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPackageInstalled(String packageName) {
        // An installed package is matched by package name against appList rather than by id, and
        // the matching app is handed to pauseTask.
        if (this.activity.hasBinder()) {
            AppInfo appInfo = this.activity.findAppByPackage(packageName);
            if (appInfo != null) {
                this.activity.binder.pauseTask(appInfo);
            }
        }
    }

    @Override
    public final void onComplete(DownloadEntry downloadEntry, boolean success) {
        if (this.activity.hasBinder()) {
            AppInfo appInfo = (AppInfo) this.activity.appMap.get(downloadEntry.appInfo.appId);
            if (appInfo == null) {
                return;
            }
            if (success) {
                this.activity.binder.startTaskAt(null, appInfo, 3000);
            } else {
                this.activity.binder.startTaskAt(null, appInfo, 3003);
            }
        }
    }

    @Override
    public final void onError(DownloadEntry downloadEntry) {
        if (this.activity.hasBinder()) {
            AppInfo appInfo = (AppInfo) this.activity.appMap.get(downloadEntry.appInfo.appId);
            if (appInfo == null) {
                return;
            }
            this.activity.binder.startTaskAt(null, appInfo, 3002);
        }
    }

    @Override
    public final void onProgress(DownloadEntry downloadEntry) {
        if (this.activity.hasBinder()) {
            AppInfo appInfo = (AppInfo) this.activity.appMap.get(downloadEntry.appInfo.appId);
            if (appInfo == null) {
                return;
            }
            // Progress and downloaded size are copied onto the listed AppInfo, so getView shows
            // the current values when the row is redrawn.
            appInfo.progress = downloadEntry.appInfo.progress;
            appInfo.downloadedSize = downloadEntry.appInfo.downloadedSize;
            AppViewHolder holder = (AppViewHolder) this.activity.holderMap.get(appInfo.iconUrl);
            this.activity.binder.startTaskAt(holder, appInfo, 3001);
        }
    }

    @Override
    public final void onCancelled(DownloadEntry downloadEntry) {
        if (this.activity.hasBinder()) {
            AppInfo appInfo = (AppInfo) this.activity.appMap.get(downloadEntry.appInfo.appId);
            if (appInfo == null) {
                return;
            }
            AppViewHolder holder = (AppViewHolder) this.activity.holderMap.get(appInfo.iconUrl);
            this.activity.binder.startTask(holder, appInfo);
        }
    }

    @Override
    public final void onStart(DownloadEntry downloadEntry) {
        // onStart looks up the holder before checking hasBinder and does not skip apps missing
        // from appMap, so cancelTask may receive a null app.
        AppViewHolder holder = (AppViewHolder) this.activity.holderMap.get(downloadEntry.appInfo.iconUrl);
        if (this.activity.hasBinder()) {
            AppInfo appInfo = (AppInfo) this.activity.appMap.get(downloadEntry.appInfo.appId);
            this.activity.binder.cancelTask(holder, appInfo);
        }
    }
}
