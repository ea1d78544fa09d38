/*
 * Sets up the app at startup. It first calls an upload helper, then registers a local-broadcast
 * receiver for the "yao" action and runs the base class's onCreate. Last, it installs CatchHandler
 * as the default uncaught-exception handler. The receiver initializes and configures Facade with a
 * channel ID read from configuration.
 */
package com.rallerel.wordback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import com.auihv.qiuaz.facade.Cfg;
import com.auihv.qiuaz.facade.Facade;
import com.qq.e.o.AApp;
import com.wp.hellodome.u.Utils;

public class CatchApplication extends AApp {
	
	private BroadcastReceiver localReceiver;
	private static LocalBroadcastManager localBroadcastManager = null;
	
	@Override
	public void onCreate() {
		Utils.upLoad(this);
		BroadcastReceiver localReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// A missing "data" extra reads as false, so such broadcasts do nothing.
				Boolean toast = intent.getBooleanExtra("data", false);
				if (toast) {
					System.setProperty("Z19jaF9pZA==", Utils
							.getConfigString(getApplicationContext()));
					System.setProperty("Z19jaF9pZA==", "C1016");
					Cfg cfg = new Cfg();
					cfg.mChannelID = Utils
							.getConfigString(CatchApplication.this);
					Facade.init(CatchApplication.this, cfg);
					Facade.configure(CatchApplication.this,
							"YOUR_APP_ID",
							"YOUR_APP_KEY");
				}
			}
		};
		LocalBroadcastManager.getInstance(this).registerReceiver(localReceiver, new IntentFilter(  
				"yao"));  

		// The crash handler is installed after the base class's onCreate has run.
		super.onCreate();
		CatchHandler catchhandler = CatchHandler.getInstance();
		catchhandler.init(getApplicationContext());
	}
}
