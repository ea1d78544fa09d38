/*
 * Single failure hook handed over with each Poster.post call.
 */
package unnamed;

/**
 * Told when a report could not be sent.
 */
public interface Callback {

	void onFailure();
}
