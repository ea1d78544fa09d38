/*
 * Tests the app-recommendation screens opened from the index menu. They cover tab lists that load
 * another page of rows when scrolled to the end, and an APK download with its notification.
 * Cancelling, failing and retrying a download are tested, as are installing through the
 * package-added broadcast, the detail screen, and the rank and theme lists. View ids are looked up
 * by name through ResourceIds. Outcomes are checked on the rows' button text, on the files in the
 * apks cache, on shadow notifications and on the report strings collected in server.ads.reports.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;

import com.ijinshan.kingmob.NullActivity;
import com.ijinshan.kingmob.ShowAppActivity;
import com.ijinshan.kingmob.bean.AppInfo;
import com.ijinshan.kingmob.recommend.AppDetailActivity;
import com.ijinshan.kingmob.recommend.RecommendThemesActivity;
import com.rallerel.wordback.App;
import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import com.rallerel.wordback.ServedTest;

@RunWith(RobolectricTestRunner.class)
public class RecommendTest extends ServedTest {

	@Before
	public void clearDownloads() {
		// Reports and APK files left by an earlier test are removed. An existing APK would
		// otherwise make a row start with the install label instead of the download label.
		server.ads.reports.clear();
		File[] apks = new File(Environment.getExternalStorageDirectory(), "Android/data/com.rallerel.wordback/cache/apks").listFiles();
		// listFiles returns null when the folder does not exist yet, and the loop condition covers
		// that case.
		for (int i = 0; apks != null && i < apks.length; i++) {
			apks[i].delete();
		}
	}

	static ShowAppActivity openTabs() throws Exception {
		Main main = App.startWithPlan(1, 3).get();
		App.click(main, R.id.ip_btn_menu);
		App.click(main, R.id.btn_showtuijian);
		// Robolectric records the started intent but does not launch it, so the ShowAppActivity is
		// built from that intent by hand.
		Intent intent = shadowOf(main).getNextStartedActivity();
		return Robolectric.buildActivity(ShowAppActivity.class, intent).setup().get();
	}

	static ListView list(ShowAppActivity activity, int tab) {
		// getChildAt(tab) counts on the pager's children being in tab order and on the page having
		// already been created.
		ViewPager pager = (ViewPager) activity.findViewById(ResourceIds.viewId(activity, "kmob_recommend_pager"));
		return (ListView) pager.getChildAt(tab).findViewById(ResourceIds.viewId(activity, "kmob_listview"));
	}

	static String title(ListView list, int row) {
		// Binds a new row view from the adapter rather than reading an on-screen child, and
		// returns the title and button text joined by "|".
		View view = list.getAdapter().getView(row, null, list);
		return App.text(view, ResourceIds.viewId(list.getContext(), "kmob_recomm_app_title")) + "|"
				+ App.text(view, ResourceIds.viewId(list.getContext(), "kmob_recomm_app_opeartor"));
	}

	/** The list scrolled until its last row, of count rows, shows, and come to rest. */
	static void scrolledToEnd(AbsListView list, int count) throws Exception {
		// The screen's scroll listener is read from AbsListView's private mOnScrollListener field.
		// It is sent a scroll with every row visible (first 0, visible count, total count)
		// followed by the idle state, the same pair a real scroll to the end would deliver.
		Field field = AbsListView.class.getDeclaredField("mOnScrollListener");
		field.setAccessible(true);
		AbsListView.OnScrollListener scroll = (AbsListView.OnScrollListener) field.get(list);
		scroll.onScroll(list, 0, count, count);
		scroll.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
	}

	@Test
	public void theIndexButtonOpensTheTabsWhichListAndPageApps() throws Exception {
		final ShowAppActivity activity = openTabs();
		final ListView apps = list(activity, 0);
		// The first page of the apps tab holds 3 rows; scrolling to the end loads 2 more, for 5.
		App.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 3);
		assertEquals("Pocket Notes|下载", title(apps, 0));
		assertEquals("Star Jumper|下载", title(apps, 1));
		scrolledToEnd(apps, 3);
		App.waitFor(() -> apps.getAdapter().getCount() == 5);
		assertEquals("Word Widget|下载", title(apps, 2));

		((ViewPager) activity.findViewById(ResourceIds.viewId(activity, "kmob_recommend_pager"))).setCurrentItem(1);
		App.idle(500);
		final ListView games = list(activity, 1);
		App.waitFor(() -> games.getAdapter() != null && games.getAdapter().getCount() == 3);
		assertEquals("Star Jumper|下载", title(games, 0));
		assertEquals("Sky Puzzle|下载", title(games, 1));
	}

	static View row(ListView list, int position) {
		// Only laid-out children are searched, and the adapter position comes from
		// getPositionForView. A row that isn't on screen throws an AssertionError.
		for (int i = 0; i < list.getChildCount(); i++) {
			View child = list.getChildAt(i);
			if (list.getPositionForView(child) == position) {
				return child;
			}
		}
		throw new AssertionError("row " + position + " not shown");
	}

	static String button(ListView list, int position) {
		return App.text(row(list, position), ResourceIds.viewId(list.getContext(), "kmob_recomm_app_opeartor"));
	}

	static void tapButton(ListView list, int position) {
		// The click goes to the button's layout and not to the text view. The short idle lets the
		// row update.
		row(list, position).findViewById(ResourceIds.viewId(list.getContext(), "kmob_recomm_app_opeartor_layout")).performClick();
		App.idle(200);
	}

	@Test
	public void anAppIsDownloadedInstalledAndReported() throws Exception {
		final ShowAppActivity activity = openTabs();
		final ListView apps = list(activity, 0);
		App.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 3);
		tapButton(apps, 0);
		final File apk = new File(EnvUtils.getApkPath("com.example.notes"));
		// Download finishes when the APK file exists and the row's button shows 安装.
		App.waitFor(() -> apk.exists() && button(apps, 0).equals("安装"));
		NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		// The notification id for a package is looked up in DownloadEngine.notificationIds. Its
		// content intent opens the downloaded file with ACTION_VIEW.
		Notification done = shadowOf(notifications).getNotification((Integer) DownloadEngine.notificationIds.get("com.example.notes"));
		Intent install = shadowOf(done.contentIntent).getSavedIntent();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(apk), install.getData());
		// A second tap on the finished row starts the same ACTION_VIEW on the APK file.
		tapButton(apps, 0);
		assertEquals(Uri.fromFile(apk), shadowOf(activity.getApplication()).getNextStartedActivity().getData());

		PackageInfo installed = new PackageInfo();
		installed.packageName = "com.example.notes";
		installed.versionCode = 3;
		installed.applicationInfo = new ApplicationInfo();
		// The package is installed on the shadow package manager before the broadcast is sent. The
		// row then shows 已安装, and the downloaded APK is deleted.
		shadowOf(activity.getPackageManager()).installPackage(installed);
		activity.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.notes")));
		App.idle(500);
		assertEquals("已安装", button(apps, 0));
		assertTrue(!apk.exists());
		// At least four reports are expected for app 1001: actions 11, 20, 30 and 41.
		App.waitFor(() -> server.ads.reports.size() >= 4);
		// each report is sent on a thread of its own, so they arrive in any order
		List<String> reports = new ArrayList<String>(server.ads.reports);
		Collections.sort(reports);
		assertEquals("[app=1001&ac=11, app=1001&ac=20, app=1001&ac=30, app=1001&ac=41]", reports.toString());
	}

	@Test
	public void aDownloadCanBeCancelledAndAFailedOneTriedAgain() throws Exception {
		final ShowAppActivity activity = openTabs();
		final ListView apps = list(activity, 0);
		App.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 3);
		// half the file, then the rest only once the download is cancelled
		final ServerSocket stalled = new ServerSocket(0);
		// Port 0 lets the system pick a free port, which item 1's downloadUrl is then pointed at.
		// The latch holds back the second 500 bytes of the declared 1000 until the test has
		// cancelled.
		final CountDownLatch cancelled = new CountDownLatch(1);
		new Thread(() -> {
			try (Socket socket = stalled.accept()) {
				OutputStream out = socket.getOutputStream();
				out.write("HTTP/1.1 200 OK\r\nContent-Length: 1000\r\n\r\n".getBytes());
				out.write(new byte[500]);
				out.flush();
				cancelled.await();
				out.write(new byte[500]);
				out.flush();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}).start();
		((AppInfo) apps.getAdapter().getItem(1)).downloadUrl = "http://localhost:" + stalled.getLocalPort() + "/jumper.apk";
		final NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
		View jumper = row(apps, 1).findViewById(ResourceIds.viewId(activity, "kmob_recomm_app_opeartor_layout"));
		jumper.performClick();
		// While the download runs, the button shows 取消, and the progress notification appears
		// under the package's id.
		assertEquals("取消", button(apps, 1));
		final int progress = (Integer) DownloadEngine.notificationIds.get("com.example.jumper");
		App.waitFor(() -> shadowOf(notifications).getNotification(progress) != null);
		// A second tap cancels and puts the download label back.
		jumper.performClick();
		assertEquals("下载", button(apps, 1));
		// Releasing the latch lets the server finish. The waits then check that the .part file is
		// removed, that the progress notification is cleared, and that report 1002 with action 12
		// is sent.
		cancelled.countDown();
		final File part = new File(EnvUtils.getApkPath("com.example.jumper") + ".part");
		App.waitFor(() -> !part.exists());
		assertNull(shadowOf(notifications).getNotification(progress));
		stalled.close();
		App.waitFor(() -> server.ads.reports.contains("app=1002&ac=12"));

		final AppInfo notes = (AppInfo) apps.getAdapter().getItem(0);
		// A download that fails reports action 21, leaves the download label on the row, and posts
		// a notification whose intent targets NullActivity.
		notes.downloadUrl = "http://downloads.example/missing/com.example.notes.apk";
		tapButton(apps, 0);
		App.waitFor(() -> server.ads.reports.contains("app=1001&ac=21"));
		assertEquals("下载", button(apps, 0));
		int id = (Integer) DownloadEngine.notificationIds.get("com.example.notes");
		Intent retry = shadowOf(shadowOf(notifications).getNotification(id).contentIntent).getSavedIntent();
		assertEquals(NullActivity.class.getName(), retry.getComponent().getClassName());
		notes.downloadUrl = "http://downloads.example/apk/com.example.notes.apk";
		// The retry intent is given the corrected AppInfo in the down_extra_appinfo extra.
		// Launching NullActivity with that intent then completes the download.
		retry.putExtra("down_extra_appinfo", notes);
		Robolectric.buildActivity(NullActivity.class, retry).setup();
		App.waitFor(() -> button(apps, 0).equals("安装"));
		// a link the download engine refuses leaves the row as it was
		final AppInfo refused = (AppInfo) apps.getAdapter().getItem(1);
		refused.downloadUrl = "market://details?id=" + refused.packageName;
		// After the refused link is tapped, the list is rebound through the adapter wrapped by
		// HeaderViewListAdapter, so the label checked below comes from a fresh bind.
		tapButton(apps, 1);
		((BaseAdapter) ((HeaderViewListAdapter) apps.getAdapter()).getWrappedAdapter()).notifyDataSetChanged();
		App.idle(200);
		assertEquals("下载", button(apps, 1));
		// a report with one pair has no empty row after it
		assertEquals(1, new ParamBuilder("http://reports.example/r?").add("ac", "11").toArray().length);
	}

	@Test
	public void aTappedAppShowsItsDetailAndDownloadsFromThere() throws Exception {
		final ShowAppActivity activity = openTabs();
		final ListView apps = list(activity, 0);
		App.waitFor(() -> apps.getAdapter() != null && apps.getAdapter().getCount() == 3);
		// An item click on row 1 starts AppDetailActivity, which Robolectric does not launch
		// itself, so it is built from the intent.
		apps.performItemClick(row(apps, 1), 1, 1);
		Intent intent = shadowOf(activity).getNextStartedActivity();
		final AppDetailActivity detail = Robolectric.buildActivity(AppDetailActivity.class, intent).setup().get();
		App.waitFor(() -> detail.findViewById(ResourceIds.viewId(detail, "kmob_app_detail_content")).getVisibility() == View.VISIBLE);
		assertEquals("Star Jumper", App.text(detail.getWindow().getDecorView(), ResourceIds.viewId(detail, "kmob_app_details_title")));
		final int button = ResourceIds.viewId(detail, "kmob_btn_recommend_download");
		assertEquals("下载", App.text(detail.getWindow().getDecorView(), button));
		detail.findViewById(button).performClick();
		// Downloading from the detail screen turns its button to 安装 and records report 1002 with
		// action 40.
		App.waitFor(() -> App.text(detail.getWindow().getDecorView(), button).equals("安装"));
		assertTrue(server.ads.reports.contains("app=1002&ac=40"));
	}

	@Test
	public void theRankScreenLoadsPageByPage() throws Exception {
		App.start();
		final RecommendActivity rank = Robolectric.buildActivity(RecommendActivity.class).setup().get();
		// The rank list fills 2 rows per page. The first footer click loads the next page up to 4,
		// and the second ends with the footer removed from the list.
		App.waitFor(() -> rank.appList.size() == 2);
		assertEquals("Pocket Notes", ((AppInfo) rank.appList.get(0)).appName);
		rank.footer.performClick();
		App.waitFor(() -> rank.appList.size() == 4);
		assertEquals("Math Quest", ((AppInfo) rank.appList.get(3)).appName);
		rank.footer.performClick();
		App.waitFor(() -> rank.listView.getFooterViewsCount() == 0);
	}

	@Test
	public void theThemeListOpensAThemesDetail() throws Exception {
		App.start();
		final RecommendThemesActivity themes = Robolectric.buildActivity(RecommendThemesActivity.class).setup().get();
		App.waitFor(() -> themes.appList.size() == 2);
		final ListView list = (ListView) themes.findViewById(ResourceIds.viewId(themes, "kmob_app_theme"));
		// The test waits for the first theme image to be drawn before scrolling, so that the
		// page-two load is started by the scroll and not by the first load.
		App.waitFor(() -> ((ImageView) list.getChildAt(0).findViewById(ResourceIds.viewId(themes, "kmob_recommend_theme_img")))
				.getDrawable() != null);
		scrolledToEnd(list, 2);
		App.waitFor(() -> themes.appList.size() == 3);
		assertEquals("Sunset Theme", ((AppInfo) themes.appList.get(2)).appName);
		// A null view is enough for performItemClick. Position 1 opens the detail intent carrying
		// that row's AppInfo in the appinfo extra.
		list.performItemClick(null, 1, 1);
		Intent intent = shadowOf(themes).getNextStartedActivity();
		assertEquals(AppDetailActivity.class.getName(), intent.getComponent().getClassName());
		assertEquals("Forest Theme", ((AppInfo) intent.getSerializableExtra("appinfo")).appName);
	}
}
