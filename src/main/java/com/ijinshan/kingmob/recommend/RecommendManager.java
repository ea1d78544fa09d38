/*
 * Lazily builds one shared instance that holds the icon cache, whose loads run on a named thread
 * pool over a memory task queue. The constructor reads the static context, so getInstance sets it
 * first and refreshes it to the caller's application context on every call. A package receiver is
 * registered once, on that context. It forwards each added or removed package name to
 * PackageEventDispatcher.
 */
package com.ijinshan.kingmob.recommend;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.ijinshan.kingmob.ShowAppActivity;

import unnamed.ImageLoader;
import unnamed.MemoryTaskQueue;
import unnamed.PackageEventDispatcher;
import unnamed.ThreadPool;

/**
 * Entry point of the recommended-apps component. Its first use, on the UI thread, makes the icon
 * cache with its loader threads and listens for apps being installed and removed.
 */
public class RecommendManager {

	public static Context mContext;
	/** The host's ids sent with each list request; none is set here. */
	public static String sBId, sAppId, sChannel;
	private static RecommendManager instance;
	public ImageLoader mImageCache;

	private RecommendManager() {
		mImageCache = new ImageLoader(mContext);
		mImageCache.threadPool = new ThreadPool("images", new MemoryTaskQueue());
		IntentFilter filter = new IntentFilter(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		filter.addDataScheme("package");
		mContext.registerReceiver(new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String packageName = intent.getData().getSchemeSpecificPart();
				// The filter admits only added and removed packages, so every other action
				// reaching here is treated as a removal.
				if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
					PackageEventDispatcher.getInstance(context).dispatchPackageAdded(packageName);
				} else {
					PackageEventDispatcher.getInstance(context).dispatchPackageRemoved(packageName);
				}
			}
		}, filter);
	}

	public static synchronized RecommendManager getInstance(Context context) {
		mContext = context.getApplicationContext();
		if (instance == null) {
			instance = new RecommendManager();
		}
		return instance;
	}

	public void showRecommendApps(Context context) {
		context.startActivity(new Intent(context, ShowAppActivity.class));
	}
}
