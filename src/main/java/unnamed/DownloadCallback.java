/*
 * DownloadEngine calls these on the main looper; totalBytes is -1 until the server gives a content
 * length.
 */
package unnamed;

/**
 * Told of a download's progress and end; the task id is its download url.
 */
public interface DownloadCallback {

	void onProgress(String taskId, long downloadedBytes, long totalBytes);

	void onComplete(String taskId, boolean success);

	void onFailure(String taskId, Exception e, long downloadedBytes, long totalBytes);
}
