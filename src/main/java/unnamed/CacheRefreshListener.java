/*
 * Called after a refresh of the installed-app versions, it asks the fragment's handler to redraw
 * with message 6, but only when at least one versionCode is known; an empty or null map sends
 * nothing.
 */
package unnamed;

import java.util.concurrent.ConcurrentHashMap;

final class CacheRefreshListener implements CacheRefreshCallback {

	final AppListFragment fragment;

	CacheRefreshListener(AppListFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onRefresh() {
		ConcurrentHashMap cache = this.fragment.downloadManager.getVersionCodes();
		if (cache != null && cache.size() != 0) {
			this.fragment.handler.sendEmptyMessage(6);
		}
	}
}
