/*
 * A pool thread that takes a task from the shared queue under queueLock and runs it, for as long
 * as the pool is running. With no task, it waits on waitLock for up to 30 seconds. If wakeUp was
 * not called in the meantime, it sends its index to the pool's handler, which clears its slot in
 * the pool's thread array, and the thread ends.
 */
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

	public static boolean isIdle(PoolWorker worker) {
		return worker.idle;
	}

	public static void wakeUp(PoolWorker worker) {
		worker.wakePending = true;
	}

	public PoolWorker(ThreadPool threadpool, int index, TaskQueue taskqueue,
			Object queueLock, Object waitLock) {
		super(String.format("Thread Pool[%s]Thread[%d]@%d", threadpool.name, index,
				System.currentTimeMillis()));
		wakePending = false;
		idle = false;
		pool = threadpool;
		this.index = index;
		this.queueLock = queueLock;
		queue = taskqueue;
		this.waitLock = waitLock;
		idle = true;
	}

	public final void run() {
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
			synchronized (queueLock) {
				task = queue.take();
			}

			// 如果拿到任务，执行
			if (task != null) {
				task.run();
			} else {
				// 无任务，进入暂停		
				synchronized (waitLock) {
					try {
						idle = false;
						// idle is false only during this wait, so isIdle returns false for a
						// waiting worker.
						waitLock.wait(30000L);
					} catch (Exception exception1) {
					}
				}
				idle = true;
				if (!wakePending) {
					// 未被唤醒：通知线程池释放该位置并退出
					Message msg = Message.obtain(pool.handler);
					msg.obj = index;
					msg.sendToTarget();
					break;
				}
				// Clearing the flag means one wakeUp keeps the worker through only one more empty
				// wait.
				wakePending = false;
			}
		}
	}

	private volatile boolean wakePending;
}
