/*
 * Shows the result of a finished test: a percent score, a star rating, and a scrolling list of
 * wrong words followed by right words. onLoad chooses the data source by type. The random mode
 * reads recent results from getAllResult, and any other type reads the current task's words with
 * state 2 for wrong and 1 for right. Both paths fill the paired lists wlist/wlistTb and
 * rlist/rlistTb, and the counts, score and rows are all built from these. Each wrong row has a
 * toggle that adds or removes its word in new-word list 2, and an add-all button inserts every
 * wrong word and then rebuilds the rows through addAllWrongWords.
 */
package com.rallerel.wordback.page;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.bean.TestResultWordBean;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.BackIndexPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TestResultPage extends AbsPage implements Handler.Callback {

	/**
	 * Plain words in display order. Each list is filled so that entry i of wlist is the word of
	 * wlistTb entry i, and the same pairing holds for rlist and rlistTb. The row builders index
	 * both lists with one counter and depend on this pairing.
	 */
	private ArrayList<String> rlist;
	private ArrayList<String> wlist;
	private ArrayList<TestResultWordBean> rlistTb;
	private ArrayList<TestResultWordBean> wlistTb;
	/**
	 * Used only in the random mode, where it holds every fetched result before they are split into
	 * right and wrong.
	 */
	private ArrayList<TestResultWordBean> allList;
	private LinearLayout sv_ll;
	private Button btn_finish, btn_back;

	private int rightNum;
	private int wrongNum;
	private ProgressDialog progressDialog;
	/**
	 * Compared with Const.FINISTYPE_RANDOM in onLoad to choose the data source and the add-all
	 * behaviour.
	 */
	private int type;
	private int taskId;
	/**
	 * Bound to the constructing thread's looper, so when the add-all worker posts message 0 the
	 * rows are rebuilt there and not on the worker.
	 */
	private Handler mHandler;
	private Database db;
	private Button addWrongWords;
	/**
	 * A whole percent from 0 to 100 computed in onLoad; it drives both the score text and the star
	 * images.
	 */
	private int accuracy;

	public TestResultPage(Main main, int Type) {
		super(main);
		addView(R.layout.test_result);
		mHandler = new Handler(this);
		this.type = Type;
		rlist = new ArrayList<String>();
		wlist = new ArrayList<String>();
		rlistTb = new ArrayList<TestResultWordBean>();
		wlistTb = new ArrayList<TestResultWordBean>();
		allList = new ArrayList<TestResultWordBean>();
		db = Database.getInstence(main);
		db.open();
		sv_ll = (LinearLayout) findViewById(R.id.sv_list);
		// Cleared so that the list holds nothing before onLoad adds its headers and rows.
		sv_ll.removeAllViews();
		MobclickAgent.onEvent(main, "ResultPageAppear");
	}

	@Override
	public void onLoad() {
		btn_finish = (Button) findViewById(R.id.btn_result_finish);
		btn_finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(main, "FinishinTestResult");
				SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
			}
		});

		btn_back = (Button) findViewById(R.id.btn_testhome_back);
		btn_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
			}
		});
		// Task id for the date from Utils.getDate(0); only the non-random branch reads results
		// with it.
		taskId = db.getTaskId(Utils.getDate(0));
		addWrongWords = (Button) findViewById(R.id.btn_testresutl_collect);

		int i;
		// The random mode asks getAllResult for twice the configured schedule number; for example,
		// a schedule number of 10 requests 20 results.
		if (type == Const.FINISTYPE_RANDOM) {
			int	num = Config.getScheduleNum(main) * 2;// 获得预设测试数目
			allList = db.getAllResult(num);
			for (i = 0; i < allList.size(); i++) {
				if (allList.get(i).isRight()) {
					rlistTb.add(allList.get(i));
					rlist.add(allList.get(i).getWord());
				} else {
					wlistTb.add(allList.get(i));
					wlist.add(allList.get(i).getWord());
				}
			}
			wrongNum = wlist.size();
			rightNum = rlist.size();
			// Runs inside the click handler with no worker thread. Each wrong word is resolved
			// with the word library class from Config, inserted into list 2, and then the rows are
			// redrawn so their toggles show the added look.
			addWrongWords.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					for (int i = 0; i < wlist.size(); i++) {
						String wordline = Utils.getWordline(wlist.get(i), Config.getWordLibClass(main));
						db.InsertWord(2,
								wlist.get(i),
								Utils.getWordMeanFromWordline(wordline),
								Utils.getSymbolfromwordline(wordline),
								wordline);
					}
					addAllWrongWords();
					Toast.makeText(main, R.string.add_wrong_word_successs, Toast.LENGTH_SHORT).show();
				}
			});
		} else {
			// State 2 fills the wrong side and state 1 fills the right side. The bean lists are
			// replaced, and the word lists are then derived from them in the same order.
			wlistTb = db.getTestWordByState(taskId, 2);
			rlistTb = db.getTestWordByState(taskId, 1);
			for (i = 0; i < wlistTb.size(); i++)
				wlist.add(wlistTb.get(i).getWord());
			for (i = 0; i < rlistTb.size(); i++)
				rlist.add(rlistTb.get(i).getWord());
			wrongNum = wlist.size();
			rightNum = rlist.size();
			
			// Sends message 1 to show the dialog, inserts the words on a worker thread using each
			// bean's own class id, and posts message 0 when done so handleMessage can redraw the
			// rows and close the dialog.
			addWrongWords.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					MobclickAgent.onEvent(main, "ClickAddAll");
					mHandler.sendEmptyMessage(1);
					new Thread() {
						@Override
						public void run() {
							for (int i = 0; i < wlist.size(); i++) {
								
								// Reads wlist and wlistTb at the same index, which depends on
								// their pairing.
								String	wordline = Utils.getWordline(wlist.get(i), wlistTb.get(i).getClassid());
								db.InsertWord(
										2,
										wlist.get(i),
										Utils.getWordMeanFromWordline(wordline),
										Utils.getSymbolfromwordline(wordline),
										wordline);
							}
							mHandler.sendEmptyMessage(0);
						}
					}.start();
				}
			});
		}

		// The float division keeps the fraction before scaling; for example, 3 right and 1 wrong
		// give 3/4*100 = 75. With no results at all, 0f/0 is NaN and the int cast yields 0, so no
		// star is changed.
		accuracy = (int) ((float) rightNum / (rightNum + wrongNum) * 100);
		TextView tv = (TextView) findViewById(R.id.tv_testresult);
		tv.setText(new StringBuilder(String.valueOf(accuracy)).toString());

		LayoutInflater inflater = main.getLayoutInflater();
		View view;

		// Wrong words come first, under a red header that shows their count.
		if (wrongNum > 0) {
			view = inflater.inflate(R.layout.testresult_list_heander_pannal,
					null);
			TextView tvTemp = (TextView) view.findViewById(R.id.testresult_head);
			tvTemp.setText(getResources().getString(R.string.test_listheader_wrong)
					+ "  " + wrongNum);
			tvTemp.setTextColor(main.getResources().getColor(R.color.textred));
			sv_ll.addView(view);
			for (i = 0; i < wlist.size(); i++) {
				view = inflater.inflate(R.layout.testresult_list_item_pannal,
						null);
				TextView tvTemp1 = (TextView) view
						.findViewById(R.id.tv_testresult_item);
				tvTemp1.setText(wlist.get(i));

				// Each row gets its own listener that holds the word, its button and its bean, so
				// a tap changes only that one button.
				Button btn = (Button) view.findViewById(R.id.btn_addwrongword);
				btn.setOnClickListener(new mOnClickListener(wlist.get(i), btn,
						wlistTb.get(i)));

				// A word that is already in list 2 starts with the added background, so the toggle
				// matches the stored state.
				if (db.getNewWordByWordCount(wlist.get(i),
						2) > 0) {
					btn.setBackgroundResource(R.drawable.result_added_bg);
				}
				sv_ll.addView(view);
			}
		}

		// Right words follow under a green header, and their add button is made invisible, so
		// words can be collected only from wrong rows.
		if (rightNum > 0) {
			view = inflater.inflate(R.layout.testresult_list_heander_pannal,
					null);
			TextView tvTemp = (TextView) view.findViewById(R.id.testresult_head);
			tvTemp.setText(getResources().getString(R.string.test_listheader_right)
					+ "  " + rightNum);
			tvTemp.setTextColor(main.getResources().getColor(R.color.textgreen));
			sv_ll.addView(view);
			for (i = 0; i < rlist.size(); i++) {
				view = inflater.inflate(R.layout.testresult_list_item_pannal,
						null);
				TextView tvTemp1 = (TextView) view
						.findViewById(R.id.tv_testresult_item);
				tvTemp1.setText(rlist.get(i));
				sv_ll.addView(view);
				Button b = (Button) view.findViewById(R.id.btn_addwrongword);
				b.setVisibility(View.INVISIBLE);
			}
		}
		// Each band of ten points adds half a star: 1–10 gives half of the first star, 11–20 one
		// full star, and so on up to 91–100 for five full stars. For example, 75 falls in 71–80,
		// so four stars are set full and the fifth keeps its layout image. A score of 0 matches no
		// band.
		if (accuracy >= 1) {
			if (accuracy >= 1 && accuracy <= 10) {
				ImageView star_first = (ImageView) findViewById(R.id.star_first);
				star_first.setImageResource(R.drawable.star_half);
			} else if (accuracy >= 11 && accuracy <= 20) {
				ImageView star_first = (ImageView) findViewById(R.id.star_first);
				star_first.setImageResource(R.drawable.star_full);
			} else if (accuracy >= 21 && accuracy <= 30) {
				ImageView star_first = (ImageView) findViewById(R.id.star_first);
				star_first.setImageResource(R.drawable.star_full);
				ImageView star_second = (ImageView) findViewById(R.id.star_second);
				star_second.setImageResource(R.drawable.star_half);
			} else if (accuracy >= 31 && accuracy <= 40) {
				ImageView star_first = (ImageView) findViewById(R.id.star_first);
				star_first.setImageResource(R.drawable.star_full);
				ImageView star_second = (ImageView) findViewById(R.id.star_second);
				star_second.setImageResource(R.drawable.star_full);
			} else if (accuracy >= 41 && accuracy <= 50) {
				ImageView star_first = (ImageView) findViewById(R.id.star_first);
				star_first.setImageResource(R.drawable.star_full);
				ImageView star_second = (ImageView) findViewById(R.id.star_second);
				star_second.setImageResource(R.drawable.star_full);
				ImageView star_third = (ImageView) findViewById(R.id.star_third);
				star_third.setImageResource(R.drawable.star_half);
			} else if (accuracy >= 51 && accuracy <= 60) {
				ImageView star_first = (ImageView) findViewById(R.id.star_first);
				star_first.setImageResource(R.drawable.star_full);
				ImageView star_second = (ImageView) findViewById(R.id.star_second);
				star_second.setImageResource(R.drawable.star_full);
				ImageView star_third = (ImageView) findViewById(R.id.star_third);
				star_third.setImageResource(R.drawable.star_full);
			} else if (accuracy >= 61 && accuracy <= 70) {
				ImageView star_first = (ImageView) findViewById(R.id.star_first);
				star_first.setImageResource(R.drawable.star_full);
				ImageView star_second = (ImageView) findViewById(R.id.star_second);
				star_second.setImageResource(R.drawable.star_full);
				ImageView star_third = (ImageView) findViewById(R.id.star_third);
				star_third.setImageResource(R.drawable.star_full);
				ImageView star_fourth = (ImageView) findViewById(R.id.star_fourth);
				star_fourth.setImageResource(R.drawable.star_half);
			} else if (accuracy >= 71 && accuracy <= 80) {
				ImageView star_first = (ImageView) findViewById(R.id.star_first);
				star_first.setImageResource(R.drawable.star_full);
				ImageView star_second = (ImageView) findViewById(R.id.star_second);
				star_second.setImageResource(R.drawable.star_full);
				ImageView star_third = (ImageView) findViewById(R.id.star_third);
				star_third.setImageResource(R.drawable.star_full);
				ImageView star_fourth = (ImageView) findViewById(R.id.star_fourth);
				star_fourth.setImageResource(R.drawable.star_full);

			} else if (accuracy >= 81 && accuracy <= 90) {
				ImageView star_first = (ImageView) findViewById(R.id.star_first);
				star_first.setImageResource(R.drawable.star_full);
				ImageView star_second = (ImageView) findViewById(R.id.star_second);
				star_second.setImageResource(R.drawable.star_full);
				ImageView star_third = (ImageView) findViewById(R.id.star_third);
				star_third.setImageResource(R.drawable.star_full);
				ImageView star_fourth = (ImageView) findViewById(R.id.star_fourth);
				star_fourth.setImageResource(R.drawable.star_full);
				ImageView star_fifth = (ImageView) findViewById(R.id.star_fifth);
				star_fifth.setImageResource(R.drawable.star_half);
			} else if (accuracy >= 91 && accuracy <= 100) {
				ImageView star_first = (ImageView) findViewById(R.id.star_first);
				star_first.setImageResource(R.drawable.star_full);
				ImageView star_second = (ImageView) findViewById(R.id.star_second);
				star_second.setImageResource(R.drawable.star_full);
				ImageView star_third = (ImageView) findViewById(R.id.star_third);
				star_third.setImageResource(R.drawable.star_full);
				ImageView star_fourth = (ImageView) findViewById(R.id.star_fourth);
				star_fourth.setImageResource(R.drawable.star_full);
				ImageView star_fifth = (ImageView) findViewById(R.id.star_fifth);
				star_fifth.setImageResource(R.drawable.star_full);
			}
		}

	}

	@Override
	public void onReload() {

	}

	@Override
	public void onExit() {

	}

	@Override
	public boolean onBackKey() {
		// The back key also returns to the index page, the same as the finish and back buttons.
		SysEng.getInstance().runEvent(
				new BackIndexPageEvent(main));
		return false;
	}

	/**
	 * Per-row toggle for one wrong word. On each tap, the database count for the word in list 2
	 * decides the action, not any flag kept in the listener.
	 */
	class mOnClickListener implements View.OnClickListener {
		String mword;
		Button mBtn;
		TestResultWordBean tb;

		public mOnClickListener(String word, Button btn, TestResultWordBean tb) {
			this.mword = word;
			this.mBtn = btn;
			this.tb = tb;
		}

		@Override
		public void onClick(View v) {

			// A count above zero means the word is stored, so it is deleted and the button returns
			// to the add background; otherwise the word is inserted and the button is marked as
			// added.
			if (db.getNewWordByWordCount(mword, 2) > 0) {
				db.deleteNewWordByWord(mword, 2);
				Toast.makeText(
						main,
						getResources().getString(R.string.toast_deletesuccess),
						Toast.LENGTH_SHORT).show();
				mBtn.setBackgroundResource(R.drawable.result_add_bg);
			} else {
				// The word line is resolved with the bean's class id, which fills the same
				// argument that the random branch takes from Config.getWordLibClass.
				String wordline = Utils.getWordline(mword, tb.getClassid());
				db.InsertWord(2, mword,
						Utils.getWordMeanFromWordline(wordline),
						Utils.getSymbolfromwordline(wordline), wordline);
				Toast.makeText(
						main,
						getResources().getString(R.string.toast_addsuccess),
						Toast.LENGTH_SHORT).show();
				mBtn.setBackgroundResource(R.drawable.result_added_bg);
			}

		}
	}

	/**
	 * Rebuilds the whole scroll list from the current lists and reads list 2 again for each wrong
	 * word, so every toggle shows whether that word was just added. Only sv_ll is cleared, so the
	 * score text and stars are left as they are.
	 */
	private void addAllWrongWords() {
		// Clearing first stops the headers and rows from being added a second time below the old
		// ones.
		sv_ll.removeAllViews();
		LayoutInflater inflater = main.getLayoutInflater();
		View view;
		int i;
		if (wrongNum > 0) {
			view = inflater.inflate(R.layout.testresult_list_heander_pannal,
					null);
			TextView tvTemp = (TextView) view.findViewById(R.id.testresult_head);
			tvTemp.setText(getResources().getString(R.string.test_listheader_wrong)
					+ "  " + wrongNum);
			tvTemp.setTextColor(main.getResources().getColor(R.color.textred));
			sv_ll.addView(view);
			for (i = 0; i < wlist.size(); i++) {
				view = inflater.inflate(R.layout.testresult_list_item_pannal, null);
				TextView tvTemp1 = (TextView) view.findViewById(R.id.tv_testresult_item);
				tvTemp1.setText(wlist.get(i));
				Button btn = (Button) view.findViewById(R.id.btn_addwrongword);
				btn.setOnClickListener(new mOnClickListener(wlist.get(i), btn,wlistTb.get(i)));
				if (db.getNewWordByWordCount(wlist.get(i),2) > 0) {
					btn.setBackgroundResource(R.drawable.result_added_bg);
				}
				sv_ll.addView(view);
			}
		}

		if (rightNum > 0) {
			view = inflater.inflate(R.layout.testresult_list_heander_pannal,
					null);
			TextView tvTemp = (TextView) view.findViewById(R.id.testresult_head);
			tvTemp.setText(getResources().getString(R.string.test_listheader_right)+ "  " 
					+ rightNum);
			tvTemp.setTextColor(main.getResources().getColor(R.color.textgreen));
			sv_ll.addView(view);
			for (i = 0; i < rlist.size(); i++) {
				view = inflater.inflate(R.layout.testresult_list_item_pannal,null);
				TextView tvTemp1 = (TextView) view.findViewById(R.id.tv_testresult_item);
				tvTemp1.setText(rlist.get(i));
				sv_ll.addView(view);
				Button b = (Button) view.findViewById(R.id.btn_addwrongword);
				b.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		// Sent by the add-all worker when its inserts finish: the rows are redrawn first, and then
		// the dialog opened by message 1 is closed.
		case 0:
			addAllWrongWords();
			progressDialog.dismiss();
			Toast.makeText(main, R.string.add_wrong_word_successs,
					Toast.LENGTH_SHORT).show();
			break;
		case 1:
			// An indeterminate dialog that cannot be cancelled, so the back key cannot close it
			// while the worker inserts words.
			progressDialog = ProgressDialog.show(main, "",
					"正在添加,请稍候...", true, false);

		}
		// Returning false lets the Handler's own handleMessage run as well, and for a plain
		// Handler that does nothing.
		return false;
	}

}
