/*
 * A single shared empty iterator that also supports reset; INSTANCE and emptyIterator refer to the
 * same object.
 */
package unnamed;

import org.apache.commons.collections.ResettableIterator;

import java.util.Iterator;

/**
 * An empty iterator.
 */
public final class EmptyIterator
    extends AbstractEmptyIterator
    implements ResettableIterator
{
    public static final ResettableIterator INSTANCE = new EmptyIterator();

    public static final Iterator emptyIterator = INSTANCE;

    protected EmptyIterator()
    {
    }
}
