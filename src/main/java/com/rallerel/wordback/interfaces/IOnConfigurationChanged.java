/*
 * Declares the signature of Activity.onConfigurationChanged for an implementor to receive.
 */
package com.rallerel.wordback.interfaces;

import android.content.res.Configuration;

public interface IOnConfigurationChanged {

	void onConfigurationChanged(Configuration newConfig);
}
