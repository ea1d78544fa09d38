/*
 * Prepares a random word test. When the page loads, it shows a blocking progress dialog and, on a
 * worker thread, fetches from the database twice the schedule count of words for the chosen word
 * library, then shows how many came back. Three buttons store a test mode under one key and open
 * RandomTestWordPage with the same requested count and the fetched list. Messages 1 and 0 on
 * mHandler bracket the load: 1 opens the dialog and 0 closes it.
 */
package com.rallerel.wordback.page;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.bean.WordBean;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.BackIndexPageEvent;
import com.rallerel.wordback.event.BackPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Utils;

import java.util.ArrayList;

public class RandomTestHomePage extends AbsPage implements Handler.Callback {

	private Button btn_back;
	private Button btn_e2c;
	private Button btn_c2e;
	private Button btn_mix;
	private TextView tv_test_type;
	private ProgressDialog progressDialog;
	/**
	 * Starts empty and is replaced by the worker thread; the buttons pass whatever list it holds
	 * at click time.
	 */
	private ArrayList<WordBean> wordlist = new ArrayList<WordBean>();
	private Database db;
	private Handler mHandler;

	private int num;
	private int type;

	private final Main mMain;

	public RandomTestHomePage(Main main) {
		super(main);
		addView(R.layout.randomtest_home);
		mMain = main;
		// Twice the configured schedule number, for example 20 becomes 40. This is the number of
		// words asked for, not necessarily the number returned.
		num = Config.getScheduleNum(main) * 2;
		db = Database.getInstence(main);
		db.open();
		mHandler = new Handler(this);
	}

	@Override
	public void onLoad() {
		// Sent before the thread starts, so the dialog is queued ahead of message 0 and is always
		// shown before it is dismissed.
		mHandler.sendEmptyMessage(1);

		new Thread() {
			@Override
			public void run() {
				db.open();
				wordlist = db.getFreeTestWordList(
						Config.getWordLibClass(mMain), num);
				mHandler.sendEmptyMessage(0);
			}
		}.start();

		tv_test_type = (TextView) findViewById(R.id.tv_test_type);
		type = Config.getWordLibClass(main);
		// Library classes 0 to 9 each pick a label; any other value leaves the layout's default
		// text.
		switch (type) {
		case 0:
			tv_test_type.setText(R.string.kaoyanword);
			break;
		case 1:
			tv_test_type.setText(R.string.cet4word);
			break;
		case 2:
			tv_test_type.setText(R.string.cet6word);
			break;
		case 3:
			tv_test_type.setText(R.string.greword);
			break;
		case 4:
			tv_test_type.setText(R.string.xgn1);
			break;
		case 5:
			tv_test_type.setText(R.string.xgn2);
			break;
		case 6:
			tv_test_type.setText(R.string.xgn3);
			break;
		case 7:
			tv_test_type.setText(R.string.xgn4);
			break;
		case 8:
			tv_test_type.setText(R.string.toefl);
			break;
		case 9:
			tv_test_type.setText(R.string.ielts);
			break;
		}
		TextView tvnum = (TextView) findViewById(R.id.tv_test_num);
		// Shows the requested count until message 0 replaces it with the size of the loaded list.
		tvnum.setText(num + "");

		btn_back = (Button) findViewById(R.id.btn_testhome_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(new BackPageEvent(main));
			}
		});

		btn_c2e = (Button) findViewById(R.id.btn_c2e);
		btn_c2e.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Stores mode 1 here, 0 for btn_e2c and 2 for btn_mix. Otherwise all three open
				// the page with the same num and wordlist.
				Utils.saveString(main, "randomtestmodel", String.valueOf(1));
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new RandomTestWordPage(main,
								num, wordlist), Const.SHOW_ANIM, null));
			}
		});

		btn_e2c = (Button) findViewById(R.id.btn_e2c);
		btn_e2c.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.saveString(main, "randomtestmodel", String.valueOf(0));
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new RandomTestWordPage(main,
								num, wordlist), Const.SHOW_ANIM, null));
			}
		});

		btn_mix = (Button) findViewById(R.id.btn_mix);
		btn_mix.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Utils.saveString(main, "randomtestmodel", String.valueOf(2));
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new RandomTestWordPage(main,
								num, wordlist), Const.SHOW_ANIM, null));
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
		// Unlike btn_back, which runs BackPageEvent, the back key runs BackIndexPageEvent and
		// returns true.
		SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			// Arrives after the worker has assigned wordlist, so the size read here is the loaded
			// one.
			progressDialog.dismiss();
			TextView tvnum = (TextView) findViewById(R.id.tv_test_num);
			tvnum.setText(wordlist.size() + "");
			break;
		case 1:
			// Indeterminate and not cancelable, so the buttons cannot be reached until message 0
			// dismisses it with the list loaded.
			progressDialog = ProgressDialog.show(main, "", 
					getResources().getString(R.string.makeingquestion), true, false);
			break;
		}
		return false;
	}
}
