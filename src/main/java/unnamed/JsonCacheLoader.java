/*
 * Loads JSON for paged lists, preferring a fresh network copy and falling back to a cached file.
 * With a cache folder, a response that parses is also written to the cache file, and an offline or
 * failed fetch reads that file instead; without a folder the network is the only source. The cache
 * file name comes from the command type and page, or from a name the caller gives. Parse and I/O
 * errors are swallowed and come back as null.
 */
package unnamed;

import android.content.Context;
import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.Charset;

import org.json.JSONObject;

/**
 * Json缓存加载器，实现从本地文件或网络缓存加载Json
 */
public final class JsonCacheLoader {

	/**
	 * 网络请求timeout时限
	 */
	public static int timeoutMs = 5000;

	private Context appContext;

	public JsonCacheLoader(Context context) {
		// Keeps the application context rather than the one passed in, so the loader holds no
		// reference to an Activity.
		appContext = context.getApplicationContext();
	}

	/**
	 * 加载Json
	 * 
	 * @param cacheFolderPath
	 *            json文件缓存目录
	 * @param batchCount
	 *            items count in a page
	 * @param page
	 *            the page index in the whole data, start from 0, such as 0,
	 *            50, 150
	 * @param cmd
	 *            命令类型，决定缓存文件名
	 */
	public final JSONObject loadJsonByType(Context cxt, String url,
			String cacheFolderPath, int batchCount, int page, int cmd) {

		// With no cache folder, nothing is read from or written to disk.
		if (TextUtils.isEmpty(cacheFolderPath)) {
			return fetchJson(url);
		}

		// E.g. cmd 110 with page 50 gives "50_app.json"; cmd 113 with page 0 and batchCount 20
		// gives "20_theme.json"; an unknown cmd gives null.
		File file = cacheFileFor(cmd, page, cacheFolderPath, batchCount);
		return loadJsonWithFallback(cxt, url, cacheFolderPath, file);
	}

	/**
	 * 加载Json ：加载本地的以 json为后缀的json文件信息
	 * 
	 * @param filepath
	 *            json为后缀的缓存文件路径
	 * @param filename
	 *            文件名
	 */
	public final JSONObject loadJsonFile(Context cxt, String url,
			String filepath, String filename) {

		if (TextUtils.isEmpty(filepath)) {
			return fetchJson(url);
		}

		File file = new File(filepath, filename + ".json");
		return loadJsonWithFallback(cxt, url, filepath, file);
	}

	/**
	 * 根据file，先从网络尝试获取数据，若获取失败则尝试从本地加载数据
	 */
	private static JSONObject loadJsonWithFallback(Context cxt, String url,
			String cacheFolderPath, File cachedFile) {

		JSONObject json = null;

		// 先从网络加载
		if (EnvUtils.isNetworkAvailable(cxt)) {
			// The cache is written only when the response parses, so a bad reply never overwrites
			// a good file.
			json = fetchAndSave(url, cacheFolderPath, cachedFile);
		}

		// 若从网络加载失败,再本地获取
		return json != null ? json : readJsonFile(cachedFile);
	}

	/**
	 * 从网络获取json
	 */
	private JSONObject fetchJson(String url) {

		// This path checks the stored application context, while the cached path checks the
		// context the caller passes in.
		if (EnvUtils.isNetworkAvailable(appContext)) {
			String jsonStr = HttpUtils.httpGet(url, timeoutMs, 1);
			if (!TextUtils.isEmpty(jsonStr)) {
				try {
					return new JSONObject(jsonStr);
				} catch (Exception e) {
				}
			}
		}

		return null;
	}

	/**
	 * 读取本地json缓存文件
	 */
	private static JSONObject readJsonFile(File file) {

		if (file == null || (!file.exists()))
			return null;

		JSONObject jsonObject = null;
		BufferedReader br = null;

		try {
			br = new BufferedReader(new InputStreamReader(
					new FileInputStream(file), Charset.forName("utf8")), 1024 * 8);
			StringBuilder jbd = new StringBuilder();
			String line = "";
			// readLine drops line breaks and the lines are joined with nothing between them, which
			// JSON allows because a line break there is only whitespace.
			while ((line = br.readLine()) != null) {
				jbd.append(line);
			}

			jsonObject = new JSONObject(jbd.toString());

		} catch (Exception e) {
			// Any read or parse error makes the cache count as missing.
			return null;
		} finally {
			if (br != null) {
				try {
					br.close();
				} catch (Exception e) {
				}
			}
		}

		return jsonObject;

	}

	/**
	 * 从网络获取json，并更新缓存文件
	 */
	private static JSONObject fetchAndSave(String url, String cacheFolderPath,
			File cachedFile) {

		JSONObject json = null;
		BufferedWriter bw = null;

		// No network check here; the caller makes it first.
		String jsonStr = HttpUtils.httpGet(url, timeoutMs, 1);
		if (!TextUtils.isEmpty(jsonStr)) {
			try {
				json = new JSONObject(jsonStr);
			} catch (Exception e) {
			}
		}

		if (json != null) {
			try {
				// 确保缓存目录存在
				File cacheFolder = new File(cacheFolderPath);
				if (!cacheFolder.exists()) {
					cacheFolder.mkdirs();
				}

				// 缓存文件
				cachedFile.createNewFile();
				// FileOutputStream truncates an existing file, so the old content is replaced by
				// the raw response text; a null cachedFile fails here, the error is caught, and
				// the parsed JSON is still returned.
				bw = new BufferedWriter(new OutputStreamWriter(
						new FileOutputStream(cachedFile),
						Charset.forName("utf8")), 1024 * 8);
				bw.write(jsonStr);
			} catch (Exception e) {
			} finally {
				if (bw != null) {
					try {
						bw.close();
					} catch (Exception e) {

					}
				}
			}

		}

		return json;
	}

	/**
	 * 获取与命令类型对应的json缓存文件 不保证该文件存在
	 */
	private static File cacheFileFor(int cmd, int page, String cacheFolderPath,
			int batchCount) {

		// Only commands 110 to 115 map to a file; for any other, there is no cache to read or
		// write.
		switch (cmd) {
		case 110:
			try {
				return new File(cacheFolderPath, page + "_app" + ".json");
			} catch (Exception e) {
			}
			break;
		case 111:
			try {
				return new File(cacheFolderPath, page + "_game" + ".json");
			} catch (Exception e) {
			}
			break;
		case 112:
			try {
				return new File(cacheFolderPath, "themes" + ".json");
			} catch (Exception e) {
			}
			break;
		case 113:
			try {
				// The theme page file is named from the sum of page and batchCount.
				return new File(cacheFolderPath, (page + batchCount) + "_theme"
						+ ".json");
			} catch (Exception e) {
			}
			break;
		case 114:
			try {
				return new File(cacheFolderPath, "recommend_app" + ".json");
			} catch (Exception e) {
			}
			break;
		case 115:
			try {
				return new File(cacheFolderPath, page + "_recommend_rank"
						+ ".json");
			} catch (Exception e) {
			}
			break;
		default:
			break;
		}

		return null;
	}

}
