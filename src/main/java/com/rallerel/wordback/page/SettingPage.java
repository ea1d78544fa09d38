/*
 * Drives the settings page of a word-study app: login state, cloud upload and restore of study
 * progress, a daily reminder alarm, an update check, a feedback badge, and links to help, about
 * and market rating. onLoad binds every view and listener once, while onReload and onResume
 * refresh the login, alarm and feedback state. Network work runs on worker threads and reports
 * back only through the handler, which owns every toast and dialog. Restore downloads two backup
 * files, overwrites the database and preference file, then restarts the process; upload copies
 * those same two files locally and posts them one after another.
 */
package com.rallerel.wordback.page;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.hiapk.market.updatesdk.UpdatePluManager;
import com.rallerel.wordback.About;
import com.rallerel.wordback.Help;
import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.comui.KDialog;
import com.rallerel.wordback.data.DialogData;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.BackPageEvent;
import com.rallerel.wordback.event.DoNothingEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.event.ShowVoiceDialog;
import com.rallerel.wordback.interfaces.IOnResume;
import com.rallerel.wordback.struct.AbsEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.MD5Calculator;
import com.rallerel.wordback.util.Res;
import com.rallerel.wordback.util.Utils;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置页面
 */
public class SettingPage extends AbsPage implements IOnResume {

	private Button btn_login;
	private TextView tv_username;
	private Button btnModifyPlan;
	private Button btnAbout;
	private Button btnHelp;
	private Button btnCommitScore;
	private Button btnAlerm;
	private CheckBox cbAlerm;
	private RelativeLayout rlAlerm;
	private Button btnSetAlermTime;
	private Button btnVoiceDownload;
	private RelativeLayout btnFeedback;
	private Button btn_backup;
	private Button btn_upload;
	private Button btn_update;
	/**
	 * The next three fields are filled by the SearchVersison message from Utils; url_apk is what
	 * the dialog's confirm button opens.
	 */
	private String version;
	private String note;
	private String url_apk;
	private Utils util = new Utils();
	private TextView up_textview;
	private Button up_button;
	private Button up_sure;
	private Button up_cancle;
	private AlertDialog dialog_check;// 用于检查版本时候的dialog
	private ProgressDialog progressDialog;// 用于检查版本时候的dialog
	private final int SearchVersison = 1;// 用于接收 是否存在新版本可以更新
	private final int ToastIsnew = 2;// 提示已是最新版本
	private final int ShowDialog = 3;// 显示检查版本的dialog
	private final int DisMissDialog = 4;// 隐藏检查版本的dialog
	/**
	 * Shared by CheckFeed to sync the default feedback conversation; the feedback button builds
	 * its own agent instead.
	 */
	private FeedbackAgent agent = new FeedbackAgent(main);
	private TextView text_haveFeed;
	private boolean isfeedback = false;
	/**
	 * Holds 0 until getVersion runs on the update thread; it is compared against the remote
	 * version there.
	 */
	private int CurrentversionCode;
	/** 制定下载文件的URL地址,服务器地址 **/
	private String dowmURL = "http://api.wordsync.example/index.php?app=recite&act=syndown";
	/** 制定上传文件的URL地址,服务器地址 **/
	private String upURL = "http://api.wordsync.example/index.php?app=recite&act=synup";
	private TextView text_denglu;
	private TextView text_shangchuan;
	private TextView texxt_huifu;
	/**
	 * A single shared instance; callers open and close it around each use, and a restore closes it
	 * before the file under it is replaced.
	 */
	private Database db;
	
	/**
	 * Created and dismissed only inside runnables posted to handler, and startLoad dismisses any
	 * previous one first, so at most one is showing.
	 */
	public ProgressDialog loaddialog;

