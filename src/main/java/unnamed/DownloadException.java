/*
 * Carries a string resource name as both message and reason; handle looks that name up through
 * ResourceIds and shows it as a short toast.
 */
package unnamed;

import android.content.Context;
import android.widget.Toast;

/**
 * Why a download could not be queued; handle tells the user.
 */
public class DownloadException extends Exception {

	private static final long serialVersionUID = 1L;
	private final String reason;

	/** reason: the name of the string that tells it, e.g. kmob_down_duplicate. */
	public DownloadException(String reason) {
		super(reason);
		this.reason = reason;
	}

	public void handle(Context context) {
		Toast.makeText(context, ResourceIds.stringId(context, reason), Toast.LENGTH_SHORT).show();
	}
}
