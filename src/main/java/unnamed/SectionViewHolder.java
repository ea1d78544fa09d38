/*
 * Keeps a separator row's two TextViews together for reuse.
 */
package unnamed;

import android.widget.TextView;

public class SectionViewHolder {

	public TextView dateText;
	public TextView countText;
}
