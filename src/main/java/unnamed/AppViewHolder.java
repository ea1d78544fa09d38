/*
 * Holds one app row's views, plus the icon url and list position that the row currently shows, so
 * a recycled row can be checked against them.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ijinshan.kingmob.ui.RecyclingImageView;

/**
 * The views of an app row.
 */
public class AppViewHolder extends ItemViewHolder {

	public RecyclingImageView icon;
	public TextView rankText;
	public TextView titleText;
	public TextView descriptionText;
	public TextView operatorText;
	public View operatorLayout;
	public ProgressBar progressBar;
	/** The icon url the row waits for. */
	public String iconKey;
	public int position;
}