	/**
	 * Every message comes from a worker thread; this switch turns it into UI work on the thread
	 * that created the page.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SearchVersison:
				// The dialog is built while note still holds its old value, so the fresh note is
				// written into up_textview again below once the fields are refreshed.
				InitForCheckDialog();
				version = Utils.getVersion();
				note = Utils.getDatenote();
				url_apk = Utils.getApkurl();
				up_textview.setText(Utils.getDatenote());
				Log.e("", Utils.getApkurl() + "1");
				Log.e("", Utils.getVersion() + "2");
				Log.e("", Utils.getDatenote() + "3");
				break;
			case ToastIsnew:
				Toast.makeText(main, "您现在是最新版本噢", Toast.LENGTH_SHORT).show();
				break;
			case ShowDialog:
				// The dialog is indeterminate and cannot be cancelled, so only a DisMissDialog
				// message closes it.
				progressDialog = ProgressDialog.show(main, "",
						"正在检查是否有最新版本,请稍候…", true, false);
				break;
			case DisMissDialog:
				// Safe ordering comes from the update thread always sending ShowDialog before
				// DisMissDialog, and a handler handles messages in the order they were sent.
				progressDialog.dismiss();
				break;
			// Sent when the remote version string cannot be parsed as an integer, or when the
			// comparison throws.
			case 9999:
				Toast.makeText(main, "获取更新信息失败", Toast.LENGTH_SHORT).show();
				break;
			default:
				break;
			}
		}
	};


	/**
	 * Only inflates the layout and fetches the database here; views are bound later in onLoad.
	 */
	public SettingPage(Main main) {
		super(main);

		addView(R.layout.setting_page);
		db = Database.getInstence(main.getApplicationContext());
	}

	/**
	 * Shows the stored user_name, or 未登录 when it is empty. The button label follows Utils.isLogin,
	 * and the method is re-run after logout and in onReload.
	 */
	private void initView() {
		tv_username = (TextView) findViewById(R.id.username);
		String username = Utils.getString(main, "user_name", "");
		if (username.equals("")) {
			username = "未登录";
		}
		tv_username.setText(username);

		btn_login = (Button) findViewById(R.id.btn_login);
		if (Utils.isLogin(main)) {
			btn_login.setText("退出");
		} else {
			btn_login.setText("登陆");
		}
	}

