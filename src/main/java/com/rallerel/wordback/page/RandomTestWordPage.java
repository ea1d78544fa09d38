/*
 * A four-choice vocabulary quiz that walks through the passed word list one word per screen,
 * alternating between the two children of a ViewSwitcher. The constructor opens the database and
 * reads the resume index and the test-mode preference. onLoad binds the back button and the
 * switcher, then initView fills the current panel from currentTestNum. Tapping an option grades it
 * against the list word, stores state 1 or 2 through the database and colours the panels. A
 * 3-second Timer then posts message 0, and handleMessage either advances and rebuilds or opens the
 * result page and resets the stored progress to "0".
 */
package com.rallerel.wordback.page;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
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
import com.rallerel.wordback.event.BackPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Utils;

import java.util.ArrayList;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements Handler.Callback so that the Handler built with this page sends its messages to
 * handleMessage, on the looper of the thread that constructs the page.
 */
public class RandomTestWordPage extends AbsPage implements Handler.Callback{
	public RandomTestWordPage(Main main,int Num,ArrayList<WordBean> list) {
		super(main);
		addView(R.layout.randomtest_word);	
		// The database is opened before getTaskId is called.
		db=Database.getInstence(main);
		db.open();
		num=Num;
		taskId=db.getTaskId(Utils.getDate(0));
		// Resume index, stored as a string under today's date plus "Task_tested_random". initView
		// rewrites it each time a question is shown, so reopening the page that day continues at
		// the last shown word. The stored value must parse as an integer (Integer.valueOf throws
		// otherwise) and must be below wordlist.size() for initView's get to succeed.
		currentTestNum=Integer.valueOf(Utils.getString(main, Utils.getDate(0)+"Task_tested_random", "0"));
		wordlist=list;
		in=AnimationUtils.loadAnimation(getContext(), R.anim.left_in);
		out=AnimationUtils.loadAnimation(getContext(), R.anim.left_out);
		// TimerTask runs on the Timer's own thread, so it only posts to this handler, and all view
		// changes happen in handleMessage.
		mHandler=new Handler(this);	
		// 0 or 1 fixes the mode for every question; 2 makes initView draw a mode per question.
		tempTestModel=Integer.valueOf(Utils.getString(main, "randomtestmodel", String.valueOf(0)));
	}
	/**
	 * Field initializers run after super(main) but before the rest of the constructor body, so
	 * this empty list is always replaced by the constructor argument.
	 */
	private ArrayList<WordBean>wordlist=new ArrayList<WordBean>();
	private Button btn_back;
	private LinearLayout ll_testword;
	/**
	 * These point into whichever switcher child is current; initView reassigns them for every
	 * question, and the grading listener colours through them.
	 */
	private RelativeLayout rl_A,rl_B,rl_C,rl_D,rl_Question;
	private TextView tv_word;
	private Button btn_voice;
	private ViewSwitcher vs;
	private Animation in,out;
	private Database db;
	private Handler mHandler;
	private TestWordBean mTestWordBean;
	private int taskId;
	
	/** 
	 * 当前正在测试第几个单词
	 */
	private int currentTestNum;
	/**
	 * 可以点击选项的判断标志 
	 * */
	private boolean clickable=false;
	
	/**
	 * A single pending advance. It is replaced on each graded tap and cancelled on back, so no
	 * message 0 arrives after the page is left.
	 */
	private Timer mTimer;
	
	/**测试模式：0是英译汉，1是汉译英*/
	private int TestModel=1;
	private int num=2;
	/**0、1:固定测试模式
	2:随机模式*/
	private int tempTestModel;
	
	

