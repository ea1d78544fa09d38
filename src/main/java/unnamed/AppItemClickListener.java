/*
 * Handles a tap in the app list: it fetches the adapter item at the tapped position and, only when
 * that item is an AppInfo, passes it first to the fragment and then to the fragment's select
 * listener.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.ijinshan.kingmob.bean.AppInfo;

/**
 * 应用列表中单项的点击监听，只处理 AppInfo 类型的单项。
 */
final class AppItemClickListener implements AdapterView.OnItemClickListener {
	final AppListFragment owner;

	AppItemClickListener(AppListFragment appListFragment) {
		owner = appListFragment;
    }

	@Override
	public final void onItemClick(final AdapterView adapterview, final View view,
			final int position, final long id) {
		final Object tag = owner.adapter.getItem(position);
		if (tag  == null || !(tag instanceof AppInfo))
			return;
		AppInfo appInfo = (AppInfo) tag;
		owner.onAppSelected(appInfo);
		owner.appSelectListener.onAppSelected(appInfo);
	}

}
