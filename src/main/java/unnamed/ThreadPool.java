package unnamed;

import android.os.Handler;

/**
 * 线程池。<br/>
 * 用于执行任务，并克制进程使用的线程总量，统一维护队列。
 */
public final class ThreadPool {

	/**
	 * 执行线程份数
	 */
	public final int poolSize =  5;

	/**
	 * Worker 池
	 */
	public PoolWorker[] threads;

	/**
	 * 各工作线程对应的锁
	 */
	public final Object[] threadLocks;

	/**
	 * 任务队列
	 */
	public final TaskQueue taskQueue;

	/**
	 * 名称
	 */
	String name;

	/**
	 * 在队列上同步的锁
	 */
	public final Object queueLock;

	/**
	 * Handler
	 */
	Handler handler;

	/**
	 * 是否运行中
	 */
	public volatile boolean running;

	/**
	 * All worker slots start null; the constructor starts no thread.
	 */
	public ThreadPool(String name, TaskQueue taskQueue) {

		// 获得name，以及使用的工作队列
		this.name = name;
		this.taskQueue = taskQueue;

		// pool
		threads = new PoolWorker[poolSize];
		// thread locks
		threadLocks = new Object[poolSize];
		for (int i = 0; i < poolSize; i++) {
			threadLocks[i] = new Object();
		}
		// queue lock
		queueLock = new Object();

		// create handler after init locks and pool
		handler = new ThreadPoolHandler(this);
		// The no-argument Handler binds to the constructing thread's Looper, so the pool must be
		// built on a thread that has one.
		running = true;
	}
}
