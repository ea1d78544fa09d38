/*
 * Builds the page in onCreate from the intent's AppInfo and source, and registers its listeners
 * with the shared download manager and icon cache. It then hands the rest of the flow to
 * AppDetailHandler through message 10. The static helpers take the activity as their argument and
 * reach its private fields. loadDetail refreshes the task status and posts 190 or 193. showState
 * swaps the loading view for the content or the failure text. onDetailLoaded fills the views and
 * sets the button for the app's status. The listeners added in onCreate are removed in onDestroy.
 */
package com.ijinshan.kingmob.recommend;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ijinshan.kingmob.bean.AppInfo;

import java.util.HashMap;
import java.util.Map;

import unnamed.AdConfig;
import unnamed.AppButtonBinder;
import unnamed.AppDetailDownloadListener;
import unnamed.AppDetailHandler;
import unnamed.AppDetailIconCallback;
import unnamed.ButtonHolder;
import unnamed.DownloadManager;
import unnamed.ImageLoader;
import unnamed.ResourceIds;
import unnamed.RotatingTextHandler;

/**
 * The detail page of a recommended app, from the AppInfo it is opened with: its icon, name and
 * description, and one button that downloads, cancels, installs or shows it installed. While a
 * download waits for its first bytes, tips take turns under the button.
 */
public class AppDetailActivity extends Activity implements View.OnClickListener {

