/*
 * Puts a loaded icon into the row mapped to its URL in holderMap, or clears the icon on a null
 * result; URLs with no mapped row are ignored. Nulling iconKey means getView's next reuse of that
 * holder skips removing the old map entry.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

final class RecommendImageListener implements ImageCallback {
    final RecommendActivity activity;

    RecommendImageListener(RecommendActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(String iconUrl, BitmapDrawable icon) {
        AppViewHolder holder;
        if (iconUrl != null) {
            holder = (AppViewHolder) this.activity.holderMap.get(iconUrl);
            if (holder != null) {
                if (icon == null) {
                    holder.icon.setImageDrawable(null);
                } else {
                    holder.icon.setImageDrawable(icon);
                }
                holder.iconKey = null;
            }
        }
    }
}
