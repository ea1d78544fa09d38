/*
 * Declares a no-argument onResume callback with the same name as the Activity lifecycle method.
 */
package com.rallerel.wordback.interfaces;

public interface IOnResume {

	void onResume();
}
