/*
 * List adapter that draws each recommended app as a row with rank, title, icon, description, a
 * status-dependent action button and a progress bar. getView reuses rows through an AppViewHolder
 * stored as the view tag. It also registers the holder in the activity's holderMap under the app's
 * icon URL, which lets the download and image listeners reach visible rows. The backing list is
 * the activity's appList, kept by reference, so the activity appends to it and then calls
 * notifyDataSetChanged.
 */
package unnamed;

import android.graphics.drawable.BitmapDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ijinshan.kingmob.bean.AppInfo;
import com.ijinshan.kingmob.ui.RecyclingImageView;

import java.util.List;

final class RecommendListAdapter extends BaseAdapter {
    private List apps;
    final RecommendActivity activity;
    /**
     * Always false in this class, so rank numbers are set but never shown.
     */
    private boolean showRank;

    RecommendListAdapter(RecommendActivity activity, List apps) {
        super();
        this.activity = activity;
        this.apps = apps;
        this.showRank = false;
    }

    @Override
    public final int getCount() {
        return this.apps.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.apps.get(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    /**
     * Retrieves the view, initializing a new view and the view holder if necessary.
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        AppViewHolder appViewHolder = null;
        AppInfo appInfo = (AppInfo) this.apps.get(position);
        RecommendActivity recommendActivity = this.activity;
        // A new row inflates the item layout once and caches its child views in the holder. The
        // holder is also tagged on the operator layout so the activity's onClick can find the
        // row's position.
        if (convertView == null) {
            appViewHolder = new AppViewHolder();
            convertView = LayoutInflater.from(recommendActivity).inflate(ResourceIds.layoutId(recommendActivity,
                    "kmob_app_recommend_list_item"), null);
            appViewHolder.rankText = (TextView) convertView.findViewById(ResourceIds.viewId(recommendActivity,
                    "kmob_recomm_app_rank"));
            appViewHolder.titleText = (TextView) convertView.findViewById(ResourceIds.viewId(recommendActivity,
                    "kmob_recomm_app_title"));
            appViewHolder.icon = (RecyclingImageView)
                convertView.findViewById(ResourceIds.viewId(recommendActivity,
                    "kmob_recomm_app_icon"));
            appViewHolder.descriptionText = (TextView) convertView.findViewById(ResourceIds.viewId(recommendActivity,
                    "kmob_recomm_app_description"));
            appViewHolder.operatorLayout = convertView.findViewById(ResourceIds.viewId(recommendActivity,
                    "kmob_recomm_app_opeartor_layout"));
            appViewHolder.operatorText = (TextView) convertView.findViewById(ResourceIds.viewId(recommendActivity,
                    "kmob_recomm_app_opeartor"));
            appViewHolder.progressBar = (ProgressBar) convertView.findViewById(ResourceIds.viewId
                    (recommendActivity, "kmob_app_down_progressbar"));
            appViewHolder.operatorLayout.setTag(appViewHolder);
            convertView.setTag(appViewHolder);
            // Clicks on the button area go to RecommendActivity.onClick, which recognises them by
            // view id.
            appViewHolder.operatorLayout.setOnClickListener(this.activity);
        } else {
            appViewHolder = (AppViewHolder) convertView.getTag();
        }
        // A recycled holder is removed from its previous icon URL only if the map still points to
        // it. For example, if rows A and B share URL u and B was bound last, reusing A's holder
        // leaves u mapped to B.
        if (appViewHolder.iconKey != null && appViewHolder == this.activity.holderMap.get(appViewHolder.iconKey)) {
            this.activity.holderMap.remove(appViewHolder.iconKey);
        }
        // Two apps with the same icon URL share one map entry, and the row bound last owns it.
        appViewHolder.iconKey = appInfo.iconUrl;
        appViewHolder.position = position;
        if (appViewHolder.iconKey != null) {
            this.activity.holderMap.put(appViewHolder.iconKey, appViewHolder);
        }
        // The status is refreshed from the download manager before the button look is chosen.
        this.activity.downloadManager.refreshTaskStatus(appInfo);
        // The default text color is set first because only status 143 changes it; without this
        // reset, a recycled row would keep the installed color.
        appViewHolder.operatorText.setTextColor(this.activity.getResources().getColor(
                ResourceIds.colorId(recommendActivity, "kmob_btn_default_text_color")));
        // Statuses 140, 144, 141, 142 and 143 each choose a background, label and visibility. 141
        // is the only one that shows the progress bar and hides the description. Any other status
        // leaves the recycled row's previous button, bar and description state.
        if (appInfo.status == 140) {
            appViewHolder.progressBar.setVisibility(View.GONE);
            appViewHolder.descriptionText.setVisibility(View.VISIBLE);
            appViewHolder.operatorText.setBackgroundResource(ResourceIds
                    .drawableId(recommendActivity, "kmob_btn_rec_download_selector"));
            appViewHolder.operatorText.setText(ResourceIds.stringId(recommendActivity,
                    "kmob_btn_download_text"));
        } else if (appInfo.status == 144) {
            appViewHolder.progressBar.setVisibility(View.GONE);
            appViewHolder.descriptionText.setVisibility(View.VISIBLE);
            appViewHolder.operatorText.setBackgroundResource(ResourceIds
                    .drawableId(recommendActivity, "kmob_btn_rec_update_selector"));
            appViewHolder.operatorText.setText(ResourceIds.stringId(recommendActivity,
                    "kmob_btn_update_text"));
        } else if (appInfo.status == 141) {
            appViewHolder.progressBar.setVisibility(View.VISIBLE);
            appViewHolder.descriptionText.setVisibility(View.GONE);
            appViewHolder.operatorText.setBackgroundResource(ResourceIds
                    .drawableId(recommendActivity, "kmob_btn_rec_cancel_selector"));
            appViewHolder.operatorText.setText(ResourceIds.stringId(recommendActivity,
                    "kmob_btn_cancel_text"));
        } else if (appInfo.status == 142) {
            appViewHolder.progressBar.setVisibility(View.GONE);
            appViewHolder.descriptionText.setVisibility(View.VISIBLE);
            appViewHolder.operatorText.setBackgroundResource(ResourceIds
                    .drawableId(recommendActivity, "kmob_btn_rec_install_selector"));
            appViewHolder.operatorText.setText(ResourceIds.stringId(recommendActivity,
                    "kmob_btn_install_text"));
        } else if (appInfo.status == 143) {
            appViewHolder.operatorText.setText(ResourceIds.stringId(recommendActivity,
                    "kmob_btn_installed_text"));
            appViewHolder.operatorText.setTextColor(this.activity.getResources().getColor(ResourceIds
                    .colorId(recommendActivity, "kmob_btn_installed_text_color")));
            // Background 0 removes the button drawable, leaving only the label.
            appViewHolder.operatorText.setBackgroundResource(0);
            appViewHolder.progressBar.setVisibility(View.GONE);
            appViewHolder.descriptionText.setVisibility(View.VISIBLE);
        }
        // Rank is 1-based: position 0 shows "1.".
        appViewHolder.rankText.setText(new StringBuilder(String.valueOf(position + 1)).append(".").toString());
        if (this.showRank) {
            appViewHolder.rankText.setVisibility(View.VISIBLE);
        } else {
            appViewHolder.rankText.setVisibility(View.GONE);
        }
        appViewHolder.titleText.setText(appInfo.appName);
        appViewHolder.descriptionText.setText(appInfo.description);
        appViewHolder.progressBar.setProgress(appInfo.progress);
        // On a null result the old icon is cleared from a recycled row. RecommendImageListener can
        // set it when a load for this URL finishes.
        BitmapDrawable icon = this.activity.imageCache.loadBitmap(appInfo.iconUrl, true, true);
        if (icon == null) {
            appViewHolder.icon.setImageDrawable(null);
        } else {
            appViewHolder.icon.setImageDrawable(icon);
        }
        return convertView;
    }
}
