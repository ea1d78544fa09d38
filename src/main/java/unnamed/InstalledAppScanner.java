/*
 * Background thread, started from DownloadManager.getInstance, that records the versionCode of
 * every installed non-system package in the manager's versionCodes. It then calls the manager's
 * refresh callback under the shared lock. Until it ends, version comparisons see an empty or
 * partial map.
 */
package unnamed;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import java.util.List;

final class InstalledAppScanner extends Thread {
    final DownloadManager manager;

    InstalledAppScanner(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void run() {
        // The package manager is fetched again if it is still null.
        if (this.manager.packageManager == null) {
            this.manager.packageManager = this.manager.context.getPackageManager();
        }
        if (this.manager.packageManager != null) {
            List<PackageInfo> installedPackages = this.manager.packageManager
                    .getInstalledPackages(0);
            if (installedPackages != null) {
                for (PackageInfo packageInfo : installedPackages) {
                    // Only non-system apps are recorded.
                    if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) <= 0) {
                        this.manager.versionCodes.put(packageInfo.packageName,
                                Integer.valueOf(packageInfo.versionCode));
                    }
                }
                // With no callback registered, nothing is told; the versions are used the next
                // time a status is computed.
                synchronized (this.manager.lock) {
                    if (this.manager.refreshCallback != null) {
                        this.manager.refreshCallback.onRefresh();
                    }
                }
            }
        }
    }
}
