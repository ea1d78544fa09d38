/*
 * Implementations run off the UI thread, so any view work must be posted.
 */
package unnamed;

/**
 * Told, on the scanner thread, when the installed apps' versions are known.
 */
public interface CacheRefreshCallback {

	void onRefresh();
}
