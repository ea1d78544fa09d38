/*
 * Runs a word-by-word study screen for today's plan. The constructor reads today's saved progress
 * from a date-keyed preference and loads the word list from the database. onLoad wires the
 * settings panel, then calls initModel and initView. initView fills whichever of two ViewSwitcher
 * children matches the index's parity and schedules timers whose tasks post messages 0 to 3 to
 * handleMessage. Next, skip, swipe and auto-advance all save progress, increment word_index, call
 * initView and then showNext; running past the end marks the task done, and a phone call turns
 * auto-advance off.
 */
package com.rallerel.wordback.page;

import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.Uri;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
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
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Res;
import com.rallerel.wordback.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the touch listener for swipes (passed to the scroll view in onLoad) and as the Handler
 * callback, so timer tasks, which run on Timer threads, reach the page only through messages
 * handled on the handler's thread.
 */
public class LearnWordPage extends AbsPage implements OnTouchListener, Callback, IOnPause {
	/**
	 * Handler(this) routes every message to handleMessage. A saved progress of -1 means nothing
	 * was studied today, so both counters start at 0. For example, a stored "4" gives Task_studied
	 * 4 and word_index 5, so the page resumes on the sixth word, and that index is also passed to
	 * getLearnWords.
	 */
	public LearnWordPage(Main _main) {
		super(_main);
		addView(R.layout.learnword_page);
		main.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);// 学习时候保持屏幕常亮
		mHandler = new Handler(this);
		db = Database.getInstence(_main);
		db.open();
		// The key is today's date string plus "Task_studied". Every writer below only overwrites
		// it when the stored value is smaller than word_index, so within a day it only grows.
		Task_studied = Integer.valueOf(Utils.getString(_main, Utils.getDate(0) + "Task_studied", "-1"));// 学习进度
		word_index = Task_studied + 1;// 显示单词位置
		Taskid = db.getTaskId(Utils.getDate(0));// 当天学习计划ID
		if (Task_studied == -1) {
			word_index = 0;
			Task_studied = 0;
		}
		// 获得需要学习的单词集合
		wordlist = db.getLearnWords("", word_index);
		in = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
		out = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
		manager = (TelephonyManager) _main.getSystemService(Service.TELEPHONY_SERVICE);
		// The listener stays registered until onExit switches it to LISTEN_NONE.
		manager.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);

	}

	@Override
	public void onLoad() {
		// Re-sets Res's activity on each load; onReload does the same when the page is shown
		// again.
		Res.getInstance();
		Res.setActivity(main);

		ll_setting_pannal = (LinearLayout) findViewById(R.id.ll_setting_pannal);
		// 返回
		btn_back = (Button) findViewById(R.id.btn_learnword_back);
		// The auto-advance timer is cancelled before leaving, so a pending message 0 or 1 cannot
		// advance or finish after the page is gone.
		btn_back.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(timer!=null){
					timer.cancel();
				}
				SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
			}
		});
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_explian = (Button) findViewById(R.id.btn_exp);
		rl_exp = (RelativeLayout) findViewById(R.id.rl_explain);
		// 设置滚动的位置
		ksv = (KScrollView) findViewById(R.id.learnword_kscrollview);
		// Passes this page to the scroll view; the page's onTouch is the swipe handler.
		ksv.setView(this);
		ksv.scrollTo(0, 0);

		// ViewSwitcher
		vs = (ViewSwitcher) findViewById(R.id.learnword_sv);
		// initView fills vs_learn_first for even indexes and vs_learn_second for odd ones.
		// Starting on child word_index % 2 keeps the displayed child in step with the one initView
		// fills.
		vs.setDisplayedChild(word_index % 2);

		rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
		rl_setting.setVisibility(View.GONE);
		// 设置panle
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
				if (rl_setting.getVisibility() == View.VISIBLE) {
					new MGoneAinm(main, rl_setting, ll_setting_pannal).ShowAnim();
				} else {
					new MVisibleAinm(main, rl_setting, ll_setting_pannal).ShowAnim();
				}
			}
		});

		// 五秒后跳转
		btn_sleep_one = (Button) findViewById(R.id.btn_sleep_one);
		// Each delay button stores milliseconds in sleepTime, highlights itself and persists the
		// value in seconds, which initModel multiplies back by 1000. An already scheduled timer
		// keeps its old delay; the new value applies from the next schedule.
		btn_sleep_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sleepTime = 5000;
				btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_pre_bg);
				btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				Utils.saveString(main, "sleeptime", "5");
			}
		});
		// 十秒后跳转
		btn_sleep_two = (Button) findViewById(R.id.btn_sleep_two);
		btn_sleep_two.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sleepTime = 10000;
				btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_pre_bg);
				btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				Utils.saveString(main, "sleeptime", "10");
			}
		});
		// 十五秒后跳转
		btn_sleep_thr = (Button) findViewById(R.id.btn_sleep_thr);
		btn_sleep_thr.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				sleepTime = 15000;
				btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_pre_bg);
				Utils.saveString(main, "sleeptime", "15");
			}
		});
		// 是否显示解释
		rl_showexp = (RelativeLayout) findViewById(R.id.rl_isshowexp);
		// Ignored while listen-and-recite mode is on, because that mode forces the explanation
		// visible. Turning the switch "on" hides the explanation behind the middle background and
		// persists "1"; isShowExp is the inverse of the switch icon.
		rl_showexp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isListenandRem) {
					return;
				} else {
					ImageView tv = (ImageView) findViewById(R.id.tv_isshowexp);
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
						rl_showword_mid_bg.setVisibility(View.GONE);
						Utils.saveString(main, "model_showexp", "0");
						rl_exp.setVisibility(View.VISIBLE);

					}
					// Keeps the reveal button and the next button mutually exclusive: the reveal
					// button shows only while the explanation is hidden.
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
		// 设置是否自动发音
		rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
		// Only flips the flag and the stored value; the change takes effect at the next initView,
		// which is where auto-speak is scheduled.
		rl_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isListenandRem) {
					return;
				} else {
					ImageView tv = (ImageView) findViewById(R.id.tv_autovoice_state);
					if (autoVoice) {// 当前为自动发音状态，点击后设置为不自动发音
						MobclickAgent.onEvent(main, "AutoPronOFF");
						autoVoice = false;
						tv.setImageResource(R.drawable.setting_off);
						Utils.saveString(main, "model_autovoice", "0");
					} else {// 当前不自动发音状态
						autoVoice = true;
						tv.setImageResource(R.drawable.setting_on);
						Utils.saveString(main, "model_autovoice", "1");
					}
				}
			}
		});
		// 设置是否自动翻页
		rl_auto = (RelativeLayout) findViewById(R.id.rl_auto);
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
		// The visibility of rl_btn serves as the on/off state. Turning it on schedules a single
		// one-shot timer: message 0 advances, or message 1 finishes if this is the last word.
		// Later words are scheduled again by initView, because autoSwitch is set.
		rl_auto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (isListenandRem) {
					return;
				} else {
					ImageView tv = (ImageView) findViewById(R.id.auto_switch_state);
					if (rl_btn.getVisibility() == View.GONE) {
						rl_btn.setVisibility(View.VISIBLE);
						MobclickAgent.onEvent(main, "AutoTurnPageON");

						tv.setImageResource(R.drawable.setting_on);
						Utils.saveString(main, "model_autoswitch", "1");
						// 判断是否是最后一个单词
						if (word_index != wordlist.size() - 1) {// 1,不是最后一个单词
							timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									mHandler.sendEmptyMessage(0);
								}
							}, sleepTime);
							autoSwitch = true;
						} else {// 2，是最后一个单词
							timer = new Timer();
							timer.schedule(new TimerTask() {

								@Override
								public void run() {
									mHandler.sendEmptyMessage(1);
								}
							}, sleepTime);
							autoSwitch = true;
						}
					} else {// 关闭自动播放
						timer.cancel();
						Utils.saveString(main, "model_autoswitch", "0");
						rl_btn.setVisibility(View.GONE);
						tv.setImageResource(R.drawable.setting_off);
						autoSwitch = false;
					}

				}
			}
		});
		// 设置是否背诵
		rl_listenanRem = (RelativeLayout) findViewById(R.id.rl_listenrember);
		// Turning the mode on cancels auto-advance and redraws the current word, and initView then
		// forces auto-speak and auto-advance off and the explanation shown. Turning it off does
		// not restore those settings.
		rl_listenanRem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView tv = (ImageView) findViewById(R.id.tv_lisandrem_state);
				if (!isListenandRem) {
					isListenandRem = true;
					tv.setImageResource(R.drawable.setting_on);

					Utils.saveString(main, "model_lisandrem", "1");
					// 关闭自动发音，切换
					if (timer != null) {
						timer.cancel();
					}
					initView(word_index);

				} else {
					isListenandRem = false;
					tv.setImageResource(R.drawable.setting_off);
					Utils.saveString(main, "model_lisandrem", "0");
				}
			}
		});
		
		// Must run after the delay buttons are found, because it sets their backgrounds, and
		// before initView, which reads the flags it loads.
		initModel();
		// 显示布局
		initView(word_index);
	}

	/**
	 * Only re-sets Res's activity; the word state and views are kept as they were.
	 */
	public void onReload() {
		Res.getInstance();
		Res.setActivity(main);
	}

	@Override
	public void onExit() {
		// Undoes the two constructor side effects: the call-state listener and the keep-screen-on
		// flag.
		manager.listen(callListener, PhoneStateListener.LISTEN_NONE);
		main.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	// 处理返回事件
	public boolean onBackKey() {
		// The first back press only closes an open settings panel; otherwise the timer is
		// cancelled and the index page is opened. Always returns true, so the key is consumed.
		if (rl_setting.getVisibility() == View.VISIBLE) {
			new MGoneAinm(main, rl_setting, ll_setting_pannal).ShowAnim();
		} else {
			if(timer!=null){
				timer.cancel();
			}
			SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
		}
		return true;
	}

	// /////////////////////////////////////private////////////////////////////////////
	private String wordline;
	/**
	 * The per-word buttons (add, skip, voice, getmore) are looked up again inside the current
	 * child each time initView runs, so these fields always point at the visible word's view.
	 */
	private Button btn_back, btn_next, btn_explian, btn_voice, btn_stting, btn_add, btn_skip, btn_getmore;
	private ViewSwitcher vs;
	private String word = "", symbol = "", explain = "";
	private StringBuffer styleExplain;
	/**
	 * Touch-down and touch-up coordinates in pixels, compared in onTouch to detect horizontal
	 * swipes.
	 */
	private int xDown = 0, xUp = 0, yDown = 0, yUp = 0;
	private RelativeLayout rl_showexp, rl_setting, rl_exp, rl_showword_mid_bg;
	private RelativeLayout rl_voice, rl_auto, rl_listenanRem, rl_btn;
	private LinearLayout ll_setting_pannal;
	private Button btn_sleep_one, btn_sleep_two, btn_sleep_thr;
	/**
	 * isShowExp true means the explanation is shown at once. autoSwitch enables timed advance.
	 * isListenandRem overrides the other three each time initView runs.
	 */
	private boolean isShowExp = true, autoVoice = true, autoSwitch = false, isListenandRem = false;
	/**
	 * timer carries auto-advance and reveal tasks; voicetimer carries the delayed auto-speak. Both
	 * are cancelled before any page change so stale messages do not fire.
	 */
	private Timer timer, voicetimer;
	private Database db;
	private ArrayList<WordBean> wordlist = new ArrayList<WordBean>();
	/**
	 * word_index is the position in wordlist being shown. Taskid identifies today's plan in the
	 * database. Task_studied is an in-memory progress mark adjusted by initView.
	 */
	private int word_index = 0, Taskid = -1, Task_studied = 0;
	private Handler mHandler;
	private KScrollView ksv;
	private Animation in, out;
	/**
	 * Auto-advance delay in milliseconds: 5000, 10000 or 15000 from the buttons.
	 */
	private int sleepTime = 5000;
	/**
	 * Time of the last swipe or button action, used for an 800 ms debounce against repeated page
	 * changes.
	 */
	private long currentTime = 0;
	private TelephonyManager manager;
	private final PhoneStateListener callListener = new MyPhoneStateListener();

	/**
	 * Cancels any pending auto-advance first, so a timer scheduled for the previous word cannot
	 * move past the new one. vs_index selects the child by parity and is always called with
	 * word_index.
	 */
	private void initView(int vs_index) {
		if (timer != null) {
			timer.cancel();
		}
		View mView;
		if (vs_index % 2 == 0) {
			mView = (View) findViewById(R.id.vs_learn_first);
		} else {
			mView = (View) findViewById(R.id.vs_learn_second);
		}
		// Moves Task_studied up to word_index whenever it lags or is 0, but only while the index
		// is still inside the list.
		if ((Task_studied < word_index || (Task_studied == 0 && Task_studied == 0)) && word_index < wordlist.size()) {
			Task_studied = word_index;
		}
		// Re-bound per child, so reveal handlers and message 2 act on the background of the word
		// being shown.
		rl_showword_mid_bg = (RelativeLayout) mView.findViewById(R.id.rl_explain_bg);
		// Reached when next, skip or a timer pushes word_index past the end, or at once when the
		// loaded list is empty.
		if (word_index >= wordlist.size()) {// 列表结束时候首先将当前的学习的列表位置添加到数据库中，再标记当前学习计划为已完成
			if (voicetimer != null) {
				voicetimer.cancel();
			}
			if (timer != null) {
				timer.cancel();
			}
			// Saves the final index only if it exceeds the stored progress, keeping the daily
			// value non-decreasing.
			if (Integer.valueOf(Utils.getString(main, Utils.getDate(0) + "Task_studied", "-1")) < word_index) {
				Utils.saveString(main, Utils.getDate(0) + "Task_studied", String.valueOf(word_index));
			}
			// word_index is past the end here, so the last word of the list is the one recorded.
			if (!wordlist.isEmpty()) {
				WordBean last = wordlist.get(wordlist.size() - 1);
				db.insertIntoWordTastStuded(last.getId(), Taskid, last.getWord_text());
				db.setCurrentStudyid(last.getId(), Taskid);
			}
			// Marks today's task as state 2, which the finish buttons and message 1 also write
			// when the plan completes.
			db.updateTaskState(2, Taskid);

			// The finish page depends on today's review words: none opens ReviewWordFinishPage,
			// otherwise LearnWordFinishPage.
			int i = db.getReviewWord(Utils.getDate(0)).size();
			if (i == 0) {
				SysEng.getInstance().runEvent(new NextPageEvent(main, new ReviewWordFinishPage(main), Const.SHOW_ANIM, null));
			} else {
				SysEng.getInstance().runEvent(new NextPageEvent(main, new LearnWordFinishPage(main), Const.SHOW_ANIM, null));
			}

		} else {
			word = wordlist.get(word_index).getWord_text();
			symbol = Utils.getSymbol(word);
			// A phonetic symbol of "[]" is treated as having none, which later hides the symbol
			// row.
			if (symbol.equals("[]")) {
				symbol = "";
			}
			explain = Utils.getWordMean(word);
			styleExplain = Utils.getStyleMean(word, Res.getInstance().getSimpleWordLine(word));

			wordline = Utils.getWordline(word);

			btn_add = (Button) mView.findViewById(R.id.btn_add);
			Log.d("zk", "classid" + Config.getWordLibClass(main));
			// The add button reflects whether the word already exists in word list 1, the same
			// list the click toggles with delete and insert.
			if (db.getNewWordByWordCount(word, 1) > 0) {
				btn_add.setBackgroundResource(R.drawable.learn_addedword_bg);
			} else {
				btn_add.setBackgroundResource(R.drawable.learn_addword_bg);
			}
			btn_add.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(main, "ClickAddtoList(newword)");
					if (db.getNewWordByWordCount(word, 1) > 0) {
						db.deleteNewWordByWord(word, 1);
						Toast.makeText(main, LearnWordPage.this.getResources().getString(R.string.toast_deletesuccess), Toast.LENGTH_SHORT).show();
						btn_add.setBackgroundResource(R.drawable.learn_addword_bg);
					} else {
						db.InsertWord(1, word, explain, symbol, wordline);
						Toast.makeText(main, LearnWordPage.this.getResources().getString(R.string.toast_addsuccess), Toast.LENGTH_SHORT).show();
						btn_add.setBackgroundResource(R.drawable.learn_addedword_bg);
					}
				}
			});
			// Skip either undoes an earlier skip, setting the word's task state to 2 and staying
			// on the word, or marks the word skipped and then advances like next, finishing when
			// it is the last word. Only the marking path updates currentTime, so only it is
			// debounced.
			btn_skip = (Button) mView.findViewById(R.id.btn_skip);
			// 处理跳过按钮
			btn_skip.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid,wordlist.get(word_index).getWord_text());

					int is_skip = db.isSkip(wordlist.get(word_index).getId());
					if (is_skip == 1) {
						MobclickAgent.onEvent(main, "ClickRecovery");
						db.updateWordTaskState(wordlist.get(word_index).getId(), 2);
						btn_skip.setBackgroundResource(R.drawable.showword_skipword_bg);
						Toast.makeText(main, LearnWordPage.this.getResources().getString(R.string.skiped_toast_review), Toast.LENGTH_SHORT).show();
					} else {
						db.updateWordSkip(wordlist.get(word_index).getId());
						btn_skip.setBackgroundResource(R.drawable.showword_resumeword_bg);
						Toast.makeText(main, LearnWordPage.this.getResources().getString(R.string.skiped_toast_suceess), Toast.LENGTH_SHORT).show();
						MobclickAgent.onEvent(main, "ClickDelete");
						// 判断最后一个单词跳过后操作,
						if (word_index == wordlist.size() - 1) {
							if (System.currentTimeMillis() - currentTime > 800) {
								if (voicetimer != null) {
									voicetimer.cancel();
								}
								if (timer != null) {
									timer.cancel();
								}
								if (Integer.valueOf(Utils.getString(main, Utils.getDate(0) + "Task_studied", "-1")) < word_index) {
									Utils.saveString(main, Utils.getDate(0) + "Task_studied", String.valueOf(word_index));
								}
								db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid,wordlist.get(word_index).getWord_text());

								db.updateTaskState(2, Taskid);
								db.setCurrentStudyid(wordlist.get(word_index).getId(), Taskid);

								int i = db.getReviewWord(Utils.getDate(0)).size();
								if (i == 0) {
									SysEng.getInstance().runEvent(new NextPageEvent(main, new ReviewWordFinishPage(main), Const.SHOW_ANIM, null));
								} else {
									SysEng.getInstance().runEvent(new NextPageEvent(main, new LearnWordFinishPage(main), Const.SHOW_ANIM, null));
								}
							}
						}
						// 不是最后一个单词跳过
						else {
							if (System.currentTimeMillis() - currentTime > 800) {
								if (voicetimer != null) {
									voicetimer.cancel();
								}

								if (timer != null) {
									timer.cancel();
								}
								vs.setInAnimation(in);
								vs.setOutAnimation(out);
								if (Integer.valueOf(Utils.getString(main, Utils.getDate(0) + "Task_studied", "-1")) < word_index) {
									Utils.saveString(main, Utils.getDate(0) + "Task_studied", String.valueOf(word_index));
								}
								db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid,wordlist.get(word_index).getWord_text());
								db.setCurrentStudyid(wordlist.get(word_index).getId(), Taskid);
								word_index++;
								initView(word_index);
								vs.showNext();
							}

						}
						currentTime = System.currentTimeMillis();
					}

				}
			});

			// 发音的处理
			btn_voice = (Button) mView.findViewById(R.id.btn_voice);
			// Speaks the word at the current index when clicked, not the word captured at bind
			// time.
			btn_voice.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(main, "ClickPronunciation(mainline)");
					Utils.speakWord(wordlist.get(word_index).getWord_text(), main, mHandler);
				}
			});

			// 初始换单词
			TextView tv = (TextView) mView.findViewById(R.id.word);
			tv.setText(word);
			// 初始化音标
			LinearLayout ll_symbol = (LinearLayout) mView.findViewById(R.id.ll_symbol);
			// Fills the symbol row at size 20 when a symbol exists. Otherwise the row is made
			// INVISIBLE, so it keeps its space and the layout does not shift between words.
			if (!symbol.equals("")) {
				ll_symbol.setVisibility(View.VISIBLE);
				Utils.getSymbolView(main, symbol, 20, ll_symbol);
			} else {
				ll_symbol.setVisibility(View.INVISIBLE);
			}
			mView.invalidate();
			// 初始化解释
			TextView tv1 = (TextView) mView.findViewById(R.id.explain);
			tv1.setText(Html.fromHtml(styleExplain.toString()));
			// 初始化例句
			TextView tv2 = (TextView) mView.findViewById(R.id.sentence);
			tv2.setText(Html.fromHtml(Utils.getStyleSentence(word, Utils.getLiJu(word, 1)).toString()));

			// 初始化解释界面按钮事件
			btn_explian.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					rl_showword_mid_bg.setVisibility(View.GONE);
					btn_explian.setVisibility(View.GONE);
					rl_exp.setVisibility(View.VISIBLE);
					btn_next.setVisibility(View.VISIBLE);

				}
			});

			// 如果是听力背诵模式，那么 自动发音，自动切换 关闭，查看解释开启
			if (isListenandRem) {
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
				ImageView ttv3 = (ImageView) findViewById(R.id.tv_isshowexp);
				ttv3.setImageResource(R.drawable.setting_off);
			}

			// 初始化调转按钮
			if (!isShowExp) {
				btn_explian.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.GONE);
			} else {
				btn_explian.setVisibility(View.GONE);
				btn_next.setVisibility(View.VISIBLE);

			}
			// 初始化调转模式
			rl_exp = (RelativeLayout) mView.findViewById(R.id.rl_explain);
			if (!isShowExp) {// 跳转模式
				rl_showword_mid_bg.setVisibility(View.VISIBLE);
				rl_exp.setVisibility(View.INVISIBLE);
			} else {
				rl_showword_mid_bg.setVisibility(View.GONE);
				rl_exp.setVisibility(View.VISIBLE);
			}

			// 初始化完成按钮

			if (word_index == wordlist.size() - 1) {
				btn_next.setText(getResources().getString(R.string.learnfinish));
				btn_next.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(main, "FinishinNewword");
						// A click within 800 ms of the last action is ignored, but currentTime is
						// still reset. For example, clicks at 10,000 ms, 10,500 ms and 11,200 ms:
						// the first proceeds, and the other two are each under 800 ms after the
						// previous click, so both are dropped.
						if (System.currentTimeMillis() - currentTime > 800) {

							if (voicetimer != null) {
								voicetimer.cancel();
							}

							if (timer != null) {
								timer.cancel();
							}
							if (Integer.valueOf(Utils.getString(main, Utils.getDate(0) + "Task_studied", "-1")) < word_index) {
								Utils.saveString(main, Utils.getDate(0) + "Task_studied", String.valueOf(word_index));
							}
							
							db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid,wordlist.get(word_index).getWord_text());
							db.updateTaskState(2, Taskid);
							db.setCurrentStudyid(wordlist.get(word_index).getId(), Taskid);

							int i = db.getReviewWord(Utils.getDate(0)).size();
							if (i == 0) {
								SysEng.getInstance().runEvent(new NextPageEvent(main, new ReviewWordFinishPage(main), Const.SHOW_ANIM, null));
							} else {
								SysEng.getInstance().runEvent(new NextPageEvent(main, new LearnWordFinishPage(main), Const.SHOW_ANIM, null));
							}

						}
						currentTime = System.currentTimeMillis();
					}
				});
			} else {
				btn_next.setText(getResources().getString(R.string.learnnext));
				// Saves progress when the stored value is behind, records the word as studied and
				// its position in the database, then fills the other child and switches to it.
				btn_next.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(main, "ClickNext");
						if (System.currentTimeMillis() - currentTime > 800) {
							if (voicetimer != null) {
								voicetimer.cancel();
							}

							if (timer != null) {
								timer.cancel();
							}
							vs.setInAnimation(in);
							vs.setOutAnimation(out);

							if (Integer.valueOf(Utils.getString(main, Utils.getDate(0) + "Task_studied", "-1")) < word_index) {
								Utils.saveString(main, Utils.getDate(0) + "Task_studied", String.valueOf(word_index));
							}
							
							db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid,wordlist.get(word_index).getWord_text());

							db.setCurrentStudyid(wordlist.get(word_index).getId(), Taskid);
							word_index++;
							initView(word_index);
							vs.showNext();
						}
						currentTime = System.currentTimeMillis();
					}
				});
			}

			// 初始换跳过按钮
			if (db.isSkip(wordlist.get(word_index).getId()) > 0) {
				btn_skip.setBackgroundResource(R.drawable.showword_resumeword_bg);
			} else {
				btn_skip.setBackgroundResource(R.drawable.showword_skipword_bg);
			}

			// 初始化顶部信息
			setTopnum();

			// 默认自动发音
			if (autoVoice) {
				// Auto-speak waits 1000 ms, letting the switch animation run first. A word's
				// pending speech is cancelled when the next word is shown.
				if (voicetimer != null) {
					voicetimer.cancel();
				}
				voicetimer = new Timer();
				voicetimer.schedule(new TimerTask() {

					@Override
					public void run() {
						mHandler.sendEmptyMessage(3);
					}
				}, 1000);
			}
			// 如果设置自动背诵
			if (autoSwitch) {

				int tempTime = sleepTime;
				timer = new Timer();
				if (!isShowExp) {
					tempTime = tempTime + 2000;
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							mHandler.sendEmptyMessage(2);
						}
					}, 2000);
				}
				// 判断是否是最后一个单词
				if (word_index == wordlist.size() - 1) {// 1,是最后一个单词
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							mHandler.sendEmptyMessage(1);
						}
					}, tempTime);
				} else {// 2，不是最后一个单词
					timer.schedule(new TimerTask() {

						@Override
						public void run() {
							mHandler.sendEmptyMessage(0);
						}
					}, tempTime);
				}
			}

			// 获取更多
			btn_getmore = (Button) mView.findViewById(R.id.btn_getmore);
			// Looks for a specific external dictionary app by package name. If it is installed
			// with versionCode 36 or higher, the word is sent through the "Searchword" intent
			// action. If the version is lower, or reading it fails and leaves vCode at 0, an
			// update dialog is shown. If it is not installed, a download dialog is shown. In both
			// dialogs the left button opens a download link and the right one does nothing.
			btn_getmore.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					int vCode = 0;
					Intent i = new Intent();
					if (main.getPackageManager().getLaunchIntentForPackage("com.kingsoft") != null) {
						PackageManager pm = main.getPackageManager();
						try {
							vCode = pm.getPackageInfo("com.kingsoft", 0).versionCode;
							Log.d("zk", "code version" + vCode);
						} catch (NameNotFoundException e) {
							e.printStackTrace();
						}
						if (vCode < 36) {

							String title = main.getString(R.string.app_name);
							String content = "请将金山词霸升级至最新版支持完整释义";
							String leftText = "立即更新";
							String RightText = "以后再说";
							AbsEvent leftEvent = new AbsEvent() {

								@Override
								public void ok() {
									Uri uri = Uri.parse("http://download.iciba.com/bdc/download_powerword/APowerWord.apk");
									Intent it = new Intent(Intent.ACTION_VIEW, uri);
									main.startActivity(it);
								}
							};
							AbsEvent rightEvent = new AbsEvent() {

								@Override
								public void ok() {
								}
							};

							DialogData data = new DialogData(title, content, leftText, RightText, leftEvent, rightEvent);
							data.tyte = 4;
							KDialog dialog = new KDialog(main);
							dialog.showdialog(data);
						} else {
							i = new Intent("Searchword");
							i.putExtra("search_word", wordlist.get(word_index).getWord_text());
							main.startActivity(i);
						}
					} else {
						String title = main.getString(R.string.app_name);
						String content = "安装金山词霸获取最新最全释义吧！";
						String leftText = "立即下载";
						String RightText = "以后再说";
						AbsEvent leftEvent = new AbsEvent() {

							@Override
							public void ok() {
								Uri uri = Uri.parse("http://download.iciba.com/bdc/download_powerword/APowerWord.apk");
								Intent it = new Intent(Intent.ACTION_VIEW, uri);
								main.startActivity(it);
							}
						};
						AbsEvent rightEvent = new AbsEvent() {

							@Override
							public void ok() {

							}
						};
						DialogData data = new DialogData(title, content, leftText, RightText, leftEvent, rightEvent);
						data.tyte = 4;
						new KDialog(main).showdialog(data);

					}
				}
			});

		}
	}

	/**
	 * Restores the four settings from preferences. The delay is stored in seconds, so "10" becomes
	 * 10000 and highlights the middle button. Any other value leaves no button highlighted but is
	 * still used as the delay.
	 */
	private void initModel() {
		sleepTime = Integer.valueOf(Utils.getString(main, "sleeptime", "5")) * 1000;

		switch (sleepTime) {
			case 5000 :
				btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_pre_bg);
				btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_nor_bg);

				break;
			case 10000 :
				btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_pre_bg);
				btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_nor_bg);

				break;
			case 15000 :
				btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_pre_bg);

				break;
			default :
				break;
		}

		ImageView tv;
		// "0" (the default) means the explanation is shown, with the switch drawn off; "1" hides
		// it.
		if (Utils.getString(main, "model_showexp", "0").equals("0")) {
			tv = (ImageView) findViewById(R.id.tv_isshowexp);
			tv.setImageResource(R.drawable.setting_off);
			isShowExp = true;
		} else {
			tv = (ImageView) findViewById(R.id.tv_isshowexp);
			tv.setImageResource(R.drawable.setting_on);
			isShowExp = false;
		}
		tv = (ImageView) findViewById(R.id.tv_autovoice_state);
		if (Utils.getString(main, "model_autovoice", "1").equals("0")) {
			autoVoice = false;
			tv.setImageResource(R.drawable.setting_off);
		} else {
			autoVoice = true;
			tv.setImageResource(R.drawable.setting_on);
		}
		tv = (ImageView) findViewById(R.id.auto_switch_state);
		// Auto-advance defaults to off. rl_btn is looked up here as well, because its visibility
		// is what the auto switch reads as the current state.
		String temp = Utils.getString(main, "model_autoswitch", "0");
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
		if (temp.equals("0")) {
			rl_btn.setVisibility(View.GONE);
			autoSwitch = false;
			tv.setImageResource(R.drawable.setting_off);
		} else {
			autoSwitch = true;
			rl_btn.setVisibility(View.VISIBLE);
			tv.setImageResource(R.drawable.setting_on);
		}
		tv = (ImageView) findViewById(R.id.tv_lisandrem_state);
		if (Utils.getString(main, "model_lisandrem", "0").equals("0")) {
			isListenandRem = false;
			tv.setImageResource(R.drawable.setting_off);
		} else {
			isListenandRem = true;
			tv.setImageResource(R.drawable.setting_on);
		}

	}

	/**
	 * Detects horizontal swipes between touch-down and touch-up. More than 130 px of horizontal
	 * travel with under 350 px vertical drift counts: for example, a touch going down at x 400 and
	 * up at x 200 gives 200 and moves to the next word. Rightward swipes go back without saving.
	 * Returns true, so every event is consumed.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN :
				xDown = (int) event.getX();
				yDown = (int) event.getY();
				break;
			case MotionEvent.ACTION_UP :
				// 防止滑动过快产生bug
				if (System.currentTimeMillis() - currentTime > 800) {
					xUp = (int) event.getX();
					yUp = (int) event.getY();
					int y = yDown - yUp;
					y = Math.abs(y);
					// 向右滑动
					if (xDown - xUp < -130 && y < 350) {
						Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
						Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
						vs.setInAnimation(in);
						vs.setOutAnimation(out);
						// 不是第一个
						if (word_index > 0) {
							word_index--;
							initView(word_index);
							vs.showNext();
							MobclickAgent.onEvent(main, "SwipetoLast");
						} else {
							Toast.makeText(main, LearnWordPage.this.getResources().getString(R.string.toast_isfirst), Toast.LENGTH_SHORT).show();
						}
					} else if (xDown - xUp > 130 && y < 350) {
						// 向左滑动

						Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
						Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
						vs.setInAnimation(in);
						vs.setOutAnimation(out);
						if (word_index < wordlist.size() - 1) {
							// A forward swipe saves progress and the database record only when the
							// stored value is behind. On the last word it only shows a toast;
							// finishing needs the button or a timer.
							if (Integer.valueOf(Utils.getString(main, Utils.getDate(0) + "Task_studied", "-1")) < word_index) {
								Utils.saveString(main, Utils.getDate(0) + "Task_studied", String.valueOf(word_index));
								
								db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid, wordlist.get(word_index).getWord_text());
								db.setCurrentStudyid(wordlist.get(word_index).getId(), Taskid);
							}
							word_index++;
							initView(word_index);
							vs.showNext();
							MobclickAgent.onEvent(main, "SwipetoNext");
						} else {
							Toast.makeText(main, LearnWordPage.this.getResources().getString(R.string.toast_islast), Toast.LENGTH_SHORT).show();

						}
					}
				}
				// Updated on every touch-up, even an ignored one, so taps in quick succession keep
				// pushing the debounce window forward.
				currentTime = System.currentTimeMillis();
				break;
			default :
				break;
		}

		return true;
	}

	/**
	 * The bar's width is (word_index + 1) / size of the track, which is the screen width minus 100
	 * dp. For example, on a 1080 px screen at density 3 the track is 780 px, and word 5 of 10
	 * gives 390 px. The 22 dp counter label is placed at the bar end minus 11 dp plus the bar's 14
	 * dp margin, which centres it on that end.
	 */
	private void setTopnum() {
		// 设置最大进度
		TextView tv = (TextView) findViewById(R.id.progress_max);
		tv.setText("" + wordlist.size());
		// 设置当前位置
		TextView tv_cur = (TextView) findViewById(R.id.tv_cu);
		tv_cur.setText("" + (word_index + 1));
		int len = Utils.getScreenWidth(main) - Utils.dip2px(main, 100);
		ImageView iv = (ImageView) findViewById(R.id.iv_pro_current);
		float cur = ((float) (word_index + 1) / wordlist.size()) * len;
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int) cur, Utils.dip2px(main, 2));
		iv.setLayoutParams(params);
		params.leftMargin = Utils.dip2px(main, 14);
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(Utils.dip2px(main, 22), RelativeLayout.LayoutParams.WRAP_CONTENT);
		int temp = (int) (cur - Utils.dip2px(main, 11) + Utils.dip2px(main, 14));
		par.leftMargin = temp;
		tv_cur.setLayoutParams(par);
	}

	/**
	 * Message 0 advances one word, 1 finishes the plan, 2 reveals the explanation, and 3 speaks
	 * the current word. All are posted by Timer tasks and run here on the handler's thread, where
	 * views may be changed.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
			case 0 :// 不是最后一个单词
				Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
				Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
				vs.setInAnimation(in);
				vs.setOutAnimation(out);
				db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid,wordlist.get(word_index).getWord_text());

				if (Integer.valueOf(Utils.getString(main, Utils.getDate(0) + "Task_studied", "-1")) < word_index) {
					Utils.saveString(main, Utils.getDate(0) + "Task_studied", String.valueOf(word_index));

					db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid,wordlist.get(word_index).getWord_text());

					db.setCurrentStudyid(wordlist.get(word_index).getId(), Taskid);
				}
				word_index++;
				initView(word_index);
				vs.showNext();
				break;
			case 1 :// 最后一个单词进度的确定
				if (Integer.valueOf(Utils.getString(main, Utils.getDate(0) + "Task_studied", "-1")) < word_index) {
					Utils.saveString(main, Utils.getDate(0) + "Task_studied", String.valueOf(word_index));
				}
				
				db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid,wordlist.get(word_index).getWord_text());

				db.updateTaskState(2, Taskid);
				db.setCurrentStudyid(wordlist.get(word_index).getId(), Taskid);

				int i = db.getReviewWord(Utils.getDate(0)).size();

				// Cancels the timer that delivered this message before leaving the page.
				timer.cancel();
				if (i == 0) {
					SysEng.getInstance().runEvent(new NextPageEvent(main, new ReviewWordFinishPage(main), Const.SHOW_ANIM, null));
				} else {
					SysEng.getInstance().runEvent(new NextPageEvent(main, new LearnWordFinishPage(main), Const.SHOW_ANIM, null));
				}
				break;
			case 2 :// 显示解释
				btn_explian.setVisibility(View.GONE);
				rl_showword_mid_bg.setVisibility(View.GONE);
				rl_exp.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.VISIBLE);
				break;
			case 3 :// 播放发音
				// Uses the word field, so the speech is for whichever word is showing when the
				// message arrives.
				Utils.speakWord(word, main, mHandler);
				break;
			default :
				break;
		}

		return false;
	}

	/**
	 * Only logs; timers keep running through a pause.
	 */
	@Override
	public void onPause() {
		Log.d("zk", "on pause");

	}

	/**
	 * Turns auto-advance off and persists "0", so it stays off after the call and on later visits.
	 * voicetimer is left untouched, so a pending auto-speak can still play.
	 */
	public void StopPlayCardAndVoice() {
		if (autoSwitch) {
			if (timer != null) {
				timer.cancel();
			}
			Utils.saveString(main, "model_autoswitch", "0");
			rl_btn.setVisibility(View.GONE);
			ImageView tv = (ImageView) findViewById(R.id.auto_switch_state);
			tv.setImageResource(R.drawable.setting_off);
			autoSwitch = false;
		}

	}

	/**
	 * Ringing and an active call both stop auto-advance. Returning to idle only logs, so nothing
	 * is resumed.
	 */
	class MyPhoneStateListener extends PhoneStateListener {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			switch (state) {
				case TelephonyManager.CALL_STATE_IDLE :
					Log.e("zwz", "现在是空闲状态");
					break;
				case TelephonyManager.CALL_STATE_RINGING :
					Log.e("zwz", "来电话了");
					StopPlayCardAndVoice();
					break;
				case TelephonyManager.CALL_STATE_OFFHOOK :
					Log.e("zwz", "主动呼出电话");
					StopPlayCardAndVoice();
					break;
			}
			super.onCallStateChanged(state, incomingNumber);
		}
	}
}
