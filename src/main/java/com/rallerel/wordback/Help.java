/*
 * Activity that only shows the help layout; it holds no state and handles no input.
 */
package com.rallerel.wordback;

import android.app.Activity;
import android.os.Bundle;

public class Help extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help);
	}
}