	@Override
	public void onLoad() {
		btn_back=(Button) findViewById(R.id.btn_testhome_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(mTimer!=null){
					mTimer.cancel();
				}
				SysEng.getInstance().runEvent(new BackPageEvent(main));
			}
		});
		ll_testword=(LinearLayout) findViewById(R.id.ll_testword_top);
		vs=(ViewSwitcher) findViewById(R.id.vs_testpage_wordvs);
		// Must use the same parity as initView's panel choice: a resumed index of 3 shows child 1,
		// which is the panel initView fills for 3 % 2 = 1.
		vs.setDisplayedChild(currentTestNum%2);
		initView();
	}
	
	@Override
	public void onReload() {
		
	}

	@Override
	public void onExit() {
		
	}

	@Override
	public boolean onBackKey() {
		// Returning true marks the back key as handled by this page.
		SysEng.getInstance().runEvent(new BackPageEvent(main));
		if(mTimer!=null){
			mTimer.cancel();
		}
		return true;
	}
	
	
	private void initView(){
		// nextInt(1000)%2 yields 0 or 1 per question; for example, 537 gives 1 and uses the c2e
		// layout.
		if(tempTestModel==2){
			TestModel=new Random().nextInt(1000)%2;
		}else{
			TestModel=tempTestModel;
		}
		// Re-enables grading, which the previous tap switched off.
		clickable=true;
		View mView = null;
		// Even indices fill the first panel and odd ones the second. Because handleMessage calls
		// this before showNext, the incoming panel is built while still hidden.
		if(currentTestNum%2==0){
			mView= findViewById(R.id.rl_testword_word_fir);
		}else{
			mView= findViewById(R.id.rl_testword_word_sec);
		}
		
		rl_Question=(RelativeLayout) mView.findViewById(R.id.rl_test_question);
		rl_A=(RelativeLayout) mView.findViewById(R.id.rl_a);
		rl_B=(RelativeLayout) mView.findViewById(R.id.rl_b);
		rl_C=(RelativeLayout) mView.findViewById(R.id.rl_c);
		rl_D=(RelativeLayout) mView.findViewById(R.id.rl_d);
		
		// Options are read as getAnswerList().get(0..3), so the bean's answer list must hold at
		// least four entries, in the order shown as A to D.
		mTestWordBean=new TestWordBean(wordlist.get(currentTestNum),main);
		
		LayoutInflater inflater=main.getLayoutInflater();
		View QuestionView=null;
		// Only modes 0 and 1 produce a question view. Mode 0 shows the word text with a voice
		// button; mode 1 hands the word text to Utils.setQuestionView.
		if(TestModel==0){
			QuestionView=inflater.inflate(R.layout.test_question_pannl_e2c, null);
            btn_voice = (Button) QuestionView.findViewById(R.id.btn_voice);
            btn_voice.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads currentTestNum when tapped, not when the listener was built, so it
                    // always speaks the currently shown word.
                    Utils.speakWord(wordlist.get(currentTestNum).getWord_text(), main, mHandler);
                }
            });
            tv_word=(TextView) QuestionView.findViewById(R.id.word);
            tv_word.setText(wordlist.get(currentTestNum).getWord_text());
		}
		if(TestModel==1){
			QuestionView=inflater.inflate(R.layout.test_question_pannl_c2e, null);
            Utils.setQuestionView(QuestionView, wordlist.get(currentTestNum).getWord_text());
                    
		}
		rl_Question.removeAllViews();
		rl_Question.addView(QuestionView);
		
		// Progress is saved when a question is shown, not when it is answered, so an unanswered
		// word is shown again on resume.
		Utils.saveString(main, Utils.getDate(0)+"Task_tested_random", String.valueOf(currentTestNum));
		
		View answerViewA=inflater.inflate(R.layout.answer_pannal, null);
		// setOptionView receives TestModel, so how each option's text is laid out depends on the
		// mode chosen above.
		Utils.setOptionView(answerViewA, mTestWordBean.getAnswerList().get(0).getWord_text(), TestModel);
		TextView tv_option1=(TextView) answerViewA.findViewById(R.id.tv_option);
		tv_option1.setText("A.");
		rl_A.removeAllViews();
		rl_A.addView(answerViewA);
		
		View answerViewB=inflater.inflate(R.layout.answer_pannal, null);
		Utils.setOptionView(answerViewB, mTestWordBean.getAnswerList().get(1).getWord_text(), TestModel);
		TextView tv_option2=(TextView) answerViewB.findViewById(R.id.tv_option);
		tv_option2.setText("B.");		
		rl_B.removeAllViews();
		rl_B.addView(answerViewB);
		
		View answerViewC=inflater.inflate(R.layout.answer_pannal, null);
		Utils.setOptionView(answerViewC, mTestWordBean.getAnswerList().get(2).getWord_text(), TestModel);
		TextView tv_option3=(TextView) answerViewC.findViewById(R.id.tv_option);
		tv_option3.setText("C.");		
		rl_C.removeAllViews();
		rl_C.addView(answerViewC);
		
		View answerViewD=inflater.inflate(R.layout.answer_pannal, null);
		Utils.setOptionView(answerViewD, mTestWordBean.getAnswerList().get(3).getWord_text(), TestModel);
		TextView tv_option4=(TextView) answerViewD.findViewById(R.id.tv_option);
		tv_option4.setText("D.");	
		rl_D.removeAllViews();
		rl_D.addView(answerViewD);
		
		// Each listener's index equals the answer-list position shown in that panel, which is how
		// grading maps a tap to an answer.
		rl_A.setOnClickListener(new mOnClickListener(0));
		rl_B.setOnClickListener(new mOnClickListener(1));
		rl_C.setOnClickListener(new mOnClickListener(2));
		rl_D.setOnClickListener(new mOnClickListener(3));
        
		setTopnum();
		
	}
	
	/**
	 * Grades a single tap. It locates the correct option by comparing word text, records the
	 * result and marks the panels. It then schedules the advance to the next word.
	 */
	class mOnClickListener implements View.OnClickListener{
		private int index;
		private int righrIndex=-1;
		public mOnClickListener(int in){
			index=in;
		}
		@Override
		public void onClick(View v) {
			// clickable is cleared after the first tap (below, outside this check), so further
			// taps are ignored until initView builds the next question.
			if(clickable){
				for(int i=0;i<4;i++){
					// Matching is by text equality; if several answers share the current word's
					// text, the last match wins.
					if(wordlist.get(currentTestNum).getWord_text().equals(mTestWordBean.getAnswerList().get(i).getWord_text())){
						righrIndex=i;
					}
				}
				
				ImageView iv=null;
				// Correct: the word is stored with state 1 and only the tapped panel is marked
				// with the right icon and green text.
				if(index==righrIndex){
					mTestWordBean.setRight(true);
					db.updateFreeTestingWordState(wordlist.get(currentTestNum).getId(), 1);//正确				
					switch(index){
						case 0:
							iv=(ImageView) rl_A.findViewById(R.id.iv_option);
							iv.setImageResource(R.drawable.right);
							TextView tv_option_a=(TextView) rl_A.findViewById(R.id.tv_option);
							tv_option_a.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_first_a=(TextView) rl_A.findViewById(R.id.option_first);
							option_first_a.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_second_a=(TextView) rl_A.findViewById(R.id.option_second);
							option_second_a.setTextColor(main.getResources().getColor(R.color.textgreen));
							break;
						case 1:
							iv=(ImageView) rl_B.findViewById(R.id.iv_option);
							iv.setImageResource(R.drawable.right);
							TextView tv_option_b=(TextView) rl_B.findViewById(R.id.tv_option);
							tv_option_b.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_first_b=(TextView) rl_B.findViewById(R.id.option_first);
							option_first_b.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_second_b=(TextView) rl_B.findViewById(R.id.option_second);
							option_second_b.setTextColor(main.getResources().getColor(R.color.textgreen));
							break;
						case 2:
							iv=(ImageView) rl_C.findViewById(R.id.iv_option);
							iv.setImageResource(R.drawable.right);
							TextView tv_option_c=(TextView) rl_C.findViewById(R.id.tv_option);
							tv_option_c.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_first_c=(TextView) rl_C.findViewById(R.id.option_first);
							option_first_c.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_second_c=(TextView) rl_C.findViewById(R.id.option_second);
							option_second_c.setTextColor(main.getResources().getColor(R.color.textgreen));
							break;
						case 3:
							iv=(ImageView) rl_D.findViewById(R.id.iv_option);
							iv.setImageResource(R.drawable.right);
							TextView tv_option_d=(TextView) rl_D.findViewById(R.id.tv_option);
							tv_option_d.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_first_d=(TextView) rl_D.findViewById(R.id.option_first);
							option_first_d.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_second_d=(TextView) rl_D.findViewById(R.id.option_second);
							option_second_d.setTextColor(main.getResources().getColor(R.color.textgreen));
							break;		
						}
					iv.setVisibility(View.VISIBLE);
				}
				else{
					// Wrong: the word is stored with state 2. The correct panel is marked green
					// first, then the tapped panel gets the wrong icon and red text.
					mTestWordBean.setRight(false);
					TextView tv_option_a,tv_option_b,tv_option_c,tv_option_d;
					db.updateFreeTestingWordState(wordlist.get(currentTestNum).getId(), 2);//错误	
					
					switch(righrIndex){//画对号
						case 0:
							iv=(ImageView) rl_A.findViewById(R.id.iv_option);
							iv.setImageResource(R.drawable.right);
							tv_option_a=(TextView) rl_A.findViewById(R.id.tv_option);
							tv_option_a.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_first_a=(TextView) rl_A.findViewById(R.id.option_first);
							option_first_a.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_second_a=(TextView) rl_A.findViewById(R.id.option_second);
							option_second_a.setTextColor(main.getResources().getColor(R.color.textgreen));
							break;
						case 1:
							iv=(ImageView) rl_B.findViewById(R.id.iv_option);
							iv.setImageResource(R.drawable.right);
							tv_option_b=(TextView) rl_B.findViewById(R.id.tv_option);
							tv_option_b.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_first_b=(TextView) rl_B.findViewById(R.id.option_first);
							option_first_b.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_second_b=(TextView) rl_B.findViewById(R.id.option_second);
							option_second_b.setTextColor(main.getResources().getColor(R.color.textgreen));
							break;
						case 2:
							iv=(ImageView) rl_C.findViewById(R.id.iv_option);
							iv.setImageResource(R.drawable.right);
							tv_option_c=(TextView) rl_C.findViewById(R.id.tv_option);
							tv_option_c.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_first_c=(TextView) rl_C.findViewById(R.id.option_first);
							option_first_c.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_second_c=(TextView) rl_C.findViewById(R.id.option_second);
							option_second_c.setTextColor(main.getResources().getColor(R.color.textgreen));
							break;
						case 3:
							iv=(ImageView) rl_D.findViewById(R.id.iv_option);
							iv.setImageResource(R.drawable.right);
							tv_option_d=(TextView) rl_D.findViewById(R.id.tv_option);
							tv_option_d.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_first_d=(TextView) rl_D.findViewById(R.id.option_first);
							option_first_d.setTextColor(main.getResources().getColor(R.color.textgreen));
							TextView option_second_d=(TextView) rl_D.findViewById(R.id.option_second);
							option_second_d.setTextColor(main.getResources().getColor(R.color.textgreen));
							break;
					}
					iv.setVisibility(View.VISIBLE);
					
					switch(index){
						case 0:
							iv=(ImageView) rl_A.findViewById(R.id.iv_option);
							iv.setImageResource(R.drawable.wrong);
							tv_option_a=(TextView) rl_A.findViewById(R.id.tv_option);
							tv_option_a.setTextColor(main.getResources().getColor(R.color.textred));
							TextView option_first_a=(TextView) rl_A.findViewById(R.id.option_first);
							option_first_a.setTextColor(main.getResources().getColor(R.color.textred));
							TextView option_second_a=(TextView) rl_A.findViewById(R.id.option_second);
							option_second_a.setTextColor(main.getResources().getColor(R.color.textred));
							break;
						case 1:
							iv=(ImageView) rl_B.findViewById(R.id.iv_option);
							iv.setImageResource(R.drawable.wrong);
							tv_option_b=(TextView) rl_B.findViewById(R.id.tv_option);
							tv_option_b.setTextColor(main.getResources().getColor(R.color.textred));
							TextView option_first_b=(TextView) rl_B.findViewById(R.id.option_first);
							option_first_b.setTextColor(main.getResources().getColor(R.color.textred));
							TextView option_second_b=(TextView) rl_B.findViewById(R.id.option_second);
							option_second_b.setTextColor(main.getResources().getColor(R.color.textred));
							break;
						case 2:
							iv=(ImageView) rl_C.findViewById(R.id.iv_option);
							iv.setImageResource(R.drawable.wrong);
							tv_option_c=(TextView) rl_C.findViewById(R.id.tv_option);
							tv_option_c.setTextColor(main.getResources().getColor(R.color.textred));
							TextView option_first_c=(TextView) rl_C.findViewById(R.id.option_first);
							option_first_c.setTextColor(main.getResources().getColor(R.color.textred));
							TextView option_second_c=(TextView) rl_C.findViewById(R.id.option_second);
							option_second_c.setTextColor(main.getResources().getColor(R.color.textred));
							break;
						case 3:
							iv=(ImageView) rl_D.findViewById(R.id.iv_option);
							iv.setImageResource(R.drawable.wrong);
							tv_option_d=(TextView) rl_D.findViewById(R.id.tv_option);
							tv_option_d.setTextColor(main.getResources().getColor(R.color.textred));
							TextView option_first_d=(TextView) rl_D.findViewById(R.id.option_first);
							option_first_d.setTextColor(main.getResources().getColor(R.color.textred));
							TextView option_second_d=(TextView) rl_D.findViewById(R.id.option_second);
							option_second_d.setTextColor(main.getResources().getColor(R.color.textred));
							break;
					}
					iv.setVisibility(View.VISIBLE);
				}	
				// Cancels any earlier timer before scheduling, so at most one advance is pending.
				// The 3000 ms delay leaves the marks visible before the next word slides in.
				if(mTimer!=null){
					mTimer.cancel();
				}
				mTimer=new Timer();
				mTimer.schedule(new TimerTask() {
					@Override
					public void run() {
						mHandler.sendEmptyMessage(0);
					}
				}, 3000);
			}
			clickable=false;
		}
		
	}
	/**
	 * Sets the "current / total" labels and sizes the progress bar. The bar's width is the
	 * fraction (currentTestNum+1)/size of the screen width less dip2px(100).
	 */
	private void setTopnum() {
		TextView tv=(TextView) findViewById(R.id.progress_max);
		tv.setText(""+wordlist.size());
		TextView tv_cur=(TextView) findViewById(R.id.tv_cu);
		tv_cur.setText(""+ (currentTestNum+1));
		int len=Utils.getScreenWidth(main)-Utils.dip2px(main, 100);
		ImageView iv2=(ImageView) findViewById(R.id.iv_pro_current);
		// 1.0f forces float division; integer division would make every fraction 0 except the
		// last. Example: a 1080 px screen with dip2px(100) = 300 gives len 780, and word 3 of 10
		// gives 0.3 × 780 = 234 px.
		float cur=(currentTestNum+1.0f)/wordlist.size()*len;
		RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams((int) cur, Utils.dip2px(main, 2));
		iv2.setLayoutParams(params);
		params.leftMargin=Utils.dip2px(main, 14);
		RelativeLayout.LayoutParams par=new RelativeLayout.LayoutParams(Utils.dip2px(main, 22), RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Places the 22 dp-wide current-number label at the bar's end: its left margin is the bar
		// width minus dip2px(11) plus the bar's own dip2px(14) offset.
		int temp=(int) (cur-Utils.dip2px(main, 11)+Utils.dip2px(main, 14));
		par.leftMargin=temp;
		tv_cur.setLayoutParams(par);
	}
	
	@Override
	public boolean handleMessage(Message msg) {
		switch(msg.what){
			case 0:
				// With 10 words, index 8 advances to 9 and shows it; at index 9 the result page
				// opens and the stored progress is reset to "0" for a fresh start.
				if(currentTestNum<wordlist.size()-1){
					// Incremented before initView so that the new index's parity selects the
					// hidden child, which showNext then brings in with the slide animations set
					// here.
					++currentTestNum;
					vs.setInAnimation(in);
					vs.setOutAnimation(out);
					initView();
					vs.showNext();
				}else{
					SysEng.getInstance().runEvent(new NextPageEvent(main, new TestResultPage(main,Const.FINISTYPE_RANDOM), Const.SHOW_ANIM, null));
					Utils.saveString(main, Utils.getDate(0)+"Task_tested_random", "0");
				}
				break;
			// Messages 10 and 11 only show a short "right" or "wrong" toast.
			case 10:
				Toast.makeText(main, "right", Toast.LENGTH_SHORT).show();
				break;
			case 11:
				Toast.makeText(main, "wrong", Toast.LENGTH_SHORT).show();
				break;
		}
		return false;
	}


}
