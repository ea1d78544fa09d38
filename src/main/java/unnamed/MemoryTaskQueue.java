/*
 * Keeps pending tasks in an LRU map keyed by task key, so putting a task with an existing key
 * replaces it. take removes the least recently used entry, and touch moves a task to the back of
 * that order; touch needs a non-null task.
 */
package unnamed;

import org.apache.commons.collections.map.LRUMap;

/**
 * 基于内存的任务缓存队列，去重。<br/>
 * 不支持任务持久化。
 */
public final class MemoryTaskQueue implements TaskQueue {

	/**
	 * 存储未完成的任务
	 */
	private LRUMap cache;

    public MemoryTaskQueue()
    {
        cache = new PendingTaskMap(this);
    }

	public final Task take()
    {
        if(cache.isEmpty())
            return null;
        else
            return (Task)cache.remove(cache.firstKey());
	}

	public final void put(Task task)
    {
        if(task != null)
            cache.put(task.key, task);
	}

	public final boolean contains(Task task)
    {
        if(task == null)
            return false;
        else
            return cache.containsKey(task.key);
	}


	public final void touch(Task task)
    {
        cache.get(task.key);
	}

}
