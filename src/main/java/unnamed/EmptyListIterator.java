/*
 * Declares no members: every method the resettable list iterator interfaces require comes from
 * AbstractEmptyIterator, and INSTANCE is the one object handed out.
 */
package unnamed;

import org.apache.commons.collections.ResettableIterator;
import org.apache.commons.collections.ResettableListIterator;

public final class EmptyListIterator
    extends AbstractEmptyIterator
    implements ResettableListIterator, ResettableIterator
{
    /**
     * Single shared instance; the protected constructor of a final class allows creation only
     * within this package.
     */
    public static final ResettableListIterator INSTANCE = new EmptyListIterator();

    protected EmptyListIterator()
    {
    }
}
