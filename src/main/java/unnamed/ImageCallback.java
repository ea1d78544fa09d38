/*
 * Callback that ResultHandler invokes with the url and drawable each time an image load completes.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

public interface ImageCallback {
    public abstract void onBitmapLoaded(String url, BitmapDrawable bd);
}
