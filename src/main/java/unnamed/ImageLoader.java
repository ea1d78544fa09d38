/*
 * Loads images by url through a memory cache, a disk cache and the network. loadBitmap answers
 * from the LruCache at once or else queues a LoadTask on the thread pool and returns null. The
 * task reads the disk file or downloads the image and posts it to ResultHandler, which fills the
 * memory cache and calls the registered listeners; downloaded bitmaps are then written to disk.
 * Disk files are named by HashUtils.hash of the url in an images cache subdirectory, trimmed after
 * each write once it reaches 10 MB. Results are delivered on the looper of the thread that
 * constructs the loader.
 */
package unnamed;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.StatFs;
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ijinshan.kingmob.recommend.RecommendManager;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * 加载图片
 */
public final class ImageLoader {
    Handler handler = new ResultHandler(this, Looper.myLooper());
    Resources resources;

    private String cacheDir;
    /**
     * While this is null, loadBitmap only checks memory and never starts a load.
     */
    public ThreadPool threadPool;
    LruCache memoryCache; // 内存缓存

    /**
     * Raw list of ImageCallback read by ResultHandler; addListener keeps duplicates out.
     */
    ArrayList listeners = new ArrayList(); // 接口实现
    private BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

    /**
     * Set while trimCache runs, so a call arriving meanwhile returns without trimming.
     */
    private volatile boolean cleaning;

    // 构造函数
    public ImageLoader(Context context) {
        decodeOptions.inJustDecodeBounds = false;
        // inPurgeable lets the platform reclaim decoded pixel memory under pressure.
        decodeOptions.inPurgeable = true;

        this.resources = context.getResources();
        this.memoryCache = new MemoryCache(this); // 初始化内存缓存
        prepareCacheDir();
    }

    /**
     * 加载图片By Url. 1.Find In MemoryCache; 2.Find In DiskCache; 3.Download From
     * Network;
     */
    public final BitmapDrawable loadBitmap(String url, boolean notify,
            boolean issmall) {
        BitmapDrawable bd = null;
        // A null or empty url returns null without queueing anything.
        if (TextUtils.isEmpty(url)) {
            return null;
        }

        // 从内存中拿去
        bd = (BitmapDrawable) memoryCache.get(url);
        if (bd != null) {
            return bd;
        }

        // 从磁盘中拿去
        // & download from network
        if (threadPool != null) {
            ThreadPool pool = threadPool;
            LoadTask task = new LoadTask(this, url, notify, issmall);
            // Nothing is queued unless the pool is running and has a queue.
            if (pool.running && pool.taskQueue != null) {
                // 任务入队
                synchronized (pool.queueLock) {
                    // An equal task already in the queue is touched rather than put a second time.
                    if (pool.taskQueue.contains(task)) {
                        pool.taskQueue.touch(task);
                    } else {
                        pool.taskQueue.put(task);
                    }
                }

                // 唤醒一个空闲线程，没有则在空位上新建线程
                int freeSlot = -1;
                boolean woken = false;
                for (int i = 0; i < pool.poolSize; i++) {
                    PoolWorker worker = pool.threads[i];
                    if (worker == null && freeSlot < 0) {
                        freeSlot = i;
                    }
                    if (worker != null && !PoolWorker.isIdle(worker)) {
                        Object lock = pool.threadLocks[i];
                        synchronized (lock) {
                            try {
                                PoolWorker.wakeUp(worker);
                                lock.notify();
                            } catch (Exception e) {
                                // A failed wake moves on to the next slot instead of counting as
                                // woken.
                                continue;
                            }
                            woken = true;
                            break;
                        }
                    }
                }
                // A new thread starts only if no worker was woken and a slot is empty; with every
                // slot filled and none woken, the task just waits in the queue.
                if (!woken && freeSlot >= 0) {
                    PoolWorker worker = new PoolWorker(pool, freeSlot,
                            pool.taskQueue, pool.queueLock,
                            pool.threadLocks[freeSlot]);
                    pool.threads[freeSlot] = worker;
                    PoolWorker.wakeUp(worker);
                    worker.start();
                }
            }
        }
        return bd;
    }

