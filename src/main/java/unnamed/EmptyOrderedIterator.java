/*
 * Declares no members: OrderedIterator and ResettableIterator methods all come from
 * AbstractEmptyIterator, and INSTANCE is the one object handed out.
 */
package unnamed;

import org.apache.commons.collections.OrderedIterator;
import org.apache.commons.collections.ResettableIterator;

public final class EmptyOrderedIterator
    extends AbstractEmptyIterator
    implements OrderedIterator, ResettableIterator
{

    /**
     * Single shared instance; the protected constructor of a final class allows creation only
     * within this package.
     */
    public static final OrderedIterator INSTANCE = new EmptyOrderedIterator();

    protected EmptyOrderedIterator()
    {
    }
}
