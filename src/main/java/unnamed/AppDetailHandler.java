/*
 * Handles the messages of the app detail screen on the handler's thread. Message 10 starts an
 * AppDetailLoadThread and shows the loading UI. Messages 190 to 193 pass their own code to
 * showState, and 190 alone also calls onDetailLoaded. All other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.ijinshan.kingmob.recommend.AppDetailActivity;

public final class AppDetailHandler extends Handler {
    final AppDetailActivity activity;

    public AppDetailHandler(AppDetailActivity appDetailActivity) {
        this.activity = appDetailActivity;
    }

    public final void handleMessage(Message message) {
        switch (message.what) {
            case 10:
                // Message 10 loads details on a new thread and shows the progress bar.
                new AppDetailLoadThread(this.activity).start();
                // The progress bar and the text are found by resource name at run time through
                // ResourceIds.
                this.activity.findViewById(
                        ResourceIds.viewId(this.activity, "kmob_app_detail_loading_progressbar")).setVisibility(View.VISIBLE);
                AppDetailActivity.getLoadingText(this.activity).setText(ResourceIds.stringId(this.activity, "kmob_loading_app"));
                return;
            case 190:
                AppDetailActivity.showState(this.activity, 190);
                // Runs after showState, so the loaded state is already shown when onDetailLoaded
                // is called.
                AppDetailActivity.onDetailLoaded(this.activity);
                return;
            case 191:
                AppDetailActivity.showState(this.activity, 191);
                return;
            case 192:
                AppDetailActivity.showState(this.activity, 192);
                return;
            case 193:
                AppDetailActivity.showState(this.activity, 193);
                return;
            default:
                return;
        }
    }
}
