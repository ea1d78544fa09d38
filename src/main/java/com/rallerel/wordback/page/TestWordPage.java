/*
 * Runs today's word test as a multiple-choice quiz, one word at a time, with four answer options
 * for each word. The constructors load the word list and restore how many words were already
 * tested from a date-keyed saved string. onLoad wires the buttons and calls initView for the
 * current word. An option click goes to mOnClickListener, which scores the answer, saves the new
 * count and starts a Timer. The Timer posts message 0 to handleMessage, which either builds the
 * next word in the other ViewSwitcher child or opens TestResultPage once every word is done.
 */
package com.rallerel.wordback.page;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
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
import com.rallerel.wordback.bean.TestWordBean;
import com.rallerel.wordback.bean.WordBean;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.BackIndexPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.interfaces.MGoneAinm;
import com.rallerel.wordback.interfaces.MVisibleAinm;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Handler.Callback is implemented so the Timer, which fires on its own thread, can hand work back
 * through mHandler to the thread that built the page.
 */
public class TestWordPage extends AbsPage implements Handler.Callback {
	private Database db;
	private Timer mTimer;
	private Handler mHandler;
	
	private LinearLayout ll_setting_pannal;
	private RelativeLayout rl_setting;	
	private Button btn_setting, btn_zhenbuhui, btn_back;
	private RelativeLayout rl_testthis;

	private ViewSwitcher vs;
	private Animation in;
	private Animation out;
	private ArrayList<WordBean> wordlist = new ArrayList<WordBean>();

	private TestWordBean mTestWordBean;

	private RelativeLayout rl_Question;
	private RelativeLayout rl_A;
	private RelativeLayout rl_B;
	private RelativeLayout rl_C;
	private RelativeLayout rl_D;
	private TextView tv_word;
	private Button btn_voice;
	/**
	 * Gate against answering twice: initView sets it true once a question is on screen, and any
	 * answer click sets it false until the next question is built.
	 */
	private boolean clickable = false;
	
	/**
	 * Mode actually used for the current question: model_e2c or model_c2e, picked again in each
	 * initView call.
	 */
	private int TestModel = model_c2e;
	private static final int model_e2c = 0;
	private static final int model_c2e = 1;
	private static final int model_mixed = 2;
	
	private int taskId;
	/**
	 * Zero-based index into wordlist of the word now on screen; it is also the count of words
	 * already answered, saved under today's date plus "Task_tested".
	 */
	private int currentTestNum;

	/**
	 * Saved "testmodel" preference, which defaults to model_e2c; model_mixed here makes initView
	 * choose a mode at random for each question.
	 */
	private int tempTestModel;
	
	/**
	 * Loads today's test words from the database; if the saved count already equals the list size,
	 * the task is set to state 6 and the result page opens at once, without loading animations or
	 * creating mHandler.
	 */
	public TestWordPage(Main main){
		super(main);
		addView(R.layout.test_word);
		
		db = Database.getInstence(main);
		db.open();
		taskId = db.getTaskId(Utils.getDate(0));
		
		// Resumes a test left earlier the same day: a saved "3" makes the page start at wordlist
		// index 3.
		currentTestNum = Integer.valueOf(Utils.getString(main, Utils.getDate(0)+"Task_tested", "0"));
		
		db.updateTaskState(5, taskId);
		wordlist =db.getTestWordsFromWordTestTask(taskId);
		
		// Only exact equality counts as finished, so an empty list with a saved count of 0 also
		// goes straight to the result page.
		if(currentTestNum == wordlist.size()){
			db.updateTaskState(6, taskId);

			SysEng.getInstance().runEvent(new NextPageEvent(main, new TestResultPage(main, Const.FINISTYPE_NORMAL), Const.SHOW_ANIM, null));
		}
		else{
			in = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
			out = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
			mHandler = new Handler(this);
			tempTestModel = Integer.valueOf(Utils.getString(main, "testmodel", String.valueOf(model_e2c)));
		}
	}
	/**
	 * Tests a word list supplied by the caller rather than one read from the word-test task, but
	 * it still reads the saved count and task id for today, so currentTestNum must be a valid
	 * index into list.
	 */
	public TestWordPage(Main main, ArrayList<WordBean> list) {
		super(main);
		addView(R.layout.test_word);
		
		db = Database.getInstence(main);
		db.open();
		taskId = db.getTaskId(Utils.getDate(0));
		
		currentTestNum = Integer.valueOf(Utils.getString(main, Utils.getDate(0)+"Task_tested", "0"));
		
		db.updateTaskState(5, taskId);
		wordlist = list;
		
		in = AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
		out = AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
		mHandler = new Handler(this);
		tempTestModel = Integer.valueOf(Utils.getString(main, "testmodel", String.valueOf(model_e2c)));
		db.updateTaskState(5, taskId);
	}

