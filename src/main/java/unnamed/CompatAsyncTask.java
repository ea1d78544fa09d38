package unnamed;

import android.os.AsyncTask;
import android.os.Build;

/**
 * To make the AsyncTask usable for "All-Platform".
 */
public abstract class CompatAsyncTask extends AsyncTask {

	/**
	 * Performs new task in the thread pool. (API-11)
	 * To fit for the "All-Platform", it can call super.execute(...) if API < 11.
	 */
	public final AsyncTask executeTask(Object... params) {
		// From API 11, plain execute() runs tasks one at a time, so the thread pool is requested
		// explicitly.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {		// the API-level of Android 3.0.
			return executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, params);
		}
		else {
			return super.execute(params);
		}
	}
}
