/*
 * Restarts a download from the AppInfo carried in the intent, with the source type extra or -1
 * when it is absent, then finishes at once so no screen stays open.
 */
package com.ijinshan.kingmob;

import android.app.Activity;
import android.os.Bundle;

import com.ijinshan.kingmob.bean.AppInfo;

import unnamed.AdConfig;
import unnamed.DownloadManager;

/**
 * Opened by the notification of a failed download: starts it again, and shows nothing.
 */
public class NullActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppInfo appInfo = (AppInfo) getIntent().getSerializableExtra("down_extra_appinfo");
		if (appInfo != null) {
			DownloadManager.getInstance(this).startDownload(appInfo, new AdConfig(),
					getIntent().getIntExtra("src_type", -1));
		}
		finish();
	}
}
