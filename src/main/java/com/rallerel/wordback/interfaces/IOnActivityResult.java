/*
 * Declares the signature of Activity.onActivityResult for an implementor to receive.
 */
package com.rallerel.wordback.interfaces;

import android.content.Intent;

public interface IOnActivityResult {

	void onActivityResult(int requestCode, int resultCode, Intent data);
}
