/*
 * Sends requests to a fixed base URL. post turns the parameter pairs into a query string with
 * CommonUtils.buildQuery and passes it to a RequestThread, which appends it to baseUrl. The thread
 * runs on the executor when one is set and is started directly otherwise.
 */
package unnamed;

import android.content.Context;

import java.io.File;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * 负责与服务器的连接通信，本类实现Poster接口 
 */
public final class HttpPoster implements Poster {
	final String baseUrl;
	private java.io.File cacheFile = null;
    private boolean enabled = true;
	private ThreadPoolExecutor executor;
	
	public HttpPoster(final Context context, final String baseUrl) {
		this.baseUrl = baseUrl;
		try {
			cacheFile = new java.io.File(context.getApplicationContext().getCacheDir().getAbsolutePath() +
			                             File.separatorChar + "cache.data");
		} catch (final Exception e) { }
	}
	
	public final void post(final String[][] params, final Callback callback) {
	    final RequestThread requestThread = new RequestThread(this, CommonUtils.buildQuery(params), callback);
		// With executor null, each post call starts its own new thread.
		if (executor == null) {
			requestThread.start();
		}
		else {
			executor.submit(requestThread);
		}
	}
}
