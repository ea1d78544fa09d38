/*
 * Runs a word-study page that shows one card per word from a list loaded from the Database, with
 * phonetic symbol, explanation, example sentence, an add-to-list button and a skip button. The
 * user moves forward with the next button, with horizontal swipes or with auto-turn timers. Each
 * forward step records the word against today's task and saves the furthest index reached under a
 * date-keyed preference. At the last loaded index the list is reloaded with a larger batch
 * counter, and the page returns to the index page when the list or the book runs out. Timers never
 * touch views; they post numbered messages to mHandler, and handleMessage does the view work.
 * initModel must load the saved toggles before initView builds the first card, because initView
 * reads them.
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
import com.rallerel.wordback.bean.WordBean;
import com.rallerel.wordback.comui.KDialog;
import com.rallerel.wordback.comui.KScrollView;
import com.rallerel.wordback.data.DialogData;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.BackIndexPageEvent;
import com.rallerel.wordback.interfaces.IOnPause;
import com.rallerel.wordback.interfaces.MGoneAinm;
import com.rallerel.wordback.interfaces.MVisibleAinm;
import com.rallerel.wordback.struct.AbsEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Res;
import com.rallerel.wordback.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Serves as its own swipe listener, as the Handler callback that receives timer messages, and as a
 * pause hook.
 */
public class LearnMoreWordPage extends AbsPage implements OnTouchListener,Callback,IOnPause{
	
	/**
	 * Fields for the current card, rewritten by initView; the add, skip and speak actions read
	 * them at click time.
	 */
	private String word = "";
	private String symbol = "";
	private String explain = "";
	/**
	 * Pointer position saved on ACTION_DOWN and compared with the ACTION_UP position to detect a
	 * swipe.
	 */
	private int xDown = 0, xUp = 0,yDown=0,yUp=0;
	/**
	 * Index into wordlist of the card on screen; setTopnum displays it, and its parity picks which
	 * ViewSwitcher child holds the card.
	 */
	private int word_index;
	private Database db;
	private RelativeLayout rl_showword_mid_bg;
	/**
	 * When isShowExp is false a card opens with its explanation covered by rl_showword_mid_bg
	 * until it is revealed. While isListenandRem is true the other three toggles ignore taps.
	 */
	private boolean isShowExp = true,autoVoice=true,autoSwitch=false,isListenandRem=false;
	private ArrayList<WordBean> wordlist = new ArrayList<WordBean>();
	private Button btn_explian,btn_skip,btn_back,btn_add,btn_voice,btn_getmore;
	private Button btn_stting,btn_sleep_one,btn_sleep_two,btn_sleep_thr;
	private Button btn_next;
	/**
	 * Divisor used in the constructor to work out the starting value of times.
	 */
	private int DailyWordCount;
	private RelativeLayout rl_exp,rl_showexp,rl_voice,rl_auto,rl_btn,rl_listenanRem;
	private StringBuffer styleExplain;
	/**
	 * mTimer schedules auto page turns and the delayed reveal; voicetimer triggers pronunciation
	 * one second after a card loads.
	 */
	private Timer mTimer,voicetimer;
	/**
	 * Registered in the constructor and unregistered in onExit.
	 */
	private final PhoneStateListener callListener = new MyPhoneStateListener();
	private String wordline,classid;
	private RelativeLayout rl_setting;
	/**
	 * Id of today's task; every studied word is recorded against it.
	 */
	private int Taskid=-1;
	/**
	 * Furthest word_index reached. It is written to the date-keyed preference only when it exceeds
	 * the stored value, so the stored value never goes down.
	 */
	private int Task_studied = 0;
	/**
	 * Auto-turn delay in milliseconds, set by the sleep buttons to 5000, 10000 or 15000.
	 */
	private int sleepTime=5000;
	/**
	 * Time of the last tap on next or the last touch-up. Actions are ignored until more than 800
	 * ms have passed since it.
	 */
	private long currentTime = 0;
	private Handler mHandler;
	private KScrollView ksv;
	private ViewSwitcher vs;
	private Animation in,out;
	private LinearLayout ll_setting_pannal; 	
	/**
	 * Batch counter passed to getLearnMoreWords; it is pre-incremented each time the list is
	 * reloaded at its last index.
	 */
	private int times = 1;

