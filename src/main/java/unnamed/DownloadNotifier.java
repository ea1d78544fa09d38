/*
 * Builds and posts status-bar notifications for a download: an ongoing progress notification, a
 * finished one that opens the APK installer, and a failed one whose tap opens NullActivity with
 * the app info. The public methods are synchronized on the class and share notifIds, which maps an
 * app name to the id of its failure notification, so the next progress update for that name
 * cancels it. A task's Notification object is built once and stored on the task; later updates
 * rebuild only its content view. Layouts, strings, view ids and icons are looked up by resource
 * name through ResourceIds.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.RemoteViews;

import com.ijinshan.kingmob.NullActivity;
import com.ijinshan.kingmob.bean.AppInfo;
import com.ijinshan.kingmob.recommend.AppDetailActivity;

import java.io.File;
import java.util.HashMap;

/**
 * 下载任务通知
 */
public final class DownloadNotifier {

	// 按应用名记录下载失败通知的id
	private static HashMap notifIds = new HashMap();
	
	/**
	 * 初始化或更新下载进度通知
	 */
	public static synchronized void updateProgress(DownloadTask task, Context cxt) {

		if (task != null) {
			long currentSize = task.getDownloadedSize();
			long totalSize = task.getTotalSize();
			// A negative size means the size is not known yet, so nothing is posted.
			if (totalSize < 0 || currentSize < 0) {
				return;
			}
			
			// 通知更新的频率
			int progress = totalSize == 0 ? 0 : (int) (currentSize * 100/ totalSize);
			// Only even percentages are posted, which thins out updates; e.g. 3 MB of 8 MB gives
			// 300/8 = 37 and is skipped, while 38 is posted. A total of 0 gives 0, which passes.
			if (progress % 2 != 0) {
				return;
			}

			NotificationManager nm = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
			Notification notification = task.getNotification();
			// The first update for a task builds the notification and stores it on the task; the
			// ongoing flag marks it as a running event, and the ticker names the app.
			if (notification == null) {
				notification = new Notification();
				notification.icon = ResourceIds.drawableId(cxt, "kmob_notifi_icon_down");
				notification.defaults = Notification.DEFAULT_LIGHTS;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;
				notification.tickerText = cxt.getString(ResourceIds.stringId(cxt,"kmob_down_start"), task.getAppName());

				Intent intent = new Intent();
				// Source types 5000, 5001, 5002, 5004 and 5005 open AppDetailActivity with the app
				// info and the same source code; any other value leaves the intent with no target
				// class.
				switch (task.getSrcType()) {
				case 5000:
					intent.setClass(cxt, AppDetailActivity.class);
					intent.putExtra("from", "from_list");
					intent.putExtra("appinfo", (AppInfo)task.getAppInfo());
					intent.putExtra("download_src", 5000);
					break;
				case 5001:
					intent.setClass(cxt, AppDetailActivity.class);
					intent.putExtra("from", "from_list");
					intent.putExtra("appinfo", (AppInfo)task.getAppInfo());
					intent.putExtra("download_src", 5001);
					break;
				case 5002:
					intent.setClass(cxt, AppDetailActivity.class);
					intent.putExtra("from", "from_list");
					intent.putExtra("appinfo", (AppInfo)task.getAppInfo());
					intent.putExtra("download_src", 5002);
					break;
				case 5004:
					intent.setClass(cxt, AppDetailActivity.class);
					intent.putExtra("from", "from_list");
					intent.putExtra("appinfo", (AppInfo)task.getAppInfo());
					intent.putExtra("download_src", 5004);
					break;
				case 5005:
					intent.setClass(cxt, AppDetailActivity.class);
					intent.putExtra("from", "from_list");
					intent.putExtra("appinfo", (AppInfo)task.getAppInfo());
					intent.putExtra("download_src", 5005);
					break;
				default:
					break;
				}

				intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				// The request code is the task's notification id, so each task gets its own
				// PendingIntent rather than sharing one with another task.
				notification.contentIntent = PendingIntent.getActivity(cxt, task.getNotificationId(), intent, 0);
				task.setNotification(notification);
			}

			// The content view is rebuilt on every posted update so that the title, icon, clock
			// time and progress bar are current.
			notification.contentView = new RemoteViews(cxt.getPackageName(),
					ResourceIds.layoutId(cxt, "kmob_notifi_down_layout"));
			notification.contentView.setTextViewText(ResourceIds.viewId(cxt, "kmob_down_title"),
					cxt.getString(ResourceIds.stringId(cxt,"kmob_down_ing"), task.getAppName()));
			
			// Uses the host app's own icon, or the default drawable when the lookup returns 0.
			int resId = getAppIconResId(cxt);
			if (resId == 0) {
				resId = ResourceIds.drawableId(cxt, "kmob_notifi_icon_default");
			}
			notification.contentView.setImageViewResource(ResourceIds.viewId(cxt, "kmob_down_img"),	resId);
			
			String time =  DateFormatter.formatDate(System.currentTimeMillis(), "HH:mm");
			notification.contentView.setTextViewText(ResourceIds.viewId(cxt, "kmob_current_time"), time);
			notification.contentView.setProgressBar(ResourceIds.viewId(cxt, "kmob_down_progressbar"), 100,
					progress, false);
			
			// A failure notification left under the same app name is cancelled and forgotten, so a
			// new download replaces it with progress.
			if(notifIds.get(task.getAppName())!=null){
				int id = ((Integer)notifIds.get(task.getAppName())).intValue();
				nm.cancel(id);
				notifIds.remove(task.getAppName());
			}

			// Posting again under the same id replaces the earlier progress notification instead
			// of adding one.
			nm.notify(task.getNotificationId(), notification);
		}

	}

