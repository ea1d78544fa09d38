/*
 * AppListFragment registers one for tab 0 and loads only when its list is empty.
 */
package unnamed;

/**
 * Told when a tab of ShowAppActivity is shown, so that it loads its list.
 */
public interface LoadFinishedListener {

	void onLoaded();
}
