package unnamed;

public final class EmptyOrderedIterable
    extends AbstractEmptyCollection
    implements EmptyListType, EmptyCollectionType
{
    /**
     * Single shared instance; the protected constructor of a final class allows creation only
     * within this package.
     */
    public static final EmptyListType INSTANCE = new EmptyOrderedIterable();

    protected EmptyOrderedIterable()
    {
    }
}
