/*
 * Applies an asynchronously loaded icon to the row registered for its URL in viewHolders, and does
 * nothing for a null key or a URL with no bound row. A null bitmap clears the icon. The holder's
 * iconKey is then cleared, so the next getView on that holder skips removing its old map entry.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

final class ImageLoadHandler implements ImageCallback {

    final BaseRecommendFragment owner;

    ImageLoadHandler(BaseRecommendFragment outer) {
        owner = outer;
    }

    @Override
    public final void onBitmapLoaded(String key, BitmapDrawable bitmap) {
        if (key != null) {
            AppViewHolder holder = (AppViewHolder) owner.viewHolders.get(key);
            if (holder != null) {
                if (bitmap == null) {
                    holder.icon.setImageDrawable(null);
                } else {
                    holder.icon.setImageDrawable(bitmap);
                }
                holder.iconKey = null;
            }
        }
    }
}
