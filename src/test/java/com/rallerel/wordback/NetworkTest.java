/*
 * Drives the network features against the local server that ServedTest starts: registering and
 * logging in, backing up and restoring progress, uploading usage time, checking for updates and
 * sending feedback. The helpers type into fields of the current page, log in and wait for a toast,
 * and confirm the newest alert dialog. Each test then checks toast texts, the class of
 * main.currentPage and stored preferences.
 */
package com.rallerel.wordback;

import static com.rallerel.wordback.StudyCycleTest.query;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.rallerel.wordback.page.IndexPage;
import com.rallerel.wordback.page.LoginPage;
import com.rallerel.wordback.page.NewSetStudySchedulePage;
import com.rallerel.wordback.page.RegistPage;
import com.rallerel.wordback.page.SettingPage;
import com.rallerel.wordback.util.BASE64;
import com.rallerel.wordback.util.Statistic;
import com.rallerel.wordback.util.Utils;
import com.umeng.fb.model.Conversation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;

@RunWith(RobolectricTestRunner.class)
public class NetworkTest extends ServedTest {

	/**
	 * Looks the field up on main.currentPage, so the page holding that id must already be shown.
	 * Otherwise findViewById yields null and setText throws.
	 */
	static void type(Main main, int id, String text) {
		((EditText) main.currentPage.findViewById(id)).setText(text);
	}

	static void logIn(final Main main, String user, String password) throws Exception {
		type(main, R.id.nsp_et_username, user);
		type(main, R.id.nsp_et_password, password);
		// Clearing toasts first makes the wait below end only on the toast this login produces,
		// not on one left over from an earlier step.
		ShadowToast.reset();
		App.click(main, R.id.btn_login);
		App.waitFor(() -> ShadowToast.getLatestToast() != null);
	}

