/*
 * Mutable record for one tracked download: the app, its source config and the byte counts that the
 * engine callbacks fill in.
 */
package unnamed;

import com.ijinshan.kingmob.bean.AppInfo;

public final class DownloadEntry {
    public AppInfo appInfo;
    public long downloadedBytes;
    public AdConfig source;
    public long totalBytes;
}
