/*
 * Carries one url and its drawable from a load thread to ResultHandler, reusing instances through
 * a static linked free list. obtain takes the head of the list under poolLock or allocates when
 * the list is empty; recycle clears the fields and pushes the entry back while fewer than 50 are
 * pooled, leaving extra ones to garbage collection.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;

/** 加载结果（带对象池） */
final class ResultEntry {

    private static ResultEntry pool;
    private static byte[] poolLock = new byte[0];
    private static int poolSize = 0;

    String key;
    BitmapDrawable drawable;
    private ResultEntry next;

    // 从对象池里取数据
    static ResultEntry obtain(String key, BitmapDrawable pair) {
        synchronized (poolLock) {
            if (pool != null) {
                ResultEntry e = pool;
                pool = e.next;
                e.next = null;
                poolSize = poolSize - 1;
                e.key = key;
                e.drawable = pair;
                return e;
            }
        }
        return new ResultEntry(key, pair);
    }

    private ResultEntry(String key, BitmapDrawable pair) {
        this.key = key;
        this.drawable = pair;
    }

    // 回收
    public final void recycle() {
        // After recycle the entry may be handed out again by obtain, so callers must not read key
        // or drawable from it any more.
        key = null;
        drawable = null;
        synchronized (poolLock) {
            if (poolSize < 50) {
                next = pool;
                pool = this;
                poolSize = poolSize + 1;
            }
        }
    }
}
