/*
 * Receives download and install events from DownloadManager for one fragment and forwards them to
 * the fragment's action handler. Each callback finds the fragment's own AppInfo in appList by
 * matching appId (package name for installs), skipping non-app entries and taking the first match,
 * because the event carries a separate AppInfo object. Where a row may be on screen, the holder is
 * fetched from viewHolders by icon URL; it is null when no bound row has that URL. Every callback
 * does nothing until LoadAdsTask creates actionHandler, apart from onStart's holder lookup.
 */
package unnamed;

import com.ijinshan.kingmob.bean.AppInfo;

final class DownloadEventHandler implements DownloadStateListener {

    final BaseRecommendFragment owner;

    DownloadEventHandler(BaseRecommendFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPackageInstalled(String pkg) {
        if (this.owner.actionHandler != null) {
            AppInfo appInfo = null;
            for (Object temp : this.owner.appList) {
                if (temp instanceof AppInfo) {
                    AppInfo candidate = (AppInfo) temp;
                    if (pkg.equals(candidate.packageName)) {
                        appInfo = candidate;
                        break;
                    }
                }
            }
            
            // Nothing happens when the installed package is not in the current list.
            if (appInfo != null) {
                this.owner.actionHandler.pauseTask(appInfo);
            }
        }
    }
    
    @Override
    public final void onComplete(DownloadEntry downloadInfo, boolean success) {
        if (this.owner.actionHandler != null) {
            String appId = downloadInfo.appInfo.appId;
            
            AppInfo appInfo = null;
            for (Object temp : this.owner.appList) {
                if (temp instanceof AppInfo) {
                    AppInfo candidate = (AppInfo) temp;
                    if (candidate.appId.equals(appId)) {
                        appInfo = candidate;
                        break;
                    }
                }
            }
            
            if (appInfo != null) {
                // Success and failure go on as different codes, 3000 and 3003, with a null holder,
                // so the handler receives only the app.
                if (success) {
                    this.owner.actionHandler.startTaskAt(null, appInfo, 3000);
                } else {
                    this.owner.actionHandler.startTaskAt(null, appInfo, 3003);
                }
            }
        }
    }

    @Override
    public final void onError(DownloadEntry downloadInfo) {
        if (this.owner.actionHandler != null) {
            String appId = downloadInfo.appInfo.appId;
            
            AppInfo appInfo = null;
            for (Object temp : this.owner.appList) {
                if (temp instanceof AppInfo) {
                    AppInfo candidate = (AppInfo) temp;
                    if (candidate.appId.equals(appId)) {
                        appInfo = candidate;
                        break;
                    }
                }
            }
            
            if (appInfo != null) {
                // Errors are forwarded with code 3002 and no holder.
                this.owner.actionHandler.startTaskAt(null, appInfo, 3002);
            }
        }
    }

    @Override
    public final void onProgress(DownloadEntry downloadInfo) {
        if (this.owner.actionHandler != null) {
            String appId = downloadInfo.appInfo.appId;
            
            AppInfo appInfo = null;
            for (Object temp : this.owner.appList) {
                if (temp instanceof AppInfo) {
                    AppInfo candidate = (AppInfo) temp;
                    if (candidate.appId.equals(appId)) {
                        appInfo = candidate;
                        break;
                    }
                }
            }
            
            if (appInfo != null) {
                // Progress and downloaded size are copied into the list's AppInfo so the next
                // getView draws the current value. The holder, if any, then goes to the handler
                // with code 3001.
                appInfo.progress = downloadInfo.appInfo.progress;
                appInfo.downloadedSize = downloadInfo.appInfo.downloadedSize;
                AppViewHolder holder = (AppViewHolder) this.owner.viewHolders.get(appInfo.iconUrl);
                this.owner.actionHandler.startTaskAt(holder, appInfo, 3001);
            }
        }
    }

    @Override
    public final void onCancelled(DownloadEntry downloadInfo) {
        if (this.owner.actionHandler != null) {
            String appId = downloadInfo.appInfo.appId;
            
            AppInfo appInfo = null;
            for (Object temp : this.owner.appList) {
                if (temp instanceof AppInfo) {
                    AppInfo candidate = (AppInfo) temp;
                    if (candidate.appId.equals(appId)) {
                        appInfo = candidate;
                        break;
                    }
                }
            }
            
            if (appInfo != null) {
                // A cancellation goes to startTask with the row's holder, which is null when the
                // app is not on screen.
                AppViewHolder holder = (AppViewHolder) this.owner.viewHolders.get(appInfo.iconUrl);
                this.owner.actionHandler.startTask(holder, appInfo);
            }
        }
    }

    @Override
    public final void onStart(DownloadEntry downloadInfo) {
        // The holder is looked up by the event's own icon URL before the handler check. appInfo
        // stays null when no list entry matches and is passed to cancelTask as it is.
        AppViewHolder holder = (AppViewHolder) this.owner.viewHolders.get(downloadInfo.appInfo.iconUrl);
        if (this.owner.actionHandler != null) {
            String appId = downloadInfo.appInfo.appId;
            
            AppInfo appInfo = null;
            for (Object temp : this.owner.appList) {
                if (temp instanceof AppInfo) {
                    AppInfo candidate = (AppInfo) temp;
                    if (candidate.appId.equals(appId)) {
                        appInfo = candidate;
                        break;
                    }
                }
            }
            
            this.owner.actionHandler.cancelTask(holder, appInfo);
        }
    }
}
