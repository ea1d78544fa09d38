/*
 * Declares a no-argument onRestart callback with the same name as the Activity lifecycle method.
 */
package com.rallerel.wordback.interfaces;

public interface IOnRestart {

	void onRestart();
}