	private AppInfo appInfo;
	private int source;
	private DownloadManager downloadManager;
	private AppButtonBinder buttonController;
	private ButtonHolder viewHolder = new ButtonHolder();
	private TextView loadingText;
	private TextView tipView;
	private Handler handler;
	private Handler tipHandler;
	private ImageLoader imageCache;
	/**
	 * Maps an icon URL to the ImageView that shows it; onDetailLoaded fills it and getIconViews
	 * hands it out.
	 */
	private final Map iconViews = new HashMap();
	/**
	 * Set as the detail icon's tag in onDetailLoaded and returned by getIconTag.
	 */
	private final Object iconTag = new Object();
	private final AppDetailDownloadListener downloadListener = new AppDetailDownloadListener(this);
	private final AppDetailIconCallback iconCallback = new AppDetailIconCallback(this);

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResourceIds.layoutId(this, "kmob_activity_app_detail"));
		appInfo = (AppInfo) getIntent().getSerializableExtra("appinfo");
		// An explicit download_src wins. Otherwise the type extra, or -1 when absent, is mapped by
		// DownloadManager.mapSrcType. RecommendThemesActivity sends type 113 and no download_src,
		// so its source is mapSrcType(113).
		source = getIntent().getIntExtra("download_src", DownloadManager.mapSrcType(getIntent().getIntExtra("type", -1)));
		downloadManager = DownloadManager.getInstance(this);
		downloadManager.addListener(downloadListener);
		// getInstance also sets the manager's static context and, on first use, builds the shared
		// icon cache, so this must run before imageCache is used.
		imageCache = RecommendManager.getInstance(this).mImageCache;
		imageCache.addListener(iconCallback);
		loadingText = (TextView) findViewById(ResourceIds.viewId(this, "kmob_app_detail_progressbar_text"));
		tipView = (TextView) findViewById(ResourceIds.viewId(this, "kmob_detail_tip"));
		viewHolder.button = (TextView) findViewById(ResourceIds.viewId(this, "kmob_btn_recommend_download"));
		viewHolder.progressBar = (ProgressBar) findViewById(ResourceIds.viewId(this, "kmob_progress_bar"));
		viewHolder.button.setOnClickListener(this);
		findViewById(ResourceIds.viewId(this, "kmob_title_back")).setOnClickListener(this);
		tipHandler = new RotatingTextHandler(this);
		// The binder gets the cancel text, the button backgrounds in a fixed order, and tipHandler
		// so it can drive the tips.
		buttonController = new AppButtonBinder(this, new AdConfig(), new int[] { ResourceIds.stringId(this,
				"kmob_btn_cancel_text") }, new int[] { ResourceIds.drawableId(this, "kmob_btn_rec_download_selector"),
				ResourceIds.drawableId(this, "kmob_btn_rec_cancel_selector"), 0,
				ResourceIds.drawableId(this, "kmob_btn_rec_install_selector"),
				ResourceIds.drawableId(this, "kmob_btn_rec_update_selector") }, tipHandler);
		handler = new AppDetailHandler(this);
		// Nothing else in onCreate loads the details; they follow from this message to
		// AppDetailHandler.
		handler.sendEmptyMessage(10);
	}

	@Override
	protected void onDestroy() {
		downloadManager.removeListener(downloadListener);
		imageCache.removeListener(iconCallback);
		// Clears queued tipHandler messages with what 1, so none is handled after the page is
		// destroyed.
		tipHandler.removeMessages(1);
		super.onDestroy();
	}

	public void onClick(View v) {
		// Only the button and the back title get this listener, so any click other than the button
		// closes the page.
		if (v == viewHolder.button) {
			buttonController.dispatch(appInfo, viewHolder, source);
		} else {
			finish();
		}
	}

	/** Runs on AppDetailLoadThread: the details are those of the AppInfo given. */
	public static void loadDetail(AppDetailActivity a) {
		// A null AppInfo skips the status refresh and posts 193, which showState turns into the
		// failure text.
		if (a.appInfo != null) {
			a.downloadManager.refreshTaskStatus(a.appInfo);
		}
		a.handler.sendEmptyMessage(a.appInfo != null ? 190 : 193);
	}

	public static void showState(AppDetailActivity a, int state) {
		a.findViewById(ResourceIds.viewId(a, "kmob_app_detail_loading_progressbar")).setVisibility(View.GONE);
		// Any state other than 190 keeps the loading layout and replaces its text with the failure
		// message; the spinner hides in either case.
		if (state == 190) {
			a.findViewById(ResourceIds.viewId(a, "kmob_app_detail_loading_layout")).setVisibility(View.GONE);
			a.findViewById(ResourceIds.viewId(a, "kmob_app_detail_content")).setVisibility(View.VISIBLE);
		} else {
			a.loadingText.setText(ResourceIds.stringId(a, "kmob_app_recommend_analysis_fail"));
		}
	}

	public static void onDetailLoaded(AppDetailActivity a) {
		AppInfo info = a.appInfo;
		((TextView) a.findViewById(ResourceIds.viewId(a, "kmob_app_details_title"))).setText(info.appName);
		((TextView) a.findViewById(ResourceIds.viewId(a, "kmob_app_detail_description"))).setText(info.description);
		ImageView icon = (ImageView) a.findViewById(ResourceIds.viewId(a, "kmob_recomm_app_icon"));
		icon.setTag(a.iconTag);
		// Keyed by URL, so a later icon callback for this URL can find the view to fill.
		a.iconViews.put(info.iconUrl, icon);
		// A cached drawable shows at once; a null result leaves the icon as it is for now.
		BitmapDrawable drawable = a.imageCache.loadBitmap(info.iconUrl, true, false);
		if (drawable != null) {
			applyIcon(drawable, icon);
		}
		// Status 141 takes the cancel path, 142 and 143 go through startTaskAt with 3000 and 143,
		// and 140, 144 or any other value falls to startTask.
		if (info.status == 141) {
			a.buttonController.cancelTask(a.viewHolder, info);
		} else if (info.status == 142) {
			a.buttonController.startTaskAt(a.viewHolder, info, 3000);
		} else if (info.status == 143) {
			a.buttonController.startTaskAt(a.viewHolder, info, 143);
		} else {
			a.buttonController.startTask(a.viewHolder, info);
		}
	}

	public static void applyIcon(BitmapDrawable drawable, ImageView view) {
		view.setImageDrawable(drawable);
		view.setVisibility(View.VISIBLE);
	}

	public static AppInfo getAppInfo(AppDetailActivity a) {
		return a.appInfo;
	}

	public static DownloadManager getDownloadManager(AppDetailActivity a) {
		return a.downloadManager;
	}

	public static AppButtonBinder getButtonController(AppDetailActivity a) {
		return a.buttonController;
	}

	public static ButtonHolder getViewHolder(AppDetailActivity a) {
		return a.viewHolder;
	}

	public static TextView getLoadingText(AppDetailActivity a) {
		return a.loadingText;
	}

	public static Map getIconViews(AppDetailActivity a) {
		return a.iconViews;
	}

	public static Object getIconTag(AppDetailActivity a) {
		return a.iconTag;
	}

	/**
	 * Builds a new array on each call, holding the three connect tips in order.
	 */
	public static int[] getTipIds(AppDetailActivity a) {
		return new int[] { ResourceIds.stringId(a, "kmob_download_connect1"),
				ResourceIds.stringId(a, "kmob_download_connect2"), ResourceIds.stringId(a, "kmob_download_connect3") };
	}

	public static TextView getTipView(AppDetailActivity a) {
		return a.tipView;
	}

	public static Handler getTipHandler(AppDetailActivity a) {
		return a.tipHandler;
	}

	public static long getTipDelay(AppDetailActivity a) {
		return 1500;
	}
}
