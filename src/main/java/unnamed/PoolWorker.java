package unnamed;

import android.os.Message;

/**
 * 线程池服务类
 */
public final class PoolWorker extends Thread {
	/**
	 * 等待任务时为false，其余时候为true
	 */
	private volatile boolean idle;
	final ThreadPool pool;
	/**
	 * 线程索引（在{@link ThreadPool}中的排序）
	 */
	private final int index;
	/**
	 * 任务队列同步锁
	 */
	private final Object queueLock;
	/**
	 * 任务队列
	 */
	private final TaskQueue queue;
	/**
	 * 等待任务时的同步锁
	 */
	private final Object waitLock;

	public static boolean isIdle(PoolWorker threadpoolworker) {
		return threadpoolworker.idle;
	}

	/**
	 * Only sets the flag; it does not notify the wait lock.
	 */
	public static void wakeUp(PoolWorker threadpoolworker) {
		threadpoolworker.wakePending = true;
	}

	private PoolWorker(ThreadPool threadpool, int c, TaskQueue taskqueue,
			Object obj, Object obj1) {
		// Example: pool "img", index 2 gives "Thread Pool[img]Thread[2]@" followed by the current
		// millis.
		super(String.format("Thread Pool[%s]Thread[%d]@%d", new Object[] {
				threadpool.name, Integer.valueOf(c),
				Long.valueOf(System.currentTimeMillis()) }));
		wakePending = false;
		idle = false;
		pool = threadpool;
		index = c;
		queueLock = obj;
		queue = taskqueue;
		waitLock = obj1;
		idle = true;
	}

	/**
	 * The byte argument is ignored.
	 */
	public PoolWorker(ThreadPool threadpool, int c, TaskQueue taskqueue,
			Object obj, Object obj1, byte byte0) {
		this(threadpool, c, taskqueue, obj, obj1);
	}

	public final void run() {
		int c = index;
		Object obj = queueLock;
		Object obj1 = waitLock;
		TaskQueue taskqueue = queue;
		
		// 设置为低于系统标准线程优先级
		try {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
		} catch (Exception exception) {
		}
		// 工作，直到被要求停止
		while (pool.running) {
			Task task = null;

			// 尝试从队列中获取元素
			synchronized (obj) {
				// Queue access is guarded by the lock shared by all workers.
				task = taskqueue.take();
			}

			// 如果拿到任务，执行
			if (task != null) {
				// Runs outside the queue lock so other workers keep taking tasks; an unchecked
				// exception from the task ends this thread.
				task.run();
			} else {
				// 无任务，进入暂停		
				synchronized (obj1) {
					try {
						idle = false;
						// Waits up to 30 s; an interrupt is swallowed and treated like a timeout.
						obj1.wait(30000L);
					} catch (Exception exception1) {
					}
				}
				idle = true;
				// With no wakeUp during the wait, the worker frees its slot through the pool
				// handler and exits.
				if (!wakePending) {
					// 未被唤醒：通知线程池释放该位置并退出
					Message msg = Message.obtain(pool.handler);
					msg.obj = c;
					msg.sendToTarget();
					break;
				}
				// Cleared so the next empty poll needs a fresh wakeUp.
				wakePending = false;
			}
		}
	}

	private volatile boolean wakePending;
}
