/*
 * Formats a millisecond timestamp with a SimpleDateFormat pattern, creating a new formatter in the
 * default locale on each call.
 */
package unnamed;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public final class DateFormatter {
	public static String formatDate(final long timestamp, final String format) {
        final DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(new Date(timestamp));
    }
}
