/*
 * Paginated list fragment. loadData runs a LoadAdsTask and cancels any earlier one, so only the
 * latest result is applied. A load starts from the host's load notification (once, through
 * loadIfAutoLoad), from scrolling to the footer, or from a retry tap through reload. parseAds
 * turns the server JSON into AppInfo items and sets the outcome code that LoadAdsTask acts on, and
 * showContent advances the page counters after each successful page.
 */
package unnamed;

import com.ijinshan.kingmob.bean.AppInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendListFragment extends BaseRecommendFragment {
    
    private LoadAdsTask loadTask;
    
    /** 是否在收到加载通知时自动加载 */
    protected boolean autoLoad = true;
    
    int startPosition = -1;
    
    /** 已加载的页数 */
    int itemCount = 0;
    
    /** 下页页码 */
    int pageNumber = 0;

    /**
     * Loads only while autoLoad is true; the load listeners clear it right after the first call.
     */
    protected final void loadIfAutoLoad() {
        if (autoLoad) {
            loadData();
        }
    }

    final void loadData() {
        // Cancelling with interruption lets a newer request replace one that is still running; the
        // old task's onPostExecute then returns on its isCancelled check.
        if (loadTask != null) {
            loadTask.cancel(true);
        }
        loadTask = new LoadAdsTask(this);
        loadTask.executeTask(null, null, null);
    }

    @Override
    protected final void bindListeners() {
        super.bindListeners();
        listView.setOnItemClickListener(new ItemClickHandler(this));
        listView.setOnScrollListener(new ScrollHandler(this));
    }
    
    final ArrayList parseAds(JSONObject response, LoadResult loadResult) {
        ArrayList parsed = null;
        try {
            // A response code of 1 gives 191, which removes the footer. Any other non-zero code,
            // or a missing or unreadable code, counts as failure and gives 193.
            int status = response.getInt("code");
            if (status == 1) {
                // 全部加载完成
                loadResult.code = 191;
                return parsed;
            }
            if (status != 0) {
                // 解析失败
                loadResult.code = 193;
                return parsed;
            }
        } catch (Exception ex) {
            loadResult.code = 193;
            return parsed;
        }

        ArrayList remoteAds = null;
        // A missing or empty ads array, or a parse exception, also ends as failure with code 193.
        try {
            JSONArray ads = response.getJSONArray("ads");
            if (ads != null && ads.length() > 0) {
                remoteAds = AppInfoParser.parse(ads);
            }
        } catch (Exception ex1) {
        }

        if (remoteAds == null || remoteAds.size() <= 0) {
            loadResult.code = 193;
            return parsed;
        } else {
            // 更新或填充apkexists信息
            parsed = new ArrayList();
            for (Object obj : remoteAds) {
                AppInfo temp = (AppInfo) obj;
                // Each app's version status is refreshed first. Status 142 is set afterwards for
                // an app whose package already exists as an apk, so it takes precedence.
                appStatusManager.updateVersionStatus(temp);
                if (DownloadManager.apkExists(temp.packageName)) {
                    // 添加安装状态
                    temp.status = 142;
                }
                parsed.add(temp);
            }

            loadResult.code = 190;
            return parsed;
        }
    }

    @Override
    protected final void showContent() {
        super.showContent();
        
        // The counters advance only on this success path, so a failed or empty page is requested
        // again with the same numbers.
        itemCount++;
        pageNumber++;
    }
    
    @Override
    protected final void reload() {
        super.reload();
        loadData();
    }
    
    @Override
    public void onDestroy() {
        if (loadTask != null) {
            // A pending load is cancelled so its onPostExecute returns early instead of touching
            // the destroyed fragment.
            loadTask.cancel(true);
        }
        super.onDestroy();
    }
}
