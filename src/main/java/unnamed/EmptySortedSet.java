package unnamed;

public final class EmptySortedSet
    extends AbstractEmptyCollection
    implements EmptySortedSetType, EmptyCollectionType
{

    /**
     * Single shared instance; the protected constructor of a final class allows creation only
     * within this package.
     */
    public static final EmptySortedSetType INSTANCE = new EmptySortedSet();

    protected EmptySortedSet()
    {
    }
}
