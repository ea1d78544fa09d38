/*
 * Shared behaviour for empty iterators. The methods follow Iterator, ListIterator and key-value
 * iterator names, and each reports no element or refuses changes.
 */
package unnamed;

import java.util.NoSuchElementException;

/**
 * The common part of the empty iterators: there is never an element to give.
 */
abstract class AbstractEmptyIterator {

	public boolean hasNext() {
		return false;
	}

	public Object next() {
		throw new NoSuchElementException("Iterator contains no elements");
	}

	public boolean hasPrevious() {
		return false;
	}

	public Object previous() {
		throw new NoSuchElementException("Iterator contains no elements");
	}

	/**
	 * These match a list iterator at the start of an empty list: next is 0 and previous is -1.
	 */
	public int nextIndex() {
		return 0;
	}

	public int previousIndex() {
		return -1;
	}

	/**
	 * Adding is unsupported in principle, whereas set and remove fail because no element has been
	 * returned.
	 */
	public void add(Object obj) {
		throw new UnsupportedOperationException("add() not supported for empty Iterator");
	}

	public void set(Object obj) {
		throw new IllegalStateException("Iterator contains no elements");
	}

	public void remove() {
		throw new IllegalStateException("Iterator contains no elements");
	}

	public Object getKey() {
		throw new IllegalStateException("Iterator contains no elements");
	}

	public Object getValue() {
		throw new IllegalStateException("Iterator contains no elements");
	}

	public Object setValue(Object value) {
		throw new IllegalStateException("Iterator contains no elements");
	}

	/**
	 * There is nothing to rewind, so reset leaves the iterator as it was.
	 */
	public void reset() {
	}
}
