/*
 * Keeps DownloadManager's versionCodes in step with package installs and removals relayed by
 * PackageEventDispatcher. On an install it reads the new versionCode and then tells the download
 * listeners. If PrefStore holds a value for that package, it also deletes the downloaded APK,
 * cancels its notification and reports the install.
 */
package unnamed;

import android.text.TextUtils;

import java.io.File;

final class PackageEventAdapter implements PackageEventListener {
    final DownloadManager manager;

    PackageEventAdapter(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onPackageRemoved(String packageName) {
        this.manager.versionCodes.remove(packageName);
    }

    @Override
    public final void onPackageAdded(String packageName) {
        if (!TextUtils.isEmpty(packageName) && this.manager.context != null) {
            int versionCode;
            if (this.manager.packageManager == null) {
                this.manager.packageManager = this.manager.context.getPackageManager();
            }
            if (this.manager.packageManager != null) {
                // If the lookup throws, the map is left as it was, but listeners are still told.
                try {
                    versionCode = this.manager.packageManager
                            .getPackageInfo(packageName, 0).versionCode;
                    this.manager.versionCodes.put(packageName,
                            Integer.valueOf(versionCode));
                } catch (Exception e) {
                }
            }
            // Listeners are called after the map update, so their version checks compare against
            // the version just installed.
            int listenerCount = this.manager.getListenerCount();
            if (listenerCount > 0) {
                for (int i = listenerCount - 1; i >= 0; i--) {
                    DownloadStateListener listener = (DownloadStateListener) this.manager.listeners
                            .get(i);
                    if (listener != null) {
                        listener.onPackageInstalled(packageName);
                    }
                }
            }
            // -1 means nothing was recorded for the package. The stored value itself is not
            // removed here.
            if (-1 != PrefStore.getInstance(this.manager.context).getInt(
                    packageName)) {
                File apkFile = new File(EnvUtils.getApkPath(packageName));
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                // The notification id comes from the per-package map that DownloadEngine keeps.
                if (DownloadEngine.notificationIds.get(packageName) != null) {
                    DownloadNotifier.cancelById(this.manager.context,
                            ((Integer) DownloadEngine.notificationIds.get(packageName))
                                    .intValue());
                }
                if (this.manager.statsReporter != null) {
                    this.manager.statsReporter.reportInstalled(packageName);
                }
            }
        }
    }
}
