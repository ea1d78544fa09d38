/*
 * Declares a no-argument onPause callback with the same name as the Activity lifecycle method.
 */
package com.rallerel.wordback.interfaces;

public interface IOnPause {

	void onPause();
}
