package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Handler with reference to {@link ThreadPool}; clears the slot of a worker that has exited.
 */
final class ThreadPoolHandler extends Handler {
	final ThreadPool pool;

	ThreadPoolHandler(ThreadPool pool) {
		super();
		this.pool = pool;
	}

    @Override
    public final void handleMessage(Message msg) {
        // obj carries the exiting worker's index; out-of-range values are ignored. Runs on the
        // handler's thread.
        int index = (Integer) msg.obj;
        if (index >= 0 && index < pool.poolSize) {
            pool.threads[index] = null;
        }
        
    }

}
