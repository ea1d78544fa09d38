/*
 * Declares no members: OrderedMapIterator and ResettableIterator methods all come from
 * AbstractEmptyIterator, and INSTANCE is the one object handed out.
 */
package unnamed;

import org.apache.commons.collections.OrderedMapIterator;
import org.apache.commons.collections.ResettableIterator;

public final class EmptyOrderedMapIterator
    extends AbstractEmptyIterator
    implements OrderedMapIterator, ResettableIterator
{

    /**
     * Single shared instance; the protected constructor of a final class allows creation only
     * within this package.
     */
    public static final OrderedMapIterator INSTANCE = new EmptyOrderedMapIterator();

    protected EmptyOrderedMapIterator()
    {
    }
}
