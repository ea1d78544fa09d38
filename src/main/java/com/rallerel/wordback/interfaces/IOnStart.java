/*
 * Declares a no-argument onStart callback with the same name as the Activity lifecycle method.
 */
package com.rallerel.wordback.interfaces;

public interface IOnStart {

	void onStart();
}
