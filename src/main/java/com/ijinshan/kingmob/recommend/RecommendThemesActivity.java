/*
 * Shows themes in a ListView backed by appList, fetching each page with an AsyncTask that reads
 * through JsonCacheLoader and parses the ads array. The scroll listener records the last visible
 * row. It asks for the next page when the scroll state changes while that row is the list's last,
 * no load is running and the previous page was not empty. Icons come from the shared cache, whose
 * callback redraws the list and is removed in onDestroy.
 */
package com.ijinshan.kingmob.recommend;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.ijinshan.kingmob.bean.AppInfo;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import unnamed.ApkInfoStore;
import unnamed.AppInfoParser;
import unnamed.EnvUtils;
import unnamed.ImageCallback;
import unnamed.JsonCacheLoader;
import unnamed.ResourceIds;
import unnamed.ThemeItemClickListener;

/**
 * The list of recommended themes, a page at a time as it is scrolled to its end; a theme opens
 * its detail page.
 */
public class RecommendThemesActivity extends Activity {

	/**
	 * Grows only by whole pages appended in onPostExecute, so rows already shown keep their
	 * positions.
	 */
	public List appList = new ArrayList();
	public ApkInfoStore infoStore;
	private BaseAdapter adapter;
	/**
	 * Next page number to request, starting at 0; it advances after every finished load, whether
	 * empty or failed.
	 */
	private int page;
	private int lastVisibleIndex;
	/**
	 * Set before the task starts and cleared only after its result is applied, so scrolling cannot
	 * start a second load meanwhile.
	 */
	private boolean loading;
	/**
	 * A failed load also sets this, since its result is an empty list.
	 */
	private boolean lastPage;
	/** A row's icon shows once it is loaded. */
	private final ImageCallback iconListener = new ImageCallback() {
		public void onBitmapLoaded(String url, BitmapDrawable icon) {
			if (icon != null) {
				// Any non-null icon redraws the whole list, whichever row it belongs to.
				adapter.notifyDataSetChanged();
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layoutId(this, "kmob_theme_layout"));
		infoStore = ApkInfoStore.getInstance();
		final RecommendManager manager = RecommendManager.getInstance(this);
		ListView list = (ListView) findViewById(ResourceIds.viewId(this, "kmob_app_theme"));
		adapter = new BaseAdapter() {
			public int getCount() {
				return appList.size();
			}

			public Object getItem(int position) {
				return appList.get(position);
			}

			public long getItemId(int position) {
				return position;
			}

			public View getView(int position, View view, ViewGroup parent) {
				// Rows are reused when the list passes one back, so the name and icon are set on
				// every call.
				if (view == null) {
					view = LayoutInflater.from(RecommendThemesActivity.this).inflate(
							ResourceIds.layoutId(RecommendThemesActivity.this, "kmob_theme_item_layout"), parent, false);
				}
				AppInfo theme = (AppInfo) appList.get(position);
				((TextView) view.findViewById(ResourceIds.viewId(RecommendThemesActivity.this, "kmob_theme_name")))
						.setText(theme.appName);
				((ImageView) view.findViewById(ResourceIds.viewId(RecommendThemesActivity.this, "kmob_recommend_theme_img")))
						.setImageDrawable(manager.mImageCache.loadBitmap(theme.iconUrl, true, true));
				return view;
			}
		};
		list.setAdapter(adapter);
		manager.mImageCache.addListener(iconListener);
		list.setOnItemClickListener(new ThemeItemClickListener(this));
		list.setOnScrollListener(new AbsListView.OnScrollListener() {
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// With 20 rows and the last visible at index 19, a scroll state change while idle
				// starts the next page.
				if (lastVisibleIndex == appList.size() - 1 && !loading && !lastPage) {
					loadPage();
				}
			}

			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
				lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
			}
		});
		loadPage();
	}

	@Override
	protected void onDestroy() {
		RecommendManager.getInstance(this).mImageCache.removeListener(iconListener);
		super.onDestroy();
	}

	/** Loads the next page of themes; a page with none ends the list. */
	void loadPage() {
		loading = true;
		new AsyncTask<Object, Object, List>() {
			@Override
			protected List doInBackground(Object... params) {
				JSONObject json = new JsonCacheLoader(RecommendThemesActivity.this).loadJsonByType(
						RecommendThemesActivity.this, "http://api.adserver.example/b/?posid=4&pg=" + page,
						EnvUtils.getFilesDirPath(), 0, page, 113);
				try {
					// A null JSON or one without an ads array throws here and yields an empty
					// list, which ends paging.
					return AppInfoParser.parse(json.getJSONArray("ads"));
				} catch (Exception e) {
					return new ArrayList();
				}
			}

			@Override
			protected void onPostExecute(List themes) {
				appList.addAll(themes);
				adapter.notifyDataSetChanged();
				page++;
				lastPage = themes.isEmpty();
				loading = false;
			}
		}.execute();
	}

	/**
	 * Sends type 113 and no download_src, so the detail page derives its download source from 113.
	 */
	public static void onAppItemClicked(RecommendThemesActivity activity, AppInfo appInfo) {
		Intent intent = new Intent(activity, AppDetailActivity.class);
		intent.putExtra("from", "from_list");
		intent.putExtra("appinfo", appInfo);
		intent.putExtra("type", 113);
		activity.startActivity(intent);
	}
}
