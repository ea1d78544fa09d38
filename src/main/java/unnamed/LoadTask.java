/*
 * Runs one image load on a pool thread: reads the disk cache, otherwise tries a single download,
 * and posts any bitmap to the loader's handler as a 1024 message holding a pooled ResultEntry. A
 * downloaded bitmap is saved to disk only after it has been posted.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Message;

final class LoadTask extends Task {

    final ImageLoader loader;
    /**
     * Set to false in the only constructor, so small alone decides whether corners are rounded.
     */
    private final boolean forceReload;
    private final boolean small;

    LoadTask(ImageLoader loader, String key, boolean notify, boolean small) {
        super(key, notify);
        this.loader = loader;
        this.forceReload = false;
        this.small = small;
    }

    @Override
    public final void execute() {
        // 从磁盘中拿去
        Bitmap bmp = loader.readFromDisk(key);

        if (bmp != null) {
            Message msg = Message.obtain(loader.handler);
            msg.what = 1024;
            msg.obj = ResultEntry.obtain(key, new BitmapDrawable(
                    loader.resources, bmp));
            msg.sendToTarget();
        } else {
            // 若不存在， 下载图片
            if (forceReload) {
                bmp = loader.downloadBitmap(key, 1, true, true);
            } else {
                // One attempt only; a failed download posts nothing, so listeners hear nothing for
                // that url.
                bmp = loader.downloadBitmap(key, 1, false, small);
            }

            if (bmp != null) {
                Message msg = Message.obtain(loader.handler);
                msg.what = 1024;
                msg.obj = ResultEntry.obtain(key, new BitmapDrawable(
                        loader.resources, bmp));
                msg.sendToTarget();
                // Saving runs on the worker after the message is sent, so the handler may already
                // hold this bitmap while it is being compressed.
                loader.saveBitmap(key, bmp);
            }
        }
    }
}
