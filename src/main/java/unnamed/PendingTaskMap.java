package unnamed;

import org.apache.commons.collections.map.LRUMap;

final class PendingTaskMap extends LRUMap {
	/**
	 * 未固定（pinned 为 false）的任务数量。
	 */
	private int pendingCount;
	final MemoryTaskQueue owner;

	PendingTaskMap(MemoryTaskQueue memorytaskqueue) {
		super();
		pendingCount = 0;
		owner = memorytaskqueue;
	}

	/**
	 * True for null or non-Task values, otherwise the task's pinned flag, so an unpinned task is
	 * never chosen.
	 */
	protected final boolean removeLRU(LinkEntry mapentry) {
		boolean flag = true;
		if (mapentry != null && mapentry.getValue() != null)
			if (mapentry.getValue() instanceof Task)
				flag = ((Task) mapentry.getValue()).pinned;
			else
				flag = true;
		return flag;
	}

	public final boolean isFull() {
		// Unpinned tasks do not count toward the limit. Example: 12 entries, 4 unpinned, limit 8
		// gives 8 and reports full.
		return size - pendingCount >= maxSize();
	}

	protected final void addMapping(int hashcode, int index, Object obj, Object obj1) {
		// The count stays correct only if pinned does not change while the task is in the map.
		if (!((Task) obj1).pinned)
			pendingCount++;
		super.addMapping(hashcode, index, obj, obj1);
	}

	protected final void removeMapping(HashEntry mapnode, int index,
			HashEntry mapnode1) {
		if (!((Task) mapnode.getValue()).pinned)
			pendingCount--;
		super.removeMapping(mapnode, index, mapnode1);
	}

	public final void clear() {
		pendingCount = 0;
		super.clear();
	}
}
