/*
 * Adds the detail page's download button and progress bar to the base holder.
 */
package unnamed;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The download button of the detail page and its progress bar.
 */
public class ButtonHolder extends ItemViewHolder {

	public TextView button;
	public ProgressBar progressBar;
}
