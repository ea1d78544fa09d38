/*
 * Runs AppDetailActivity.loadDetail off the main thread; AppDetailHandler starts one on message
 * 10.
 */
package unnamed;

import com.ijinshan.kingmob.recommend.AppDetailActivity;

public final class AppDetailLoadThread extends Thread {
    final AppDetailActivity activity;

    public AppDetailLoadThread(AppDetailActivity appDetailActivity) {
        this.activity = appDetailActivity;
    }

    public final void run() {
        super.run();
        AppDetailActivity.loadDetail(this.activity);
    }
}
