/*
 * LruCache from url to BitmapDrawable, bounded by bitmap bytes rather than by entry count.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.util.LruCache;

final class MemoryCache extends LruCache {

    final ImageLoader loader;

    MemoryCache(ImageLoader loader) {
        // The 5 MB budget is measured in the byte units that sizeOf returns.
        super(5 * 1024 * 1024);
        this.loader = loader;
    }

    @Override
    protected final int sizeOf(Object url, Object bitmap) {
        BitmapDrawable bd = (BitmapDrawable) bitmap;
        if (bd == null)
            return 0;

        Bitmap b = bd.getBitmap();
        // Bytes of pixel data, e.g. a 100 by 100 ARGB_8888 bitmap has 400-byte rows and counts as
        // 40000.
        return b.getHeight() * b.getRowBytes();
    }

    @Override
    protected final void entryRemoved(boolean evicted, Object key,
            Object oldValue, Object newValue) {
    }
}
