package com.rallerel.wordback.net;

import android.app.Activity;

/**
 * The network access object Res keeps for the activity it serves.
 */
public class Dao {

	private Activity activity;

	public Dao(Activity activity) {
		this.activity = activity;
	}
}
