/*
 * Shared base for the recommendation list fragments. It inflates the list, a load-more footer and
 * a full-screen loading/retry layout, builds the common ad request parameters, and owns the state
 * that the adapter and the callback classes read and write. onCreateView must run before
 * onActivityCreated, which links the download manager, takes the image cache, creates viewHolders
 * and requestBuilder, and then calls bindListeners. The image listener is attached only between
 * onResume and onPause, and the download listener from onActivityCreated until onDestroy.
 * Subclasses add request parameters, supply reload, and switch between the content, empty and
 * failure views.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ijinshan.kingmob.bean.AppInfo;
import com.ijinshan.kingmob.recommend.AppDetailActivity;
import com.ijinshan.kingmob.recommend.RecommendManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class BaseRecommendFragment extends Fragment implements View.OnClickListener {
    
    // 公共View
    private View rootView;
    protected ListView listView;
    
    // 底部更多游戏Layout相关控件
    private LinearLayout footerView;
    /**
     * The footer widgets are package-visible so ScrollHandler can switch the footer into its
     * loading state.
     */
    TextView moreText;
    ImageView moreIcon;
    ProgressBar moreProgress;
    
    // 加载失败Layout相关控件
    private LinearLayout loadingLayout;
    private ProgressBar loadingProgress;
    private TextView loadingText;
    
    // 公共请求参数
    protected ParamBuilder requestBuilder;
    
    // 是否显示排名
    protected boolean showRank;

    // 公共数据
    ImageLoader imageCache;
    /**
     * LoadAdsTask creates this on the first non-empty result and keeps it for later pages.
     */
    protected AppListAdapter adapter = null;
    /**
     * Shared by reference with the adapter. It may hold both SectionHeader and AppInfo objects, so
     * readers check the type before casting.
     */
    protected List appList = new ArrayList();
    /**
     * ScrollHandler sets this when a next-page load starts, and LoadAdsTask.onPostExecute clears
     * it, so scrolling cannot start a second load in the meantime.
     */
    protected boolean loadingMore = false;
    /**
     * Maps an icon URL to the AppViewHolder currently bound to that app. AppListAdapter.getView
     * fills it, and the image and download callbacks read it to update a visible row without
     * rebinding the list.
     */
    HashMap viewHolders;

    // 公共事件
    protected RecommendActionHandler actionHandler;
    ApkInfoStore helper;
    /**
     * Passed to RecommendButtonController when LoadAdsTask creates actionHandler;
     * onActivityCreated sets enabled to false.
     */
    protected AdConfig adRequestConfig;
    /**
     * Set by subclasses and sent to the JSON loader, to the detail screen and to mapSrcType.
     */
    protected int categoryType;
    private RecommendManager recommendManager;
    protected DownloadManager appStatusManager;
    
    // 最后一条显示出来的数据的位置
    protected int lastVisibleIndex;
    
    /**
     * Button and download callbacks are ignored while this is false, which is the case until
     * LoadAdsTask builds the handler from the first non-empty page.
     */
    private boolean hasActionHandler() {
        return actionHandler != null;
    }
    
    /**
     * Cached device id, filled on first use by getUserId.
     */
    private String userId = null;
    private static final String systemRelease = Build.VERSION.RELEASE;
    /**
     * Both listeners are created with the fragment, so the same reference is registered and later
     * removed.
     */
    private DownloadStateListener downloadListener = new DownloadEventHandler(this);
    private ImageCallback imageListener = new ImageLoadHandler(this);
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle savedInstanceState) {
        // attachToRoot is false, so the fragment system attaches the returned view itself.
        rootView = inflater.inflate(ResourceIds.layoutId(getActivity(), "kmob_fragment_base"),
                group, false);
        
        // 初始化基本View
        View container = this.rootView;
        FragmentActivity activity = getActivity();
        
        loadingLayout = (LinearLayout) container.findViewById(ResourceIds.viewId(activity, "kmob_app_loading_layout"));
        loadingProgress = (ProgressBar) container.findViewById(ResourceIds.viewId(activity, "kmob_loading_progressbar"));
        listView = (ListView) container.findViewById(ResourceIds.viewId(activity, "kmob_listview"));

        // The footer is added here, before LoadAdsTask sets an adapter. It sits at the index just
        // past the last adapter row, which is what ScrollHandler's check relies on.
        footerView = (LinearLayout) LayoutInflater.from(getActivity()).inflate(
                ResourceIds.layoutId(activity, "kmob_app_recommend_more"), null);
        listView.addFooterView(footerView);
        
        moreText = (TextView) footerView.findViewById(ResourceIds.viewId(activity, "kmob_tv_recommend_more"));
        moreIcon = (ImageView) footerView.findViewById(ResourceIds.viewId(activity, "kmob_img_recommend_more"));
        moreProgress = (ProgressBar) footerView.findViewById(ResourceIds.viewId(activity, "kmob_footprogress"));
        loadingText = (TextView) container.findViewById(ResourceIds.viewId(activity, "kmob_loading_progressbar_text"));
        
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        
        Context context = getActivity();
        
        helper = ApkInfoStore.getInstance();

        adRequestConfig = new AdConfig();
        adRequestConfig.enabled = false;
        recommendManager = RecommendManager.getInstance(context.getApplicationContext());
        appStatusManager = DownloadManager.getInstance(context);
        appStatusManager.addListener(downloadListener);
        imageCache = recommendManager.mImageCache;
        // viewHolders is created here, so AppListAdapter.getView and the callbacks must not run
        // before onActivityCreated.
        viewHolders = new HashMap();
        
        // The device model is URL-encoded before it goes into the shared request parameters; if
        // encoding fails, the raw value is kept.
        String model = Build.MODEL;
        try {
            model = URLEncoder.encode(model, "utf-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        
        // 公共请求参数初始化
        requestBuilder = new ParamBuilder("http://api.adserver.example/b/?")
                .add("cn", RecommendManager.sBId)
                .add("mid", RecommendManager.sAppId)
                .add("uid", getUserId())
                .add("v", "1")
                .add("ov", BaseRecommendFragment.systemRelease)
                .add("nt", NetworkReporter.getNetworkType(getActivity()))
                .add("mv", model)
                .add("pl", "2")
                .add("ch", RecommendManager.sChannel)
                .add("mt", "8")
                .add("na", "1")
                .add("lan",
                                Locale.getDefault().getLanguage() + "_"
                                        + Locale.getDefault().getCountry()).add("sdkt", "0")
                .add("adn", "30");
        
        // This runs after requestBuilder exists. RecommendListFragment's override also sets the
        // item click and scroll listeners here, which needs listView from onCreateView.
        bindListeners();
    }

    /**
     * 获取用户id
     */
    private synchronized String getUserId() {
        // Synchronized, so the device id is looked up once and then reused for every request
        // built.
        if (userId == null) {
            userId = CommonUtils.getDeviceId(getActivity());
        }
        return userId;
    }
    
    protected void bindListeners() {
        loadingLayout.setOnClickListener(this);
    }

    /**
     * 打开基本应用详情
     */
    protected final void openAppDetail(AppInfo applicationInfo) {
        // A null app is ignored. The detail activity receives the app, a fixed source marker and
        // this fragment's categoryType.
        if (applicationInfo != null) {
            Intent mIntent = new Intent(getActivity(), AppDetailActivity.class);
            mIntent.putExtra("from", "from_list");
            mIntent.putExtra("appinfo", applicationInfo);
            mIntent.putExtra("type", categoryType); // 分类
            getActivity().startActivity(mIntent);
        }
    }
    
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // imageCache is null until onActivityCreated has run. The listener is added on every
        // resume and removed on every pause, so ImageLoadHandler is registered only while the
        // fragment is resumed.
        if (imageCache != null) {
            imageCache.addListener(imageListener);
        }
        // Rebinds the visible rows with the current AppInfo states when the fragment returns.
        if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onPause() {
        if (imageCache != null) {
            imageCache.removeListener(imageListener);
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Unregistering and nulling appStatusManager keeps download callbacks from reaching this
        // fragment after it is destroyed.
        if (this.appStatusManager != null) {
            this.appStatusManager.removeListener(downloadListener);
            appStatusManager = null;
        }
        // 清除数据
        if (viewHolders != null && viewHolders.size() > 0) {
            // Every tracked row has its icon drawable cleared before the map is emptied.
            for (AppViewHolder vh : (Collection<AppViewHolder>)viewHolders.values()) {
                if (vh != null) {
                    vh.icon.setImageDrawable(null);
                }
            }
            viewHolders.clear();
        }
        super.onDestroy();
    }
    
    /**
     * Shows the list, resets the footer to its idle "more" state (icon shown, spinner hidden) and
     * hides the loading layout.
     */
    protected void showContent() {
        this.listView.setVisibility(View.VISIBLE);
        if (getActivity() != null) {
            this.moreText.setText(ResourceIds.stringId(getActivity(), "kmob_more_app"));
        }
        
        // 设置footer显示
        this.moreIcon.setVisibility(View.VISIBLE);
        this.moreProgress.setVisibility(View.GONE);
        
        this.loadingLayout.setVisibility(View.GONE);
    }
    
    protected final void removeLoadMore() {
        try {
            // Removal failures are swallowed. LoadAdsTask calls this once the server reports no
            // more pages.
            if (listView != null && footerView != null) {
                listView.removeFooterView(footerView);
            }
        } catch (Exception e) {
        }
    }

    protected final void showEmptyState() {
        // When nothing has been loaded, the whole list is replaced by the tappable retry layout.
        // When items are already shown, the list stays and only the footer text changes.
        if (appList.isEmpty()) {
            this.loadingLayout.setVisibility(View.VISIBLE);
            this.loadingProgress.setVisibility(View.GONE);
            this.listView.setVisibility(View.GONE);
            if (getActivity() != null) {
                loadingText.setText(ResourceIds.stringId(getActivity(), "kmob_app_connection_failed_try_again"));
            }
        } else {
            this.listView.setVisibility(View.VISIBLE);
            
            this.moreProgress.setVisibility(View.GONE);
            this.moreText.setVisibility(View.VISIBLE);
            this.moreIcon.setVisibility(View.VISIBLE);
            if (getActivity() != null) {
                moreText.setText(ResourceIds.stringId(getActivity(), "kmob_reset_net"));
            }
        }
    }

    /**
     * Unlike showEmptyState, this always hides the list, even when earlier pages are loaded.
     */
    protected final void showLoadFailed() {
        this.loadingLayout.setVisibility(View.VISIBLE);
        this.loadingProgress.setVisibility(View.GONE);
        this.listView.setVisibility(View.GONE);
        
        if (getActivity() != null) {
            loadingText.setText(ResourceIds.stringId(getActivity(), "kmob_app_recommend_analysis_fail"));
        }
    }

    /**
     * Does nothing here; RecommendListFragment overrides it to start a new load.
     */
    protected void reload() {
        // 子类实现
    }
    
    @Override
    public void onClick(View v) {
        // A tap on the loading layout is a retry: it shows the loading text and spinner again,
        // then calls reload.
        if (v == loadingLayout) {
            loadingText.setText(ResourceIds.stringId(getActivity(), "kmob_loading_app"));
            this.loadingProgress.setVisibility(View.VISIBLE);
            reload();
        } else if (v.getId() == ResourceIds.viewId(getActivity(), "kmob_recomm_app_opeartor_layout")
                && hasActionHandler()) {
            // getView stored the holder as the operator button's tag. Its position indexes appList
            // directly because the adapter shares that list.
            AppViewHolder holder = (AppViewHolder) v.getTag();
            int loc = holder.position;
            Object appInfo = appList.get(loc);
            if (appInfo instanceof AppInfo) {
                AppInfo info = (AppInfo) appInfo;
                this.actionHandler.dispatch(info, holder,
                        DownloadManager.mapSrcType(this.categoryType));
            }
        }
    }
}
