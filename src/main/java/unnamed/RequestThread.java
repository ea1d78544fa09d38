/*
 * Runs one request on its own thread. It opens baseUrl plus the query and calls the callback's
 * onFailure when the status is not 200 or when an IOException is thrown.
 */
package unnamed;

import android.util.Log;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

final class RequestThread extends Thread {
	final HttpPoster owner;
	private final String query;
	private final ResponseCache cache;
	private final Callback callback;
	
	RequestThread(final HttpPoster owner, final String query, final Callback callback) {
		this.owner = owner;
		this.query = query;
		this.cache = null;
		this.callback = callback;
	}

	@Override
	public final void run() {
		HttpURLConnection conn = null;
		try {
			// baseUrl and the query are joined with no separator, and buildQuery adds no '?', so
			// baseUrl must supply it.
			conn = (HttpURLConnection)new URL(owner.baseUrl.concat(query)).openConnection();
			final int code = conn.getResponseCode();
			if (code != 200) {
                if (callback != null) {
                	callback.onFailure();
                }
	        }
			else if (cache != null) {
			}
		}
		catch (final IOException e) {
			Log.e(this.getClass().getName(), e.toString());
            if (callback != null) {
            	callback.onFailure();
            }
		}
		finally {
			if (conn != null) {
				// The connection is disconnected on every path, including after the failure
				// callback has run.
				conn.disconnect();
			}
		}
	}
}
