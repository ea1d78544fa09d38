package unnamed;

/**
 * Where a report's answer would be kept; reports keep none.
 */
public interface ResponseCache {
}
