/*
 * Caches ad lists per page in a SparseArray keyed by page index, with a background thread doing
 * the fetching. loadAds starts a FetchPageThread for a page and URL. The package-level static
 * methods fetchAds and parseResult let code outside the instance load a page's JSON and store its
 * parsed list. The list stored for a page is replaced by the next successful parse of that page
 * and is read back through getAdCache.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.util.SparseArray;

import com.ijinshan.kingmob.bean.AppInfo;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 推荐数据对象缓存
 * 
 * 
 */
public final class AdCacheManager {
	/**
	 * Created by the first getInstance call and kept for the life of the process.
	 */
	private static AdCacheManager instance = null;

	Context context;

	Handler handler = null;

	SparseArray adCache = new SparseArray(7);

	private AdCacheManager(Context context) {
		this.context = context;
	}

	/**
	 * Only the context passed on the first call is kept; later calls return the same instance
	 * whatever context they pass.
	 */
	public static final synchronized AdCacheManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdCacheManager(context);
		}
		return instance;
	}

	/**
	 * 设置异步任务完成后的消息处理者
	 */
	public final void setHandler(Handler h) {
		// A null handler is ignored, so an already set handler cannot be cleared this way.
		if (h != null) {
			handler = h;
		}
	}

	public final SparseArray getAdCache() {
		return adCache;
	}

	/**
	 * 在后台网络获取指定页数的数据
	 * 
	 * @param pageIndex
	 * @param url
	 */
	public final void loadAds(int pageIndex, String url) {
		FetchPageThread t = new FetchPageThread(this, pageIndex, url);
		t.start();
	}

	static JSONObject fetchAds(Context context, int pageIndex, String url) {
		// Loads the page's JSON through JsonCacheLoader, with the app files directory as storage,
		// -1 and type 110 as fixed arguments.
		return new JsonCacheLoader(context).loadJsonByType(context, url, EnvUtils.getFilesDirPath(), -1, pageIndex, 110);
	}

	static int parseResult(AdCacheManager manager, int pageIndex, JSONObject json) {
		return manager.parseAds(pageIndex, json);
	}

	/**
	 * Returns 5 when "code" is 1, and -1 when "code" is missing or any other non-zero value. With
	 * code 0 it returns 0 only if at least one AppInfo parsed; for example {"code":0,"ads":[]}
	 * gives -1 and leaves the cache unchanged.
	 */
	private int parseAds(int pageIndex, JSONObject json) {
		int ret = -1;
		try {
			int code = json.getInt("code");
			if (code == 1) {
				return 5;
			} else if (code != 0) {
				return ret;
			}
		} catch (Exception e) {
			return ret;
		}

		JSONArray array = null;
		ArrayList tmpList = null;
		try {
			array = json.getJSONArray("ads");
			if (array != null && array.length() > 0) {
				tmpList = AppInfoParser.parse(array);
			}
		} catch (Exception e) {
		}

		if (tmpList != null && tmpList.size() > 0) {
			for (Iterator iterator = tmpList.iterator(); iterator.hasNext();) {
				AppInfo ai = (AppInfo) iterator.next();
				// Stamps each entry with the page it was fetched for.
				ai.pageIndex = pageIndex;
			}

			// Replaces any list cached earlier for the same page.
			adCache.put(pageIndex, tmpList);
			ret = 0;
		}
		return ret;
	}

}
