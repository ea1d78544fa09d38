/*
 * Binds a mixed list of section headers and app entries to a ListView, with two view types and a
 * view holder per row. For each app row it records the row's holder in the fragment's viewHolders
 * map under the icon URL, so the fragment's image and download callbacks can reach that visible
 * row later. It also wires the row's operator button to the fragment's click handler. The list is
 * the fragment's own appList, passed in by LoadAdsTask, so positions here match indexes in that
 * list. The fragment's onActivityCreated must have run first, because binding uses its viewHolders
 * map, image cache and download manager.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ijinshan.kingmob.bean.AppInfo;
import com.ijinshan.kingmob.ui.RecyclingImageView;

import java.util.ArrayList;
import java.util.List;

final class AppListAdapter extends BaseAdapter {

    /**
     * The constructor replaces this initial list; a null list makes getCount report 0.
     */
    private List items = new ArrayList();
    /**
     * When false, rank labels are still filled in but hidden.
     */
    private boolean showRankNumbers;
    /**
     * Supplies the activity, the shared viewHolders map, the image cache, the download manager and
     * the click listener for operator buttons.
     */
    final BaseRecommendFragment owner;

    AppListAdapter(BaseRecommendFragment outer, List data, boolean show) {
        super();
        owner = outer;
        items = data;
        showRankNumbers = show;
    }
    
    @Override
    public final int getCount() {
        return (items == null) ? 0 : items.size();
    }

    @Override
    public final Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public final long getItemId(int position) {
        return position;
    }
    
    @Override
    public final boolean isEnabled(int position) {
        // Section headers and any other non-AppInfo entries are disabled, so only app rows react
        // to taps.
        return getItem(position) instanceof AppInfo;
    }

    @Override
    public final int getItemViewType(int position) {
        // Type 0 is a SectionHeader row and type 1 an app row; the default of 1 covers any other
        // object.
        int viewType = 1;
        Object obj = getItem(position);

        if (obj instanceof SectionHeader) {
            viewType = 0;
        } else if (obj instanceof AppInfo) {
            viewType = 1;
        }

        return viewType;
    }

    @Override
    public final int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns (0 and 1), so the
        // ListView only recycles a row into a view of the same type.
        return 2;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        Object obj = items.get(position);
        View view = convertView;
        FragmentActivity context = owner.getActivity();

        // The view type picks both the layout to inflate and the holder class expected in a
        // recycled view's tag.
        int type = getItemViewType(position);
        SectionViewHolder sectionHolder = null;
        AppViewHolder appHolder = null;

        // 如果是首次生成View
        if (convertView == null) {
            // A fresh row inflates its layout by resource name, looks up its child views once and
            // keeps them in the view's tag for reuse.
            switch (type) {
            case 0:
                sectionHolder = new SectionViewHolder();
                view = LayoutInflater.from(owner.getActivity()).inflate(
                        ResourceIds.layoutId(owner.getActivity(),
                                "kmob_app_recommend_list_separator"), null);

                sectionHolder.dateText = (TextView) view.findViewById(ResourceIds.viewId(
                        owner.getActivity(), "section_header_date"));
                sectionHolder.countText = (TextView) view.findViewById(ResourceIds.viewId(
                        owner.getActivity(), "section_header_count"));
                
                view.setTag(sectionHolder);
                break;
                
            case 1:
                appHolder = new AppViewHolder();
                view = LayoutInflater.from(context).inflate(
                        ResourceIds.layoutId(context, "kmob_app_recommend_list_item"), null);
                
                appHolder.rankText = (TextView) view.findViewById(ResourceIds.viewId(context, "kmob_recomm_app_rank"));
                appHolder.titleText = (TextView) view.findViewById(ResourceIds.viewId(context, "kmob_recomm_app_title"));
                appHolder.icon = (RecyclingImageView) view.findViewById(ResourceIds.viewId(context, "kmob_recomm_app_icon"));
                appHolder.descriptionText = (TextView) view.findViewById(ResourceIds.viewId(context, "kmob_recomm_app_description"));
                appHolder.operatorLayout = view.findViewById(ResourceIds.viewId(context, "kmob_recomm_app_opeartor_layout"));
                appHolder.operatorText = (TextView) view.findViewById(ResourceIds.viewId(context, "kmob_recomm_app_opeartor"));
                appHolder.progressBar = (ProgressBar) view.findViewById(ResourceIds.viewId(context, "kmob_app_down_progressbar"));

                // The operator button carries the holder as its tag, so
                // BaseRecommendFragment.onClick can read the row position from the clicked view
                // alone.
                appHolder.operatorLayout.setTag(appHolder);
                view.setTag(appHolder);
                appHolder.operatorLayout.setOnClickListener(this.owner);
                break;
            }
        } else {
            // A recycled row reuses the holder stored when it was created; the type always matches
            // because of getViewTypeCount.
            switch (type) {
            case 0:
                sectionHolder = (SectionViewHolder) view.getTag();
                break;
                
            case 1:
                appHolder = (AppViewHolder) view.getTag();
                break;
            }
        }
        
        switch (type) {
        case 0:
            SectionHeader sh = (SectionHeader) obj;
            sectionHolder.dateText.setText(sh.date);
            sectionHolder.countText.setText(sh.count);
            break;
            
        case 1:
            AppInfo appInfo = (AppInfo) obj;
            // A recycled holder may still be registered under the icon URL of the app it showed
            // before. That entry is removed only if the map still points at this holder, because
            // another row may have taken over the same URL since.
            if (appHolder.iconKey != null && appHolder == owner.viewHolders.get(appHolder.iconKey)) {
                owner.viewHolders.remove(appHolder.iconKey);
            }
            // Registering under the new icon URL lets image and download callbacks find this row;
            // an app without an icon URL is not registered. The position is kept for onClick's
            // lookup into appList.
            appHolder.iconKey = appInfo.iconUrl;
            appHolder.position = position;
            if (appHolder.iconKey != null) {
                owner.viewHolders.put(appHolder.iconKey, appHolder);
            }
            
            // 刷新下载状态
            owner.appStatusManager.refreshTaskStatus(appInfo);
            // 刷新button状态
            appHolder.operatorText.setTextColor(owner.getResources().getColor(
                    ResourceIds.colorId(context, "kmob_btn_default_text_color")));
            
            // 刷新进度条状态
            if (appInfo.status == 140) {
                // refreshTaskStatus runs before status is read, so these branches see whatever it
                // stored. Each status value picks the button background, the label, and whether
                // the progress bar or the description is visible. Any other value leaves the
                // recycled row's previous button state in place.
                appHolder.progressBar.setVisibility(View.GONE);
                appHolder.descriptionText.setVisibility(View.VISIBLE);
                appHolder.operatorText.setBackgroundResource(ResourceIds.drawableId(context, "kmob_btn_rec_download_selector"));
                appHolder.operatorText.setText(ResourceIds.stringId(context, "kmob_btn_download_text"));
            } else if (appInfo.status == 144) {
                appHolder.progressBar.setVisibility(View.GONE);
                appHolder.descriptionText.setVisibility(View.VISIBLE);
                appHolder.operatorText.setBackgroundResource(ResourceIds.drawableId(context, "kmob_btn_rec_update_selector"));
                appHolder.operatorText.setText(ResourceIds.stringId(context, "kmob_btn_update_text"));
            } else if (appInfo.status == 141) {
                appHolder.progressBar.setVisibility(View.VISIBLE);
                appHolder.descriptionText.setVisibility(View.GONE);
                appHolder.operatorText.setBackgroundResource(ResourceIds.drawableId(context, "kmob_btn_rec_cancel_selector"));
                appHolder.operatorText.setText(ResourceIds.stringId(context, "kmob_btn_cancel_text"));
            } else if (appInfo.status == 142) {
                appHolder.progressBar.setVisibility(View.GONE);
                appHolder.descriptionText.setVisibility(View.VISIBLE);
                appHolder.operatorText.setBackgroundResource(ResourceIds.drawableId(context, "kmob_btn_rec_install_selector"));
                appHolder.operatorText.setText(ResourceIds.stringId(context, "kmob_btn_install_text"));
            } else if (appInfo.status == 143) {
                // This overrides the default text colour set above on every bind; resetting it
                // first stops a recycled row from keeping this colour. A background resource of 0
                // removes the button background.
                appHolder.operatorText.setText(ResourceIds.stringId(context, "kmob_btn_installed_text"));
                appHolder.operatorText.setTextColor(owner.getResources().getColor(
                        ResourceIds.colorId(context, "kmob_btn_installed_text_color")));
                appHolder.operatorText.setBackgroundResource(0);
                appHolder.progressBar.setVisibility(View.GONE);
                appHolder.descriptionText.setVisibility(View.VISIBLE);
            }
            
            // 设置排名序号
            appHolder.rankText.setText(new StringBuilder(String.valueOf(position+1)).append(".").toString());
            // The label is the 1-based position, so position 0 reads "1." and position 9 reads
            // "10."; section header rows count toward it too.
            if (showRankNumbers) {
                appHolder.rankText.setVisibility(View.VISIBLE);
            } else {
                appHolder.rankText.setVisibility(View.GONE);
            }
            appHolder.titleText.setText(appInfo.appName);
            appHolder.descriptionText.setText(appInfo.description);
            appHolder.progressBar.setProgress(appInfo.progress);
            
            // 通过异步加载图片获取
            BitmapDrawable bd = owner.imageCache.loadBitmap(appInfo.iconUrl, true, true);
            // A null result clears the icon so a recycled row does not show the previous app's
            // image. If the bitmap arrives later, ImageLoadHandler sets it through the viewHolders
            // entry made above.
            if (bd == null) {
                appHolder.icon.setImageDrawable(null);
            } else {
                appHolder.icon.setImageDrawable(bd);
            }
            break;
        }
        
        return view;
    }
}
