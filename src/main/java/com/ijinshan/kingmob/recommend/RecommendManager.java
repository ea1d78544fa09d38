package com.ijinshan.kingmob.recommend;

import android.content.Context;

/**
 * Entry point of the recommended-apps component.
 */
public class RecommendManager {

	public static Context mContext;
	private static RecommendManager instance;

	public static synchronized RecommendManager getInstance(Context context) {
		if (instance == null) {
			instance = new RecommendManager();
		}
		mContext = context.getApplicationContext();
		return instance;
	}

	public void showRecommendApps(Context context) {
	}
}
