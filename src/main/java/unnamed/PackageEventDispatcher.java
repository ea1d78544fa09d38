/*
 * Singleton that relays package-removed and package-added events to its listener list, iterating
 * from the last listener to the first. DownloadManager.getInstance fills the list directly. An add
 * event also clears the package's "update_down_market_" preference flag once the listeners have
 * run.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

public final class PackageEventDispatcher {
    private static PackageEventDispatcher instance;
    private Context context;
    /**
     * Null until DownloadManager.getInstance creates it; the dispatch methods skip the listeners
     * while it is null.
     */
    List<PackageEventListener> listeners;

    private PackageEventDispatcher(Context context) {
        this.context = context;
    }

    public static synchronized PackageEventDispatcher getInstance(Context context) {
        if (instance == null) {
            instance = new PackageEventDispatcher(context);
        }
        return instance;
    }

    public final void dispatchPackageRemoved(String packageName) {
        if (this.listeners != null) {
            int size = this.listeners.size();
            if (size > 0) {
                for (int i = size - 1; i >= 0; i--) {
                    PackageEventListener packageEventListener = (PackageEventListener) this.listeners.get(i);
                    if (packageEventListener != null) {
                        packageEventListener.onPackageRemoved(packageName);
                    }
                }
            }
        }
    }

    public final void dispatchPackageAdded(String packageName) {
        if (this.listeners != null) {
            int size = this.listeners.size();
            if (size > 0) {
                for (int i = size - 1; i >= 0; i--) {
                    PackageEventListener packageEventListener = (PackageEventListener) this.listeners.get(i);
                    if (packageEventListener != null) {
                        packageEventListener.onPackageAdded(packageName);
                    }
                }
            }
        }
        // The flag is removed only when it is set to true, and commit writes it synchronously.
        if (this.context != null && PrefStore.getInstance(this.context).prefs.getBoolean("update_down_market_" + packageName, false)) {
            SharedPreferences.Editor edit = PrefStore.getInstance(this.context).prefs.edit();
            edit.remove("update_down_market_" + packageName);
            edit.commit();
        }
    }
}
