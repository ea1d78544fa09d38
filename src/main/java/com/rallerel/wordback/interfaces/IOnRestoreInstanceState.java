/*
 * Declares the signature of Activity.onRestoreInstanceState for an implementor to receive the
 * bundle.
 */
package com.rallerel.wordback.interfaces;

import android.os.Bundle;

public interface IOnRestoreInstanceState {

	void onRestoreInstanceState(Bundle savedInstanceState);
}
