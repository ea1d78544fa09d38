/*
 * Runs a review session over today's review word list, showing one word card at a time in a
 * two-child ViewSwitcher. The user moves between cards with buttons, horizontal swipes or an
 * autoplay timer. The constructor restores the saved position from a preference keyed by today's
 * date plus "Task_studied_review". It then loads the list on a worker thread and sends message 6
 * so that onLoad binds views once the list exists. initView(index) fills the card for word_index,
 * records progress in the database and preferences, and schedules timer tasks that come back as
 * Handler messages handled in handleMessage. Settings toggles are saved to preferences and
 * reloaded by initModel, and a call-state listener turns autoplay off during phone calls.
 */
package com.rallerel.wordback.page;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.text.Html;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.bean.WordBean;
import com.rallerel.wordback.comui.KDialog;
import com.rallerel.wordback.comui.KScrollView;
import com.rallerel.wordback.data.DialogData;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.BackIndexPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.interfaces.IOnPause;
import com.rallerel.wordback.interfaces.MGoneAinm;
import com.rallerel.wordback.interfaces.MVisibleAinm;
import com.rallerel.wordback.struct.AbsEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Res;
import com.rallerel.wordback.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The page is its own touch listener for swipes, its own Handler callback for the message codes
 * used throughout, and its own pause hook.
 */