    /** 注册回调接口 */
    public final void addListener(ImageCallback listener) {
        if (listeners != null) {
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }
        }
    }

    /** 删除回调接口 */
    public final void removeListener(ImageCallback listener) {
        if (listeners != null) {
            listeners.remove(listener);
        }
    }

    // 清除缓存
    private boolean trimCache() {
        if (this.cleaning) {
            return false;
        }
        this.cleaning = true;

        long size = 0;
        if (prepareCacheDir()) {
            size = new CacheFile(cacheDir).length();
        }

        // Trimming starts at 10 MB and deletes until the total falls under 5 MB, e.g. 12 MB of
        // files loses entries until less than 5 MB remain.
        if ((size < (10 * 1024 * 1024))) {
            this.cleaning = false;
            return false;
        }

        if (!prepareCacheDir()) {
            this.cleaning = false;
            return false;
        }

        CacheFile cache = new CacheFile(cacheDir);
        CacheFile files[] = cache.listChildren();
        if (files == null) {
            this.cleaning = false;
            return false;
        }

        // CacheFile.compareTo orders by modification time, so the least recently written or read
        // files are deleted first.
        Arrays.sort(files);

        for (CacheFile f : files) {
            if (size < 5 * 1024 * 1024)
                break;

            long fileSize = f.length();
            if (f.delete()) {
                size -= fileSize;
            } else if (f.isDirectory()) {
                size -= (f.length() - fileSize);
            }
        }

        this.cleaning = false;
        return true;
    }

    // 保存图片
    final boolean saveBitmap(String key, Bitmap bmp) {
        String cacheKey = null;
        if (bmp == null) {
            return false;
        }
        if (TextUtils.isEmpty(key)) {
            return false;
        }

        // Nothing is written when the cache directory can't be prepared, including when external
        // storage has under 10 MB free.
        if (!prepareCacheDir()) {
            return false;
        }

        BufferedOutputStream out = null;
        try {
            cacheKey = HashUtils.hash(key);
            out = new BufferedOutputStream(new FileOutputStream(new File(
                    cacheDir, cacheKey)), 10 * 1024);
            // PNG keeps the alpha channel, so the transparent rounded corners made for small
            // images survive on disk.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
        } catch (Exception e) {
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (Exception e) {
                }
            }
        }
        // The result is true even when writing threw, since exceptions are swallowed above.
        trimCache();
        return true;
    }

    // 读取图片by Key
    final Bitmap readFromDisk(String key) {
        if (TextUtils.isEmpty(key)) {
            return null;
        }

        if (!prepareCacheDir()) {
            return null;
        }
        // Hashing the url gives the same file name saveBitmap used, so a url saved once is found
        // here.
        String cacheKey = HashUtils.hash(key);
        CacheFile f = new CacheFile(cacheDir, cacheKey);
        if (!f.exists()) {
            return null;
        }
        Bitmap bmp = null;
        BufferedInputStream in = null;
        try {
            in = new BufferedInputStream(new FileInputStream(f), 10 * 1024);
            bmp = BitmapFactory.decodeStream(in, null, decodeOptions);
        } catch (Exception e) {
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception e) {
                }
            }
        }
        // A successful read touches the file so trimCache treats it as recently used.
        if (bmp != null)
            f.touch();
        return bmp;
    }

    // 预处理
    private boolean prepareCacheDir() {
        // The path is recomputed on every call and stored in cacheDir for the code that follows.
        cacheDir = EnvUtils.getCacheSubdir(RecommendManager.mContext, "images")
                + File.separator;
        if (cacheDir == null) {
            return false;
        }

        // External storage must have at least 10 MB free; with none present, space stays 0 and
        // preparation fails.
        long space = 0;
        File sdcard = Environment.getExternalStorageDirectory();
        if (sdcard != null && sdcard.exists()) {
            StatFs stats = new StatFs(Environment.getExternalStorageDirectory()
                    .getPath());
            long blockSize = stats.getBlockSize();
            long availabeBlocks = stats.getAvailableBlocks();
            // E.g. 4096-byte blocks times 3000 available blocks gives 12288000 bytes, above the
            // 10485760-byte limit.
            space = blockSize * availabeBlocks;
        }
        if (space < 10 * 1024 * 1024) {
            return false;
        }

        File dir = new File(cacheDir);
        if (!dir.exists()) {
            dir.mkdirs();
        } else if (dir.isFile()) {
            if (dir.delete()) {
                dir.mkdirs();
            }
        }

        if (!dir.exists() || !dir.isDirectory() || !dir.canWrite()
                || !dir.canRead()) {
            return false;
        }
        return true;
    }

    /**
     * 下载图片
     *
     */
    final Bitmap downloadBitmap(String url, int nRetry, Boolean notifyImmediate,
            boolean isSmall) {
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        // nRetry counts attempts: 1 means a single try, and 0 or less returns null at once.
        if (nRetry <= 0) {
            return null;
        }

        HttpURLConnection uc = null;
        BufferedInputStream bis = null;
        Bitmap bitmap = null;
        try {
            URL u = new URL(url);
            uc = (HttpURLConnection) u.openConnection();
            uc.setConnectTimeout(5000);
            uc.setReadTimeout(20000);
            uc.setRequestMethod("GET");
            uc.setUseCaches(false);
            uc.setDoInput(true);
            uc.setDoOutput(false);
            uc.connect();
            int code = uc.getResponseCode();
            // A status outside 200 to 207 returns null without retrying, unlike an exception.
            if (code < 200 || code > 207) {
                return null;
            }

            bis = new BufferedInputStream(uc.getInputStream(), 10 * 1024);
            bitmap = BitmapFactory.decodeStream(bis, null, decodeOptions);
            // Small images are redrawn into a new ARGB_8888 bitmap: a black rounded rectangle is
            // drawn first and SRC_IN keeps the image only inside that shape, leaving the corners
            // transparent.
            if (bitmap != null && isSmall) {
                int width = bitmap.getWidth();
                Bitmap b = Bitmap.createBitmap(width, bitmap.getHeight(),
                        Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(b);

                Paint paint = new Paint();
                canvas.drawARGB(0, 0, 0, 0);
                paint.setColor(Color.BLACK);
                paint.setAntiAlias(true);

                Rect rect = new Rect(0, 0, bitmap.getWidth(),
                        bitmap.getHeight());
                // Corner radius is 14 px for widths up to 150 and 6 px above that, e.g. width 120
                // gets 14 and width 200 gets 6.
                int r = 14;
                if (width > 150) {
                    r = 6;
                }

                canvas.drawRoundRect(new RectF(0.0F, 0.0F, bitmap.getWidth(),
                        bitmap.getHeight()), r, r, paint);
                paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
                canvas.drawBitmap(bitmap, rect, rect, paint);

                if (!bitmap.isRecycled()) {
                    // The source bitmap is recycled because only the rounded copy is returned.
                    bitmap.recycle();
                }
                bitmap = b;
            }
            return bitmap;
        } catch (Exception e) {
            // 出错后重试
        } catch (Error e) {
            // An Error such as OutOfMemoryError ends the download without retrying.
            return null;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (Exception e) {
                }
                bis = null;
            }
            if (uc != null) {
                try {
                    uc.disconnect();
                } catch (Exception e) {
                }
                uc = null;
            }
        }

        // Reached only after an exception; retries with one fewer attempt, so nRetry 3 allows up
        // to three tries, and notifyImmediate is just passed along.
        if (notifyImmediate) {
            bitmap = downloadBitmap(url, nRetry - 1, true, isSmall);
        } else {
            bitmap = downloadBitmap(url, nRetry - 1, false, isSmall);
        }
        return bitmap;
    }
}
