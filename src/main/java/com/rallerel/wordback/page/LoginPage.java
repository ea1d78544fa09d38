/*
 * Signs a user in against a single-sign-on service and keeps the returned account details in local
 * storage. A click on the login button runs login(), which checks the fields, shows a progress
 * dialog and builds a signed request URL. A worker thread passes that URL to validateAccount().
 * Its outcome code travels through the handler to handleMessage(), which closes the dialog, shows
 * a toast and, on success only, returns to the previous page. The field failure carries the reason
 * for a false result from validateAccount() to the same worker thread that sends the message.
 */
package com.rallerel.wordback.page;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.event.BackPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.BASE64;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.MD5Calculator;
import com.rallerel.wordback.util.Utils;

import java.io.IOException;
import java.net.URLEncoder;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginPage extends AbsPage implements Handler.Callback {

	static final String SSO_URL = "http://my.iciba.com/index.php?c=sso";

	private Button btn_regist;			// 注册按钮
	private EditText etUser;			// 用户名输入框
	private EditText etPass;			// 密码输入框
	private Button btn_back;			// 返回按钮
	private Button btn_login;				// 登陆按钮
	private Context context;			
	public ProgressDialog loaddialog;
	/**
	 * Message codes for handleMessage(); NO and ERR double as the values of failure, so the worker
	 * can forward failure directly as the message code.
	 */
	private final int OK = 0;
	private final int NO = 1;
	private final int ERR = 2;
	/** NO for a refused login, ERR when the server could not be asked or its reply not read. */
	private int failure = NO;
	private String flag = "";
	/**
	 * Bound to the looper of the thread that builds the page, so dialog and toast work routed
	 * through it runs there, never on the worker thread.
	 */
	Handler handler = new Handler(this);

	public LoginPage(Main main) {
		super(main);
		addView(R.layout.login_page);
		context = main;
	}

	@Override
	public void onLoad() {

		btn_regist = (Button) findViewById(R.id.nsp_sign);
		btn_regist.setOnClickListener(new View.OnClickListener() {

			/**注册按钮点击事件*/
			public void onClick(View v) {
			    SysEng.getInstance().runEvent(new NextPageEvent(main, new RegistPage(main), Const.SHOW_ANIM, null));
			}
		});
		
		etUser = (EditText) findViewById(R.id.nsp_et_username);
		etPass = (EditText) findViewById(R.id.nsp_et_password);
		
		btn_back = (Button)findViewById(R.id.btn_login_back);
		btn_back.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
                SysEng.getInstance().runEvent(new BackPageEvent(main));
			}
		});
		
		btn_login = (Button)findViewById(R.id.btn_login);
		btn_login.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v){
				login();
			}
		});
	}

	@Override
	public void onReload() {
	}

	@Override
	public void onExit() {
	}

	@Override
	public boolean onBackKey() {
		SysEng.getInstance().runEvent(new BackPageEvent(main));
		return false;
	}

	/**
	 * Runs on the worker thread and blocks on the network. Returns true only when the reply has a
	 * non-empty uid. An empty uid returns false with failure left at NO; a transport error or
	 * unreadable JSON returns false with failure set to ERR.
	 */
	public boolean validateAccount(String url){
		
		boolean result = false;
		// Reset on every call so an ERR from an earlier attempt cannot leak into this one.
		failure = NO;
		HttpClient client = new DefaultHttpClient();
		// Both limits are in milliseconds, so connecting and each read give up after ten seconds.
		client.getParams().setParameter("http.connection.timeout", 10000);
		client.getParams().setParameter("http.socket.timeout", 10000);
		HttpGet get = new HttpGet(url);
		try {
				HttpResponse response = client.execute(get);
				String retSrc = EntityUtils.toString(response.getEntity());
				JSONObject jb = new JSONObject(retSrc);
				// A reply with no uid key at all throws JSONException and ends as ERR, not NO.
				if (jb.getString("uid").equals("")) {
				} else {
					Utils.saveString(context, "user_name", etUser.getText().toString());
					// Only a one-way digest of the password is kept on the device.
					Utils.saveString(context, "user_psw", MD5Calculator.calculateMD5(jb.getString("uid") + etPass.getText().toString()));
					Utils.saveString(context, "user_uid", jb.getString("uid"));
					Utils.saveString(context, "user_ck", jb.getString("ck"));
					Log.d("zk", "加密前"+ etUser.getText().toString());
					Log.d("zk", "加密后"+ BASE64.encryptBASE64(etUser.getText().toString()));
					Log.d("zk", "解密后"+ BASE64.decryptBASE64(BASE64.encryptBASE64(etUser.getText().toString())));
					// With no email in the reply, the typed user name is stored as the email
					// instead.
					if(jb.getString("email").equals("")){
						Utils.saveString(context, "email", etUser.getText().toString());
					}else{
						Utils.saveString(context, "email", jb.getString("email"));
					}
					Utils.saveString(context, "uid", jb.getString("uid"));
					Utils.saveString(context, "avatar", jb.getString("avatar"));
					result = true;
				}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			failure = ERR;
		} catch (IOException e) {
			e.printStackTrace();
			Log.d("zkz", "" + e.toString());
			failure = ERR;
		} catch (JSONException e) {
			e.printStackTrace();
			failure = ERR;
			// A reply that breaks off after the uid leaves no half-saved login behind.
			Utils.logout(context);
		} finally {
			// A new client is made per call, so its connections are released here whether the
			// request succeeded or threw.
			client.getConnectionManager().shutdown();
		}
		return result;
	}
	
	/**
	 * Can be called from any thread because the dialog work is posted to handler. Any open dialog
	 * is closed first, so at most one is shown. If show() throws, loaddialog stays null and the
	 * text is not set.
	 */
	private void startLoad(final String con) {

		handler.post(new Runnable() {

			public void run() {

				if (loaddialog != null) {
					loaddialog.dismiss();
					loaddialog = null;
				}
				try {
					loaddialog = ProgressDialog.show(main, "", "", true);
				} catch (Exception ex) {
					ex.printStackTrace();
					return;
				}

				loaddialog.setCancelable(false);
				loaddialog.setOnCancelListener(new DialogInterface.OnCancelListener() {

					public void onCancel(DialogInterface dialog) {
					}
				});

				loaddialog.setContentView(R.layout.load_type1);
				TextView txt = (TextView) loaddialog.findViewById(R.id.loadtxt1);
				txt.setText("" + con);
			}
		});
	}
	
	private void stopLoad() {

		// Posted to the same queue as startLoad(), so a stop issued after a start always runs
		// after the dialog has been shown, not before it.
		handler.post(new Runnable() {

			public void run() {
				if (loaddialog != null) {
					loaddialog.dismiss();
					loaddialog = null;
				}
			}
		});
	}

	/**
	 * Each known code closes the dialog and shows a toast, and only OK leaves the page; any other
	 * code is ignored.
	 */
	public boolean handleMessage(Message msg) {		
		
		switch(msg.what){
		case OK:
			stopLoad();
			Toast.makeText(context, "登陆成功", Toast.LENGTH_SHORT).show();
			SysEng.getInstance().runEvent(new BackPageEvent(main));
			break;
		case NO:
			stopLoad();
			Toast.makeText(context, "用户名或者密码错误", Toast.LENGTH_SHORT).show();
			break;
		case ERR:
			stopLoad();
			Toast.makeText(context, "网络出现故障！请重试", Toast.LENGTH_SHORT).show();
			break;
		}
		return false;
	}

	/**登陆操作*/
	private void login() {
		if (!Utils.isNetConnect(main)) {

		} else {
			// Blank or whitespace-only input stops here with a toast. The request is sent only
			// when both fields have text, though the untrimmed values are what gets sent.
			if (etUser.getText().toString().trim().length() == 0
					|| etPass.getText().toString().trim().length() == 0) {
				Toast.makeText(context, "用户名和密码不能为空~", Toast.LENGTH_SHORT).show();
			} else {
				InputMethodManager imm = (InputMethodManager) main
						.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
				
				startLoad("正在登陆...");
				final StringBuffer url = new StringBuffer();
				
				String auth_key = "YOUR_AUTH_KEY";
				String auth_secret = "YOUR_AUTH_SECRET";
				// Whole seconds, since the division truncates; for example, 5999 ms gives 5.
				String auth_timetamp = String.valueOf(System
						.currentTimeMillis() / 1000);
				String auth_nonce = Utils.getUUID(main);
				// The signature is the MD5 of key, nonce, timestamp and secret joined in that
				// order. Key, nonce and timestamp are sent alongside it, but the secret itself is
				// never put in the URL.
				String auth_signature = MD5Calculator
						.calculateMD5(auth_key + auth_nonce + auth_timetamp
								+ auth_secret);

				url.append(SSO_URL + "&m=login");
				url.append("&auth_key=");
				url.append(auth_key);
				url.append("&auth_signature=");
				url.append(auth_signature);
				url.append("&auth_timestamp=");
				url.append(auth_timetamp);
				url.append("&auth_nonce=");
				url.append(auth_nonce);
				url.append("&username=");
				// Only the user name is URL-encoded. The password goes as the MD5 of the raw text,
				// which differs from the uid-prefixed digest that validateAccount() stores.
				url.append(URLEncoder.encode(etUser.getText().toString()));
				url.append("&password=");
				url.append(MD5Calculator.calculateMD5(etPass.getText()
						.toString()));

				// The blocking network call stays off the handler's thread, and the handler brings
				// the result back. It sends OK on success, otherwise whatever failure
				// validateAccount() left.
				new Thread() {
					public void run() {
						if (validateAccount(url.toString())) {
                            handler.sendEmptyMessage(OK);
						} else {
                            handler.sendEmptyMessage(failure);
						}
					}
				}.start();
			}
		}
	}
}