	/**
	 * Loads progress and the word list; views are wired later in onLoad. Handler(this) binds to
	 * the looper of the constructing thread, so that thread must have one.
	 */
	public LearnMoreWordPage(Main main) {
		super(main);
		classid = String.valueOf(Config.getWordLibClass(main));
		addView(R.layout.learnmoreword_page);	
		// Keeps the screen awake while studying; onExit clears the flag.
		main.getWindow().addFlags( WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		mHandler = new Handler(this);
		((android.telephony.TelephonyManager) main.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.listen(callListener, PhoneStateListener.LISTEN_CALL_STATE);
		db = Database.getInstence(main);
		db.open();
		// The preference holds the last saved furthest index, so adding one resumes at the next
		// word. With nothing stored, "-1" gives 0; a stored "7" gives 8.
		Task_studied = Integer.valueOf(Utils.getString(main, Utils.getDate(0) + "Task_Morestudied", "-1"))+1;
		word_index= Task_studied;
		DailyWordCount = db.getDailyWordCount();
		Taskid = db.getTaskId(Utils.getDate(0));
		// Marks today's task with state 7 each time the page opens.
		db.updateTaskState(7, Taskid);
		// Starting batch counter. With DailyWordCount 20, word_index 8 gives 9/20+1 = 1 and
		// word_index 45 gives 46/20+1 = 3.
		times = (word_index+1)/DailyWordCount+1;
		if(Task_studied==0){
			word_index = 0;
			Task_studied=0;
		}
		wordlist = db.getLearnMoreWords("", word_index,times);
		in = AnimationUtils.loadAnimation(getContext(),
				R.anim.left_in);
		out = AnimationUtils.loadAnimation(getContext(),
				R.anim.left_out);
	}
	/**
	 * Wiring order matters. The sleep buttons must be found before initModel highlights them, and
	 * initModel must set the flags before initView(word_index) builds the first card.
	 */
	@Override
	public void onLoad() {
		// Res must be bound to the activity before initView calls getSimpleWordLine.
		Res.getInstance();
		Res.setActivity(main);
		ll_setting_pannal = (LinearLayout) findViewById(R.id.ll_setting_pannal);
		btn_back=(Button) findViewById(R.id.btn_learnword_back);
		btn_back.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Cancels any pending auto turn so no message tries to advance after the page is
				// left.
				if(mTimer!=null){
					mTimer.cancel();
				}
				SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
			}
		});
		
		
		btn_next = (Button) findViewById(R.id.btn_next);
		btn_explian = (Button) findViewById(R.id.btn_exp);
		rl_exp = (RelativeLayout) findViewById(R.id.rl_explain);
		ksv = (KScrollView) findViewById(R.id.learnword_kscrollview);
		ksv.setView(this);
	    ksv.scrollTo(0, 0);
	    vs=(ViewSwitcher) findViewById(R.id.learnword_sv);
	    // Shows the child that matches initView's parity rule, so the first card is filled into
	    // the visible child.
	    vs.setDisplayedChild(word_index%2);
	    rl_setting = (RelativeLayout) findViewById(R.id.rl_setting);
	    rl_setting.setVisibility(View.GONE);
	    rl_setting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_setting.setVisibility(View.GONE);
			}
		});   
	    btn_stting = (Button) findViewById(R.id.btn_learnword_setting);
	    btn_stting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rl_setting.getVisibility()!=View.VISIBLE){
					rl_setting.setVisibility(View.VISIBLE);
				}else{
					rl_setting.setVisibility(View.GONE);
				}
			}
		});
	    // A touch on the settings overlay animates the panel away. Returning false lets the
	    // overlay's click listener still receive the tap.
	    rl_setting.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				new MGoneAinm(main, rl_setting, ll_setting_pannal).ShowAnim();
				return false;
			}
		});
	    // This listener replaces the one set just above, so the settings button animates the panel
	    // in or out rather than switching it instantly.
	    btn_stting = (Button) findViewById(R.id.btn_learnword_setting);
	    btn_stting.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(rl_setting.getVisibility()==View.VISIBLE){
					new MGoneAinm(main, rl_setting, ll_setting_pannal).ShowAnim();
				}else {
					new MVisibleAinm(main, rl_setting, ll_setting_pannal).ShowAnim();
				}
			}
		});
	    
	    btn_sleep_one = (Button) findViewById(R.id.btn_sleep_one);
	    // Each sleep button stores its delay in seconds as a string, highlights itself and dims
	    // the other two. A timer already running keeps its old delay; the new value applies when
	    // the next turn is scheduled.
	    btn_sleep_one.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sleepTime=5000;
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
				sleepTime=10000;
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
				sleepTime=15000;
				btn_sleep_one.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_two.setBackgroundResource(R.drawable.setting_mis_nor_bg);
				btn_sleep_thr.setBackgroundResource(R.drawable.setting_mis_pre_bg);
				Utils.saveString(main, "sleeptime", "15");
			}
		});
	    rl_showexp = (RelativeLayout) findViewById(R.id.rl_isshowexp);
	    // Toggles hiding of the explanation and applies it to the current card at once. Note the
	    // inverted storage: "1" means hidden, "0" means shown.
	    rl_showexp.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isListenandRem){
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
					// While the explanation is hidden, only the reveal button shows, so the next
					// button cannot be tapped before revealing. Swipes and auto turns still
					// advance.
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
	    rl_voice = (RelativeLayout) findViewById(R.id.rl_voice);
	    rl_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isListenandRem){
					ImageView tv = (ImageView) findViewById(R.id.tv_autovoice_state);	
					// Changes only whether later cards speak automatically; a pronunciation
					// already scheduled still fires.
					if(autoVoice){
						autoVoice =false;
						MobclickAgent.onEvent(main, "AutoPronOFF");
						tv.setImageResource(R.drawable.setting_off);
						Utils.saveString(main, "model_autovoice", "0");
					}else {
						autoVoice = true;
						tv.setImageResource(R.drawable.setting_on);
						Utils.saveString(main, "model_autovoice", "1");
					}
				}
			}
		});
	    rl_auto = (RelativeLayout) findViewById(R.id.rl_auto);
	    rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
	    // The visibility of rl_btn doubles as the on/off state. Turning on schedules a single turn
	    // after sleepTime: message 1 at the last index, so the list reloads, otherwise message 0.
	    // Each card after that schedules its own turn in initView.
	    rl_auto.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if(!isListenandRem){
					ImageView tv = (ImageView) findViewById(R.id.auto_switch_state);
					if (rl_btn.getVisibility() == View.GONE) {
						rl_btn.setVisibility(View.VISIBLE);
						MobclickAgent.onEvent(main, "AutoTurnPageON");
						tv.setImageResource(R.drawable.setting_on);
						Utils.saveString(main, "model_autoswitch", "1");
						if(word_index == wordlist.size() - 1){
							mTimer = new Timer();
							mTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									mHandler.sendEmptyMessage(1);
								}
							}, sleepTime);
							autoSwitch=true;
						}else{
							mTimer = new Timer();
							mTimer.schedule(new TimerTask() {
								@Override
								public void run() {
									mHandler.sendEmptyMessage(0);
								}
							}, sleepTime);
							autoSwitch=true;
						}
					} else {
						mTimer.cancel();
						Utils.saveString(main, "model_autoswitch", "0");
						rl_btn.setVisibility(View.GONE);
						tv.setImageResource(R.drawable.setting_off);
						autoSwitch=false;
					}
				}
			}
		});
	    rl_listenanRem = (RelativeLayout) findViewById(R.id.rl_listenrember);
	    // Turning the mode on cancels any pending turn and rebuilds the current card, so initView
	    // switches the other modes off. Turning it off only clears the flag and does not restore
	    // those modes.
	    rl_listenanRem.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ImageView tv = (ImageView) findViewById(R.id.tv_lisandrem_state);	
				if(!isListenandRem){
					isListenandRem=true;
					tv.setImageResource(R.drawable.setting_on);
					Utils.saveString(main, "model_lisandrem", "1");
					if(mTimer!=null){
						mTimer.cancel();
					}
					initView(word_index);
				}else {
					isListenandRem=false;
					tv.setImageResource(R.drawable.setting_off);
					Utils.saveString(main, "model_lisandrem", "0");
				}
			}
		});
		// initModel has to come before initView.
		initModel();
		initView(word_index);
	}

	@Override
	public void onReload() {
		Res.getInstance();
		Res.setActivity(main);
	}

	@Override
	public void onExit() {
		// Nothing pending may advance a page that is gone, and the page stops listening for calls.
		if(mTimer!=null){
			mTimer.cancel();
		}
		if(voicetimer!=null){
			voicetimer.cancel();
		}
		mHandler.removeCallbacksAndMessages(null);
		((android.telephony.TelephonyManager) main.getSystemService(android.content.Context.TELEPHONY_SERVICE))
				.listen(callListener, PhoneStateListener.LISTEN_NONE);
		main.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
	}

	@Override
	public boolean onBackKey() {
		SysEng.getInstance().runEvent(new BackIndexPageEvent(main));	
		if(mTimer!=null){
			mTimer.cancel();
		}
		return false;
	}

	/**
	 * Fills the ViewSwitcher child chosen by the parity of vs_index. Word content always comes
	 * from wordlist at word_index, so callers keep the two equal. Every per-card listener is
	 * rebound, the mode flags are applied, and the pronunciation and auto-turn timers are
	 * scheduled. Callers that move forward or back call vs.showNext() afterwards, so the incoming
	 * card is filled before it animates in.
	 */
	private void initView(int vs_index) {
		// Cancels the previous card's turn so that only one auto turn is ever pending.
		if(mTimer!=null){
			mTimer.cancel();
		}
		View mView;
		if(vs_index%2==0){
			mView = findViewById(R.id.vs_learn_first);
		}else{
			mView = findViewById(R.id.vs_learn_second);
		}
		// Advances Task_studied to word_index when word_index lies beyond it and within the list.
		// For example Task_studied 3 with word_index 2 stays 3, and with word_index 5 becomes 5. A
		// Task_studied of 0 always takes word_index.
		if((Task_studied>=word_index)&&((Task_studied!=0)||(Task_studied!=0))){			
		}else if(word_index<wordlist.size()){		
		Task_studied=word_index;
		}
		rl_showword_mid_bg = (RelativeLayout) mView.findViewById(R.id.rl_explain_bg);
		word = wordlist.get(word_index).getWord_text();
		symbol = Utils.getSymbol(word);
		// A bare "[]" from getSymbol counts as no symbol, which hides ll_symbol below.
		if(symbol.equals("[]")){
			symbol="";
		}
		explain = Utils.getWordMean(word);
		styleExplain = Utils.getStyleMean(word, Res.getInstance()
				.getSimpleWordLine(word));
		wordline = Utils.getWordline(word);
		
		btn_add = (Button) mView.findViewById(R.id.btn_add);
		// The add button shows whether the word is already stored in list 1.
		if (db.getNewWordByWordCount(word, 1) > 0) {
			btn_add.setBackgroundResource(R.drawable.learn_addedword_bg);
		} else {
			btn_add.setBackgroundResource(R.drawable.learn_addword_bg);
		}

		// Each tap flips membership in list 1: it deletes the word if present, otherwise inserts
		// it with the current explain, symbol and wordline.
		btn_add.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (db.getNewWordByWordCount(word, 1) > 0) {
					db.deleteNewWordByWord(word, 1);
					Toast.makeText(
							main,
							getResources().getString(
									R.string.toast_deletesuccess),
							Toast.LENGTH_SHORT).show();
					btn_add.setBackgroundResource(R.drawable.learn_addword_bg);
				} else {
					db.InsertWord(1, word, explain, symbol, wordline);
					Toast.makeText(main, getResources().getString(R.string.toast_addsuccess),Toast.LENGTH_SHORT).show();
					btn_add.setBackgroundResource(R.drawable.learn_addedword_bg);
				}
			}
		});

		// Found on this card and reading wordlist at click time, so it always speaks the
		// word currently at word_index.
		btn_voice = (Button) mView.findViewById(R.id.btn_voice);
		btn_voice.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.speakWord(
						wordlist.get(word_index).getWord_text(),
						main, mHandler);
			}
		});
		TextView tv = (TextView) mView.findViewById(R.id.word);
		tv.setText(word);
		LinearLayout ll_symbol = (LinearLayout) mView.findViewById(R.id.ll_symbol);
		if(!(symbol.equals(""))){
			ll_symbol.setVisibility(View.VISIBLE);
			Utils.getSymbolView(main, symbol, 20, ll_symbol);
		}else{
			ll_symbol.setVisibility(View.INVISIBLE);
		}
		TextView tv1 = (TextView) mView.findViewById(R.id.explain);
		tv1.setText(Html.fromHtml(styleExplain.toString()));
		TextView tv2 = (TextView) mView.findViewById(R.id.sentence);
		tv2.setText(Html.fromHtml(Utils.getStyleSentence(word, Utils.getLiJu(word, 1)).toString()));
		
		// btn_explian is one page-level button, so its listener is rebound on every card. It
		// reveals that card's explanation and swaps in the next button.
		btn_explian.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				rl_showword_mid_bg.setVisibility(View.GONE);
				btn_explian.setVisibility(View.GONE);
				rl_exp.setVisibility(View.VISIBLE);
				btn_next.setVisibility(View.VISIBLE);
			}
		});
		// Listen-and-remember forces the explanation shown, automatic pronunciation off and auto
		// turn off. It changes only the in-memory flags and icons, so the saved preferences come
		// back through initModel on the next visit.
		if(isListenandRem){
			ImageView ttv0 = (ImageView) findViewById(R.id.tv_autovoice_state);
			autoVoice = false;
			ttv0.setImageResource(R.drawable.setting_off);
			autoSwitch = false;
			ImageView ttv = (ImageView) findViewById(R.id.auto_switch_state);
			ttv.setImageResource(R.drawable.setting_off);
			if(rl_btn.getVisibility()==View.VISIBLE){
				rl_btn.setVisibility(View.GONE);
			}
			isShowExp=true;
			ImageView ttv1 = (ImageView) findViewById(R.id.tv_isshowexp);
			ttv1.setImageResource(R.drawable.setting_off);
		}
		if (!isShowExp) {
			btn_explian.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.GONE);
		} else {
			btn_explian.setVisibility(View.GONE);
			btn_next.setVisibility(View.VISIBLE);
		}
		// Points rl_exp at this card's explanation area, so the reveal button, message 2 and the
		// hide toggle act on the card on screen.
		rl_exp=(RelativeLayout) mView.findViewById(R.id.rl_explain);
		if (!isShowExp) {
			rl_showword_mid_bg.setVisibility(View.VISIBLE);
			rl_exp.setVisibility(View.INVISIBLE);
		} else {
			rl_showword_mid_bg.setVisibility(View.GONE);
			rl_exp.setVisibility(View.VISIBLE);
		}
		// Two next handlers. At the last loaded index the handler reloads the list with ++times
		// before the bounds checks; otherwise it steps within the current list.
		if (word_index == wordlist.size() - 1) {
			btn_next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(main, "ClickNext");
					// Every tap resets currentTime, handled or not. Taps at 1000, 1500 and 2400
					// ms: the one at 1500 is ignored (500 ms gap) and the one at 2400 is handled
					// (900 ms gap).
					if (System.currentTimeMillis() - currentTime > 800) {
						if(voicetimer!=null){
							voicetimer.cancel();
						}
						// Saves Task_studied only when it exceeds the value stored for today.
						if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)+"Task_Morestudied", "-1"))<Task_studied){
							Utils.saveString(main, Utils.getDate(0)+"Task_Morestudied", String.valueOf(Task_studied));
						}
						// Records the word on today's task and marks it as the current study id
						// before the index moves on.
						db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid, wordlist.get(word_index).getWord_text());
						db.setCurrentStudyid(wordlist.get(word_index).getId(),Taskid);
						word_index++;
						wordlist=db.getLearnMoreWords("", word_index,++times);
						// Returns to the index page when the list has nothing at the new index, or
						// when the next word's id is past the last id of the book for classid.
						if (word_index >= wordlist.size()) {
							SysEng.getInstance().runEvent(
									new BackIndexPageEvent(main));
						} else {
							if(wordlist.get(word_index).getId()>db.getLastOneIDofBOOk(classid)){
								SysEng.getInstance().runEvent(
										new BackIndexPageEvent(main));
							}else{
							// Fills the next card, then flips to it.
							initView(word_index);
							vs.showNext();
							}
						}
					}
					currentTime = System.currentTimeMillis();
					Log.d("zk", "" + currentTime);
				}
			});
		} else {
			btn_next.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(main, "ClickNext");
					Log.d("zk", "" + (System.currentTimeMillis()));
					Log.d("zk", "" + currentTime);
					if (System.currentTimeMillis() - currentTime > 800) {
						if(voicetimer!=null){
							voicetimer.cancel();
						}
						// Sets the forward slide each time, because a backward swipe leaves the
						// right-side animations installed.
						vs.setInAnimation(in);
						vs.setOutAnimation(out);
						if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)+"Task_Morestudied", "-1"))<Task_studied){
							Utils.saveString(main, Utils.getDate(0)+"Task_Morestudied", String.valueOf(Task_studied));}	
						db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid, wordlist.get(word_index).getWord_text());
						db.setCurrentStudyid(wordlist.get(word_index).getId(),Taskid);
						word_index++;
						if (word_index >= wordlist.size()) {
							SysEng.getInstance().runEvent(
									new BackIndexPageEvent(main));
						} else {
							if(wordlist.get(word_index).getId()>db.getLastOneIDofBOOk(classid)){
								SysEng.getInstance().runEvent(
										new BackIndexPageEvent(main));
							}else{
							initView(word_index);
							vs.showNext();
							}
						}
					}
					currentTime = System.currentTimeMillis();
				}
			});
		}
		btn_skip = (Button) mView.findViewById(R.id.btn_skip);
		// A word marked skipped (isSkip 1) is restored to state 2 and the page stays on it. Any
		// other word is marked skipped and the page advances exactly as the next button does at
		// the last index, reloading the list with ++times.
		btn_skip.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid, wordlist.get(word_index).getWord_text());
				if(db.isSkip(wordlist.get(word_index).getId())==1){
					MobclickAgent.onEvent(main, "ClickRecovery");
					db.updateWordTaskState(wordlist.get(word_index).getId(),2);
					btn_skip.setBackgroundResource(R.drawable.showword_skipword_bg);
				}else{
					MobclickAgent.onEvent(main, "ClickDelete");
					db.updateWordSkip(wordlist.get(word_index).getId());
					btn_skip.setBackgroundResource(R.drawable.showword_resumeword_bg);
				if(voicetimer!=null){
					voicetimer.cancel();
				}
				if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)+"Task_Morestudied", "-1"))<Task_studied){
					Utils.saveString(main, Utils.getDate(0)+"Task_Morestudied", String.valueOf(Task_studied));}	
				db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid, wordlist.get(word_index).getWord_text());
				db.setCurrentStudyid(wordlist.get(word_index).getId(),Taskid);
				word_index++;
				wordlist=db.getLearnMoreWords("", word_index,++times);
				if (word_index >= wordlist.size()) {
					SysEng.getInstance().runEvent(
							new BackIndexPageEvent(main));
				} else {
					if(wordlist.get(word_index).getId()>db.getLastOneIDofBOOk(classid)){
						SysEng.getInstance().runEvent(
								new BackIndexPageEvent(main));
					}else{
					initView(word_index);
					vs.showNext();
					}
				}				
			}
			}
		});
		
		// Any positive isSkip value shows the resume look.
		if(db.isSkip(wordlist.get(word_index).getId())>0){
			btn_skip.setBackgroundResource(R.drawable.showword_resumeword_bg);
		}else{
			btn_skip.setBackgroundResource(R.drawable.showword_skipword_bg);
		}
		// Updates the counter before the timers are scheduled.
		setTopnum();
		// Pronunciation goes through message 3, one second after the card loads; the next and skip
		// actions cancel it.
		if(autoVoice){
			voicetimer = new Timer();
			voicetimer.schedule(new TimerTask() {
				@Override
				public void run() {
					mHandler.sendEmptyMessage(3);
				}
			}, 1000);
			}
		// With the explanation hidden, message 2 reveals it after 2000 ms and the turn is pushed
		// back by the same amount. For sleepTime 10000 the reveal comes at 2 s and the turn at 12
		// s.
		if(autoSwitch){
			int tempTime = sleepTime;
			mTimer = new Timer();
			if(!isShowExp){
				tempTime = sleepTime+2000;
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(2);
					}
				}, 2000);
			}
			// At the last index the turn uses message 1, so the list is reloaded before moving on.
			if(word_index == wordlist.size() - 1){
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(1);
					}
				}, tempTime);
			}else{
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(0);
					}
				}, tempTime);
			}
		}
		btn_getmore = (Button) mView.findViewById(R.id.btn_getmore);
		// Checks whether the dictionary app is installed by asking for its launch intent.
		btn_getmore.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent i = new Intent();
				if (main.getPackageManager().getLaunchIntentForPackage("com.kingsoft") !=null) {
					 int vCode=0;
					 PackageManager pm = main.getPackageManager();
					 try {
						// If the package lookup throws, vCode stays 0 and the update dialog is
						// shown.
						vCode = pm.getPackageInfo("com.kingsoft", 0).versionCode;
						Log.d("zk","code version"+vCode);
					} catch (NameNotFoundException e) {
						e.printStackTrace();
					}
                    // Below version 36 a dialog offers a download page; otherwise the app's
                    // "Searchword" action opens with the current word in the "search_word" extra.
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

                        // The dismiss action of this dialog does nothing.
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
					// The app is not installed, so a dialog offers the download; its right-hand
					// action does nothing.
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
					DialogData data = new DialogData(title, content, leftText,
							RightText, leftEvent, rightEvent);
					data.tyte = 4;

					KDialog dialog = new KDialog(main);
					dialog.showdialog(data);
				}
			}
		});
	}
	/**
	 * Restores the saved settings. The stored seconds are multiplied by 1000, so "10" becomes
	 * 10000 and highlights the second button. A value outside 5, 10 or 15 keeps its product but
	 * highlights no button.
	 */
	private void initModel(){
		sleepTime = Integer.valueOf(Utils.getString(main, "sleeptime", "5"))*1000;
		switch(sleepTime){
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
		ImageView tv ;
		// "0" or no value means the explanation is shown.
		if(Utils.getString(main, "model_showexp", "0").equals("0")){
			tv = (ImageView) findViewById(R.id.tv_isshowexp);
			tv.setImageResource(R.drawable.setting_off);
			isShowExp=true;				
		}else{
			tv = (ImageView) findViewById(R.id.tv_isshowexp);
			tv.setImageResource(R.drawable.setting_on);
			isShowExp=false;
		}
		tv = (ImageView) findViewById(R.id.tv_autovoice_state);
		// Automatic pronunciation defaults to on when nothing is stored.
		if(Utils.getString(main, "model_autovoice", "1").equals("0")){
			autoVoice =false;
			tv.setImageResource(R.drawable.setting_off);
		}else {
			autoVoice = true;
			tv.setImageResource(R.drawable.setting_on);
		}
		tv = (ImageView) findViewById(R.id.auto_switch_state);
		// Auto turn defaults to off; rl_btn visibility is set to match, because the rl_auto toggle
		// reads it as the state.
		String temp = Utils.getString(main, "model_autoswitch", "0");
		rl_btn = (RelativeLayout) findViewById(R.id.rl_btn);
		if(temp.equals("0")){
			rl_btn.setVisibility(View.GONE);
			autoSwitch=false;
			tv.setImageResource(R.drawable.setting_off);
		}else{
			autoSwitch=true;
			rl_btn.setVisibility(View.VISIBLE);
			tv.setImageResource(R.drawable.setting_on);
		}
		tv = (ImageView) findViewById(R.id.tv_lisandrem_state);
		// Listen-and-remember defaults to off; when on, initView applies its overrides to the
		// first card.
		if(Utils.getString(main, "model_lisandrem", "0").equals("0")){
			isListenandRem=false;
			tv.setImageResource(R.drawable.setting_off);
		}else{
			isListenandRem=true;
			tv.setImageResource(R.drawable.setting_on);
		}

	}
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			xDown=(int) event.getX();
			yDown=(int) event.getY();
			break;
		case MotionEvent.ACTION_UP:
			// Swipe detection. It needs more than 800 ms since the last handled action, a
			// horizontal travel over 200 px and a vertical travel under 450 px. Down at x=500 and
			// up at x=250 gives 250, a forward swipe; up at x=750 gives -250, a backward swipe.
			if (System.currentTimeMillis() - currentTime > 800) {
				xUp = (int) event.getX();
				yUp = (int) event.getY();
				int temp = (int) (yDown - yUp);
				temp = Math.abs(temp);
				if(xDown - xUp<(-200)&&temp<450){
					Animation in = AnimationUtils.loadAnimation(getContext(),
							R.anim.right_in);
					Animation out = AnimationUtils.loadAnimation(getContext(),
							R.anim.right_out);
					vs.setInAnimation(in);
					vs.setOutAnimation(out);
					// Going back does not record or save progress. At index 0 a toast is shown
					// instead.
					if (word_index > 0) {
					word_index--;			
					initView(word_index);
					vs.showNext();
					MobclickAgent.onEvent(main, "SwipetoLast");
					} else {
						Toast.makeText(main, "已经是第一个了", Toast.LENGTH_SHORT)
								.show();
					}
				}else if(xDown - xUp>200&&temp<450){
					Animation in = AnimationUtils.loadAnimation(getContext(),
							R.anim.left_in);
					Animation out = AnimationUtils.loadAnimation(getContext(),
							R.anim.left_out);
					vs.setInAnimation(in);
					vs.setOutAnimation(out);					
					// A forward swipe inside the loaded list advances like message 0.
					if (word_index < wordlist.size()-1) {
						if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)+"Task_Morestudied", "-1"))<Task_studied){
							Utils.saveString(main, Utils.getDate(0)+"Task_Morestudied", String.valueOf(Task_studied));}	
						db.setCurrentStudyid(wordlist.get(word_index).getId(),Taskid);
						db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid, wordlist.get(word_index).getWord_text());
						word_index++;
						if (word_index >= wordlist.size()) {
							SysEng.getInstance().runEvent(
									new BackIndexPageEvent(main));
						} else {
							if(wordlist.get(word_index).getId()>db.getLastOneIDofBOOk(classid)){
								SysEng.getInstance().runEvent(
										new BackIndexPageEvent(main));
							}else{
							initView(word_index);
							vs.showNext();
							}
						}				
						MobclickAgent.onEvent(main, "SwipetoNext");
					} else {
						// At the last index the list is reloaded with ++times, as in message 1.
						if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)+"Task_Morestudied", "-1"))<Task_studied){
							Utils.saveString(main, Utils.getDate(0)+"Task_Morestudied", String.valueOf(Task_studied));}	
						// Any exception in this reload path is caught and only logged, so the page
						// stays on the current card.
						try{
						db.setCurrentStudyid(wordlist.get(word_index).getId(),Taskid);
						db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid, wordlist.get(word_index).getWord_text());
						word_index++;
						wordlist=db.getLearnMoreWords("", word_index, ++times);
						if (word_index >= wordlist.size()) {
							SysEng.getInstance().runEvent(
									new BackIndexPageEvent(main));
						} else {
							if(wordlist.get(word_index).getId()>db.getLastOneIDofBOOk(classid)){
								SysEng.getInstance().runEvent(
										new BackIndexPageEvent(main));
							}else{
							initView(word_index);
							vs.showNext();
							}
						}
						MobclickAgent.onEvent(main, "SwipetoNext");
						} catch (Exception e) {
							Log.e("数组下标越界", "数组下越界");
						}

					}
				}
			}
			// Updated on every touch-up, even one that was not a swipe, so a plain tap also blocks
			// swipes and next taps for 800 ms.
			currentTime = System.currentTimeMillis();
			break;
		}
		return true;
	}
	/**
	 * Shows word_index as stored, so the first word reads 0.
	 */
	private void setTopnum(){
		TextView tv = (TextView) findViewById(R.id.tv_learnmore_bottomnum);
		Log.d("zk", "msg");
		tv.setText(word_index+"");
	}
	// 0: next word, 1: next word after loading the next batch, 2: reveal the explanation, 3: speak the word
	@Override
	public boolean handleMessage(Message msg) {
		// Runs on mHandler's thread and returns false in every case. Message 0 steps within the
		// list, while message 1 reloads it with ++times before the bounds check. Message 2 reveals
		// the current card's explanation. Message 3 speaks the word field, which is the word of
		// the last card built.
		switch (msg.what) {
		case 0:	
			Animation in =AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
			Animation out=AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
			vs.setInAnimation(in);
			vs.setOutAnimation(out);	
			if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)+"Task_Morestudied", "-1"))<Task_studied){
				Utils.saveString(main, Utils.getDate(0)+"Task_Morestudied", String.valueOf(Task_studied));}	
			db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid, wordlist.get(word_index).getWord_text());
			db.setCurrentStudyid(wordlist.get(word_index).getId(),Taskid);					
			word_index++;
			if (word_index >= wordlist.size()) {
				SysEng.getInstance().runEvent(
						new BackIndexPageEvent(main));
				return false;
			} else {
				if(wordlist.get(word_index).getId()>db.getLastOneIDofBOOk(classid)){
					SysEng.getInstance().runEvent(
							new BackIndexPageEvent(main));
					return false;
				}else{
				initView(word_index);
				vs.showNext();
				return false;
				}
			}
			
		case 1:	
			if(Integer.valueOf(Utils.getString(main, Utils.getDate(0)+"Task_Morestudied", "-1"))<Task_studied){
				Utils.saveString(main, Utils.getDate(0)+"Task_Morestudied", String.valueOf(Task_studied));	}
			db.insertIntoWordTastStuded(wordlist.get(word_index).getId(), Taskid,wordlist.get(word_index).getWord_text());
			db.setCurrentStudyid(wordlist.get(word_index).getId(),Taskid);
			word_index++;
			wordlist=db.getLearnMoreWords("", word_index, ++times);
			if (word_index >= wordlist.size()) {
				SysEng.getInstance().runEvent(
						new BackIndexPageEvent(main));
			} else {
				if(wordlist.get(word_index).getId()>db.getLastOneIDofBOOk(classid)){
					SysEng.getInstance().runEvent(
							new BackIndexPageEvent(main));
				}else{
				initView(word_index);
				vs.showNext();
				}
			}
			break;
		case 2:
			btn_explian.setVisibility(View.GONE);
			rl_showword_mid_bg.setVisibility(View.GONE);
			rl_exp.setVisibility(View.VISIBLE);
			btn_next.setVisibility(View.VISIBLE);
			break;
		case 3:
			Utils.speakWord(word,main, mHandler);
			break;
		}
		return false;
	}

	@Override
	public void onPause() {
		Log.d("zk", "on pause");
	}
	/**
	 * A ringing phone or an active call switches off auto page turning; the idle state is only
	 * logged.
	 */
	class MyPhoneStateListener extends PhoneStateListener
    {
        @Override
        public void onCallStateChanged(int state, String incomingNumber)
        {
            switch(state)
            {
            case TelephonyManager.CALL_STATE_IDLE:
                Log.e("zwz", "现在是空闲状态");
                break;
            case TelephonyManager.CALL_STATE_RINGING:
                Log.e("zwz", "来电话了");
                StopPlayCardAndVoice();
                break;
            case TelephonyManager.CALL_STATE_OFFHOOK:
                Log.e("zwz", "主动呼出电话");
                StopPlayCardAndVoice();
                break;
            }
            super.onCallStateChanged(state, incomingNumber);
        }
    }
	
	/**
	 * Only acts while autoSwitch is on. It cancels the pending turn, saves the setting as "0" and
	 * resets the toggle's view. The pronunciation timer is not touched.
	 */
	public void StopPlayCardAndVoice()
	{
		if(autoSwitch){
			if(mTimer!=null){
				mTimer.cancel();
			}
			Utils.saveString(main, "model_autoswitch", "0");
			rl_btn.setVisibility(View.GONE);
			ImageView tv = (ImageView) findViewById(R.id.auto_switch_state);
			tv.setImageResource(R.drawable.setting_off);
			autoSwitch=false;
		}
	}
}
