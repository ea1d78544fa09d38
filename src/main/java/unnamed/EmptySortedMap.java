package unnamed;

public final class EmptySortedMap
    extends AbstractEmptyCollection
    implements EmptySortedMapType, EmptyCollectionType
{

    /**
     * Single shared instance; the protected constructor of a final class allows creation only
     * within this package.
     */
    public static final EmptySortedMapType INSTANCE = new EmptySortedMap();

    protected EmptySortedMap()
    {
    }
}
