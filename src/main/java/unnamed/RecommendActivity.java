/*
 * Screen that shows a paged list of recommended apps and keeps each row's button in step with
 * downloads. LoadPageTask fetches pages, parsePage stores their apps in appMap keyed by app id,
 * and showState copies new map values into appList, the adapter's backing list. Download, image
 * and network events arrive through three listener objects that read the package-private fields
 * directly. holderMap links icon URLs to visible row holders so those events can update a row.
 * Clicks on the loading layout or footer fetch another page, and clicks on a row's operator layout
 * go to binder.
 */
package unnamed;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ijinshan.kingmob.bean.AppInfo;
import com.ijinshan.kingmob.recommend.RecommendManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class RecommendActivity extends Activity implements View.OnClickListener {
    private ProgressBar loadingProgress;
    private TextView loadingText;
    private RecommendManager recommendManager;
    DownloadManager downloadManager;
    protected LinearLayout loadingLayout;
    protected ListView listView;
    protected RecommendListAdapter adapter = null;
    /**
     * Created by the first LoadPageTask run. Its insertion order is the order in which rows are
     * appended to appList, and a repeated app id replaces the value but keeps its original
     * position.
     */
    protected Map appMap = null;
    /**
     * Rows shown by the adapter. showState only appends to it from appMap, skipping entries it
     * already contains.
     */
    protected List appList = new ArrayList();
    protected String urlFormat = "http://api.example//data/rank-t2-p%d.json";
    /**
     * listType, pageCount and rankType are sent with each request; pageCount counts the pages
     * shown so far.
     */
    protected int listType = -1;
    protected int pageCount = 0;
    int pageIndex;
    protected int startPage;
    protected int rankType;
    protected boolean loading = false;
    protected boolean firstPage = true;
    protected LinearLayout footer;
    private DownloadStateListener downloadListener = new RecommendDownloadListener(this);
    protected ApkInfoStore config;
    /**
     * total starts high so that loading continues until a page reports the real total, while
     * loaded sums each page's count.
     */
    protected int total = 10000;
    protected int loaded = 0;
    protected PrefStore prefStore;
    protected TextView moreText;
    protected ImageView moreIcon;
    protected ProgressBar footProgress;
    /**
     * Maps an icon URL to the row holder currently showing it. The adapter's getView fills it, and
     * the download and image listeners read it.
     */
    protected HashMap holderMap;
    boolean requesting = false;
    protected AdConfig listState;
    /**
     * RecommendNetworkListener reads networkReady and resets both flags when a connection returns.
     */
    boolean networkReady = true;
    NetworkMonitor networkMonitor;
    private NetworkChangeListener networkListener = new RecommendNetworkListener(this);
    ImageLoader imageCache;
    private ImageCallback imageListener = new RecommendImageListener(this);
    /**
     * Created together with the adapter in showState and null before the first page result, so
     * callers check hasBinder before using it.
     */
    protected RecommendActionHandler binder;

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(ResourceIds.layoutId(this, "kmob_fragment_base"));
        findViewById(ResourceIds.viewId(this, "kmob_a_title")).setVisibility(View.VISIBLE);
        this.config = ApkInfoStore.getInstance();
        this.networkMonitor = NetworkMonitor.getInstance();
        // listState starts disabled and is passed to the binder when the adapter is created.
        this.listState = new AdConfig();
        this.listState.enabled = false;
        // generateLibView also queues the first page load. Its result reaches showState on the UI
        // thread, so it only arrives after onCreate returns and the click listeners are set.
        generateLibView();
        this.loadingLayout.setOnClickListener(this);
        this.footer.setOnClickListener(this);
    }

    private void generateLibView() {
        this.loadingLayout = (LinearLayout) findViewById(ResourceIds.viewId(this, "kmob_app_loading_layout"));
        this.loadingProgress = (ProgressBar) findViewById(ResourceIds.viewId(this, "kmob_loading_progressbar"));
        this.listView = (ListView) findViewById(ResourceIds.viewId(this, "kmob_listview"));
        this.footer = (LinearLayout) LayoutInflater.from(this).inflate(ResourceIds.layoutId(this, "kmob_app_recommend_more"), null);
        // The footer is added before any adapter is set; showState removes it once every page is
        // loaded (191).
        if (this.firstPage) {
            this.listView.addFooterView(this.footer);
        }
        this.moreText = (TextView) this.footer.findViewById(ResourceIds.viewId(this, "kmob_tv_recommend_more"));
        this.moreIcon = (ImageView) this.footer.findViewById(ResourceIds
                .viewId(this, "kmob_img_recommend_more"));
        this.footProgress = (ProgressBar) this.footer.findViewById(ResourceIds.viewId(this, "kmob_footprogress"));
        this.loadingText = (TextView) findViewById(ResourceIds.viewId(this, "kmob_loading_progressbar_text"));
        this.recommendManager = RecommendManager.getInstance(getApplicationContext());
        this.downloadManager = DownloadManager.getInstance(this);
        this.downloadManager.addListener(this.downloadListener);
        this.imageCache = this.recommendManager.mImageCache;
        // holderMap is assigned after the load is queued. This is early enough because showState,
        // which creates the adapter whose getView fills holderMap, runs on the UI thread only
        // after this method returns.
        new LoadPageTask(this).execute(new Void[]{null, null, null});
        this.holderMap = new HashMap();
        this.prefStore = PrefStore.getInstance(getApplicationContext());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The image listener is registered only while the screen is resumed, and visible rows are
        // redrawn on each resume.
        this.imageCache.addListener(this.imageListener);
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    final boolean hasBinder() {
        return this.binder != null;
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.imageCache.removeListener(this.imageListener);
    }

    @Override
    protected void onDestroy() {
        // The listener is removed so the download manager stops calling into this activity once it
        // is destroyed.
        if (this.downloadListener != null) {
            this.downloadManager.removeListener(this.downloadListener);
            this.downloadListener = null;
        }
        Iterator itr = null;
        // Each row's icon drawable is cleared before the map is emptied, so the views drop their
        // references to the bitmaps.
        if (this.holderMap != null && this.holderMap.size() > 0) {
            for (itr = this.holderMap.values().iterator(); itr.hasNext();) {
                AppViewHolder holder = (AppViewHolder) itr.next();
                if (holder != null) {
                    holder.icon.setImageDrawable(null);
                }
            }
            this.holderMap.clear();
        }
        super.onDestroy();
    }

    /**
     * Adds the apps of one loaded page to the map.
     * @return 190 when apps were added, 193 when the page could not be parsed
     */
    int parsePage(JSONObject fullPage) {
        int nextState = 193;
        try {
            // A page without a readable count is rejected as 193 before anything else changes. The
            // count is added even if the page then has no data; for example, loaded 20 plus count
            // 20 gives 40.
            this.loaded += fullPage.getInt("count");
        }
        catch (Exception e) {
            return nextState;
        }
        // total is optional; if it is missing, the previous value (initially 10000) remains.
        try {
            this.total = fullPage.getInt("total");
        }
        catch (Exception e) {
        }
        ArrayList pageList = null;
        try {
            JSONArray array = fullPage.getJSONArray("data");
            if (array != null && array.length() > 0) {
                pageList = AppInfoParser.parseList(array);
            }
        }
        catch (Exception e) {
        }
        // A missing, empty or unparsable data array also returns 193.
        if (pageList == null || pageList.size() <= 0) {
            return nextState;
        }
        Iterator iterator = pageList.iterator();
        while (iterator.hasNext()) {
            AppInfo appInfo = (AppInfo) iterator.next();
            // Each app's status is refreshed from the download manager, and status 142 is forced
            // when its APK already exists. Apps without an app id are never added to the map, so
            // they are never shown.
            this.downloadManager.updateVersionStatus(appInfo);
            if (DownloadManager.apkExists(appInfo.packageName)) {
                appInfo.status = 142;
            }
            if (!TextUtils.isEmpty(appInfo.appId)) {
                this.appMap.put(appInfo.appId, appInfo);
            }
        }
        return 190;
    }

    /**
     * Applies a LoadPageTask result. It adjusts the footer and loading views for the code, copies
     * new apps from appMap into appList, and creates the adapter and binder on first use. Only 190
     * advances pageCount and pageIndex and triggers notifyDataSetChanged. loading is cleared for
     * every code.
     */
    protected final void showState(int state) {
        AppInfo appInfo = null;
        switch (state) {
            // page loaded
            case 190:
                this.listView.setVisibility(View.VISIBLE);
                this.moreText.setText(ResourceIds.stringId(this, "kmob_more_app"));
                this.moreIcon.setVisibility(View.VISIBLE);
                this.footProgress.setVisibility(View.GONE);
                this.loadingLayout.setVisibility(View.GONE);
                pageCount++;
                pageIndex++;
                break;
            // all pages loaded
            case 191:
                try {
                    // Any exception while removing the footer is swallowed; without the footer, no
                    // more loads are started from it.
                    if (listView != null && footer != null) {
                        listView.removeFooterView(footer);
                    }
                }
                catch (Exception e) {
                }
                break;
            // no data received
            case 192:
                // With nothing loaded yet, the full-screen loading layout becomes a retry prompt.
                // Otherwise the list stays visible and the footer text changes to the network
                // reset message.
                if (this.appMap.isEmpty()) {
                    this.loadingLayout.setVisibility(View.VISIBLE);
                    this.loadingProgress.setVisibility(View.GONE);
                    this.listView.setVisibility(View.GONE);
                    this.loadingText.setText(ResourceIds
                            .stringId(this, "kmob_app_connection_failed_try_again"));
                    break;
                }
                this.listView.setVisibility(View.VISIBLE);
                this.footProgress.setVisibility(View.GONE);
                this.moreText.setVisibility(View.VISIBLE);
                this.moreIcon.setVisibility(View.VISIBLE);
                this.moreText.setText(ResourceIds
                        .stringId(this, "kmob_reset_net"));
                break;
            // page could not be parsed
            case 193:
                // 193 hides the list and shows the parse-failure message even when earlier pages
                // were shown.
                this.loadingLayout.setVisibility(View.VISIBLE);
                this.loadingProgress.setVisibility(View.GONE);
                this.listView.setVisibility(View.GONE);
                this.loadingText.setText(ResourceIds.stringId(this, "kmob_app_recommend_analysis_fail"));
                break;
            default:
                break;
        }
        if (this.appMap != null) {
            Iterator iterator = this.appMap.values().iterator();
            while (iterator.hasNext()) {
                appInfo = (AppInfo) iterator.next();
                // The contains check makes repeated calls add only apps not yet listed, appended
                // in map order.
                if (!this.appList.contains(appInfo)) {
                    this.appList.add(appInfo);
                }
            }
            if (this.adapter == null) {
                this.adapter = new RecommendListAdapter(this, this.appList);
                this.listView.setAdapter(this.adapter);
                // binder is built from the adapter, so both are created together and only once.
                this.binder = new RecommendButtonController(this, this.listState, this.adapter);
            }
            if (state == 190) {
                this.adapter.notifyDataSetChanged();
            }
        }
        this.loading = false;
    }

    /**
     * Linear search over appList that returns the first app whose packageName matches, or null.
     * packageName must be non-null, or equals throws.
     */
    protected final AppInfo findAppByPackage(String packageName) {
        AppInfo appInfo = null;
        Iterator itr = this.appList.iterator();
        AppInfo listItem;
        while (itr.hasNext()) {
            listItem = (AppInfo) itr.next();
            if (packageName.equals(listItem.packageName)) {
                appInfo = listItem;
                break;
            }
        }
        return appInfo;
    }

    @Override
    public void onClick(View v) {
        // A tap on the loading layout or the footer starts another LoadPageTask for the current
        // pageIndex.
        if (v == this.loadingLayout || v == this.footer) {
            this.loadingText.setText(ResourceIds.stringId(this, "kmob_loading_app"));
            this.loadingLayout.setOnClickListener(this);
            new LoadPageTask(this).execute(new Void[]{null, null, null});
        } else if (v.getId() == ResourceIds.viewId(this, "kmob_recomm_app_opeartor_layout")) {
            if (this.hasBinder()) {
                // The operator layout's tag is its row holder (set in getView), and the holder's
                // position indexes appList.
                AppViewHolder holder = (AppViewHolder) v.getTag();
                AppInfo appInfo = (AppInfo) this.appList.get(holder.position);
                // mapSrcType turns rankType into the source type passed along with the action.
                this.binder.dispatch(appInfo, holder, DownloadManager.mapSrcType(this.rankType));
            }
        }
    }
}
