/*
 * File subclass for the image disk cache that works on whole directory trees and orders files by
 * modification time. Listing wraps each child in a CacheFile, so size and delete recurse through
 * subdirectories. The modification time is read once and then kept in memory, updated by touch, so
 * sorting an array of these puts the least recently modified or touched first.
 */
package unnamed;

import java.io.File;

final class CacheFile extends File {
    private long cachedModified = -1;

    private CacheFile(File dir, String name) {
        super(dir, name);
    }

    public CacheFile(String path) {
        super(path);

    }

    public CacheFile(String dir, String name) {
        super(dir, name);

    }

    // 重写file中的listFiles（）
    @Override
    public final File[] listFiles() {
        return listChildren();
    }

    // list返回该路径下的所有文件和文件夹
    public final CacheFile[] listChildren() {
        // Returns null whenever list() does, for example when the path is not a readable
        // directory.
        String names[] = list();
        if (names == null) {
            return null;
        }
        int n = names.length;
        CacheFile[] children = new CacheFile[n];
        for (int i = 0; i < n; i++) {
            children[i] = new CacheFile(this, names[i]);
        }
        return children;
    }

    // 重写delete（）
    @Override
    public final boolean delete() {
        boolean deleted = false;

        if (exists()) {
            // For a directory only its contents are removed; the result is true when every child
            // deleted, and an empty directory returns false.
            if (isDirectory()) {
                CacheFile[] children = listChildren();
                if (children != null && children.length > 0) {
                    deleted = true;
                    for (CacheFile child : children) {
                        deleted &= (child != null && child.delete());
                    }
                } else {
                    return deleted;
                }
            } else {
                deleted = super.delete();
            }
        }

        return deleted;
    }

    // 重写length（）
    @Override
    public final long length() {
        // A directory's length is the sum of its files' lengths at any depth; a missing path gives
        // 0.
        long size = 0;

        if (exists()) {
            if (isDirectory()) {
                CacheFile[] children = listChildren();

                // 计算文件的大小
                if (children != null && children.length > 0) {
                    for (CacheFile child : children) {
                        size += child.length();
                    }
                }
            } else {
                size = super.length();
            }
        }

        return size;
    }

    @Override
    public final int compareTo(File other) {
        // A null argument makes this file compare as smaller, returning -1.
        if (other == null) {
            return -1;
        }

        Long m1 = Long.valueOf(lastModified());
        Long m2 = Long.valueOf(other.lastModified());

        // 比较最近时间
        return m1.compareTo(m2);
    }

    public final boolean touch() {
        // The in-memory time is updated even if setLastModified fails, so ordering follows the
        // touch either way.
        cachedModified = System.currentTimeMillis();
        return setLastModified(cachedModified);
    }

    @Override
    public final long lastModified() {
        // The first call caches the on-disk time and later calls return that value, so only touch
        // changes it afterwards.
        return (cachedModified < 0 ? cachedModified = super.lastModified()
                : cachedModified);
    }
}
