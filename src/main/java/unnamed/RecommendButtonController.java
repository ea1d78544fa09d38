/*
 * Sets a list row's action button and progress bar from download events. It updates each AppInfo's
 * status through the downloader it inherits and redraws the list through the adapter. Row-level
 * calls cast the holder to AppViewHolder, while list-wide changes call notifyDataSetChanged.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.BaseAdapter;

import com.ijinshan.kingmob.bean.AppInfo;

/**
 * 更新按钮控制
 */
public final class RecommendButtonController extends RecommendActionHandler {

	private BaseAdapter adapter;

	public RecommendButtonController(Activity activity, AdConfig source, BaseAdapter adapter) {
		super(activity, source);
		this.adapter = adapter;
	}

	@Override
	protected final void onTaskStateChanged(ItemViewHolder holder) {
		// The holder must be an AppViewHolder, or the cast throws ClassCastException.
		AppViewHolder h = (AppViewHolder) holder;
		h.progressBar.setVisibility(View.GONE);// 进度条融入button
		h.descriptionText.setVisibility(View.VISIBLE);
		h.operatorText.setBackgroundResource(ResourceIds.drawableId(activity,
								"kmob_btn_rec_install_selector"));
		h.operatorText.setText(ResourceIds.stringId(activity,"kmob_btn_install_text"));
	}

	@Override
	public final void pauseTask(AppInfo appInfo) {
		// Sets 143, which markUpdateIfOutdated raises to 144 when the installed version is older
		// than the one offered.
		appInfo.status = 143;
		downloader.markUpdateIfOutdated(appInfo);
		adapter.notifyDataSetChanged();
	}

	@Override
	public final void startTask(ItemViewHolder holder, AppInfo appInfo) {
		AppViewHolder h = (AppViewHolder) holder;
		// The status becomes 140 or 144. Those two cases set the button; a null holder skips all
		// view changes.
		downloader.updateVersionStatus(appInfo);
		appInfo.progress = 0;
		if (h != null) {
			h.progressBar.setVisibility(View.GONE);
			h.descriptionText.setVisibility(View.VISIBLE);
			if (appInfo.status == 140) {
				h.operatorText
						.setBackgroundResource(ResourceIds.drawableId(
								activity, "kmob_btn_rec_download_selector"));
				h.operatorText.setText(ResourceIds.stringId(activity,
						"kmob_btn_download_text"));
			} else if (appInfo.status == 144) {
				h.operatorText.setBackgroundResource(ResourceIds.drawableId(activity,
						"kmob_btn_rec_update_selector"));
				h.operatorText.setText(ResourceIds.stringId(activity,
						"kmob_btn_update_text"));
			}
			h.progressBar.setProgress(0);
		}
	}

	@Override
	public final void startTaskAt(ItemViewHolder holder, AppInfo appInfo,
			int action) {
		AppViewHolder h = (AppViewHolder) holder;
		// Action 3001 only moves the bar and does not redraw the list. 3000 sets 142, and 3002
		// recomputes the status and resets progress. 3003 recomputes the status but keeps
		// progress. Any other code does nothing.
		if (action == 3001) {
			if (h != null) {
				h.progressBar.setProgress(appInfo.progress);
			}
		}else if(action == 3000){//下载成功
			appInfo.status = 142;
			appInfo.progress = 0;
			adapter.notifyDataSetChanged();
		}else if(action == 3002){//error
			downloader.updateVersionStatus(appInfo);
			appInfo.progress = 0;
			adapter.notifyDataSetChanged();
		}else if(action == 3003){//complete失败
			downloader.updateVersionStatus(appInfo);
			adapter.notifyDataSetChanged();
		}
	}

	@Override
	public final void cancelTask(ItemViewHolder holder, AppInfo appInfo) {
		AppViewHolder h = (AppViewHolder) holder;
		if (appInfo != null) {
			appInfo.status = 141;
		}
		if (h != null) {
			// The bar's visibility is toggled from its current state; both branches end with the
			// cancel background and text set below.
			if (View.GONE == h.progressBar.getVisibility()) {
				h.progressBar.setVisibility(View.VISIBLE);
				h.descriptionText.setVisibility(View.GONE);
				h.operatorText.setBackgroundResource(ResourceIds.drawableId(
						activity, "kmob_btn_rec_cancel_selector"));
				h.operatorText.setText(ResourceIds.stringId(activity, "kmob_btn_cancel_text"));
			}else{
				h.progressBar.setVisibility(View.GONE);
				h.descriptionText.setVisibility(View.VISIBLE);
			}
			h.operatorText.setBackgroundResource(ResourceIds.drawableId(
					activity, "kmob_btn_rec_cancel_selector"));
			h.operatorText.setText(ResourceIds.stringId(activity, "kmob_btn_cancel_text"));
		}
	}
}
