package unnamed;

import android.os.Handler;
import android.os.Message;

/**
 * Uses the looper of the constructing thread. Unlisted message codes are ignored.
 */
final class AdapterHandler extends Handler {
    final AppListFragment t;

    AdapterHandler(AppListFragment appListFragment) {
        this.t = appListFragment;
    }

    @Override
    public final void handleMessage(Message msg) {
        switch (msg.what) {
            case 6:
                t.showRefreshing();
                if (t.adapter != null) {
                    t.adapter.notifyDataSetChanged();
                }
                break;
            // The page index advances only here. The loading flag is cleared so the next page can
            // be requested.
            case 2:
                t.onDataLoaded();
                t.pageIndex++;
                t.afterPageLoaded();
                if (t.adapter != null) {
                    t.adapter.notifyDataSetChanged();
                }
                t.loading = false;
                break;
            case 5:
                t.onDataError();
                break;
            case 4:
                t.hideRefreshing();
                t.loading = false;
                break;
            case 3:
                t.showItems();
                break;
            default:
                return;
        }
    }
}
