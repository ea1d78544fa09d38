/*
 * Handler that turns numbered messages into calls on an AppListFragment, so list updates run on
 * the looper of the thread that built it. Codes 6 and 2 end by redrawing the adapter when one
 * exists, codes 2 and 4 clear the loading flag, and any other code is ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

final class AdapterHandler extends Handler {
    final AppListFragment fragment;

    AdapterHandler(AppListFragment appListFragment) {
        this.fragment = appListFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                fragment.refreshTaskStatuses();
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                break;
            case 2:
                fragment.onDataLoaded();
                // pageIndex is bumped between onDataLoaded and afterPageLoaded, so afterPageLoaded
                // already sees the incremented value.
                fragment.pageIndex++;
                fragment.afterPageLoaded();
                if (fragment.adapter != null) {
                    fragment.adapter.notifyDataSetChanged();
                }
                // loading is cleared only after the adapter refresh; codes 3 and 5 leave the flag
                // as it was.
                fragment.loading = false;
                break;
            case 5:
                fragment.onLastPageLoaded();
                break;
            case 4:
                fragment.onNoAnswer();
                fragment.loading = false;
                break;
            case 3:
                fragment.onParseFailed();
                break;
            default:
                return;
        }
    }
}
