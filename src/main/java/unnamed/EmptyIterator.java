package unnamed;

import java.util.Iterator;

/**
 * An empty iterator.
 */
public final class EmptyIterator
    extends AbstractEmptyCollection
    implements EmptyCollectionType
{
    /**
     * Single shared instance; the protected constructor of a final class allows creation only
     * within this package.
     */
    public static final EmptyCollectionType INSTANCE = new EmptyIterator();

    /**
     * The same object, typed as an Iterator.
     */
    public static final Iterator emptyIterator = INSTANCE;

    protected EmptyIterator()
    {
    }
}
