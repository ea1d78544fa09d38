/*
 * onLoad binds the three fields and the register button. regist checks the input on the UI thread.
 * register then sends the request on a worker thread and reports OK or NO through handler, whose
 * callback is this page. The account values are saved on the worker thread before the message is
 * sent, so they are already stored when handleMessage runs.
 */
package com.rallerel.wordback.page;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.event.BackPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.MD5Calculator;
import com.rallerel.wordback.util.Utils;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

import java.net.URLEncoder;

/**
 * Registers an account with the sign-in service of LoginPage. The new account is kept logged in
 * as LoginPage keeps a login, and both pages are left.
 */
public class RegistPage extends AbsPage implements Handler.Callback {

	/**
	 * Message codes for handleMessage. Any value other than OK shows the failure toast.
	 */
	private static final int OK = 0;
	private static final int NO = 1;
	private EditText etEmail, etPassword, etConfirm;
	/**
	 * Bound to the thread that builds the page, which is where handleMessage then runs.
	 */
	private Handler handler = new Handler(this);

	public RegistPage(Main main) {
		super(main);
		addView(R.layout.regist_page);
	}

	@Override
	public void onLoad() {
		etEmail = (EditText) findViewById(R.id.sa_et_email);
		etPassword = (EditText) findViewById(R.id.sa_et_password);
		etConfirm = (EditText) findViewById(R.id.sa_et_confirm_password);
		findViewById(R.id.btn_regist).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				regist();
			}
		});
	}

	private void regist() {
		final String email = etEmail.getText().toString().trim();
		final String password = etPassword.getText().toString();
		// The email is trimmed but the password is not. Any text with an "@" and any non-empty
		// password pass, for example "a@b" and "x".
		if (!email.contains("@") || password.length() == 0) {
			Toast.makeText(main, "请输入邮箱和密码", Toast.LENGTH_SHORT).show();
		} else if (!password.equals(etConfirm.getText().toString())) {
			Toast.makeText(main, "两次输入的密码不一致", Toast.LENGTH_SHORT).show();
		} else if (Utils.isNetConnect(main)) {
			new Thread() {
				public void run() {
					handler.sendEmptyMessage(register(email, password) ? OK : NO);
				}
			}.start();
		}
	}

	private boolean register(String email, String password) {
		try {
			// Built on LoginPage.SSO_URL with m=register, the URL-encoded email and the MD5 of the
			// password.
			String url = LoginPage.SSO_URL + "&m=register&email=" + URLEncoder.encode(email, "UTF-8")
					+ "&password=" + MD5Calculator.calculateMD5(password);
			JSONObject jb = new JSONObject(EntityUtils.toString(new DefaultHttpClient().execute(new HttpGet(url))
					.getEntity()));
			// An empty uid returns false. A missing key makes getString throw, which the catch
			// also turns into false.
			if (jb.getString("uid").equals("")) {
				return false;
			}
			// The email goes under both user_name and email, and the uid under both user_uid and
			// uid, so either set of keys reads the same values.
			Utils.saveString(main, "user_name", email);
			// The stored value is the MD5 of the uid followed by the plain password, not the hash
			// sent in the request.
			Utils.saveString(main, "user_psw", MD5Calculator.calculateMD5(jb.getString("uid") + password));
			Utils.saveString(main, "user_uid", jb.getString("uid"));
			Utils.saveString(main, "user_ck", jb.getString("ck"));
			Utils.saveString(main, "email", email);
			Utils.saveString(main, "uid", jb.getString("uid"));
			Utils.saveString(main, "avatar", jb.getString("avatar"));
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

	public boolean handleMessage(Message msg) {
		if (msg.what == OK) {
			Toast.makeText(main, "注册成功", Toast.LENGTH_SHORT).show();
			// Each BackPageEvent pops one page, so this runs two single backs one after the other.
			SysEng.getInstance().runEvent(new BackPageEvent(main));
			SysEng.getInstance().runEvent(new BackPageEvent(main));
		} else {
			Toast.makeText(main, "注册失败", Toast.LENGTH_SHORT).show();
		}
		// false passes the message on to the handler's own handleMessage, which the Handler base
		// class leaves empty.
		return false;
	}

	@Override
	public void onReload() {
	}

	@Override
	public void onExit() {
	}

	@Override
	public boolean onBackKey() {
		// The same single back as the first step after a successful registration.
		SysEng.getInstance().runEvent(new BackPageEvent(main));
		return false;
	}
}