public class ReviewWordPage extends AbsPage implements OnTouchListener,
		Callback, IOnPause {
	/**
	 * 界面组件
	 */
	private Button btn_back;// 返回
	private TextView tv_learn_title; // 标题
	private ViewSwitcher vs;
	private Button btn_next; // 下一个
	private Button btn_explian; // 显示释义
	private RelativeLayout rl_exp;// 释义
	private RelativeLayout rl_showword_mid_bg;
	private StringBuffer styleExplain;
	private KScrollView ksv; // 翻页控件

	private Button btn_stting;// 设置
	private Button btn_sleep_one;// 5秒
	private Button btn_sleep_two;// 10秒
	private Button btn_sleep_thr;// 15秒

	private RelativeLayout rl_setting;
	private RelativeLayout rl_gototesthome; // 返回测试首页

	private RelativeLayout rl_showexp; // 是否显示释义

	private RelativeLayout rl_voice; // 自动发音

	private RelativeLayout rl_auto; // 自动播放

	private RelativeLayout rl_btn; // 切词按钮

	private RelativeLayout rl_listenanRem; // 听写模式

	private LinearLayout ll_setting_pannal; // 设置布局

	private ProgressDialog progressDialog;// 加载对话框

	/**
	 * Finger coordinates saved on ACTION_DOWN and ACTION_UP; onTouch compares them to tell a back
	 * swipe from a forward swipe.
	 */
	private int xDown = 0;
	private int xUp = 0;
	private int yDown = 0;
	private int yUp = 0;

	/**
	 * Built in the constructor with this page as its Callback, so timer threads and the loader
	 * thread reach the UI only by sending codes or posting runnables here.
	 */
	private Handler mHandler;

	// 业务数据
	private String word = "";
	private String symbol = "";
	private String explain = "";
	/**
	 * Raw dictionary line for the current word; Utils parses the phonetic symbol, meaning and
	 * example sentence out of it.
	 */
	private String wordline;

	/**
	 * Today's task id from the database, used to set the task state and to record the current
	 * reviewed word.
	 */
	private int Taskid = -1; // 任务id
	// 单词状态
	private boolean isShowExp = true; // 是否显示释义
	private boolean autoVoice = true; // 是否语音
	private boolean autoSwitch = false; // 是否自动播放
	private boolean isListenandRem = false; // 听写背诵模式

	/**
	 * Time of the last swipe release or skip click; both skip their action unless more than 800 ms
	 * have passed since it, so fast repeats are dropped.
	 */
	private long currentTime = 0;
	private ArrayList<WordBean> wordlist = new ArrayList<WordBean>();
	/**
	 * Index of the shown card in wordlist; its parity decides which ViewSwitcher child initView
	 * fills.
	 */
	private int word_index = 0;

	private Database db;
	/**
	 * Furthest index recorded with setCurrentReviewedid in this session, seeded from the saved
	 * preference.
	 */
	private int Task_studied = 0;
	private Button btn_add;
	private Button btn_getmore;
	private Button btn_skip;
	private Button btn_voice;
	/**
	 * Holds the autoplay schedule for the current card; it is replaced on each schedule, and
	 * initView cancels the old one first.
	 */
	private Timer timer;
	/**
	 * Registered for call-state changes in the constructor and unregistered in onExit.
	 */
	private final PhoneStateListener callListener = new MyPhoneStateListener();
	/**
	 * Autoplay delay in milliseconds: 5000, 10000 or 15000 from the sleep buttons, stored in
	 * preferences as seconds under "sleeptime".
	 */
	private int sleepTime = 5 * 1000;
	/**
	 * Set on the first press of the finish button on the last card, so further taps do not repeat
	 * the finish step.
	 */
	private boolean isclick = false;

	/**
	 * Takes the hosting activity; the list is not ready when this returns, and views are bound
	 * only later by onLoad through message 6.
	 */
	public ReviewWordPage(final Main main) {
		super(main);
		addView(R.layout.reviewword_page);
		// Created here so it binds to the looper of the thread that builds the page.
		mHandler = new Handler(this);
		((android.telephony.TelephonyManager) main.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Keeps the screen on while this window is shown, so autoplay is not cut off by the screen
		// timeout. onExit clears the flag.
		main.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// 读取缓存和数据库 拿单体数据

		db = Database.getInstence(main);
		db.open();
		// The saved value is the last card index reached today, stored as a string, with "-1"
		// meaning none. For example, a saved "3" makes word_index 4, so the session resumes on the
		// fifth card.
		Task_studied = Integer.valueOf(Utils.getString(main, Utils.getDate(0)
				+ "Task_studied_review", "-1"));
		word_index = Task_studied + 1;

		Taskid = db.getTaskId(Utils.getDate(0));
		// Opening the page sets today's task to state 3; the finishing paths later set it to 4.
		db.updateTaskState(3, Taskid);

		// With no saved progress, both counters start at 0 instead of -1 and 0.
		if (Task_studied == -1) {
			word_index = 0;
			Task_studied = 0;
		}


		// Message 4 shows a non-cancelable wait dialog; message 6 at the end of the worker thread
		// dismisses it after binding.
		mHandler.sendEmptyMessage(4);
		db.open();
		// Database reads run off the UI thread; navigation decided here is posted back through
		// mHandler so page events run on the handler's thread.
		new Thread() {
			public void run() {
				db.open();
				// onLoad reads wordlist only after message 6, which this thread sends after the
				// assignment.
				wordlist = db.getReviewWord("");
				// An empty list means there is nothing to review, so the page hands over to
				// TestWordPage.
				if(wordlist.size()==0){
					mHandler.post(new Runnable(){

						@Override
						public void run() {
							SysEng.getInstance().runEvent(
									new NextPageEvent(main, new TestWordPage(main),
											Const.SHOW_ANIM, null));
						}
						
					});
				
				} else if (word_index >= wordlist.size()) {

					// The saved position is already past the end, so the last word is set to state
					// 4 and the saved value is clamped to size - 1. For example, with 5 words and
					// a saved "4", word_index is 5, which is at least 5, and "4" is stored again.
					db.updateWordTaskState(wordlist.get(wordlist
							.size() - 1).getId(), 4);
					if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)
							+ "Task_studied_review", "-1"))<word_index){
						Utils.saveString(main, Utils.getDate(0)
								+ "Task_studied_review",
								String.valueOf(wordlist.size() - 1));
						}
					mHandler.post(new Runnable() {

						@Override
						public void run() {
							Toast.makeText(main, "您已经复习完了",
									Toast.LENGTH_SHORT).show();

							SysEng.getInstance().runEvent(
									new NextPageEvent(main,
											new ReviewWordFinishPage(main),
											Const.SHOW_ANIM, null));
						}

					});
				}

				// Sent in every branch, including both redirects; onLoad then returns at its guard
				// because it sees the same empty or finished list.
				mHandler.sendEmptyMessage(6);
			}
		}.start();

	}

	@Override
	public void onLoad() {
		// Gives the Res singleton the activity; onReload does the same when the page comes back.
		Res.getInstance();
		Res.setActivity(main);

		// With an empty or finished list the page is already being replaced, so no views are
		// bound.
		if (wordlist.size() == 0 || word_index >= wordlist.size()) {
			return;
		}
		// 初始化控件
		tv_learn_title = (TextView) findViewById(R.id.tv_learnword_center_title);
		tv_learn_title.setText(getResources()
				.getString(R.string.review_title));

		ll_setting_pannal = (LinearLayout) findViewById(R.id.ll_setting_pannal);
		btn_back = (Button) findViewById(R.id.btn_learnword_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// 返回首页
				if (timer != null) {
					timer.cancel();
				}
				SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
			}
		});
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_explian = (Button) findViewById(R.id.btn_exp);
		rl_exp = (RelativeLayout) findViewById(R.id.rl_explain);

		ksv = (KScrollView) findViewById(R.id.learnword_kscrollview);
		ksv.setView(this);

		vs = (ViewSwitcher) findViewById(R.id.learnword_sv);
		// Starts on the child with the same parity as word_index, which is the child
		// initView(word_index) fills. For example, index 3 shows child 1, which initView fills
		// from vs_learn_second.
		vs.setDisplayedChild(word_index % 2);

		/** 设置背景入口 **/
		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		// The settings panel starts hidden; any touch on its container hides it again with an
		// animation, and returning false lets the touch pass on.
		rl_setting.setVisibility(View.GONE);
		rl_setting.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				new MGoneAinm(main, rl_setting, ll_setting_pannal).ShowAnim();
				return false;
			}
		});

		btn_stting = (Button) findViewById(R.id.btn_learnword_setting);
		btn_stting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The settings button flips the panel between shown and hidden, using the current
				// visibility to pick the animation.
				if (rl_setting.getVisibility() == View.VISIBLE) {
					new MGoneAinm(main, rl_setting, ll_setting_pannal)
							.ShowAnim();
				} else {
					new MVisibleAinm(main, rl_setting, ll_setting_pannal)
							.ShowAnim();
				}
			}
		});

		btn_sleep_one = (Button) findViewById(R.id.btn_sleep_one);
		btn_sleep_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each sleep button sets the delay, highlights itself, and saves the seconds as a
				// string; a timer that is already scheduled keeps its old delay.
				sleepTime = 5 * 1000;
				btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_pre_bg);
				btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				Utils.saveString(main, "sleeptime", "5");

			}
		});

		btn_sleep_two = (Button) findViewById(R.id.btn_sleep_two);
		btn_sleep_two.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sleepTime = 10 * 1000;
				btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_pre_bg);
				btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				Utils.saveString(main, "sleeptime", "10");
			}
		});

		btn_sleep_thr = (Button) findViewById(R.id.btn_sleep_thr);
		btn_sleep_thr.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sleepTime = 15 * 1000;
				btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_pre_bg);
				Utils.saveString(main, "sleeptime", "15");
			}
		});

		rl_gototesthome = (RelativeLayout) findViewById(R.id.rl_gototesthome);
		// Skip-all shows the wait dialog, then on a worker thread sets every word and today's task
		// to state 4. It saves the last index as progress and sends message 5, which dismisses the
		// dialog and opens TestHomePage.
		rl_gototesthome.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
				}
				// 跳转到首页事件
				mHandler.sendEmptyMessage(4);
				new Thread() {
					@Override
					public void run() {
						// Every word in the list is set to state 4, whatever its current skip
						// state.
						for (int i = 0; i < wordlist.size(); i++) {
							// 跳过所有
							db.updateWordTaskState(wordlist.get(i)
									.getId(), 4);
						}
						int taskid = db.getTaskId(Utils.getDate(0));
						db.updateTaskState(4, taskid);

						Utils.saveString(main, Utils.getDate(0)
								+ "Task_studied_review",
								String.valueOf(wordlist.size() - 1));
						
						
						// 给界面发送一个状态改变
						mHandler.sendEmptyMessage(5);
					}
				}.start();
			}
		});

		/** 是否显示释义 **/
		rl_showexp = (RelativeLayout) findViewById(R.id.rl_isshowexp);
		rl_showexp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored in dictation mode, because initView forces the explanation-shown setting
				// there.
				if (!isListenandRem) {
					ImageView tv = (ImageView) findViewById(R.id.tv_isshowexp);
					// Preference "1" means hide the explanation: the card shows its mask and the
					// reveal button in place of the next button.
					if (isShowExp) {
						isShowExp = false;
						MobclickAgent.onEvent(main, "HideExpON");
						tv.setImageResource(R.drawable.setting_on);
						Utils.saveString(main, "model_showexp", "1");
						rl_exp.setVisibility(View.INVISIBLE);
						rl_showword_mid_bg.setVisibility(View.VISIBLE);
					} else {
						isShowExp = true;
						tv.setImageResource(R.drawable.setting_off);
						Utils.saveString(main, "model_showexp", "0");
						rl_exp.setVisibility(View.VISIBLE);
						rl_showword_mid_bg.setVisibility(View.GONE);
					}
					if (!isShowExp) {
						btn_explian.setVisibility(View.VISIBLE);
						btn_next.setVisibility(View.GONE);
					} else {
						btn_explian.setVisibility(View.GONE);
						btn_next.setVisibility(View.VISIBLE);
					}
				}
			}

		});

		/** 是否语音 **/
		rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
		rl_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignored in dictation mode; the new value takes effect on the next initView,
				// which decides whether to speak.
				if (!isListenandRem) {
					ImageView tv = (ImageView) findViewById(R.id.tv_autovoice_state);
					if (autoVoice) {
						autoVoice = false;
						MobclickAgent.onEvent(main, "AutoPronOFF");
						tv.setImageResource(R.drawable.setting_off);
						Utils.saveString(main, "model_autovoice", "0");
					} else {
						autoVoice = true;
						tv.setImageResource(R.drawable.setting_on);
						Utils.saveString(main, "model_autovoice", "1");
					}
				}
			}
		});

		/** 自动切词 **/
		rl_auto = (RelativeLayout) findViewById(R.id.rl_auto);
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);

		rl_auto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!isListenandRem) {
					ImageView tv = (ImageView) findViewById(R.id.auto_switch_state);
					// rl_btn visibility serves as the autoplay on/off state here. Switching on
					// schedules one step after sleepTime: message 0 to advance, or message 1 to
					// finish when on the last card. Setting autoSwitch makes initView schedule
					// each following step.
					if (rl_btn.getVisibility() == View.GONE) {

						rl_btn.setVisibility(View.VISIBLE);
						MobclickAgent.onEvent(main, "AutoTurnPageON");
						tv.setImageResource(R.drawable.setting_on);
						Utils.saveString(main, "model_autoswitch", "1");
						if (word_index != wordlist.size() - 1) {
							timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									mHandler.sendEmptyMessage(0);
								}
							}, sleepTime);
							autoSwitch = true;
						} else {
							timer = new Timer();
							timer.schedule(new TimerTask() {
								@Override
								public void run() {
									mHandler.sendEmptyMessage(1);

								}
							}, sleepTime);
							autoSwitch = true;
						}
					} else {
						// Switching autoplay off cancels the pending step and saves "0".
						timer.cancel();
						Utils.saveString(main, "model_autoswitch", "0");
						rl_btn.setVisibility(View.GONE);
						tv.setImageResource(R.drawable.setting_off);
						autoSwitch = false;
					}
				}
			}
		});

		/** 听写模式 **/
		rl_listenanRem = (RelativeLayout) findViewById(R.id.rl_listenrember);
		rl_listenanRem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView tv = (ImageView) findViewById(R.id.tv_lisandrem_state);
				// Turning dictation on cancels autoplay and re-renders the current card at once so
				// its forced settings apply. Turning it off only saves the state and changes the
				// icon; the forced settings stay until they are toggled again.
				if (!isListenandRem) {
					isListenandRem = true;
					// 写入缓存
					tv.setImageResource(R.drawable.setting_on);
					Utils.saveString(main, "model_lisandrem", "1");

					if (timer != null) {
						timer.cancel();
					}
					// 立即生效
					initView(word_index);
				} else {
					isListenandRem = false;
					// 写入缓存
					tv.setImageResource(R.drawable.setting_off);
					Utils.saveString(main, "model_lisandrem", "0");
				}
			}
		});

		// Must run after the sleep buttons are assigned, since it sets their backgrounds, and
		// before initView, which reads the flags it loads.
		initModel();
		initView(word_index);

	}

	@Override
	public void onReload() {
		Res.getInstance();
		Res.setActivity(main);
	}

	/**
	 * Undoes what the constructor registered: the call-state listener and the keep-screen-on flag.
	 */
	@Override
	public void onExit() {
		((android.telephony.TelephonyManager) main.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.listen(callListener, PhoneStateListener.LISTEN_NONE);
		main.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	/**
	 * Stops autoplay before going back to the index page so no timer fires on a page that has been
	 * left.
	 */
	@Override
	public boolean onBackKey() {
		if (timer != null) {
			timer.cancel();
		}
		SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
		return false;
	}

	/**
	 * 初始化界面
	 */
	private void initView(int vs_index) {
		// Renders card word_index into the ViewSwitcher child chosen by vs_index; each caller
		// passes word_index. Any pending autoplay step from the previous card is cancelled first,
		// so two schedules never advance at once.
		if (timer != null) {
			timer.cancel();
		}

		Log.d("zk", "index  = " + word_index + "size" + wordlist.size());

		// Past the end of the list: the last word is set to state 4, the saved progress is raised
		// to the last index, a toast is shown, and the finish page opens after 100 ms.
		if (word_index >= wordlist.size()) {
			db.updateWordTaskState(wordlist.get(wordlist.size() - 1)
					.getId(), 4);
			if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)
					+ "Task_studied_review", "-1"))<word_index){
			Utils.saveString(main, Utils.getDate(0)
					+ "Task_studied_review",
					String.valueOf(wordlist.size() - 1));
			}
			Toast.makeText(main, "您已经复习完了", Toast.LENGTH_SHORT).show();
			mHandler.postDelayed(new Runnable() {

				@Override
				public void run() {
					SysEng.getInstance().runEvent(
							new NextPageEvent(main, new ReviewWordFinishPage(
									main), Const.SHOW_ANIM, null));
				}

			}, 100);

		} else {

			// Records in the database the card reached when it lies beyond the furthest recorded
			// one. For example, with Task_studied at 2, going back to 1 records nothing, while
			// moving to 3 records index 3.
			if (Task_studied < word_index
					|| (Task_studied == 0 && Task_studied == 0)) {
				if (word_index < wordlist.size()) {
					Task_studied = word_index;
					db.setCurrentReviewedid(
							wordlist.get(word_index).getId(), Taskid);
				}
			}

			View mView;
			// Even indexes fill vs_learn_first and odd ones vs_learn_second. Moving by one
			// therefore fills the child that is not shown, and the caller's vs.showNext() brings
			// it into view.
			if (vs_index % 2 == 0) {
				mView = findViewById(R.id.vs_learn_first);

			} else {
				mView = findViewById(R.id.vs_learn_second);
			}

			btn_getmore = (Button) mView.findViewById(R.id.btn_getmore);
			// Looks the current word up in the external dictionary package: an update dialog if
			// the installed version is too old, a "Searchword" intent carrying the word if it is
			// new enough, and an install dialog if it cannot be launched.
			btn_getmore.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View arg0) {
					String packageNameString = "com.rallerel";
					PackageManager packageManager = main
							.getPackageManager();
					if (packageManager
							.getLaunchIntentForPackage(packageNameString) != null) {
						PackageManager pm = main.getPackageManager();
						// Stays 0 if the package info lookup throws, which leads to the update
						// dialog.
						int vCode = 0;
						try {
							vCode = pm.getPackageInfo(packageNameString, 0).versionCode;
							Log.d("zk", "code version" + vCode);
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						}

						// Installed versions below 36 get the update dialog instead of the search
						// intent; the dialog's right-hand choice does nothing.
						if (vCode < 36) {
							// 弹出更新对话框
							String title = main.getString(R.string.app_name);
							String content = "请将金山词霸升级至最新版支持完整释义";
							String leftText = "立即更新";
							String RightText = "以后再说";

							AbsEvent leftEvent = new AbsEvent() {
								@Override
								public void ok() {
									Uri uri = Uri
											.parse("http://download.iciba.com/bdc/download_powerword/APowerWord.apk");
									Intent it = new Intent(Intent.ACTION_VIEW,
											uri);
									main.startActivity(it);
								}
							};

							AbsEvent rightEvent = new AbsEvent() {
								@Override
								public void ok() {
								}
							};

							DialogData data = new DialogData(title, content,
									leftText, RightText, leftEvent, rightEvent);
							data.tyte = 4;
							KDialog dialog = new KDialog(main);
							dialog.showdialog(data);
						} else {

							// Action-string intent with the word under "search_word", read from
							// the list at click time.
							Intent i3 = new Intent("Searchword");
							i3.putExtra(
									"search_word",
									wordlist.get(
											word_index)
											.getWord_text());
							main.startActivity(i3);
						}

					} else {
						// The package cannot be launched, so a dialog offers the download; its
						// right-hand choice does nothing.
						String title = main.getString(R.string.app_name);
						String content = "安装金山词霸获取最新最全释义吧！";
						String leftText = "立即下载";
						String RightText = "以后再说";

						AbsEvent leftEvent = new AbsEvent() {
							@Override
							public void ok() {
								Uri uri = Uri
										.parse("http://download.iciba.com/bdc/download_powerword/APowerWord.apk");
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								main.startActivity(it);
							}
						};

						AbsEvent rightEvent = new AbsEvent() {
							@Override
							public void ok() {
							}
						};

						DialogData data = new DialogData(title, content,
								leftText, RightText, leftEvent, rightEvent);
						data.tyte = 4;
						KDialog dialog = new KDialog(main);
						dialog.showdialog(data);

					}
				}
			});

			rl_showword_mid_bg = (RelativeLayout) mView
					.findViewById(R.id.rl_explain_bg);

			if (word_index >= wordlist.size()) {
				wordline = wordlist
						.get(wordlist.size() - 1)
						.getWordLine();
			} else {
				wordline = wordlist.get(word_index)
						.getWordLine();
			}
			word = wordlist.get(word_index).getWord_text();
			symbol = Utils.getSymbolfromwordline(wordline);
			// A bare "[]" counts as no phonetic symbol; an empty symbol hides the symbol row with
			// INVISIBLE, which keeps its space.
			if (symbol.equals("[]")) {
				symbol = "";
			}

			// Plain meaning text is kept for saving the word; the styled version below is what the
			// card shows as HTML.
			explain = Utils.getWordMeanFromWordline(wordline);
			styleExplain = Utils.getStyleMean(wordline);

			TextView tv = (TextView) mView.findViewById(R.id.word);
			tv.setText(word);

			LinearLayout ll_symbol = (LinearLayout) mView
					.findViewById(R.id.ll_symbol);
			if (!symbol.equals("")) {
				ll_symbol.setVisibility(View.VISIBLE);
				Utils.getSymbolView(main, symbol, 20, ll_symbol);
			} else {
				ll_symbol.setVisibility(View.INVISIBLE);
			}

			TextView tv1 = (TextView) mView.findViewById(R.id.explain);
			tv1.setText(Html.fromHtml(styleExplain.toString()));

			TextView tv2 = (TextView) mView.findViewById(R.id.sentence);
			// Shows the first example sentence from the line, styled around the word and rendered
			// as HTML.
			tv2.setText(Html.fromHtml(Utils.getStyleSentence(word,
					Utils.getLiJuFromWordline(word, 1, wordline))
					.toString()));

			btn_add = (Button) mView.findViewById(R.id.btn_add);
			// The add button shows whether the word is already in new-word list 1. A click looks
			// that up again and deletes or inserts, so the icon follows the database and not the
			// icon's own state.
			if (db.getNewWordByWordCount(word, 1) > 0) {
				btn_add.setBackgroundResource(R.drawable.learn_addedword_bg);
			} else {
				btn_add.setBackgroundResource(R.drawable.learn_addword_bg);
			}
			btn_add.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					MobclickAgent.onEvent(main, "ClickAddtoList(review)");
					// 收藏和取消收藏
					if (db.getNewWordByWordCount(word, 1) > 0) {
						db.deleteNewWordByWord(word, 1);
						Toast.makeText(
								main,
								getResources().getString(
										R.string.toast_deletesuccess),
								Toast.LENGTH_SHORT).show();
						btn_add.setBackgroundResource(R.drawable.learn_addword_bg);
					} else {
						db.InsertWord(1, word, explain, symbol,
								wordline);
						Toast.makeText(
								main,
								getResources().getString(
										R.string.toast_addsuccess),
								Toast.LENGTH_SHORT).show();
						btn_add.setBackgroundResource(R.drawable.learn_addedword_bg);
					}
				}
			});

			btn_voice = (Button) mView.findViewById(R.id.btn_voice);
			btn_voice.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Speaks the word at word_index when clicked, so it follows the card in view
					// even though the listener was set earlier.
					Utils.speakWord(
							wordlist.get(word_index).getWord_text(),
							main, mHandler);

				}
			});

			// 是否显示释义
			btn_explian.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					rl_showword_mid_bg.setVisibility(View.GONE);
					btn_explian.setVisibility(View.GONE);
					rl_exp.setVisibility(View.VISIBLE);
					btn_next.setVisibility(View.VISIBLE);

				}
			});

			// 听写模式下的设置
			if (isListenandRem) {
				// Dictation mode forces speech and autoplay off and the explanation shown,
				// updating only the flags and icons; the saved preferences keep their values.
				ImageView ttv = (ImageView) findViewById(R.id.tv_autovoice_state);
				autoVoice = false;
				ttv.setImageResource(R.drawable.setting_off);
				autoSwitch = false;
				ImageView ttv1 = (ImageView) findViewById(R.id.auto_switch_state);
				ttv1.setImageResource(R.drawable.setting_off);
				if (rl_btn.getVisibility() == View.VISIBLE) {
					rl_btn.setVisibility(View.GONE);
				}
				isShowExp = true;
				ImageView ttv2 = (ImageView) findViewById(R.id.tv_isshowexp);
				ttv2.setImageResource(R.drawable.setting_off);
			}

			// Rebound to this card's explanation container on every render, so the toggle and
			// reveal handlers act on the card in view.
			rl_exp = (RelativeLayout) mView.findViewById(R.id.rl_explain);

			// With a hidden explanation the card shows its mask and the reveal button; otherwise
			// it shows the explanation and the next button.
			if (!isShowExp) {
				btn_explian.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.GONE);
				rl_exp.setVisibility(View.INVISIBLE);
				rl_showword_mid_bg.setVisibility(View.VISIBLE);
			} else {
				btn_explian.setVisibility(View.GONE);
				btn_next.setVisibility(View.VISIBLE);
				rl_showword_mid_bg.setVisibility(View.GONE);
				rl_exp.setVisibility(View.VISIBLE);
			}

			// On the last card the next button becomes a finish button.
			if (word_index == wordlist.size() - 1) {
				btn_next.setText(getResources()
						.getString(R.string.learnfinish));
				btn_next.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// Runs once per page: it sets the word to state 4 unless it is skipped,
						// raises the saved progress, and opens the finish page.
						if(!isclick){
							isclick=true;
							
						MobclickAgent.onEvent(main, "FinishinReview");
						// 完成操作
						if (db.isSkip(wordlist.get(
								word_index).getId()) == 0) {
							db.updateWordTaskState(wordlist.get(
									word_index).getId(), 4);
						}
						if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)
								+ "Task_studied_review", "-1"))<word_index){
						Utils.saveString(main, Utils.getDate(0)
								+ "Task_studied_review",
								String.valueOf(word_index));
						}
						SysEng.getInstance().runEvent(
								new NextPageEvent(main, new ReviewWordFinishPage(
										main), Const.SHOW_ANIM, null));
						if (timer != null) {
							timer.cancel();
						}
					}
					}
				});
			} else {
				btn_next.setText(getResources().getString(
						R.string.learnnext));
				// Not the last card: the next button animates leftward, sets the word to state 4
				// unless it is skipped, raises the saved progress, then fills and shows the next
				// card.
				btn_next.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(main, "ClickNext");
						// 下一个键 点击一下向右拨
						Animation in = AnimationUtils.loadAnimation(
								getContext(), R.anim.left_in);
						Animation out = AnimationUtils.loadAnimation(
								getContext(), R.anim.left_out);

						vs.setInAnimation(in);
						vs.setOutAnimation(out);

						if (db.isSkip(wordlist.get(
								word_index).getId()) == 0) {
							db.updateWordTaskState(wordlist.get(
									word_index).getId(), 4);
						}
						// Saved progress is written only when the stored value is below the
						// current index, so moving back and forward again does not lower it. For
						// example, with "6" stored, reaching index 4 writes nothing.
						if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)
								+ "Task_studied_review", "-1"))<word_index){
						Utils.saveString(main, Utils.getDate(0)
								+ "Task_studied_review",
								String.valueOf(word_index));
						}
						
						// The index must advance before initView, which fills the child for the
						// new parity that showNext then reveals.
						word_index++;
						initView(word_index);
						vs.showNext();
					}
				});

			}

			// Toggles skip for the current word. A skipped word (isSkip 1) is restored to state 4.
			// Otherwise the word is marked skipped and, if the 800 ms gap holds, the page moves
			// on: to the finish page on the last card, or to the next card.
			btn_skip = (Button) mView.findViewById(R.id.btn_skip);
			btn_skip.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {

					// Records the word against the task before the skip state is read or changed.
					db.insertIntoWordTastStuded(
							wordlist.get(word_index).getId(),

							Taskid, wordlist.get(word_index)
									.getWord_text());

					if (db.isSkip(wordlist.get(
							word_index).getId()) == 1) {
						MobclickAgent.onEvent(main, "ClickRecovery");
						db.updateWordTaskState(wordlist.get(
								word_index).getId(), 4);
						btn_skip.setBackgroundResource(R.drawable.showword_skipword_bg);
						Toast.makeText(
								main,
								getResources().getString(
										R.string.skiped_toast_review),
								Toast.LENGTH_SHORT).show();

					} else {
						MobclickAgent.onEvent(main, "ClickDelete");
						db.updateWordSkip(wordlist.get(word_index)
								.getId());
						btn_skip.setBackgroundResource(R.drawable.showword_resumeword_bg);
						Toast.makeText(
								main,
								getResources()
										.getString(
												R.string.skiped_toast_suceess),
								Toast.LENGTH_SHORT).show();

						if (word_index == wordlist.size() - 1) {
							// Skip-and-advance is suppressed within 800 ms of the previous skip
							// click or swipe release, though the skip mark itself is still saved.
							if (System.currentTimeMillis() - currentTime > 800) {
								// 完成操作
								if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)
										+ "Task_studied_review", "-1"))<word_index){
								Utils.saveString(main, Utils.getDate(0)
										+ "Task_studied_review",
										String.valueOf(word_index));
								}
								if (timer != null) {
									timer.cancel();
								}
								SysEng.getInstance().runEvent(
										new NextPageEvent(main,
												new ReviewWordFinishPage(main),
												Const.SHOW_ANIM, null));
							}
						} else {
							// 判断是否可跳
							if (System.currentTimeMillis() - currentTime > 800) {
								// 下一个操作

								Animation in = AnimationUtils.loadAnimation(
										getContext(), R.anim.left_in);
								Animation out = AnimationUtils.loadAnimation(
										getContext(), R.anim.left_out);

								vs.setInAnimation(in);
								vs.setOutAnimation(out);
								if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)
										+ "Task_studied_review", "-1"))<word_index){
								Utils.saveString(main, Utils.getDate(0)
										+ "Task_studied_review",
										String.valueOf(word_index));
								}
								word_index++;
								initView(word_index);
								vs.showNext();
							}

						}
					}
					// Updated after every skip click, whichever branch ran.
					currentTime = System.currentTimeMillis();

				}
			});

			// The skip icon shows the stored skip state each time the card is rendered.
			if (db.isSkip(wordlist.get(word_index).getId()) > 0) {
				btn_skip.setBackgroundResource(R.drawable.showword_resumeword_bg);
			} else {
				btn_skip.setBackgroundResource(R.drawable.showword_skipword_bg);
			}

			// 初始化上面的进度条
			setTopnum();

			// 判断是否要语音 或者自动播放 初始化界面的时候判断一个
			if (autoVoice) {
				// 播放语音单词
				mHandler.sendEmptyMessageDelayed(3, 1000);
			}

			// Autoplay for this card. With a hidden explanation, message 2 reveals it after 2000
			// ms and the step is pushed back by the same 2000. For example, a 5000 ms setting
			// reveals at 2 s and moves on at 7 s. The step is message 1 (finish) on the last card
			// and message 0 (advance) otherwise.
			if (autoSwitch) {
				int tempTime = sleepTime;
				timer = new Timer();
				// 判断是否显示释义
				if (!isShowExp) {
					tempTime = sleepTime + 2000;
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(2);
						}
					}, 2000);
				}
				// 判断是否auto自增1还是跳转到复习完成界面
				if (word_index == wordlist.size() - 1) {
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(1);
						}
					}, tempTime);
				} else {
					timer.schedule(new TimerTask() {
						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					}, tempTime);
				}
			}

		}

	}

	/**
	 * 初始化设置状态
	 */

	private void initModel() {

		// The stored seconds times 1000 give the delay; a value other than 5, 10 or 15 still sets
		// sleepTime but highlights no button.
		sleepTime = Integer.valueOf(Utils.getString(main, "sleeptime", "5")) * 1000;
		switch (sleepTime) {
		case 5 * 1000:
			btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_pre_bg);
			btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_nor_bg);
			btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_nor_bg);
			break;
		case 10 * 1000:
			btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_nor_bg);
			btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_pre_bg);
			btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_nor_bg);
			break;
		case 15 * 1000:
			btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_nor_bg);
			btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_nor_bg);
			btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_pre_bg);
			break;
		default:
			break;
		}

		// 初始化是否显示释义
		if (Utils.getString(main, "model_showexp", "0").equals("0")) {
			// The default "0" means the explanation is shown.
			ImageView tv = (ImageView) findViewById(R.id.tv_isshowexp);
			tv.setImageResource(R.drawable.setting_off);
			isShowExp = true;
		} else {
			ImageView tv = (ImageView) findViewById(R.id.tv_isshowexp);
			tv.setImageResource(R.drawable.setting_on);
			isShowExp = false;
		}
		// 初始化是否自动发音

		ImageView tv1 = (ImageView) findViewById(R.id.tv_autovoice_state);
		// Speech is on unless "0" is stored.
		if (Utils.getString(main, "model_autovoice", "1").equals("0")) {
			autoVoice = false;
			tv1.setImageResource(R.drawable.setting_off);
		} else {
			autoVoice = true;
			tv1.setImageResource(R.drawable.setting_on);
		}

		// 初始化自动切词
		ImageView tv2 = (ImageView) findViewById(R.id.auto_switch_state);
		String temp = Utils.getString(main, "model_autoswitch", "0");
		// rl_btn visibility is set to match autoSwitch because the autoplay toggle reads its
		// visibility as the current state.
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
		if (temp.equals("0")) {
			rl_btn.setVisibility(View.GONE);
			autoSwitch = false;
			tv2.setImageResource(R.drawable.setting_off);
		} else {
			autoSwitch = true;
			rl_btn.setVisibility(View.VISIBLE);
			tv2.setImageResource(R.drawable.setting_on);
		}

		// 初始化听写模式
		ImageView tv3 = (ImageView) findViewById(R.id.tv_lisandrem_state);
		// Dictation defaults to off; when it is on, the first initView applies its forced
		// settings.
		if (Utils.getString(main, "model_lisandrem", "0").equals("0")) {
			isListenandRem = false;
			tv3.setImageResource(R.drawable.setting_off);

		} else {
			isListenandRem = true;
			tv3.setImageResource(R.drawable.setting_on);
		}

	}

	/**
	 * Swipes only act on release and only if more than 800 ms have passed since the last release.
	 * A rightward drag of over 200 px goes back and a leftward drag of over 200 px goes forward,
	 * each needing under 450 px of vertical drift. For example, x from 500 to 250 is a difference
	 * of 250, so it goes forward.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = (int) event.getX();
			yDown = (int) event.getY();

			break;
		case MotionEvent.ACTION_UP:
			// The 800 ms gap is measured against currentTime, which is updated on every release
			// below, including ignored ones.
			if (System.currentTimeMillis() - currentTime > 800) {
				xUp = (int) event.getX();
				yUp = (int) event.getY();

				int y = yDown - yUp;
				y = Math.abs(y);

				if (xDown - xUp < -200 && y < 450) {
					// 上一个
					Animation in = AnimationUtils.loadAnimation(getContext(),
							R.anim.right_in);
					Animation out = AnimationUtils.loadAnimation(getContext(),
							R.anim.right_out);
					vs.setInAnimation(in);
					vs.setOutAnimation(out);

					// Going back from the first card is refused with a toast.
					if (word_index > 0) {
						word_index--;
						initView(word_index);
						vs.showNext();
						MobclickAgent.onEvent(main, "SwipetoLast");
					} else {
						Toast.makeText(main,
								getResources().getString(R.string.toast_isfirst),
								Toast.LENGTH_SHORT).show();
					}

				} else if (xDown - xUp > 200 && y < 450) {
					// 下一个
					Animation in = AnimationUtils.loadAnimation(getContext(),
							R.anim.left_in);
					Animation out = AnimationUtils.loadAnimation(getContext(),
							R.anim.left_out);

					vs.setInAnimation(in);
					vs.setOutAnimation(out);

					// The saved progress is raised before the last-card check, so a forward swipe
					// on the last card records it too.
					if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)
							+ "Task_studied_review", "-1"))<word_index){
					Utils.saveString(main, Utils.getDate(0)
							+ "Task_studied_review",
							String.valueOf(word_index));
					}
					
					// Before the last card the swipe sets the word to state 4 unless it is skipped
					// and advances.
					if (word_index < wordlist.size() - 1) {

						if (db.isSkip(wordlist.get(
								word_index).getId()) == 0) {
							db.updateWordTaskState(wordlist.get(
									word_index).getId(), 4);
						}

						word_index++;
						initView(word_index);
						vs.showNext();
						MobclickAgent.onEvent(main, "SwipetoNext");
					} else {
						// 完成操作
						if (db.isSkip(wordlist.get(
								word_index).getId()) == 0) {
							db.updateWordTaskState(wordlist.get(
									word_index).getId(), 4);
						}
						// On the last card a forward swipe closes the task as state 4 and shows a
						// toast, but the page stays open.
						db.updateTaskState(4, Taskid);
						Toast.makeText(
								main,
								getResources().getString(
										R.string.toast_islast),
								Toast.LENGTH_SHORT).show();
					}

				}
			}

			// Set on each release, so a second swipe within 800 ms is dropped.
			currentTime = System.currentTimeMillis();
			break;

		case MotionEvent.ACTION_MOVE:
			Log.d("kaokaokao", "" + yUp);
			break;
		}
		// Returns true so the view keeps getting the move and up events after a down.
		return true;
	}

	/**
	 * 设置top页面上的信息
	 */
	private void setTopnum() {

		// Sets the total and current card counts and sizes the progress bar to match.
		TextView tv = (TextView) findViewById(R.id.progress_max);
		tv.setText("" + wordlist.size());

		TextView tv_cur = (TextView) findViewById(R.id.tv_cu);
		tv_cur.setText("" + (word_index + 1));

		// The bar can be as long as the screen width minus 100 dp.
		int len = Utils.getScreenWidth(main) - Utils.dip2px(main, 100);

		ImageView iv = (ImageView) findViewById(R.id.iv_pro_current);

		// Bar length is proportional to the cards reached. For example, with 10 words, index 4 and
		// a 900 px track, cur is 5 / 10 × 900 = 450 px.
		float cur = (word_index + 1) / (wordlist.size() * 1f) * len;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) cur,
				Utils.dip2px(main, 2));
		iv.setLayoutParams(params);
		params.leftMargin = Utils.dip2px(main, 14);

		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(Utils.dip2px(main, 22),
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Centers the 22 dp counter label on the bar's end: the bar starts at a 14 dp margin, and
		// half the label, 11 dp, is taken off.
		int temp = (int) (cur - Utils.dip2px(main, 11) + Utils.dip2px(main, 14));
		par.leftMargin = temp;
		tv_cur.setLayoutParams(par);

	}

	/**
	 * Message codes: 0 advance, 1 finish, 2 reveal the explanation, 3 speak, 4 show the wait
	 * dialog, 5 dismiss it and open TestHomePage, 6 bind views after loading. Returns false.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// 向右下一个
			Animation in = AnimationUtils.loadAnimation(getContext(),
					R.anim.left_in);
			Animation out = AnimationUtils.loadAnimation(getContext(),
					R.anim.left_out);

			vs.setInAnimation(in);
			vs.setOutAnimation(out);

			// Advancing by autoplay marks the card the same way the next button does.
			if (db.isSkip(wordlist.get(word_index).getId()) == 0) {
				db.updateWordTaskState(wordlist.get(word_index).getId(), 4);
			}
			if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)
					+ "Task_studied_review", "-1"))<word_index){
			Utils.saveString(main, Utils.getDate(0) + "Task_studied_review",
					String.valueOf(word_index));
			}

			word_index++;
			initView(word_index);
			vs.showNext();

			break;
		case 1:
			// 完成
			if (db.isSkip(wordlist.get(word_index).getId()) == 0) {
				db.updateWordTaskState(
						wordlist.get(word_index).getId(), 4);
			}
			// Finishing by autoplay also sets today's task to state 4.
			db.updateTaskState(4, Taskid);
			if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)
					+ "Task_studied_review", "-1"))<word_index){
			Utils.saveString(main, Utils.getDate(0) + "Task_studied_review",
					String.valueOf(word_index));
			}
			// Reached only from a timer task, so the timer that scheduled this message exists.
			timer.cancel();
			SysEng.getInstance().runEvent(
					new NextPageEvent(main, new ReviewWordFinishPage(main),
							Const.SHOW_ANIM, null));
			break;
		case 2:
			// 这个是不显示释义 ,自动播放.将界面状态改变一下就行.
			btn_explian.setVisibility(View.GONE);
			rl_showword_mid_bg.setVisibility(View.GONE);
			rl_exp.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			break;
		case 3:
			// Speaks the word field, which holds the word of the card rendered last.
			Utils.speakWord(
					word,
					main, mHandler);
			break;

		case 4:

			// The dialog cannot be cancelled, so it stays until message 5 or 6 dismisses it.
			progressDialog = ProgressDialog.show(main, "",
					getResources().getString(R.string.pleasewait), true, false);

			break;
		case 5:

			progressDialog.dismiss();
			SysEng.getInstance().runEvent(
					new NextPageEvent(main, new TestHomePage(main),
							Const.SHOW_ANIM, null));
			break;
		case 6:

			// Message 4 was queued in the constructor before the loader thread started, so in
			// normal order the dialog exists when this runs.
			onLoad();
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}
		return false;
	}

	@Override
	public void onPause() {
		Log.d("zk", "on pause");
	}

	/**
	 * Stops autoplay when a call rings in or goes out, so the cards do not keep advancing during a
	 * call.
	 */
	class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			// States 0, 1 and 2 are TelephonyManager's idle, ringing and off-hook call states.
			switch (state) {
			case 0:
				Log.e("zwz", "现在是空闲状态");
				break;
			case 1:
				Log.e("zwz", "来电话了");
				StopPlayCardAndVoice();
				break;
			case 2:
				Log.e("zwz", "主动呼出电话");
				StopPlayCardAndVoice();
				break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}

	/**
	 * Acts only while autoplay is on: it cancels the timer, saves autoplay as off, and updates the
	 * toggle views; autoVoice is left as it is.
	 */
	public void StopPlayCardAndVoice() {

		if (autoSwitch) {
			if (timer != null) {
				timer.cancel();
			}
			Utils.saveString(main, "model_autoswitch", "0");
			rl_btn.setVisibility(View.GONE);
			ImageView tv2 = (ImageView) findViewById(R.id.auto_switch_state);
			tv2.setImageResource(R.drawable.setting_off);
			autoSwitch = false;
		}
	}
}
