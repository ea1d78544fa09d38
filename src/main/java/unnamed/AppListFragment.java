/*
 * Sets up the list query in onActivityCreated, then waits for ShowAppActivity to report tab 0
 * before the first loadPage. Each loadPage asks the shared AdCacheManager for page pageIndex, and
 * the outcome methods move the result in: onDataLoaded copies that cache page into appList,
 * afterPageLoaded creates the adapter once, and onParseFailed shows the failure. The loading flag
 * is the one gate shared by the scroll listener, the tab listener and reload. DownloadManager's
 * refresh callback reaches back here until onDestroy clears it.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AbsListView;

import com.ijinshan.kingmob.ShowAppActivity;
import com.ijinshan.kingmob.bean.AppInfo;

import java.util.ArrayList;

/**
 * The app list tab of ShowAppActivity: pages of apps loaded through AdCacheManager, whose
 * answers AdapterHandler brings back; the next page loads when the list is scrolled to its end.
 */
public class AppListFragment extends BaseRecommendFragment {

	AppSelectListener appSelectListener;
	DownloadManager downloadManager;
	Handler handler;
	int pageIndex;
	boolean loading;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		// The host activity must implement AppSelectListener, or this cast throws
		// ClassCastException.
		appSelectListener = (AppSelectListener) activity;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		categoryType = 110;
		requestBuilder.add("posid", "1");
		downloadManager = appStatusManager;
		handler = new AdapterHandler(this);
		AdCacheManager.getInstance(getActivity()).setHandler(handler);
		downloadManager.setRefreshCallback(new CacheRefreshListener(this));
		((ShowAppActivity) getActivity()).registerLoadListener(new LoadFinishedListener() {
			public void onLoaded() {
				if (appList.isEmpty()) {
					loadPage();
				}
			}
		}, 0);
	}

	@Override
	protected void bindListeners() {
		super.bindListeners();
		listView.setOnItemClickListener(new AppItemClickListener(this));
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// lastVisibleIndex equals appList.size() when the row just past the last app is
				// visible: with 20 apps, first visible 15 and 6 visible rows give 15 + 6 - 1 = 20.
				if (lastVisibleIndex == appList.size() && !loading) {
					moreIcon.setVisibility(View.GONE);
					moreProgress.setVisibility(View.VISIBLE);
					loadPage();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
	}

	void loadPage() {
		if (!loading) {
			loading = true;
			AdCacheManager.getInstance(getActivity()).loadAds(pageIndex,
					requestBuilder.toQueryString() + "&pg=" + pageIndex);
		}
	}

	@Override
	protected void reload() {
		loadPage();
	}

	final void onAppSelected(AppInfo appInfo) {
		helper.reportClick(appInfo);
		openAppDetail(appInfo);
	}

	/** The installed apps are known: each row's state is worked out again. */
	final void refreshTaskStatuses() {
		for (Object app : appList) {
			downloadManager.refreshTaskStatus((AppInfo) app);
		}
	}

	/** No answer came. */
	final void onNoAnswer() {
		showEmptyState();
	}

	/** Adds the page just loaded to the list. */
	final void onDataLoaded() {
		ArrayList page = (ArrayList) AdCacheManager.getInstance(getActivity()).getAdCache().get(pageIndex);
		for (Object app : page) {
			AppInfo info = (AppInfo) app;
			downloadManager.updateVersionStatus(info);
			// Runs after updateVersionStatus, so an apk already on disk overrides whatever status
			// the version check set.
			if (DownloadManager.apkExists(info.packageName)) {
				info.status = 142;
			}
			appList.add(info);
		}
	}

	final void afterPageLoaded() {
		showContent();
		// The adapter keeps appList itself, so later pages only add rows to it; the adapter and
		// RecommendButtonController are made on the first page only.
		if (adapter == null) {
			adapter = new AppListAdapter(this, appList, false);
			listView.setAdapter(adapter);
			actionHandler = new RecommendButtonController(getActivity(), adRequestConfig, adapter);
		}
	}

	/** There are no more pages. */
	final void onLastPageLoaded() {
		removeLoadMore();
	}

	/** The answer could not be read. */
	final void onParseFailed() {
		showLoadFailed();
		loading = false;
	}

	@Override
	public void onDestroy() {
		// Null if onActivityCreated never ran; otherwise this drops the callback set there.
		if (downloadManager != null) {
			downloadManager.clearRefreshCallback();
		}
		super.onDestroy();
	}
}
