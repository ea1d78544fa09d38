/*
 * Declares a no-argument onDestroy callback with the same name as the Activity lifecycle method.
 */
package com.rallerel.wordback.interfaces;

public interface IOnDestroy {

	void onDestroy();
}
