/*
 * Declares a no-argument onStop callback with the same name as the Activity lifecycle method.
 */
package com.rallerel.wordback.interfaces;

public interface IOnStop {

	void onStop();
}
