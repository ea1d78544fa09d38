/*
 * A Callback that, on failure, posts the same parameters again with no callback, so a second
 * failure is not retried.
 */
package unnamed;

public final class UploadRunnable implements Callback {
	private final HttpPoster poster;
	private final String[][] params;
	
	public UploadRunnable(final HttpPoster httpPoster, final String[][] params) {
		this.poster = httpPoster;
		this.params = params;
	}
	
	@Override
	public final void onFailure() {
		poster.post(params, null);
	}
}
