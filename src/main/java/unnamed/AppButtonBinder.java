/*
 * Drives one list item's action button and progress bar through download states for a bound
 * activity and config. startTask resets the button to its download or update look. startTaskAt
 * switches on a request status code. cancelTask shows an intermediate look and posts a delayed
 * message 1 to the shared Handler. Every path except a progress update removes any pending message
 * 1, so a later state call drops the one cancelTask scheduled. backgroundIds must hold at least
 * five entries (indexes 0, 1, 3 and 4 are read), and textIds at least one.
 */
package unnamed;

import android.app.Activity;
import android.os.Handler;
import android.view.View;

import com.ijinshan.kingmob.bean.AppInfo;

public final class AppButtonBinder extends RecommendActionHandler {
    /**
     * Delay in milliseconds for the message that cancelTask posts; the constructor sets it to 500
     * and nothing here changes it.
     */
    private int retryDelay;
    private Handler handler;
    private final int[] backgroundIds;
    private final int[] textIds;

    public AppButtonBinder(Activity activity,
            AdConfig config,
            int[] textIds,
            int[] backgroundIds, Handler handler) {
        super(activity, config);
        this.retryDelay = 500;
        this.textIds = textIds;
        this.backgroundIds = backgroundIds;
        this.handler = handler;
    }

    @Override
    public final void startTask(ItemViewHolder holderObj, AppInfo appInfo) {
        // The cast requires every caller to pass a ButtonHolder.
        ButtonHolder holder = (ButtonHolder) holderObj;
        this.handler.removeMessages(1);
        // Progress is cleared and the status refreshed before a look is chosen. A status other
        // than 140 or 144 leaves the text and background as they were, but the bar is still
        // hidden.
        appInfo.progress = 0;
        downloader.updateVersionStatus(appInfo);
        if (appInfo.status == 140) {
            holder.button.setText(ResourceIds.stringId(this.activity, "kmob_btn_download_text"));
            holder.button.setBackgroundResource(this.backgroundIds[0]);
        } else if (appInfo.status == 144) {
            holder.button.setText(ResourceIds.stringId(this.activity, "kmob_btn_update_text"));
            holder.button.setBackgroundResource(this.backgroundIds[4]);
        }
        holder.progressBar.setVisibility(View.GONE);
    }

    @Override
    public final void startTaskAt(ItemViewHolder holderObj,
            AppInfo appInfo, int requestStatus) {
        ButtonHolder holder = (ButtonHolder) holderObj;
        // Only progress updates (3001) keep the bar and the pending message. Every other code,
        // including one with no branch below such as 3003, hides the bar and drops message 1.
        if (requestStatus != 3001) {
            holder.progressBar.setVisibility(View.GONE);
            this.handler.removeMessages(1);
        }
        if (requestStatus == 3000) {
            holder.button.setBackgroundResource(this.backgroundIds[3]);
            holder.button.setText(ResourceIds.stringId(this.activity, "kmob_btn_install_text"));
        } else if (requestStatus == 3002) {
            // 3002 repeats startTask's reset: progress goes back to 0, the status is refreshed,
            // and then the download or update look is applied.
            appInfo.progress = 0;
            downloader.updateVersionStatus(appInfo);
            if (appInfo.status == 140) {
                holder.button.setText(ResourceIds.stringId(this.activity, "kmob_btn_download_text"));
                holder.button.setBackgroundResource(this.backgroundIds[0]);
            } else if (appInfo.status == 144) {
                holder.button.setText(ResourceIds.stringId(this.activity, "kmob_btn_update_text"));
                holder.button.setBackgroundResource(this.backgroundIds[4]);
            }
        } else if (requestStatus == 142) {
            holder.button.setBackgroundResource(this.backgroundIds[0]);
            holder.button.setText(ResourceIds.stringId(this.activity, "kmob_btn_download_text"));
        } else if (requestStatus == 141) {
            holder.button.setBackgroundResource(this.backgroundIds[0]);
            holder.button.setText(ResourceIds.stringId(this.activity, "kmob_btn_download_text"));
        } else if (requestStatus == 143) {
            holder.button.setBackgroundResource(this.backgroundIds[3]);
            holder.button.setText(ResourceIds.stringId(this.activity, "kmob_btn_installed_text"));
            // 143 also disables the button, and nothing in this class enables it again.
            holder.button.setEnabled(false);
        } else if (requestStatus == 3001) {
            // Progress update: show the bar and the percentage on the button
            int progress = appInfo.progress;
            // The first progress event after another state makes the bar visible and removes the
            // button background; later events only update the value and text. For example,
            // progress 42 sets the bar to 42 and formats the tip string with 42.
            if (holder.progressBar.getVisibility() != View.VISIBLE) {
                this.handler.removeMessages(1);
                holder.progressBar.setVisibility(View.VISIBLE);
                holder.button.setBackgroundResource(0);
            }
            holder.progressBar.setProgress(progress);
            holder.button.setText(this.activity.getString(
                    ResourceIds.stringId(this.activity, "kmob_download_process_tip"), progress));
        }
    }

    @Override
    public final void cancelTask(ItemViewHolder holderObj, AppInfo appInfo) {
        ButtonHolder holder = (ButtonHolder) holderObj;
        holder.progressBar.setVisibility(View.GONE);
        holder.button.setBackgroundResource(this.backgroundIds[1]);
        // textIds[0] is used directly as a string resource id, unlike the other labels, which are
        // looked up by name.
        holder.button.setText(this.textIds[0]);
        // obtainMessage(1, 1, 0) builds what=1, arg1=1. The handler receives it after retryDelay
        // (500 ms) unless a later state call removes it first.
        this.handler.sendMessageDelayed(
                this.handler.obtainMessage(1, 1, 0), this.retryDelay);
    }

    @Override
    public final void pauseTask(AppInfo appInfo) {
    }
}
