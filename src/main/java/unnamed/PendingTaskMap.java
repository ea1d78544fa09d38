/*
 * An LRU map of tasks that keeps pendingCount, the number of unpinned entries, up to date on each
 * add and remove. isFull counts only pinned entries against the maximum size, and removeLRU lets
 * an entry be evicted only when its task is pinned or the value is not a Task.
 */
package unnamed;

import org.apache.commons.collections.map.LRUMap;

final class PendingTaskMap extends LRUMap {
	/**
	 * 未固定（pinned 为 false）的任务数量。
	 */
	private int pendingCount;
	final MemoryTaskQueue owner;

	PendingTaskMap(MemoryTaskQueue queue) {
		super();
		pendingCount = 0;
		owner = queue;
	}

	protected final boolean removeLRU(LinkEntry entry) {
		boolean flag = true;
		if (entry != null && entry.getValue() != null)
			if (entry.getValue() instanceof Task)
				flag = ((Task) entry.getValue()).pinned;
			else
				flag = true;
		return flag;
	}

	public final boolean isFull() {
		return size - pendingCount >= maxSize();
	}

	protected final void addMapping(int hashIndex, int hashCode, Object key, Object value) {
		// Values must be Tasks, and pinned must not change while a task is stored, or the count no
		// longer matches.
		if (!((Task) value).pinned)
			pendingCount++;
		super.addMapping(hashIndex, hashCode, key, value);
	}

	protected final void removeMapping(HashEntry entry, int hashIndex,
			HashEntry previous) {
		if (!((Task) entry.getValue()).pinned)
			pendingCount--;
		super.removeMapping(entry, hashIndex, previous);
	}

	public final void clear() {
		pendingCount = 0;
		super.clear();
	}
}
