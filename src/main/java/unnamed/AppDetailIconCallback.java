/*
 * Receives loaded icon bitmaps and puts each one into the ImageView the activity registered for
 * that URL.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.ijinshan.kingmob.recommend.AppDetailActivity;

public final class AppDetailIconCallback implements ImageCallback {
    final AppDetailActivity activity;

    public AppDetailIconCallback(AppDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onBitmapLoaded(String url, BitmapDrawable bitmapDrawable) {
        if (url != null) {
            // The view is looked up by URL in the activity's map; a URL with no view, or a null
            // drawable, is ignored.
            ImageView imageView = (ImageView) AppDetailActivity.getIconViews(this.activity).get(url);
            if (imageView != null && bitmapDrawable != null) {
                // The tag is compared by reference. Only a view whose tag is the activity's icon
                // tag gets applyIcon, but every view found still gets setImageDrawable after it.
                if (imageView.getTag() == AppDetailActivity.getIconTag(this.activity)) {
                    AppDetailActivity.applyIcon(bitmapDrawable, imageView);
                }
                imageView.setImageDrawable(bitmapDrawable);
            }
        }
    }
}