	/**
	 * 获取应用的图标
	 * @return 图标资源id，获取失败时为0
	 */
	private static int getAppIconResId(Context cxt) {
		// Returns the icon resource of this app's own package, or 0 when the package lookup fails.
		int resId = 0;
		try {
			PackageManager pm = cxt.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(cxt.getPackageName(), 0);
			return pi.applicationInfo.icon;
		} catch (PackageManager.NameNotFoundException e) {
		}
		return resId;
	}

	/**
	 * 下载完成后的通知
	 */
	public static synchronized void showDownloadFinished(Context cxt,
			File apkFile, String appName, int downloadId) {

		NotificationManager nm = (NotificationManager) cxt
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Auto-cancel removes it on tap, and only-alert-once keeps repeat posts under the same id
		// silent.
		Notification notification = new Notification();
		notification.icon = ResourceIds.drawableId(cxt, "kmob_notifi_icon_down");
		notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
		notification.defaults |= Notification.DEFAULT_LIGHTS;
		notification.flags |= Notification.FLAG_SHOW_LIGHTS;
		notification.tickerText = cxt.getString(ResourceIds.stringId(cxt,"kmob_notification_download_finish_tip_1"), appName);

		notification.contentView = new RemoteViews(cxt.getPackageName(),
				ResourceIds.layoutId(cxt, "kmob_notifi_downloaded_layout"));
		notification.contentView.setTextViewText(ResourceIds.viewId(cxt, "kmob_down_title"), appName);

		int resId = getAppIconResId(cxt);
		if (resId == 0) {
			resId = ResourceIds.drawableId(cxt, "kmob_notifi_icon_default");
		}
		notification.contentView.setImageViewResource(ResourceIds.viewId(cxt, "kmob_down_img"),
				resId);

		notification.contentView.setTextViewText(ResourceIds.viewId(cxt, "kmob_download_finished"),
				cxt.getString(ResourceIds.stringId(cxt,"kmob_notification_download_finish_tip_2")));
		
		String time =  DateFormatter.formatDate(System.currentTimeMillis(), "HH:mm");
		notification.contentView.setTextViewText(ResourceIds.viewId(cxt, "kmob_current_time"), time);

		Intent intent = new Intent(Intent.ACTION_VIEW);
		// Nothing is posted when the APK is null or gone; this check comes after the view is
		// built, so that work is dropped.
		if (apkFile == null || !apkFile.exists() ) {
			return ;
		}
		// The package-archive MIME type makes the ACTION_VIEW intent open the installer for this
		// file.
		intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
		notification.contentIntent = PendingIntent.getActivity(cxt, 0, intent, 0);
		nm.notify(downloadId, notification);

	}
	

	/**
	 * 取消下载器的通知
	 */
	public static synchronized void cancelTask(DownloadTask task, Context cxt) {
		NotificationManager nm = (NotificationManager) cxt
				.getSystemService(Context.NOTIFICATION_SERVICE);
		// Cancels only the progress notification; notifIds is left unchanged.
		nm.cancel(task.getNotificationId());
	}

	public static synchronized void cancelById(Context cxt, int id) {
		NotificationManager nm = (NotificationManager) cxt
				.getSystemService(Context.NOTIFICATION_SERVICE);
		nm.cancel(id);
	}


	public static synchronized void showDownloadFailed(DownloadTask task, Context cxt) {
		if (task != null) {
			// Tapping the failure notification opens NullActivity with the app info and source
			// type.
			Intent intent = new Intent(cxt, NullActivity.class);
			intent.putExtra("down_extra_appinfo", (AppInfo)task.getAppInfo());
			intent.putExtra("src_type", task.getSrcType());
			
			NotificationManager nm = (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);
			PendingIntent contentIntent = PendingIntent.getActivity(cxt, task.getNotificationId(), intent, 0);
			Notification notification = new Notification();
			notification.icon = ResourceIds.drawableId(cxt, "kmob_notifi_icon_down");
			notification.flags = Notification.FLAG_ONLY_ALERT_ONCE | Notification.FLAG_AUTO_CANCEL;
			notification.defaults |= Notification.DEFAULT_LIGHTS;
			notification.flags |= Notification.FLAG_SHOW_LIGHTS;
			notification.tickerText = cxt.getString(ResourceIds.stringId(cxt,"kmob_notification_download_fail"), task.getAppName());

			notification.contentView = new RemoteViews(cxt.getPackageName(), ResourceIds.layoutId(cxt, "kmob_notifi_downloaded_layout"));
			notification.contentView.setTextViewText(ResourceIds.viewId(cxt, "kmob_down_title"), task.getAppName());
			
			int resId = getAppIconResId(cxt);
			if (resId == 0) {
				resId = ResourceIds.drawableId(cxt, "kmob_notifi_icon_default");
			}
			notification.contentView.setImageViewResource(ResourceIds.viewId(cxt, "kmob_down_img"), resId);

			notification.contentView.setTextViewText(ResourceIds.viewId(cxt, "kmob_download_finished"),
					cxt.getString(ResourceIds.stringId(cxt,"kmob_notification_download_again")));
			
			String time =  DateFormatter.formatDate(System.currentTimeMillis(), "HH:mm");
			notification.contentView.setTextViewText(ResourceIds.viewId(cxt, "kmob_current_time"), time);
			notification.contentIntent = contentIntent;
			// Posted under the task's notification id, so it takes the place of the progress
			// notification.
			nm.notify(task.getNotificationId(), notification);
			// Records the id by app name so that the next updateProgress for that name clears it;
			// a second failure for the same name overwrites the entry.
			notifIds.put(task.getAppName(), task.getNotificationId());
		}

	}
}
