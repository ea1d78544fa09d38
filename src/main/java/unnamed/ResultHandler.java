/*
 * Handler that finishes an image load on its looper's thread: for message 1024 it stores the
 * drawable in the memory cache under its url, calls each registered ImageCallback and returns the
 * ResultEntry to its pool. Entries missing a key or drawable are recycled without caching or
 * callbacks.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;

/** 主线程Handler */
final class ResultHandler extends Handler {
    final ImageLoader loader;

    ResultHandler(ImageLoader loader, Looper looper) {
        super(looper);
        this.loader = loader;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {

            case 1024: {
                ResultEntry entry = (ResultEntry) msg.obj;
                if (entry != null) {
                    if (entry.key != null && entry.drawable != null) {
                        loader.memoryCache.put(entry.key, entry.drawable);
                        for (ImageCallback l : (ArrayList<ImageCallback>) loader.listeners) {
                            l.onBitmapLoaded(entry.key, entry.drawable);
                        }
                    }
                    // Recycled only after every callback has run, because recycle clears the
                    // entry's fields.
                    entry.recycle();
                }
                break;
            }
            default:
                break;
        }
    }
}
