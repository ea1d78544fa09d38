/*
 * Shows a list of word entries one card at a time on a two-child ViewSwitcher. The user moves
 * forward with a button, a timer or a left swipe, and back with a right swipe. initView fills
 * whichever switcher child matches the parity of word_index from the entry's word line, then
 * re-arms the auto-advance timer. Timer tasks post message codes to a Handler, so view changes run
 * on the UI thread in handleMessage. Setting toggles are persisted as strings through Utils and
 * restored by initModel before the first initView. A phone state listener, registered in onLoad
 * and removed in onExit, stops auto advance when a call rings or is taken.
 */
package com.rallerel.wordback.page;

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
import com.rallerel.wordback.comui.KDialog;
import com.rallerel.wordback.comui.KScrollView;
import com.rallerel.wordback.data.DialogData;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.BackPageEvent;
import com.rallerel.wordback.interfaces.IOnPause;
import com.rallerel.wordback.interfaces.IWordBean;
import com.rallerel.wordback.interfaces.MGoneAinm;
import com.rallerel.wordback.interfaces.MVisibleAinm;
import com.rallerel.wordback.struct.AbsEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as the touch listener for the scroll view, as the Handler callback for timer and speech
 * messages, and as a pause hook.
 */
public class ShowWordPage extends AbsPage implements OnTouchListener, Callback, IOnPause {
	/**
	 * The same instance is registered in onLoad and unregistered with LISTEN_NONE in onExit, so it
	 * must not be replaced between those calls.
	 */
	private final PhoneStateListener callListener = new MyPhoneStateListener();
	private Button btn_back, btn_next, btn_stting, btn_sleep_one, btn_sleep_two, btn_sleep_thr, btn_explian, btn_voice, btn_getmore;
	private Button btn_add;
	/**
	 * Raw line for the current entry; initView parses the symbol, plain meaning, styled meaning
	 * and example sentence out of it.
	 */
	private String wordline; 
	private Database db;
	private TextView tv_learn_title;
	private Handler mHandler;
	private KScrollView ksv;
	private ViewSwitcher vs;
	/**
	 * Values of the card last built by initView; the add button's handler reads them at click
	 * time, so they always describe the card currently on screen.
	 */
	private String word = "", symbol = "", explain = "";
	private StringBuffer styleExplain;
	private RelativeLayout rl_exp, rl_showword_mid_bg;
	/**
	 * Swipe start and end points recorded by onTouch; only their differences matter.
	 */
	private int xDown = 0, xUp = 0, yDown = 0, yUp = 0; // 按下和抬起的x、y点
	/**
	 * isShowExp true means the explanation is visible, while the stored "model_showexp" preference
	 * uses "1" for hidden. While isListenandRem is set, the other toggles ignore clicks and
	 * initView forces them off.
	 */
	private boolean isShowExp = true, autoVoice = true, autoSwitch = false, isListenandRem = false;
	private RelativeLayout rl_setting, rl_voice, rl_auto, rl_showexp, rl_listenanRem, rl_btn;
	private LinearLayout ll_setting_pannal;
	private List<IWordBean> wordlist = new ArrayList<IWordBean>();
	/**
	 * sleepTime is in milliseconds and the delay buttons set only 5000, 10000 or 15000; initModel
	 * restores it from stored seconds multiplied by 1000.
	 */
	private int word_index = 0, sleepTime = 5000;// 标识词库指针,自动播放键心跳(默认)[5s]
	/**
	 * A new Timer is created each time auto advance is armed; initView cancels the previous one
	 * first so a stale task cannot advance the new card.
	 */
	private Timer timer;
	private String title = "";


