/*
 * Plain data with two texts, named like SectionViewHolder's dateText and countText.
 */
package unnamed;

/**
 * A separator row of an app list.
 */
public class SectionHeader {

	public CharSequence date;
	public CharSequence count;
}
