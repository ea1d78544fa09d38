/*
 * Callback interface the hosting activity implements; AppListFragment casts its activity to it.
 */
package unnamed;

import com.ijinshan.kingmob.bean.AppInfo;

/**
 * Told when an app of the list is tapped.
 */
public interface AppSelectListener {

	void onAppSelected(AppInfo appInfo);
}
