/*
 * Declares callbacks with the same signatures as the Activity options-menu methods.
 */
package com.rallerel.wordback.interfaces;

import android.view.Menu;
import android.view.MenuItem;

public interface IMenu {

	boolean onPrepareOptionsMenu(Menu menu);

	boolean onOptionsItemSelected(MenuItem item);
}