	@Override
	public void onLoad() {
		btn_login = (Button) findViewById(R.id.btn_login);
		initView();
		/** 标注是否是新的信息需要提示 */
		text_denglu = (TextView) findViewById(R.id.zhanghao_new);
		text_shangchuan = (TextView) findViewById(R.id.shangchuan_new);
		texxt_huifu = (TextView) findViewById(R.id.huifu_new);
		// The firstStart preference is empty only on the first visit. That visit marks it and
		// shows the "new" badges, and the login badge is skipped when a user name is already
		// shown.
		if (Utils.getString(main, "firstStart", "").equals("")) {
			Utils.saveString(main, "firstStart", "NoFirst");
			if (tv_username.getText().equals("未登录")) {
				text_denglu.setVisibility(View.VISIBLE);
			} else {
				text_denglu.setVisibility(View.GONE);
			}
			text_shangchuan.setVisibility(View.VISIBLE);
			texxt_huifu.setVisibility(View.VISIBLE);
			Log.e("", "进入setting界面首次安装");
		}
		btn_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A logged-in user is logged out and the header is redrawn in place; otherwise the
				// login page is pushed. Either way the first-visit badges are hidden.
				if (Utils.isLogin(main)) {
					Utils.logout(main);
					initView();
				} else {
					SysEng.getInstance().runEvent(
							new NextPageEvent(main, new LoginPage(main),
									Const.SHOW_ANIM, null));
				}
				invisible_NEW();
			}
		});
		btn_backup = (Button) findViewById(R.id.btn_recovery);
		btn_backup.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isLogin(main)) {
					Toast.makeText(main, "请先登陆", Toast.LENGTH_SHORT).show();
				} else {
					// ok runs when the user confirms the dialog. Its checks are posted to handler
					// so toasts and the loading dialog are created on the UI thread.
					AbsEvent leftEvent = new AbsEvent() {
						@Override
						public void ok() {
							handler.post(new Runnable() {
								public void run() {
									if (!Utils.getSDCardStatus()) {
										Toast.makeText(main, "SD卡不可用！",
												Toast.LENGTH_SHORT).show();
									} else {
										if (!Utils.isNetConnect(main)) {
											Toast.makeText(main, "网络异常",
													Toast.LENGTH_SHORT).show();
										}
										startLoad("正在恢复数据...");
										// Closed before the download thread starts so the file can
										// be replaced. A failed network check only shows a toast
										// and does not stop the restore.
										db.closeDB();
										// 启动线程，下载文件
										new Thread() {
											public void run() {
												downFiles();
											}
										}.start();
									}
								}
							});
						}
					};
					DialogData data = new DialogData("金山背单词",
					"恢复学习进度要消耗网络流量，恢复成功后会重启软件，如果不能自动重启，请手动重启软件，还要继续吗？",
					"确定", "取消", leftEvent, new DoNothingEvent());
					data.tyte = 4;
					KDialog kd = new KDialog(main);
					kd.showdialog(data);
				}
			}
		});
		btn_upload = (Button) findViewById(R.id.btn_sys);
		btn_upload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!Utils.isLogin(main)) {
					Toast.makeText(main, "请先登陆", Toast.LENGTH_SHORT).show();
				} else {
					AbsEvent leftEvent = new AbsEvent() {
						@Override
						public void ok() {
							handler.post(new Runnable() {
								public void run() {
									if (!Utils.getSDCardStatus()) {
										Toast.makeText(main, "SD卡不可用！",
												Toast.LENGTH_SHORT).show();
									} else {
										// 上传文件
										startLoad("正在上传，请稍候...");
										// uploadFiles starts its own worker thread, so it is
										// called directly here.
										uploadFiles(handler);
									}
								}
							});
						}
					};

					DialogData data = new DialogData("金山背单词",
							"上传学习进度要消耗网络流量，还要继续吗？", "确定", "取消", leftEvent,
							new DoNothingEvent());
					data.tyte = 4;
					KDialog kd = new KDialog(main);
					kd.showdialog(data);

				}
			}
		});

		// Must run before checkMarketInstalled below and before the update dialog's buttons use
		// the manager.
		UpdatePluManager.initialize(main);

		btnModifyPlan = (Button) findViewById(R.id.sp_modify_study_plan);

		btnAlerm = (Button) findViewById(R.id.sp_btn_alerm);
		btnAlerm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clicking the row flips the checkbox. Turning it on stores a default of 20:00 in
				// Config and in the study plan, shows "20:00", and schedules the alarm. Turning it
				// off stores -1 for both values, which onLoad and onReload read as disabled.
				cbAlerm.setChecked(!cbAlerm.isChecked());
				if (cbAlerm.isChecked()) {
					rlAlerm.setVisibility(View.VISIBLE);
					int hour = 20;
					int minute = 0;
					Config.setAlermHour(main.getApplicationContext(),
							String.valueOf(hour));
					Config.setAlermMinute(main.getApplicationContext(),
							String.valueOf(minute));
					btnSetAlermTime.setText(Utils.LeftPad_Tow_Zero(hour) + ":"
							+ Utils.LeftPad_Tow_Zero(minute));

					db.open();
					db.updatePlanAlerm(hour, minute);
					db.closeDB();

					Utils.setAlerm(main, hour, minute);
				} else {
					// -1 is the "no alarm" marker that the hour >= 0 && minute >= 0 checks rely
					// on.
					Config.setAlermHour(main.getApplicationContext(), "-1");
					Config.setAlermMinute(main.getApplicationContext(), "-1");
					Utils.setAlerm(main.getApplicationContext(), -1, -1);
					rlAlerm.setVisibility(View.GONE);
				}
			}
		});
		btnSetAlermTime = (Button) findViewById(R.id.sp_btn_set_alerm);
		btnSetAlermTime.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Calendar calendar = Calendar.getInstance();
				calendar.setTimeInMillis(System.currentTimeMillis());
				// The picker opens in 24-hour mode at the stored time. Values are stored
				// zero-padded, so for example h=7 and m=5 are saved as "07" and "05", shown as
				// "07:05", and parsed back to 7 and 5.
				new TimePickerDialog(main, 0,
						new TimePickerDialog.OnTimeSetListener() {
							public void onTimeSet(TimePicker view, int h, int m) {
								String hour = Utils.LeftPad_Tow_Zero(h);
								String minute = Utils.LeftPad_Tow_Zero(m);
								Config.setAlermHour(
										main.getApplicationContext(), hour);
								Config.setAlermMinute(
										main.getApplicationContext(), minute);
								btnSetAlermTime.setText(hour + ":" + minute);

								Utils.setAlerm(main.getApplicationContext(),
										Integer.valueOf(hour),
										Integer.valueOf(minute));
							}
						}, Integer.valueOf(Config.getAlermHour(main
								.getApplicationContext())), Integer
								.valueOf(Config.getAlermMinute(main
										.getApplicationContext())), true).show();
			}
		});

		btnVoiceDownload = (Button) findViewById(R.id.sp_voice_lib_download);
		btnVoiceDownload.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				new ShowVoiceDialog(main, Res.getInstance().getVoiceDic())
						.showDialog(main);
			}
		});
		btnHelp = (Button) findViewById(R.id.sp_help);
		btnHelp.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(main, Help.class);
				main.startActivity(intent);
				main.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
		btn_update = (Button) findViewById(R.id.sp_update);
		// The layout decides the initial visibility; this only reveals the button when the market
		// app is absent.
		if (!UpdatePluManager.checkMarketInstalled()) {
			btn_update.setVisibility(View.VISIBLE);
		}
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (util.isNetworkConnected(main)) {
					// Runs on a worker thread. It shows the progress dialog, reads the local
					// versionCode, and then calls Up_requestModel before Utils.getVersion is
					// parsed. For example, a remote "12" against a local 11 sends SearchVersison,
					// an equal or lower value sends ToastIsnew, and a non-numeric value ends in
					// 9999. DisMissDialog is sent on every path before the result message.
					new Thread() {
						public void run() {
							handler.sendEmptyMessage(ShowDialog);// 显示dialog
							getVersion();
							Log.e("当前版本是：", "当前版本是：" + getCurrentversionCode());
							util.Up_requestModel(true, main);
							try {
								int NetVersion = Integer.parseInt(Utils
										.getVersion());
								handler.sendEmptyMessage(DisMissDialog);// 隐藏dialog
								if (NetVersion > getCurrentversionCode()) {
									handler.sendEmptyMessage(SearchVersison);// 显示更新dialog
								} else {
									handler.sendEmptyMessage(ToastIsnew);
								}
							} catch (Exception e) {
								handler.sendEmptyMessage(DisMissDialog);// 隐藏dialog
								handler.sendEmptyMessage(9999);
							}

						}
					}.start();
				} else {
					Toast.makeText(main, "没有检测到网络,请检查本地网络连接",
							Toast.LENGTH_SHORT).show();
				}
			}
		});

		btnFeedback = (RelativeLayout) findViewById(R.id.rela_feed_back);
		btnFeedback.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Opening feedback clears the badge, the persisted feedback flag, and
				// IndexPage.haveFeed, so CheckFeed will not show the badge again until a new reply
				// arrives.
				text_haveFeed.setVisibility(View.INVISIBLE);
				Utils.saveString(main, "feedback", "0");
				FeedbackAgent agent = new FeedbackAgent(main);
				agent.startFeedbackActivity();
				IndexPage.haveFeed = false;
			}
		});

		btnCommitScore = (Button) findViewById(R.id.sp_commit_scroe);
		btnCommitScore.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				DetailsIntent(main.getApplication());
			}
		});

		btnAbout = (Button) findViewById(R.id.sp_about);
		btnAbout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(main, About.class);
				main.startActivity(intent);
				main.overridePendingTransition(R.anim.left_in, R.anim.left_out);
			}
		});
		cbAlerm = (CheckBox) findViewById(R.id.sp_cb_alerm);
		rlAlerm = (RelativeLayout) findViewById(R.id.sp_rl_alerm);
		// Config must hold numeric strings here, because Integer.valueOf throws on anything else.
		// A negative hour or minute means the alarm is off.
		int hour = Integer.valueOf(Config.getAlermHour(main
				.getApplicationContext()));
		int minute = Integer.valueOf(Config.getAlermMinute(main
				.getApplicationContext()));
		if (hour >= 0 && minute >= 0) {
			rlAlerm.setVisibility(View.VISIBLE);
			btnSetAlermTime.setText(Utils.LeftPad_Tow_Zero(hour) + ":"
					+ Utils.LeftPad_Tow_Zero(minute));
			cbAlerm.setChecked(true);
		} else {
			rlAlerm.setVisibility(View.GONE);
			cbAlerm.setChecked(false);
		}

		// The badges are hidden before leaving, as on every navigation away from this page.
		Button btnBack = (Button) findViewById(R.id.title_back);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invisible_NEW();
				SysEng.getInstance().runEvent(new BackPageEvent(main));
			}
		});

		Button btnModifyPlan = (Button) findViewById(R.id.sp_modify_study_plan);
		btnModifyPlan.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				invisible_NEW();
				SysEng.getInstance().runEvent(
						new NextPageEvent(main,
								new NewResetStudySchedulePage(main),
								Const.SHOW_ANIM, null));
			}
		});

		text_haveFeed = (TextView) findViewById(R.id.tv_feed_isback);
		// Must stay after text_haveFeed is bound, because both the sync callback and the
		// preference check write to it.
		CheckFeed();
	}

	/**
	 * 在检查版本中用于展示信息的Dialog
	 */
	public void InitForCheckDialog() {
		// Inflates the update layout into a fresh AlertDialog each time it is called. up_button
		// opens the market's detail page when the market app is installed, up_sure opens url_apk
		// through ACTION_VIEW, and cancel only dismisses. dialog_check is assigned below before
		// any of these listeners can fire.
		View view = LayoutInflater.from(main).inflate(R.layout.dialog_update,
				null);
		up_textview = (TextView) view.findViewById(R.id.update_text);
		up_button = (Button) view.findViewById(R.id.update_button);
		up_sure = (Button) view.findViewById(R.id.update_sure);
		up_cancle = (Button) view.findViewById(R.id.update_cancle);
		up_textview.setText(note);
		up_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				if (util.isNetworkConnected(main)) {
					if (UpdatePluManager.checkMarketInstalled()) {
						UpdatePluManager.showAppUpdateDetail();
					} else {
						Toast.makeText(main, "您没有安装安卓市场噢",
								Toast.LENGTH_SHORT).show();
					}
				} else {
					Toast.makeText(main, "没有检测到网络,请检查本地网络连接",
							Toast.LENGTH_SHORT).show();
				}
				// Dismissed whether or not the market page could be opened; up_sure, by contrast,
				// keeps the dialog open when offline.
				dialog_check.dismiss();
			}
		});
		up_sure.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				if (util.isNetworkConnected(main)) {
					Intent it = new Intent(Intent.ACTION_VIEW,Uri.parse(url_apk));
					getContext().startActivity(it);
					dialog_check.dismiss();
				} else {
					Toast.makeText(main, "没有检测到网络,请检查本地网络连接",
							Toast.LENGTH_SHORT).show();
				}
			}
		});
		up_cancle.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				dialog_check.dismiss();
			}
		});
		dialog_check = new AlertDialog.Builder(main).setView(view).create();
		dialog_check.show();
	}

	@Override
	public void onReload() {
		// Repeats the alarm-state restore from onLoad, because Config may have changed while
		// another page was showing.
		initView();
		int hour = Integer.valueOf(Config.getAlermHour(main
				.getApplicationContext()));
		int minute = Integer.valueOf(Config.getAlermMinute(main
				.getApplicationContext()));
		if (hour >= 0 && minute >= 0) {
			rlAlerm.setVisibility(View.VISIBLE);
			btnSetAlermTime.setText(Utils.LeftPad_Tow_Zero(hour) + ":"
					+ Utils.LeftPad_Tow_Zero(minute));
			cbAlerm.setChecked(true);
		} else {
			rlAlerm.setVisibility(View.GONE);
			cbAlerm.setChecked(false);
		}
	}

	@Override
	public void onExit() {
	}

	@Override
	public boolean onBackKey() {
		invisible_NEW();
		SysEng.getInstance().runEvent(new BackPageEvent(main));
		// Navigation is already handled by the BackPageEvent, so false is returned after running
		// it.
		return false;
	}

	@Override
	public void onResume() {
		main.overridePendingTransition(R.anim.right_in, R.anim.right_out);
		// Re-checks feedback, because the user may be returning from the feedback activity started
		// by this page.
		CheckFeed();
		invisible_NEW();
		Log.e("feeddbg", "setting页面--onresume");
	}

	public void invisible_NEW() {
		text_denglu.setVisibility(View.GONE);
		text_shangchuan.setVisibility(View.GONE);
		texxt_huifu.setVisibility(View.GONE);
	}

	/**
	 * 下载服务器文件，更新本地数据
	 */
	private void downFiles() {
		// Runs on a worker thread. It POSTs a JSON body with cid "3", a sign made as the MD5 of
		// the uuid with a fixed suffix, the uuid, and the stored ck and uid. A reply with code 0
		// carries db_path and sh_path, and each is downloaded into BACKUP_CLOUD. Only when both
		// downloads succeed does backupfiles replace local data.
		String uuid = Utils.getUUID(main);
		String ck = Utils.getString(main, "user_ck", "");
		String uid = Utils.getString(main, "user_uid", "");

		JSONObject json = new JSONObject();
		try {
			json.put("cid", "3");
			json.put("sign", MD5Calculator.calculateMD5(uuid
					+ "YOUR_SIGN_SALT"));
			json.put("uuid", uuid);
			json.put("ck", ck);
			json.put("uid", uid);
		} catch (JSONException e1) {
			e1.printStackTrace();
		}

		StringBuffer sbResult = new StringBuffer();
		HttpClient client = new DefaultHttpClient();
		client.getParams().setParameter("http.connection.timeout", 10000);
		client.getParams().setParameter("http.socket.timeout", 10000);
		HttpURLConnection conn = null;
		try {
			String param = json.toString();
			conn = Utils.openConnection(dowmURL);
			conn.setDoOutput(true);
			conn.setDoInput(true);
			conn.setRequestMethod("POST");
			conn.getOutputStream().write(param.getBytes());
			conn.getOutputStream().flush();
			conn.getOutputStream().close();
			// 接受字符流的转换
			InputStream inputStream = conn.getInputStream();
			BufferedReader br = new BufferedReader(new InputStreamReader(
					inputStream, "utf-8"));
			if (sbResult.toString().equalsIgnoreCase("")) {
				String data;
				while ((data = br.readLine()) != null) {
					sbResult.append(data);
				}
			}
			inputStream.close();
			conn.disconnect();

			final JSONObject jsonResult = new JSONObject(sbResult.toString());
			// Any non-zero code is reported as "no Android backup", whatever the server meant by
			// it.
			if (Integer.valueOf(jsonResult.get("code").toString()) != 0) {
				// 如果有错，关闭加载框
				stopLoad();
				handler.post(new Runnable() {
					public void run() {
						Toast.makeText(main, "您没有Android的备份文件",
								Toast.LENGTH_LONG).show();
					}
				});
			} else {
				JSONObject fileresult = new JSONObject(jsonResult
						.getString("result"));
				String dbUrl = fileresult.getString("db_path");
				String shUrl = fileresult.getString("sh_path");

				// Both downloads finish on this worker thread before the result is posted, so
				// backupfiles never sees a half-written pair.
				final boolean ok1 = Utils.saveNetFile2SDCard(dbUrl,
						Const.BACKUP_CLOUD, "localdb.backup");
				final boolean ok2 = Utils.saveNetFile2SDCard(shUrl,
						Const.BACKUP_CLOUD, "localshare.backup");
				Log.d("restoredbg", ok1 + "ss" + ok2);
				handler.post(new Runnable() {
					public void run() {
						if (ok1 && ok2) {
							backupfiles();
						} else {
							stopLoad();
							handler.post(new Runnable() {
								public void run() {
									Log.d("restoredbg", "guzhang");
									Toast.makeText(main, "网络出现故障！请重试",
											2000).show();
								}
							});
						}
					}
				});
				// Posted after the restore runnable, so it only runs when that runnable returns.
				// That happens when a download failed, since backupfiles ends the process with
				// System.exit.
				stopLoad();
				Log.d("syncdbg", jsonResult.toString());
			}
		} catch (Exception e) {
			if (conn != null) {
				conn.disconnect();
			}
			handler.post(new Runnable() {
				public void run() {
					Toast.makeText(main, "获取失败", Toast.LENGTH_LONG).show();
				}
			});
			stopLoad();
			e.printStackTrace();
		}
	}

	/**
	 * 上传本地数据，更新服务器文件
	 */
	private void uploadFiles(final Handler handler) {
		// On its own thread, it copies the live database and preference file into BACKUP_LOCAL,
		// then posts db_file. sh_file is posted only if the first upload succeeded, and each
		// request gets its own copy of the same parameters. Every path ends in stopLoad plus a
		// toast.
		new Thread() {
			@Override
			public void run() {
				super.run();
				File dbFile = main.getDatabasePath("backword.db");
				String newDir = Const.BACKUP_LOCAL + "localdb.backup";
				// The preference path is derived from the cache directory's parent. For example,
				// "/data/data/<pkg>/cache" becomes "/data/data/<pkg>/" +
				// "shared_prefs/powerword.xml".
				String oldShareDir = main.getCacheDir().getAbsolutePath();
				oldShareDir = oldShareDir.substring(0,
						oldShareDir.lastIndexOf("/") + 1);
				oldShareDir += "shared_prefs" + File.separator
						+ "powerword.xml";
				String newShareDir = Const.BACKUP_LOCAL + "localshare.backup";

				try {
					// Short-circuits, so the preference copy is skipped when the database copy
					// fails. Either failure aborts before any network call.
					if (!Utils.copyFile(dbFile.getAbsolutePath(), newDir)
							|| !Utils.copyFile(oldShareDir, newShareDir)) {
						throw new IOException("backup copy failed");
					}
					Log.d("syncdbg", "db file copy success");
				} catch (Exception e) {
					e.printStackTrace();
					stopLoad();
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(main, "上传失败", Toast.LENGTH_LONG).show();
						}
					});
					return;
				}
				String uuid = Utils.getUUID(main);
				String ck = Utils.getString(main, "user_ck", "");
				String uid = Utils.getString(main, "user_uid", "");

				// POST Params
				Map<String, String> dbPaMap = new HashMap<String, String>();
				dbPaMap.put("cid", "3");
				dbPaMap.put("sign", MD5Calculator.calculateMD5(uuid
						+ "YOUR_SIGN_SALT"));
				dbPaMap.put("uuid", uuid);
				dbPaMap.put("ck", ck);
				dbPaMap.put("uid", uid);
				// POST Files
				File updbfile = new File(newDir);
				Map<String, File> dbfiles = new HashMap<String, File>();
				dbfiles.put("db_file", updbfile);
				boolean dbUpSuccess = Utils.PostFile(upURL, dbPaMap, dbfiles,
						"db_file");
				if (dbUpSuccess) {
					Log.d("syncdbg", "db upload success");
					Map<String, String> shPaMap = new HashMap<String, String>();
					shPaMap.put("cid", "3");
					shPaMap.put("sign", MD5Calculator.calculateMD5(uuid
							+ "YOUR_SIGN_SALT"));
					shPaMap.put("uuid", uuid);
					shPaMap.put("ck", ck);
					shPaMap.put("uid", uid);
					File upshfile = new File(newShareDir);
					Map<String, File> shfiles = new HashMap<String, File>();
					shfiles.put("sh_file", upshfile);
					boolean shUpSuccess = Utils.PostFile(upURL, shPaMap,
							shfiles, "sh_file");
					if (shUpSuccess) {
						Log.d("syncdbg", "sh upload success");
						stopLoad();
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(main, "上传成功", Toast.LENGTH_LONG)
										.show();
							}
						});
					} else {
						handler.post(new Runnable() {
							public void run() {
								Toast.makeText(main, "上传失败", Toast.LENGTH_LONG)
										.show();
							}
						});
						Log.d("syncdbg", "sh upload error");
						stopLoad();
					}
				} else {
					handler.post(new Runnable() {
						public void run() {
							Toast.makeText(main, "上传失败", Toast.LENGTH_LONG)
									.show();
						}
					});
					Log.d("syncdbg", "db upload error");
					stopLoad();
				}
			}
		}.start();
	}

	/**
	 * 跳转到应用市场 在应用市场发表评论 赞个呗
	 */
	public int DetailsIntent(Context context) {
		// Opens the market detail page for this package. NEW_TASK is needed because the caller
		// passes the Application context rather than an Activity. Failures such as no app handling
		// the market scheme are swallowed, and 1 is always returned.
		try {
			Uri uri = Uri.parse("market://details?id="
					+ context.getPackageName());
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 1;
	}

	/**
	 * Works in two steps. The synchronous check below sets the badge at once from the persisted
	 * feedback flag. The asynchronous sync may later find developer replies, set the flag to "1",
	 * and show the badge, overriding an INVISIBLE set below.
	 */
	public void CheckFeed() {
		if (util.isNetworkConnected(main)) {
			agent.getDefaultConversation().sync(new Conversation.SyncListener() {

				@Override
				public void onSendUserReply(List<Reply> arg0) {
				}

				@Override
				public void onReceiveDevReply(List<DevReply> arg0) {
					try {
						if (arg0.size() != 0) {
							Utils.saveString(main, "feedback", "1");
							Log.e("有内容", "有后台推送的内容"
									+ Utils.getString(main, "feedback", ""));
							text_haveFeed.setVisibility(View.VISIBLE);
						} else {
							// Per the log text, replies fetched by the index page are not returned
							// again here, so IndexPage.haveFeed is the only sign that one arrived.
							if (IndexPage.haveFeed) {
								Log.e("被消费了",
										"时间被第一页面消费了,所以只能通过boolean值来判断");
								Log.e("feeddbg",
										"11111"
												+ Utils.getString(main,
														"feedback", ""));
								Utils.saveString(main, "feedback", "1");
								Log.e("feeddbg",
										"after"
												+ Utils.getString(main,
														"feedback", ""));
								text_haveFeed.setVisibility(View.VISIBLE);
							} else {
								Log.e("feeddbgbug",
										Utils.getString(main, "feedback", ""));
								if (IndexPage.haveFeed) {
									text_haveFeed.setVisibility(View.VISIBLE);
								}
							}
						}
					} catch (Exception e) {
						Log.e("", "设置页面,异常");
					}
				}
			});
		}
		if (Utils.getString(main, "feedback", "").equals("1")) {
			Log.e("onload", "显示-----您有一条新信息");
			text_haveFeed.setVisibility(View.VISIBLE);
		} else {
			Log.e("onload", "不显示更新内容--");
			text_haveFeed.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * 获取当前版本号
	 */
	public void getVersion() {
		// Reads versionCode from PackageManager. On failure CurrentversionCode keeps its previous
		// value, which is 0 on first use.
		try {
			PackageManager manager = main.getPackageManager();
			PackageInfo info = manager.getPackageInfo(main.getPackageName(), 0);
			CurrentversionCode = info.versionCode;
			setCurrentversionCode(CurrentversionCode);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getCurrentversionCode() {
		return CurrentversionCode;
	}

	public void setCurrentversionCode(int currentversionCode) {
		CurrentversionCode = currentversionCode;
	}

	/**
	 * Posted to handler so worker threads can call it. If ProgressDialog.show throws, for example
	 * when the window is gone, nothing is shown and loaddialog stays null. The custom layout
	 * replaces the default content, and con is shown in loadtxt1.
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
				} catch (Exception e) {e.printStackTrace();
					return;
				}
				loaddialog.setCancelable(false);
				loaddialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
					public void onCancel(DialogInterface dialog) {}
				});
				loaddialog.setContentView(R.layout.load_type1);
				TextView txt = (TextView) loaddialog.findViewById(R.id.loadtxt1);
				txt.setText("" + con);

			}
		});
	}

	// 关闭加载框
	private void stopLoad() {
		// Posted like startLoad, so it runs after any loading dialog that was posted earlier and
		// also closes that one.
		handler.post(new Runnable() {
			public void run() {
				if (loaddialog != null) {
					loaddialog.dismiss();
					loaddialog = null;
				}
			}
		});
	}

	// 用下载的备份覆盖本地数据库和配置，然后重启应用
	private void backupfiles() {
		// Runs on the handler thread after both downloads succeed. The stale rollback journal is
		// deleted so it is not applied to the restored database file. The preferences are
		// overwritten, the launch activity is started with CLEAR_TOP, and the process exits so the
		// restart reads the copied files rather than state held in this process.
		db.closeDB();
		File dbFile = main.getDatabasePath("backword.db");
		String newDir = Const.BACKUP_CLOUD + "localdb.backup";
		File jfile = new File(dbFile.getAbsolutePath() + "-journal");
		jfile.delete();
		
		Utils.copyFile(newDir, dbFile.getAbsolutePath());
		String oldShareDir = main.getCacheDir().getAbsolutePath();
		oldShareDir = oldShareDir.substring(0, oldShareDir.lastIndexOf("/") + 1);
		oldShareDir += "shared_prefs" + File.separator
		+ "powerword.xml";
		String newShareDir = Const.BACKUP_CLOUD + "localshare.backup";
	
		Utils.copyFile(newShareDir, oldShareDir);
		Intent i = main.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(main.getBaseContext().getPackageName());
		i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		main.startActivity(i);
		System.exit(0);
	}
}
