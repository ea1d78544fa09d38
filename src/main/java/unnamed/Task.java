/*
 * Pool task whose run calls execute; key identifies it in queues, and pinned controls eviction.
 */
package unnamed;

/**
 * 线程池任务
 */
public abstract class Task implements Runnable {
	public final String key;
	public boolean pinned;

	public Task(String key, boolean flag) {
		this.key = key;
		pinned = flag;
	}

	public final void run() {
		execute();
	}

	public abstract void execute();
}