	/**
	 * Binds the controls, shows the ViewSwitcher child that matches the current count, and then
	 * builds the first question, or goes back to the index page when there are no words.
	 */
	@Override
	public void onLoad() {

		rl_testthis = (RelativeLayout)findViewById(R.id.rl_testthis);
		rl_testthis.setOnClickListener(new View.OnClickListener(){
			
			@Override
			public void onClick(View v) {
				
				MobclickAgent.onEvent(main, "ClickFinishHere");

				// Ends the test early: the saved count is set to the full list size, so reopening
				// the first constructor today goes straight to the result page.
				db.updateTaskState(6, taskId);
				Utils.saveString(main, Utils.getDate(0)+"Task_tested", String.valueOf(wordlist.size()));
				SysEng.getInstance().runEvent(new NextPageEvent(main, new TestResultPage(main, Const.FINISTYPE_NORMAL), Const.SHOW_ANIM, null));
			
			}
		
		});
		
		ll_setting_pannal = (LinearLayout)findViewById(R.id.ll_setting_pannal);
		rl_setting = (RelativeLayout)findViewById(R.id.rl_setting);
		rl_setting.setVisibility(View.GONE);
		// Any touch on the settings overlay hides the panel; returning false leaves the touch
		// unconsumed.
		rl_setting.setOnTouchListener(new View.OnTouchListener(){

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				new MGoneAinm(main,rl_setting,ll_setting_pannal).ShowAnim();
				return false;
			}
			
		});
		
		
		btn_setting = (Button)findViewById(R.id.btn_testword_setting);
		btn_setting.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {
				if(rl_setting.getVisibility() == View.VISIBLE){
					new MGoneAinm(main,rl_setting,ll_setting_pannal).ShowAnim();
				}
				else{
					new MVisibleAinm(main,rl_setting,ll_setting_pannal).ShowAnim();
				}
			
			}
		
		});
		
		
		
		btn_zhenbuhui = (Button)findViewById(R.id.btn_zhenbuhui);
		// Index 5 never equals an option index (0 to 3), so this button always scores the word as
		// wrong and only highlights the correct option, because the second switch has no case 5.
		btn_zhenbuhui.setOnClickListener(new mOnClickListener(5));
		
		
		btn_back = (Button)findViewById(R.id.btn_testhome_back);
		btn_back.setOnClickListener(new View.OnClickListener(){

			@Override
			public void onClick(View v) {

				// Cancelling the pending Timer stops a queued message 0 from building another
				// question after the page has been left.
				if(mTimer != null){
					mTimer.cancel();
				}
			
				SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
			}
		
		});
		
		
		
		vs = (ViewSwitcher)findViewById(R.id.vs_testpage_wordvs);
		// The starting child uses the same parity as initView's choice between the first and
		// second word panels, so the panel being filled is the one on display.
		vs.setDisplayedChild(currentTestNum%2);
		// With an empty list there is nothing to index, so initView is skipped and the user is
		// sent back to the index page with a toast.
		if(wordlist.size() == 0){
			if(mTimer != null){
				mTimer.cancel();
			}
			
			Toast.makeText(main, "没有单词需要测试", Toast.LENGTH_SHORT).show();
			SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
		}
		else{
			initView();
		}
	}

	@Override
	public void onReload() {
		
	}
	
	/**
	 * Handles a tap on option index 0 to 3 (A to D) or 5 for btn_zhenbuhui: it scores the answer,
	 * colours the options, saves progress and schedules the move to the next word.
	 */
	class mOnClickListener implements View.OnClickListener{

		private int index;
		public mOnClickListener(int in){
			index = in;
		}
		/**
		 * Position of the correct option in the answer list; it is found again on every click by
		 * comparing word texts.
		 */
		private int righrIndex = -1;
		
		@Override
		public void onClick(View v) {
			if(index == 5){
				MobclickAgent.onEvent(main, "ClickForget");
			}
			int sleeptime = 3000;
			// Taps that arrive after an answer has been scored are ignored until initView sets
			// clickable again.
			if(clickable){
			// Compares the current word's text with each of the four answers; if two share the
			// same text, the last match wins.
			for(int i=0;i<4;i++){
				if(wordlist.get(currentTestNum).getWord_text().equals(mTestWordBean.getAnswerList().get(i).getWord_text())){
					righrIndex = i;
				}
				
			}
			
			// Answering the last word marks the task as state 6 before the result page is reached
			// through handleMessage.
			if(currentTestNum == wordlist.size()-1){
				db.updateTaskState(6, taskId);
			}
			
			ImageView iv = null;
			
			// Right answers store word state 1 and advance with no delay; wrong answers store
			// state 2 and keep the 3000 ms delay so the highlighted correct option stays visible.
			if(index == righrIndex){
				sleeptime = 0;
				mTestWordBean.setRight(true);
				db.updateWordTestTaskState(mTestWordBean.getWord().getId(), 1);
				switch(index){
				case 0:
					iv = (ImageView)rl_A.findViewById(R.id.iv_option);
					iv.setImageResource(R.drawable.right);
					
					TextView tv= (TextView)rl_A.findViewById(R.id.tv_option);
					tv.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv1 = (TextView)rl_A.findViewById(R.id.option_first);
					tv1.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv2 = (TextView)rl_A.findViewById(R.id.option_second);
					tv2.setTextColor(main.getResources().getColor(R.color.textgreen));
					
					break;
				case 1:
					iv = (ImageView)rl_B.findViewById(R.id.iv_option);
					iv.setImageResource(R.drawable.right);
					
					TextView tv11= (TextView)rl_B.findViewById(R.id.tv_option);
					tv11.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv12 = (TextView)rl_B.findViewById(R.id.option_first);
					tv12.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv13 = (TextView)rl_B.findViewById(R.id.option_second);
					tv13.setTextColor(main.getResources().getColor(R.color.textgreen));
					
					break;
				case 2:
					iv = (ImageView)rl_C.findViewById(R.id.iv_option);
					iv.setImageResource(R.drawable.right);
					
					TextView tv21= (TextView)rl_C.findViewById(R.id.tv_option);
					tv21.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv22 = (TextView)rl_C.findViewById(R.id.option_first);
					tv22.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv23 = (TextView)rl_C.findViewById(R.id.option_second);
					tv23.setTextColor(main.getResources().getColor(R.color.textgreen));
					
					break;
				case 3:
					iv = (ImageView)rl_D.findViewById(R.id.iv_option);
					iv.setImageResource(R.drawable.right);
					
					TextView tv31= (TextView)rl_D.findViewById(R.id.tv_option);
					tv31.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv32 = (TextView)rl_D.findViewById(R.id.option_first);
					tv32.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv33 = (TextView)rl_D.findViewById(R.id.option_second);
					tv33.setTextColor(main.getResources().getColor(R.color.textgreen));
					break;
				
				}
				// iv is the icon of whichever option the switch matched, so it must have been set
				// by one of the four cases.
				iv.setVisibility(View.VISIBLE);
			}
			else{
				// The correct option is highlighted green first, then the chosen option is marked
				// red over it.
				mTestWordBean.setRight(false);
				db.updateWordTestTaskState(mTestWordBean.getWord().getId(), 2);
				// mark the correct answer first, then the chosen wrong one
				switch(righrIndex){
				case 0:
					iv = (ImageView)rl_A.findViewById(R.id.iv_option);
					iv.setImageResource(R.drawable.right);
					
					TextView tv= (TextView)rl_A.findViewById(R.id.tv_option);
					tv.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv1 = (TextView)rl_A.findViewById(R.id.option_first);
					tv1.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv2 = (TextView)rl_A.findViewById(R.id.option_second);
					tv2.setTextColor(main.getResources().getColor(R.color.textgreen));
					
					break;
				case 1:
					iv = (ImageView)rl_B.findViewById(R.id.iv_option);
					iv.setImageResource(R.drawable.right);
					
					TextView tv11= (TextView)rl_B.findViewById(R.id.tv_option);
					tv11.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv12 = (TextView)rl_B.findViewById(R.id.option_first);
					tv12.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv13 = (TextView)rl_B.findViewById(R.id.option_second);
					tv13.setTextColor(main.getResources().getColor(R.color.textgreen));
					
					break;
				case 2:
					iv = (ImageView)rl_C.findViewById(R.id.iv_option);
					iv.setImageResource(R.drawable.right);
					
					TextView tv21= (TextView)rl_C.findViewById(R.id.tv_option);
					tv21.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv22 = (TextView)rl_C.findViewById(R.id.option_first);
					tv22.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv23 = (TextView)rl_C.findViewById(R.id.option_second);
					tv23.setTextColor(main.getResources().getColor(R.color.textgreen));
					
					break;
				case 3:
					iv = (ImageView)rl_D.findViewById(R.id.iv_option);
					iv.setImageResource(R.drawable.right);
					
					TextView tv31= (TextView)rl_D.findViewById(R.id.tv_option);
					tv31.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv32 = (TextView)rl_D.findViewById(R.id.option_first);
					tv32.setTextColor(main.getResources().getColor(R.color.textgreen));
					TextView tv33 = (TextView)rl_D.findViewById(R.id.option_second);
					tv33.setTextColor(main.getResources().getColor(R.color.textgreen));
					break;
				
				}
			
				// Shows the green tick on the correct option before the chosen option is handled.
				iv.setVisibility(View.VISIBLE);
				
				
				// For index 5 no case matches, so iv still refers to the correct option's icon and
				// the next setVisibility call repeats on it.
				switch(index){
				case 0:
					iv = (ImageView)rl_A.findViewById(R.id.iv_option);
					iv.setImageResource(R.drawable.wrong);
					
					TextView tv= (TextView)rl_A.findViewById(R.id.tv_option);
					tv.setTextColor(main.getResources().getColor(R.color.textred));
					TextView tv1 = (TextView)rl_A.findViewById(R.id.option_first);
					tv1.setTextColor(main.getResources().getColor(R.color.textred));
					TextView tv2 = (TextView)rl_A.findViewById(R.id.option_second);
					tv2.setTextColor(main.getResources().getColor(R.color.textred));
					
					break;
				case 1:
					iv = (ImageView)rl_B.findViewById(R.id.iv_option);
					iv.setImageResource(R.drawable.wrong);
					
					TextView tv11= (TextView)rl_B.findViewById(R.id.tv_option);
					tv11.setTextColor(main.getResources().getColor(R.color.textred));
					TextView tv12 = (TextView)rl_B.findViewById(R.id.option_first);
					tv12.setTextColor(main.getResources().getColor(R.color.textred));
					TextView tv13 = (TextView)rl_B.findViewById(R.id.option_second);
					tv13.setTextColor(main.getResources().getColor(R.color.textred));
					
					break;
				case 2:
					iv = (ImageView)rl_C.findViewById(R.id.iv_option);
					iv.setImageResource(R.drawable.wrong);
					
					TextView tv21= (TextView)rl_C.findViewById(R.id.tv_option);
					tv21.setTextColor(main.getResources().getColor(R.color.textred));
					TextView tv22 = (TextView)rl_C.findViewById(R.id.option_first);
					tv22.setTextColor(main.getResources().getColor(R.color.textred));
					TextView tv23 = (TextView)rl_C.findViewById(R.id.option_second);
					tv23.setTextColor(main.getResources().getColor(R.color.textred));
						
					break;
				case 3:
					iv = (ImageView)rl_D.findViewById(R.id.iv_option);
					iv.setImageResource(R.drawable.wrong);
					
					TextView tv31= (TextView)rl_D.findViewById(R.id.tv_option);
					tv31.setTextColor(main.getResources().getColor(R.color.textred));
					TextView tv32 = (TextView)rl_D.findViewById(R.id.option_first);
					tv32.setTextColor(main.getResources().getColor(R.color.textred));
					TextView tv33 = (TextView)rl_D.findViewById(R.id.option_second);
					tv33.setTextColor(main.getResources().getColor(R.color.textred));
					
					break;
				
				}
				iv.setVisibility(View.VISIBLE);
				
			}

			// The count is incremented before the Timer fires, so handleMessage sees the next
			// index, and a restart later the same day resumes after this word.
			Utils.saveString(main, Utils.getDate(0)+"Task_tested", String.valueOf(++currentTestNum));
			
			if (mTimer != null) {
				mTimer.cancel();
			}
			// A new Timer is needed each time because a cancelled java.util.Timer cannot schedule
			// again.
			mTimer = new Timer();
				
			// The Timer thread only sends message 0; all view work happens in handleMessage on
			// mHandler's thread.
			mTimer.schedule(new TimerTask(){
					
					@Override
					public void run() {
						mHandler.sendEmptyMessage(0);
					}
					
				}, sleeptime);
			
			}
			// Runs even when clickable was already false, so a blocked tap leaves the gate closed.
			clickable = false;
		}
		
	}
	
	
	@Override
	public void onExit() {
		

	}

	/**
	 * Fills the hidden word panel for wordlist[currentTestNum] with a question view and four
	 * option views, attaches new listeners, and records the word as being tested.
	 */
	private void initView(){
		
		// nextInt(1000) % 2 gives 0 or 1, which is model_e2c or model_c2e; for example 537 gives
		// 1, a c2e question.
		if(tempTestModel == model_mixed){
			Random rand = new Random();
			int i = rand.nextInt(1000);
			TestModel = i%2;
		}
		else{
			TestModel = tempTestModel;
		}
		clickable  = true;
		
		View mView = null;
		
		// Even counts use the first panel and odd counts the second; after each answer showNext
		// flips the switcher, so the panel just filled is the one that slides in.
		if(currentTestNum%2 ==0){
			mView = findViewById(R.id.rl_testword_word_fir);
		}
		else{
			mView = findViewById(R.id.rl_testword_word_sec);
		}
		
		rl_Question = (RelativeLayout)mView.findViewById(R.id.rl_test_question);
		rl_A = (RelativeLayout)mView.findViewById(R.id.rl_a);
		rl_B = (RelativeLayout)mView.findViewById(R.id.rl_b);
		rl_C = (RelativeLayout)mView.findViewById(R.id.rl_c);
		rl_D = (RelativeLayout)mView.findViewById(R.id.rl_d);
		
		// TestWordBean supplies the four options in getAnswerList, and the loops and listeners
		// below expect exactly four of them.
		mTestWordBean = new TestWordBean(wordlist.get(currentTestNum), main);
		
		LayoutInflater inflater = main.getLayoutInflater();
	
		View QuestionView = null;

		if(TestModel == model_e2c){
			QuestionView = inflater.inflate(R.layout.test_question_pannl_e2c, null);

			btn_voice = (Button) QuestionView.findViewById(R.id.btn_voice);
			// The word of this question, since currentTestNum moves on as soon as it is answered.
			final String questionWord = wordlist.get(currentTestNum).getWord_text();
			btn_voice.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View v) {
					
					Utils.speakWord(questionWord, main, mHandler);
					
				}
			
				
			});

			tv_word = (TextView)QuestionView.findViewById(R.id.word);
			tv_word.setText(wordlist.get(currentTestNum).getWord_text());
		}
		if(TestModel == model_c2e){
			
			
			QuestionView = inflater.inflate(R.layout.test_question_pannl_c2e, null);
			
			String wl = wordlist.get(currentTestNum).getWordLine();
			
			// A missing or empty word line is rebuilt from the word text and its class id before
			// the c2e question is shown.
			if(wl == null ||wl.equals("")){
				wl = Utils.getWordline(wordlist.get(currentTestNum).getWord_text(), wordlist.get(currentTestNum).getClassid());
			}
			
			Utils.setQuestionView(QuestionView, wordlist.get(currentTestNum).getWord_text(), wl);
			
		}
		
		// Both panels are reused on alternate words, so old question and option views are removed
		// before new ones are added.
		rl_Question.removeAllViews();
		rl_Question.addView(QuestionView);

		// Each option is filled from the answer list in order, so list index 0 becomes A and index
		// 3 becomes D; this is the same index mOnClickListener checks against righrIndex.
		View answerViewA = inflater.inflate(R.layout.answer_pannal, null);
		Utils.setOptionView(answerViewA,mTestWordBean.getAnswerList().get(0).getWord_text(), TestModel, mTestWordBean.getAnswerList().get(0).getWordLine());
		TextView tvxuhao = (TextView)answerViewA.findViewById(R.id.tv_option);
		tvxuhao.setText("A.");
		rl_A.removeAllViews();
		rl_A.addView(answerViewA);

		View answerViewB = inflater.inflate(R.layout.answer_pannal, null);
		Utils.setOptionView(answerViewB,mTestWordBean.getAnswerList().get(1).getWord_text(), TestModel,mTestWordBean.getAnswerList().get(1).getWordLine());
		TextView tvxuhaob = (TextView)answerViewB.findViewById(R.id.tv_option);
		tvxuhaob.setText("B.");
		rl_B.removeAllViews();
		rl_B.addView(answerViewB);

		View answerViewC = inflater.inflate(R.layout.answer_pannal, null);
		Utils.setOptionView(answerViewC,mTestWordBean.getAnswerList().get(2).getWord_text(), TestModel,mTestWordBean.getAnswerList().get(2).getWordLine());
		TextView tvxuhaoc = (TextView)answerViewC.findViewById(R.id.tv_option);
		tvxuhaoc.setText("C.");
		rl_C.removeAllViews();
		rl_C.addView(answerViewC);

		View answerViewD = inflater.inflate(R.layout.answer_pannal, null);
		Utils.setOptionView(answerViewD,mTestWordBean.getAnswerList().get(3).getWord_text(), TestModel,mTestWordBean.getAnswerList().get(3).getWordLine());
		TextView tvxuhaod = (TextView)answerViewD.findViewById(R.id.tv_option);
		tvxuhaod.setText("D.");
		rl_D.removeAllViews();
		rl_D.addView(answerViewD);



		// Fresh listeners per question give each one a new righrIndex of -1.
		rl_A.setOnClickListener(new mOnClickListener(0));
		rl_B.setOnClickListener(new mOnClickListener(1));
		rl_C.setOnClickListener(new mOnClickListener(2));
		rl_D.setOnClickListener(new mOnClickListener(3));


		// Sets the word's task state to 6 and stores its id as the task's current tested word
		// before the progress bar is updated.
		db.updateWordTaskState(wordlist.get(currentTestNum).getId(), 6);
		db.setCurrentTestedid(wordlist.get(currentTestNum).getId(), taskId);
		setTopnum();
		
	}
	
	/**
	 * Draws the progress line and the current-number label above its end.
	 */
	private void setTopnum(){
		
		TextView tv = (TextView) findViewById(R.id.progress_max);
		tv.setText(""+wordlist.size()+"");
		
		TextView tv_cur = (TextView) findViewById(R.id.tv_cu);
		tv_cur.setText(""+(currentTestNum+1)+"");
		
		int len = Utils.getScreenWidth(main)-Utils.dip2px(main, 100);

		ImageView iv = (ImageView)findViewById(R.id.iv_pro_current);
		
		// The width grows in proportion to the 1-based position: for word 3 of 10 on a 1080 px
		// screen at density 3, len = 1080 − 300 = 780 and cur = 0.3 × 780 = 234 px.
		float cur = ((float)currentTestNum+1)/wordlist.size()*len;
		
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams((int)cur, Utils.dip2px(main, 2));
	
		iv.setLayoutParams(params);
		params.leftMargin = Utils.dip2px(main, 14);
		
		RelativeLayout.LayoutParams par = new RelativeLayout.LayoutParams(Utils.dip2px(main, 22), RelativeLayout.LayoutParams.WRAP_CONTENT);
		
		// Centres the 22 dp label on the end of the bar, which is offset by its 14 dp margin: at
		// density 3, 234 − 33 + 42 = 243 px.
		int  temp = (int)(cur-Utils.dip2px(main, 11)+Utils.dip2px(main, 14));
		
		par.leftMargin = temp;
		
		
		tv_cur.setLayoutParams(par);
		
		
	}

	/**
	 * Cancels any pending advance, goes back to the index page, and returns true so the back key
	 * goes no further.
	 */
	@Override
	public boolean onBackKey() {
		
		if(mTimer != null){
			mTimer.cancel();
		}
		SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
		return true;
	}

	
	/**
	 * Message 0 comes from the answer Timer; messages 10 and 11 only show toasts, and mHandler is
	 * also passed to Utils.speakWord.
	 */
	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		
		case 0:
			
			// currentTestNum was already incremented, so reaching wordlist.size() means the last
			// word has just been answered.
			if(currentTestNum < wordlist.size()){
				vs.setInAnimation(in);
				vs.setOutAnimation(out);
				initView();
				vs.showNext();
			}
			else{
				
				db.updateTaskState(6, taskId);
				
				SysEng.getInstance().runEvent(new NextPageEvent(main, new TestResultPage(main, Const.FINISTYPE_NORMAL), Const.SHOW_ANIM, null));
			
			}
			break;
		// Message 10 shows a "right" toast and message 11 a "wrong" toast; neither one changes the
		// test state.
		case 10:
			Toast.makeText(main, "right", Toast.LENGTH_SHORT).show();
			break;
		case 11:
			
			Toast.makeText(main, "wrong", Toast.LENGTH_SHORT).show();
			break;
		}
		
		// Returning false tells the Handler the message was not fully handled.
		return false;
	}
	
}
