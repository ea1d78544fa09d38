/*
 * Passes the download engine's callbacks on to DownloadManager. It finds the DownloadEntry by task
 * id in downloadTasks, which DownloadManager keys by download URL, updates the entry's AppInfo,
 * and calls the registered DownloadStateListeners from last to first. Completion and failure
 * remove the entry, so any later callback with the same id finds nothing. Progress leaves the
 * entry in place.
 */
package unnamed;

final class DownloadCallbackAdapter implements DownloadCallback {
    final DownloadManager manager;

    DownloadCallbackAdapter(DownloadManager manager) {
        this.manager = manager;
    }

    @Override
    public final void onProgress(String taskId, long downloadedBytes, long totalBytes) {
        int progress;
        DownloadEntry entry = (DownloadEntry) manager.downloadTasks.get(taskId);
        // With the size not known yet there is no percent to give.
        if (entry != null && totalBytes > 0) {
            entry.downloadedBytes = downloadedBytes;
            entry.totalBytes = totalBytes;
            // Percent is rounded down and then raised by one while below 100. For example, 50 of
            // 200 bytes gives 25 and then 26, and 200 of 200 stays at 100.
            progress = (int) (downloadedBytes * 100.0d / totalBytes);
            if (progress < 100) {
                progress++;
            }
            // Listeners are called only when the value rises; an equal or lower value changes
            // nothing. A rise also sets status 141 and clears pending.
            if (progress > entry.appInfo.progress) {
                entry.appInfo.progress = progress;
                entry.appInfo.status = 141;
                entry.appInfo.pending = false;
                int listenerCount = manager.getListenerCount();
                if (listenerCount > 0) {
                    // Going from the last index down means a listener that removes itself during
                    // the call does not shift the ones still to be called.
                    for (int i = listenerCount - 1; i >= 0; i--) {
                        DownloadStateListener listener = (DownloadStateListener) manager.listeners.get(i);
                        if (listener != null) {
                            listener.onProgress(entry);
                        }
                    }
                }
            }
        }
    }

    @Override
    public final void onComplete(String taskId, boolean success) {
        // Removing the entry here ends its tracking. A null result, for an unknown or already
        // finished task, reports nothing.
        DownloadEntry entry = (DownloadEntry) manager.downloadTasks.remove(taskId);
        if (entry != null) {
            if (manager.statsReporter != null) {
                manager.statsReporter.reportDownloadResult(entry.appInfo, success);
            }
            // Progress is reset to 0; the status is left for the listeners to set.
            entry.appInfo.progress = 0;
            entry.appInfo.pending = false;
            int listenerCount = manager.getListenerCount();
            if (listenerCount > 0) {
                for (int i = listenerCount - 1; i >= 0; i--) {
                    DownloadStateListener listener = (DownloadStateListener) manager.listeners.get(i);
                    if (listener != null) {
                        listener.onComplete(entry, success);
                    }
                }
            }
        }
    }

    @Override
    public final void onFailure(String taskId, Exception e, long downloadedBytes, long totalBytes) {
        DownloadEntry task = (DownloadEntry) manager.downloadTasks.remove(taskId);
        if (task != null) {
            if (manager.statsReporter != null) {
                manager.statsReporter.reportDownloadResult(task.appInfo, false);
            }
            task.downloadedBytes = downloadedBytes;
            task.totalBytes = totalBytes;
            // A zero total keeps the previous progress and avoids dividing by zero.
            if (totalBytes != 0) {
                task.appInfo.progress = (int) (downloadedBytes * 100.0d / totalBytes);
            }
            int listenerCount = manager.getListenerCount();
            if (listenerCount > 0) {
                for (int i = listenerCount - 1; i >= 0; i--) {
                    DownloadStateListener l = (DownloadStateListener) manager.listeners.get(i);
                    if (l != null) {
                        l.onError(task);
                    }
                }
                task.appInfo.eventType = 47;
                ApkInfoStore.getInstance().storeInfo(task.appInfo, true);
            }
        }
    }
}