	/**
	 * Clicks the positive button of the most recently created alert dialog, so it must follow
	 * directly after the click that opens the dialog.
	 */
	static void confirm() {
		((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void registeringLogsInAndAWrongPasswordIsRefused() throws Exception {
		final Main main = App.startWithPlan(1, 3).get();
		App.click(main, R.id.ip_setting);
		App.click(main, R.id.btn_login);
		App.click(main, R.id.nsp_sign);
		assertTrue(main.currentPage instanceof RegistPage);
		type(main, R.id.sa_et_email, "reader@example.com");
		type(main, R.id.sa_et_password, "secret");
		type(main, R.id.sa_et_confirm_password, "secret");
		App.click(main, R.id.btn_regist);
		// Registration finishes asynchronously, so this waits for SettingPage instead of asserting
		// at once.
		App.waitFor(() -> main.currentPage instanceof SettingPage);
		assertEquals("reader@example.com", App.text(main.currentPage, R.id.username));
		assertEquals("退出", App.text(main.currentPage, R.id.btn_login));

		// The same button logs out when a user is logged in; the second click then opens LoginPage
		// for the login attempts.
		App.click(main, R.id.btn_login);
		assertFalse(Utils.isLogin(main));
		App.click(main, R.id.btn_login);
		logIn(main, "reader@example.com", "wrong");
		assertEquals("用户名或者密码错误", ShadowToast.getTextOfLatestToast());
		assertTrue(main.currentPage instanceof LoginPage);
		assertFalse(Utils.isLogin(main));
		logIn(main, "reader@example.com", "secret");
		assertEquals("登陆成功", ShadowToast.getTextOfLatestToast());
		assertTrue(main.currentPage instanceof SettingPage);
		assertTrue(Utils.isLogin(main));
		// The stored password must not be the plain BASE64 of the typed password.
		assertNotEquals(BASE64.encryptBASE64("secret"), Utils.getString(main, "user_psw", ""));
	}

	@Test
	public void progressIsBackedUpAndRestoredOnAFreshInstall() throws Exception {
		ActivityController<Main> controller = App.startWithPlan(1, 3);
		final Main main = controller.get();
		// StudyCycleTest.learned creates the progress to back up; the WordTask count of 3 asserted
		// at the end must survive the round trip.
		StudyCycleTest.learned(main, 3, 4);
		App.click(main, R.id.ip_setting);
		App.click(main, R.id.btn_login);
		logIn(main, "keeper", "pw");
		// A restore before any upload must get the no-backup toast. Only after that does btn_sys
		// upload, so the later restore has data.
		App.click(main, R.id.btn_recovery);
		confirm();
		App.waitFor(() -> "您没有Android的备份文件".equals(ShadowToast.getTextOfLatestToast()));
		App.click(main, R.id.btn_sys);
		confirm();
		App.waitFor(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
		controller.pause().stop().destroy();

		// Deleting the database and clearing the "powerword" preferences makes the next start
		// behave like a fresh install, which shows plan setup.
		main.deleteDatabase("backword.db");
		main.getSharedPreferences("powerword", Context.MODE_PRIVATE).edit().clear().commit();
		final Main fresh = App.start().get();
		assertTrue(fresh.currentPage instanceof NewSetStudySchedulePage);
		App.click(fresh, R.id.btn_index_backup);
		logIn(fresh, "keeper", "pw");
		// This security manager allows everything except System.exit, which it turns into a
		// SecurityException. If the restore exits the process, that exit ends only this try block;
		// the manager is always removed in finally.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new SecurityException("exit");
			}
		});
		try {
			confirm();
			App.waitFor(() -> shadowOf(fresh).peekNextStartedActivity() != null);
		} catch (SecurityException restarted) {
		} finally {
			System.setSecurityManager(null);
		}
		// After the restore, Launch must be started again so that the restored data is loaded from
		// scratch.
		assertEquals(Launch.class.getName(), shadowOf(fresh).getNextStartedActivity().getComponent().getClassName());
		fresh.getSharedPreferences("powerword", Context.MODE_MULTI_PROCESS);
		Main restarted = App.start().get();
		assertTrue(restarted.currentPage instanceof IndexPage);
		// "3/70" is the learned count over the book size, taken from the backed-up progress.
		assertEquals("3/70", App.text(restarted.currentPage, R.id.ip_word_num));
		assertEquals("3", query(restarted, "select count(*) from WordTask").replace(";", ""));
	}

	@Test
	public void usageTimeIsUploadedAndTheLocalRecordDropped() throws Exception {
		ActivityController<Main> controller = App.start();
		// Sleeping over a second gives a nonzero usage duration; the regex below needs the
		// duration array to start with a digit from 1 to 9.
		Thread.sleep(1100);
		controller.pause().stop().destroy();
		final File record = new File(Statistic.FILE_PATH);
		assertTrue(record.exists());
		App.start();
		// The next start uploads the record and deletes the file, so its absence marks the end of
		// the upload.
		App.waitFor(() -> !record.exists());
		// Takes the last request the server received, which is this start's upload.
		String q = server.statistics.received.get(server.statistics.received.size() - 1);
		assertTrue(q, q.contains("\"date\":\"" + Utils.getDate(0) + "\""));
		assertTrue(q, q.matches(".*\"duration\":\\[[1-9].*"));
	}

	@Test
	public void theUpdateCheckOffersOnlyANewerVersion() throws Exception {
		final Main main = App.startWithPlan(1, 3).get();
		App.click(main, R.id.ip_setting);
		App.click(main, R.id.sp_update);
		App.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null
				&& ShadowAlertDialog.getLatestAlertDialog().isShowing());
		View offer = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
		assertEquals("WordBack 2: new word books.", ((TextView) offer.findViewById(R.id.update_text)).getText().toString());
		offer.findViewById(R.id.update_sure).performClick();
		assertEquals("http://update.example/wordback/WordBack-2.apk", shadowOf(main.getApplication())
				.getNextStartedActivity().getDataString());

		// Raising the installed versionCode to 2 matches the version offered above, so a second
		// check must report that the app is already up to date.
		shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionCode = 2;
		ShadowToast.reset();
		App.click(main, R.id.sp_update);
		App.waitFor(() -> ShadowToast.getLatestToast() != null);
		assertEquals("您现在是最新版本噢", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void feedbackIsWrittenAndItsBadgeCleared() throws Exception {
		Main main = App.startWithPlan(1, 3).get();
		// A stored "1" under "feedback" makes the badge visible. Opening the feedback item must
		// hide it and store "0".
		Utils.saveString(main, "feedback", "1");
		App.click(main, R.id.ip_setting);
		View badge = main.currentPage.findViewById(R.id.tv_feed_isback);
		assertEquals(View.VISIBLE, badge.getVisibility());
		App.click(main, R.id.rela_feed_back);
		assertEquals(View.INVISIBLE, badge.getVisibility());
		assertEquals("0", Utils.getString(main, "feedback", ""));
		AlertDialog form = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
		((EditText) shadowOf(form).getView()).setText("More books, please.");
		form.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Conversation reads the replies kept locally, so the typed text must be stored by the
		// time the looper has run.
		App.idle(500);
		assertEquals("More books, please.", new Conversation(main).getUserReplies().get(0).content);
	}
}
