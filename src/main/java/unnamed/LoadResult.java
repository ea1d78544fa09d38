/*
 * Mutable holder of one result code, set and read directly.
 */
package unnamed;

/**
 * The outcome of loading a page: 190 loaded, 191 all loaded, 192 no answer, 193 not readable.
 */
public class LoadResult {

	public int code;
}
