package unnamed;

public final class UploadRunnable implements Callback {
	private final HttpPoster store;
	private final String[][] params;
	
	public UploadRunnable(final HttpPoster httpPoster, final String[][] params) {
		this.store = httpPoster;
		this.params = params;
	}
	
	@Override
	public final void onFailure() {
		store.post(params, null);
	}
}
