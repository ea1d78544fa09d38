/*
 * Plain holder of two public flags, with no logic of its own.
 */
package unnamed;

/**
 * How a list's downloads are reported: success picks the report code of a download click.
 */
public class AdConfig {

	public boolean enabled;
	public boolean success;
}
