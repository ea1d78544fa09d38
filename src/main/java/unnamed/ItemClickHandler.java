/*
 * Opens the detail screen for a tapped app row and reports the click. The bounds check drops taps
 * on the footer, whose position equals appList.size() (for example position 20 with 20 items);
 * non-app entries are ignored.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ijinshan.kingmob.bean.AppInfo;

final class ItemClickHandler implements AdapterView.OnItemClickListener {

    final RecommendListFragment owner;

    ItemClickHandler(RecommendListFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView parent, View view, int position, long id) {
        if (position <= owner.appList.size() - 1) {
            Object appInfo = owner.appList.get(position);
            if (appInfo instanceof AppInfo) {
                AppInfo info = (AppInfo) appInfo;
                owner.openAppDetail(info);
                owner.helper.reportClick(info);
            }
        }
    }
}
