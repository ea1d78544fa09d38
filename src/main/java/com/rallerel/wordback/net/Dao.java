/*
 * The constructor takes an activity and keeps nothing, so an instance holds no state.
 */
package com.rallerel.wordback.net;

import android.app.Activity;

/**
 * The network access object Res keeps for the activity it serves.
 */
public class Dao {

	public Dao(Activity activity) {
	}
}
