package unnamed;

import android.app.Activity;
import android.widget.Toast;

import com.ijinshan.kingmob.bean.AppInfo;
import com.ijinshan.kingmob.recommend.RecommendManager;

/**
 * Handles an action on a task item according to the item's state.
 */
public abstract class RecommendActionHandler {
	protected Activity activity;
	protected DownloadManager downloader;
	protected PrefStore prefs;
	protected ApkInfoStore infoStore;
	protected AdConfig listener;
	protected boolean busy = false;
	
	/**
	 * Preferences are taken from RecommendManager.mContext, not from the activity, so that context
	 * must be set before any handler is built. The downloader is bound to the application context.
	 */
	public RecommendActionHandler(Activity theActivity, AdConfig theListener) {
		activity = theActivity;
		listener = theListener;
		prefs = PrefStore.getInstance(RecommendManager.mContext);
		downloader = DownloadManager.getInstance(activity.getApplicationContext());
		infoStore = ApkInfoStore.getInstance();
	}
	
	public abstract void startTask(ItemViewHolder vh, AppInfo task);
	
	public abstract void startTaskAt(ItemViewHolder viewHolder, AppInfo info, int adStatusType);
	
	public abstract void pauseTask(AppInfo task);
	
	public abstract void cancelTask(ItemViewHolder vh, AppInfo task);
	
	protected void onTaskStateChanged(ItemViewHolder vh) {}

	/**
	 * Only task.status values 140, 141, 142 and 144 have an effect. Any other value falls to the
	 * default branch and nothing happens.
	 */
	public final void dispatch(final AppInfo task, final ItemViewHolder vh, final int adStatusType) {
		switch(task.status) {
			case 140:
			case 144:
				infoStore.reportDownloadClick(task, listener);
				// task.progress is set to 0 even when no download follows. The download starts only when
				// task.downloadUrl is non-null and both network and external storage are present; otherwise
				// a toast is shown.
				task.progress = 0;
				if (task.downloadUrl != null) {
					if (EnvUtils.isNetworkAvailable(activity) && EnvUtils.isExternalStorageMounted()) {     //网络可用及存储卡可用
						downloader.startDownload(task, listener, adStatusType);
					} else                                                             //无网络或存储卡不可用，提示连接网络
						Toast.makeText(activity, ResourceIds.stringId(activity, "kmob_connect_net_tips"), Toast.LENGTH_SHORT).show();
				}
				break;
			case 141:
				infoStore.reportDownloadCancel(task, listener);
				downloader.cancelDownload(task);
				break;
			case 142:
				// The subclass hook runs before the APK file is cleared.
				onTaskStateChanged(vh);
				downloader.clearApkFile(task);
				break;
			default:
				break;
		}
	}
}
