/*
 * The Callback given with each call hears if that one report fails.
 */
package unnamed;

/**
 * Sends a report's parameters.
 */
public interface Poster {

	void post(String[][] params, Callback callback);
}
