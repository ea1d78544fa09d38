/*
 * Final fields describe the download; appInfo and srcType stay mutable and default to null and -1.
 */
package unnamed;

/**
 * An app to download: from url to dir/fileName. srcType carries the list's source code
 * (5000..), which the progress notification opens the detail page with.
 */
public class DownloadRequest {

	/**
	 * Also the task key in DownloadEngine, which rejects a second request with the same url while
	 * one runs.
	 */
	public final String url;
	public final String name;
	public final String fileName;
	public final String packageName;
	public final String dir;
	public Object appInfo;
	public int srcType = -1;

	public DownloadRequest(String url, String name, String description, String fileName, String packageName,
			String dir) {
		this.url = url;
		this.name = name;
		this.fileName = fileName;
		this.packageName = packageName;
		this.dir = dir;
	}
}
