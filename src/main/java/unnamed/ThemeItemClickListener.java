/*
 * Handles taps on a theme list by passing the tapped AppInfo to
 * RecommendThemesActivity.onAppItemClicked and then reporting the click through the activity's
 * infoStore.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ijinshan.kingmob.bean.AppInfo;
import com.ijinshan.kingmob.recommend.RecommendThemesActivity;

/**
 * 主题列表点击事件监听器
 */
public final class ThemeItemClickListener implements AdapterView.OnItemClickListener {
    final RecommendThemesActivity activity;

    public ThemeItemClickListener(RecommendThemesActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position,
            long id) {
        // Positions past the end of appList are ignored, e.g. with 10 apps, position 10 does
        // nothing.
        if (position <= activity.appList.size() - 1) {
            AppInfo appInfo = (AppInfo) activity.appList.get(position);
            RecommendThemesActivity.onAppItemClicked(activity, appInfo);
            activity.infoStore.reportClick(appInfo);
        }
    }

}