	public ShowWordPage(Main main, List<IWordBean> Iwordlist, int index, int type) {
		super(main);
		// Keeps the screen awake while the page is shown; onExit clears the flag.
		main.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON); 
		this.addView(R.layout.showword_page);
		mHandler = new Handler(this);
		db = Database.getInstence(main);
		// The database stays open for the page's lifetime and is closed in onExit.
		db.open();
		word_index = index;
		wordlist = Iwordlist;
	}

	/**
	 * Differs from the other constructor in storing the title shown in the header and in not
	 * adding the keep-screen-on window flag.
	 */
	public ShowWordPage(Main main, List<IWordBean> Iwordlist, int index, int type, String title) {
		super(main);
		this.addView(R.layout.showword_page);
		mHandler = new Handler(this);
		db = Database.getInstence(main);
		db.open();
		word_index = index;
		wordlist = Iwordlist;
		this.title = title;
	}

	@Override
	public void onLoad() {
		((android.telephony.TelephonyManager) main.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		// Views are looked up before initModel runs, because initModel sets the delay buttons'
		// backgrounds and the toggle icons.
		ll_setting_pannal = (LinearLayout) this.findViewById(R.id.ll_setting_pannal);

		tv_learn_title = (TextView) this.findViewById(R.id.tv_learnword_center_title);
		tv_learn_title.setText(title);

		// 返回
		btn_back = (Button) this.findViewById(R.id.btn_learnword_back);
		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (timer != null) {
					timer.cancel();
				}
				SysEng.getInstance().runEvent(new BackPageEvent(main));

			}
		});

		btn_next = (Button) this.findViewById(R.id.btn_next);
		btn_explian = (Button) this.findViewById(R.id.btn_exp);
		rl_exp = (RelativeLayout) this.findViewById(R.id.rl_explain);
		ksv = (KScrollView) this.findViewById(R.id.learnword_kscrollview);
		ksv.setView(this);
		vs = (ViewSwitcher) this.findViewById(R.id.learnword_sv);
		// Even indexes use the first child and odd indexes the second, matching initView's choice,
		// so the first card is built into the child already displayed. Example: index 3 shows
		// child 1.
		vs.setDisplayedChild(word_index % 2);

		// 顶部设置界面
		rl_setting = (RelativeLayout) this.findViewById(R.id.rl_setting);
		rl_setting.setVisibility(View.GONE);

		// Any touch on the overlay hides the settings panel; returning false leaves the event
		// unconsumed.
		rl_setting.setOnTouchListener(new OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				MGoneAinm goneAimn = new MGoneAinm(main, rl_setting, ll_setting_pannal);
				goneAimn.ShowAnim();
				return false;
			}
		});

		btn_stting = (Button) this.findViewById(R.id.btn_learnword_setting);
		btn_stting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The panel's current visibility decides whether the hide or the show animation
				// runs.
				if (rl_setting.getVisibility() == View.VISIBLE) {
					MGoneAinm goneAimn = new MGoneAinm(main, rl_setting, ll_setting_pannal);
					goneAimn.ShowAnim();
				} else {
					MVisibleAinm visibleAnim = new MVisibleAinm(main, rl_setting, ll_setting_pannal);
					visibleAnim.ShowAnim();

				}
			}
		});

		btn_sleep_one = (Button) this.findViewById(R.id.btn_sleep_one);// 5s
		btn_sleep_one.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Stored as seconds so initModel can restore it by multiplying by 1000; the chosen
				// button gets the pressed background and the others the normal one.
				sleepTime = 5000;
				btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_pre_bg);
				btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				Utils.saveString(main, "sleeptime", "5");

			}
		});

		btn_sleep_two = (Button) this.findViewById(R.id.btn_sleep_two);// 10s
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

		btn_sleep_thr = (Button) this.findViewById(R.id.btn_sleep_thr);// 15s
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

		rl_showexp = (RelativeLayout) this.findViewById(R.id.rl_isshowexp); // 是否显示解释
		rl_showexp.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ignored while listen-and-remember is on, since initView forces the explanation
				// visible in that mode.
				if (!isListenandRem) {
					ImageView tv = (ImageView) findViewById(R.id.tv_isshowexp);
					// Hiding the explanation shows the cover background and the reveal button in
					// place of the next button; stored "1" means hidden.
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
					// The reveal button and the next button are kept mutually exclusive.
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
		rl_voice = (RelativeLayout) this.findViewById(R.id.rl_voice);
		rl_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				if (!isListenandRem) {
					ImageView tv = (ImageView) findViewById(R.id.tv_autovoice_state);
					if (autoVoice) { // 自动播放已经打开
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

		rl_auto = (RelativeLayout) this.findViewById(R.id.rl_auto); // 自动翻页
		rl_btn = (RelativeLayout) this.findViewById(R.id.rl_btn);
		rl_auto.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				if (!isListenandRem) {
					ImageView tv = (ImageView) findViewById(R.id.auto_switch_state);
					// Here the visibility of rl_btn stands for the auto-advance on/off state.
					if (rl_btn.getVisibility() == View.GONE) {
						rl_btn.setVisibility(View.VISIBLE);
						MobclickAgent.onEvent(main, "AutoTurnPageON");
						tv.setImageResource(R.drawable.setting_on);
						Utils.saveString(main, "model_autoswitch", "1");

						// On the last word the task posts message 1, which shows the last-word
						// toast, instead of message 0, which advances. This arming uses the plain
						// delay, without the 2 s reveal step that initView adds.
						if (word_index != wordlist.size() - 1) {
							timer = new Timer();
							timer.schedule(new TimerTask() {
								public void run() {
									mHandler.sendEmptyMessage(0);
								}
							}, sleepTime);
							autoSwitch = true;
						} else {
							timer = new Timer();
							timer.schedule(new TimerTask() {
								public void run() {
									mHandler.sendEmptyMessage(1);
								}
							}, sleepTime);
							autoSwitch = true;
						}
					} else {
						timer.cancel();
						Utils.saveString(main, "model_autoswitch", "0");
						rl_btn.setVisibility(View.GONE);
						tv.setImageResource(R.drawable.setting_off);
						autoSwitch = false;
					}
				}
			}
		});

		rl_listenanRem = (RelativeLayout) this.findViewById(R.id.rl_listenrember);
		rl_listenanRem.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ImageView tv = (ImageView) findViewById(R.id.tv_lisandrem_state);
				// Turning the mode on cancels any pending advance and rebuilds the current card so
				// initView applies its overrides; turning it off restores none of the other
				// toggles.
				if (!isListenandRem) {
					isListenandRem = true;
					tv.setImageResource(R.drawable.setting_on);
					Utils.saveString(main, "model_lisandrem", "1");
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

		// initModel must run before initView, which reads the flags it sets.
		initModel();
		initView(word_index);

		Log.d("zk", "load");
	}

	@Override
	public void onReload() {

		Log.d("zk", "reload");
	}

	@Override
	public void onExit() {
		// Releases what onLoad and the constructor acquired: the database, the call-state
		// registration and the keep-screen-on flag.
		db.closeDB();
		((android.telephony.TelephonyManager) main.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.listen(callListener, PhoneStateListener.LISTEN_NONE);
		main.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onBackKey() {
		SysEng.getInstance().runEvent(new BackPageEvent(main));
		if (timer != null) {
			timer.cancel();
		}
		// The back navigation is posted through SysEng before the timer is cancelled; the method
		// then returns false.
		return false;
	}

	/**
	 * Builds the card for word_index into the switcher child picked by vs_index parity; every
	 * caller passes word_index itself. It reloads the entry, rewires the card's buttons, applies
	 * the display mode, updates the progress bar and re-arms speech and auto advance.
	 */
	private void initView(int vs_index) {
		tv_learn_title.setText(title);

		if (timer != null) {
			timer.cancel();
		}
		View mView;
		if (vs_index % 2 == 0) {
			mView = this.findViewById(R.id.vs_learn_first);
		} else {
			mView = this.findViewById(R.id.vs_learn_second);
		}
		// Re-pointed at the child being built so later visibility changes affect this card and not
		// the one sliding out.
		rl_showword_mid_bg = (RelativeLayout) mView.findViewById(R.id.rl_explain_bg);

		word = wordlist.get(word_index).getWord_text();
		wordline = wordlist.get(word_index).getWordLine();
		
		btn_getmore = (Button) mView.findViewById(R.id.btn_getmore);
		// Opens a full lookup in a separately installed app. If the app is missing or its version
		// code is below 36, a dialog offers to open a download address in a browser instead;
		// otherwise a "Searchword" intent carries the word.
		btn_getmore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				 // Stays 0 if the package info lookup throws, which leads to the update dialog.
				 int vCode=0; //这个作为未安装APK时判断的返回结果
					if(main.getPackageManager().getLaunchIntentForPackage("com.rallerel")!=null){
						
						PackageManager pm = main.getPackageManager();
						try {
							vCode = pm.getPackageInfo("com.rallerel", 0).versionCode;	
							Log.d("zk","code version"+vCode);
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

							DialogData data = new DialogData(title, content, leftText, RightText, leftEvent, rightEvent);
							data.tyte = 4;
							KDialog dialog = new KDialog(main);
							dialog.showdialog(data);
						}else{
							Intent i1 = new Intent("Searchword");
							// Reads the word through word_index at click time rather than using a
							// captured value.
							i1.putExtra("search_word", wordlist.get(word_index).getWord_text());
							main.startActivity(i1);
						}
					}else{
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

						DialogData data = new DialogData(title, content, leftText, RightText, leftEvent, rightEvent);
						data.tyte = 4;
						KDialog dialog = new KDialog(main);
						dialog.showdialog(data);
					}
			}
		});
		
		symbol = Utils.getSymbolfromwordline(wordline);
		// A symbol of "[]" is treated as no symbol; the row is then made INVISIBLE, keeping its
		// space in the layout.
		if (symbol.equals("[]"))
			symbol = "";
		
		explain = Utils.getWordMeanFromWordline(wordline);
		styleExplain = Utils.getStyleMean(wordline);

		TextView tv = (TextView) mView.findViewById(R.id.word);
		tv.setText(word);

		LinearLayout ll_symbol = (LinearLayout) mView.findViewById(R.id.ll_symbol);
		if (!symbol.equals("")) {
			ll_symbol.setVisibility(View.VISIBLE);
			Utils.getSymbolView(main, symbol, 20, ll_symbol);
		} else {
			ll_symbol.setVisibility(View.INVISIBLE);
		}

		TextView tv1 = (TextView) mView.findViewById(R.id.explain);
		tv1.setText(Html.fromHtml(styleExplain.toString()));

		TextView tv2 = (TextView) mView.findViewById(R.id.sentence);
		// The example sentence is styled around the word by Utils and rendered as HTML, like the
		// meaning above it.
		tv2.setText(Html.fromHtml(Utils.getStyleSentence(word, Utils.getLiJufromwordline(wordline, 1)).toString()));

		btn_add = (Button) mView.findViewById(R.id.btn_add);

		// The add button's background shows whether the word is already in the word table with
		// type 1, judged by a count above zero.
		if (db.getNewWordByWordCount(word, 1) > 0) {
			btn_add.setBackgroundResource(R.drawable.learn_addedword_bg);
		} else {
			btn_add.setBackgroundResource(R.drawable.learn_addword_bg);
		}
		btn_add.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Re-queries at click time so the button toggles according to the database and not
				// a cached state: delete when present, insert with the parsed meaning, symbol and
				// line when absent.
				if (db.getNewWordByWordCount(word, 1) > 0) {
					db.deleteNewWordByWord(word, 1);
					Toast.makeText(main, getResources().getString(R.string.toast_deletesuccess), Toast.LENGTH_SHORT).show();
					btn_add.setBackgroundResource(R.drawable.learn_addword_bg);
				} else {
					db.InsertWord(1, word, explain, symbol, wordline);
					Toast.makeText(main, getResources().getString(R.string.toast_addsuccess), Toast.LENGTH_SHORT).show();
					btn_add.setBackgroundResource(R.drawable.learn_addedword_bg);
				}
			}

		});

		btn_voice = (Button) mView.findViewById(R.id.btn_voice);
		btn_voice.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Speaks the word at the current index and passes mHandler to Utils.
				Utils.speakWord(wordlist.get(word_index).getWord_text(), main, mHandler);
			}
		});

		btn_explian.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Reveals the explanation by hiding the cover and swapping the reveal button for
				// the next button, the same change that message 2 makes.
				rl_showword_mid_bg.setVisibility(View.GONE);
				btn_explian.setVisibility(View.GONE);

				rl_exp.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.VISIBLE);
			}
		});
		// Listen-and-remember turns off auto pronunciation and auto advance and shows the
		// explanation, updating the icons. Nothing is saved, so the stored preferences keep their
		// earlier values.
		if (isListenandRem) { // 开启听写覆写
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
		// Re-pointed at this child's explanation area so the visibility settings below act on the
		// card being built.
		rl_exp = (RelativeLayout) mView.findViewById(R.id.rl_explain);

		if (!isShowExp) {
			btn_explian.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.GONE);
			rl_showword_mid_bg.setVisibility(View.VISIBLE);
			rl_exp.setVisibility(View.INVISIBLE);
		} else {
			btn_explian.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
			rl_showword_mid_bg.setVisibility(View.GONE);
			rl_exp.setVisibility(View.VISIBLE);
		}

		// On the last card the next button becomes a finish button that posts the back-navigation
		// event.
		if (word_index == wordlist.size() - 1) {
			btn_next.setText(getResources().getString(R.string.learnfinish));
			btn_next.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					SysEng.getInstance().runEvent(new BackPageEvent(main));
					MobclickAgent.onEvent(main, "ClickNext");

					if (timer != null) {
						timer.cancel();
					}
				}
			});
		} else {

			btn_next.setText(getResources().getString(R.string.learnnext));
			btn_next.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(main, "ClickNext");
					Animation in = AnimationUtils.loadAnimation(getContext(), // 动画效果
							R.anim.left_in);
					Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
					vs.setInAnimation(in);
					vs.setOutAnimation(out);

					// The index is incremented before initView so the hidden child is filled;
					// showNext then slides it in with the left animations.
					word_index++;

					initView(word_index);

					vs.showNext();
				}
			});

		}
		/* 顶部标题+进度条 */
		setTopnum();

		// Message 3 speaks the word one second after the card is built.
		if (autoVoice) { // 自动播放已经打开
			mHandler.sendEmptyMessageDelayed(3, 1000);
		}
		// Example: with sleepTime 5000 and the explanation hidden, message 2 reveals it at 2000 ms
		// and message 0 advances at 7000 ms. On the last card message 1 fires instead of 0. Both
		// tasks share the same Timer, so one cancel stops both.
		if (autoSwitch) {
			int tempTime = sleepTime;
			timer = new Timer();

			if(!isShowExp){ 
				tempTime = tempTime + 2000;
				timer.schedule(new TimerTask() {
					public void run() {
						mHandler.sendEmptyMessage(2);
					}
				}, 2000); //2s
			}
			if (word_index != wordlist.size() - 1) {

				timer.schedule(new TimerTask() {
					public void run() {
						mHandler.sendEmptyMessage(0);
					}
				}, tempTime);
			} else {
				timer.schedule(new TimerTask() {
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}, tempTime);
			}
		}
	}

	private void initModel() {
		// The default "5" gives 5000 ms. The switch has no default case, so any other stored value
		// highlights no delay button.
		sleepTime = Integer.valueOf(Utils.getString(main, "sleeptime", "5")) * 1000;
		switch (sleepTime) {
		case 5000:
			btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_pre_bg);
			btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_nor_bg);
			btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_nor_bg);
			break;
		case 10000:
			btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_nor_bg);
			btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_pre_bg);
			btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_nor_bg);
			break;
		case 15000:
			btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_nor_bg);
			btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_nor_bg);
			btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_pre_bg);
			break;
		}

		// Default "0" means the explanation is shown.
		if (Utils.getString(main, "model_showexp", "0").equals("0")) {
			ImageView tv = (ImageView) findViewById(R.id.tv_isshowexp);
			tv.setImageResource(R.drawable.setting_off);
			isShowExp = true;
		} else { // 模式为1
			ImageView tv = (ImageView) findViewById(R.id.tv_isshowexp);
			tv.setImageResource(R.drawable.setting_on);
			isShowExp = false;
		}
		
		ImageView tIv = (ImageView) findViewById(R.id.tv_autovoice_state);
		// Default "1" means auto pronunciation is on.
		if (Utils.getString(main, "model_autovoice", "1").equals("0")) {
			autoVoice = false;
			tIv.setImageResource(R.drawable.setting_off);
		} else { // 模式为1
			autoVoice = true;
			tIv.setImageResource(R.drawable.setting_on);
		}

		tIv = (ImageView) findViewById(R.id.auto_switch_state);
		String temp = Utils.getString(main, "model_autoswitch", "0");
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);

		// Auto advance defaults to off; when on, rl_btn is made visible, which the auto-advance
		// toggle in onLoad reads as the current state.
		if (temp.equals("0")) {
			rl_btn.setVisibility(View.GONE);
			autoSwitch = false;
			tIv.setImageResource(R.drawable.setting_off);
		} else {
			autoSwitch = true;
			rl_btn.setVisibility(View.VISIBLE);
			tIv.setImageResource(R.drawable.setting_on);

		}

		tIv = (ImageView) findViewById(R.id.tv_lisandrem_state);
		if (Utils.getString(main, "model_lisandrem", "0").equals("0")) {
			isListenandRem = false;
			tIv.setImageResource(R.drawable.setting_off);
		} else {
			isListenandRem = true;
			tIv.setImageResource(R.drawable.setting_on);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown = (int) event.getX(); // 按下时x点
			yDown = (int) event.getY();// 按下时y点
			break;

		case MotionEvent.ACTION_UP:
			xUp = (int) event.getX(); // 抬起时x点
			yUp = (int) event.getY();// 抬起时y点

			int y = yDown - yUp;
			y = Math.abs(y);
			// 上一个屏幕
			if (xDown - xUp < -200 && y < 450) {
				Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.right_in);
				Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.right_out);
				vs.setInAnimation(in);
				vs.setOutAnimation(out);

				// On the first card a toast is shown and the index is left alone.
				if (word_index > 0) {

					word_index--;

					initView(word_index);
					vs.showNext();
					MobclickAgent.onEvent(main, "SwipetoLast");
				} else {
					Toast.makeText(main, getResources().getString(R.string.toast_isfirst), Toast.LENGTH_SHORT).show();
				}
				// 下一个屏幕
			} else if (xDown - xUp > 200 && y < 450) {
				Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
				Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
				vs.setInAnimation(in);
				vs.setOutAnimation(out);

				// On the last card a toast is shown and nothing advances.
				if (word_index < wordlist.size() - 1) {
					word_index++;
					initView(word_index);
					vs.showNext();
					MobclickAgent.onEvent(main, "SwipetoNext");

				} else {
					Toast.makeText(main, getResources().getString(R.string.toast_islast), Toast.LENGTH_SHORT).show();
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("kaokaokao", "" + yUp);
			break;
		}
		return true;
	}

	/**
	 * Sizes the progress bar and positions the counter above its end.
	 */
	private void setTopnum() {

		/* 显示进度 */
		TextView tv = (TextView) findViewById(R.id.progress_max);
		tv.setText("" + wordlist.size());

		TextView tv_cur = (TextView) findViewById(R.id.tv_cu);
		tv_cur.setText("" + (word_index + 1));

		// The bar's full length is the screen width minus 100 dp.
		int len = Utils.getScreenWidth(main) - Utils.dip2px(main, 100f);
		ImageView iv = (ImageView) findViewById(R.id.iv_pro_current);
		// The float literal avoids integer division. Example: card 3 of 10 with len 780 px gives
		// 0.3 × 780 = 234 px.
		float cur = (word_index + 1f) / (wordlist.size()) * len;
		android.widget.RelativeLayout.LayoutParams params = new android.widget.RelativeLayout.LayoutParams((int) cur,
				Utils.dip2px(main, 2f));
		iv.setLayoutParams(params);
		params.leftMargin = Utils.dip2px(main, 14f);

		android.widget.RelativeLayout.LayoutParams par = new android.widget.RelativeLayout.LayoutParams(Utils.dip2px(
				main, 22f), RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the 22 dp counter so it is centred on the bar's end: the bar width minus half the
		// counter's width plus the 14 dp left offset.
		int temp = (int) (cur - Utils.dip2px(main, 11f) + Utils.dip2px(main, 14f));
		par.leftMargin = temp;
		tv_cur.setLayoutParams(par);
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			Animation in = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
			Animation out = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
			vs.setInAnimation(in);
			vs.setOutAnimation(out);

			word_index++;
			initView(word_index);

			vs.showNext();
			break;
		case 1:
			timer.cancel();
			Toast.makeText(main, getResources().getString(R.string.toast_islast), Toast.LENGTH_SHORT).show();
			break;
		case 2:
			btn_explian.setVisibility(View.GONE);
			rl_showword_mid_bg.setVisibility(View.GONE);

			rl_exp.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			break;
		case 3:
			Utils.speakWord(word, main, mHandler);
			break;
		}
		return false;
	}

	@Override
	public void onPause() {

		Log.d("zk", "on pause");
	}
	
	/**
	 * Acts only while auto advance is on: it cancels the timer, stores the mode as off, and hides
	 * its controls and icon, the same state as turning the toggle off.
	 */
	public void StopPlayCardAndVoice() {
		if (autoSwitch) { 
			if (timer != null) {
				timer.cancel();
			}
			Utils.saveString(main, "model_autoswitch", "0");
			rl_btn.setVisibility(View.GONE);

			ImageView tIv = (ImageView) findViewById(R.id.auto_switch_state);
			tIv.setImageResource(R.drawable.setting_off);
			autoSwitch = false;
		}
	}

	/**
	 * Ringing and off-hook states stop auto advance; the idle state only logs.
	 */
	class MyPhoneStateListener extends PhoneStateListener {
		//来电状态改变  
		public void onCallStateChanged(int state,String incomingNumber) {
			switch (state) {  
			case TelephonyManager.CALL_STATE_IDLE:  
				Log.e("zwz","现在是空闲状态");
				break;  
			case TelephonyManager.CALL_STATE_RINGING:  
				Log.e("zwz","来电话了");
				StopPlayCardAndVoice();
				break;  
			case TelephonyManager.CALL_STATE_OFFHOOK:  
				Log.e("zwz","主动呼出电话");
				StopPlayCardAndVoice();
				break;  
			}  
			super.onCallStateChanged(state, incomingNumber);  
		}  
	}

}
