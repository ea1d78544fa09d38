/*
 * Declares the signature of Activity.onSaveInstanceState for an implementor to write into.
 */
package com.rallerel.wordback.interfaces;

import android.os.Bundle;

public interface IOnSaveInstanceState {

	void onSaveInstanceState(Bundle outState);
}
