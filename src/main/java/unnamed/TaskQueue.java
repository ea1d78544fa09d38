package unnamed;

/**
 * 任务队列接口<br/>
 * 可以放入任务，取出队列的第一个元素[类似于LinkedList的removeFirst()]
 */
public interface TaskQueue {
	/**
	 * 类似于LinkedList removeFirst()方法。取出头部，并删除，如果存在。
	 * 
	 * @return 队列头部，如有
	 */
	Task take();

	/**
	 * 向队列添加任务。
	 * @param seektask  任务
	 */
	void put(Task seektask);

	/**
	 * Checks if this queue contains a seekTask.
	 * 
	 * @param seektask
	 *            检查任务
	 * @return true 如果元素存在,否则false
	 */
	boolean contains(Task seektask);

	/**
	 * 访问队列中的该任务
	 * 
	 * @param task
	 *            任务
	 */
	void touch(Task task);
}
