/*
 * Shows the test start screen: it loads the current task's word list on a worker thread, shows how
 * many words it holds, and offers three test modes. A Handler bound to this page does the UI work
 * in order: message 1 opens a progress dialog, and message 0 fills in the count and closes it.
 * Each mode button stores a "testmodel" value and pushes a TestWordPage built from the shared
 * wordlist. If the list is empty, the button instead sets the task state and returns to the index
 * page.
 */
package com.rallerel.wordback.page;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.bean.WordBean;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.BackIndexPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Utils;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

public class TestHomePage extends AbsPage implements Handler.Callback{

	/**
	 * Assigned by the loader thread in onLoad and read by the three mode buttons; it is null until
	 * that thread assigns it.
	 */
	private ArrayList<WordBean> wordlist;
	private ProgressDialog progressDialog;
	private Button btn_c2e;
	private Button btn_e2c;
	private Button btn_mix;
	private Button btn_back;
	private TextView tv_test_type;
	/**
	 * Never changed here, so the count label reads 0 until handleMessage replaces it with the
	 * loaded size.
	 */
	private int num = 0;
	private Database db;
	private Handler mHandler;

	public TestHomePage(Main main) {
		super(main);
		db = Database.getInstence(main);
		db.open();
		// Handler(Callback) binds to the looper of the constructing thread, so messages sent from
		// the loader thread run handleMessage on that thread, not on the worker.
		mHandler = new Handler(this);
		addView(R.layout.test_home);
	}

	@Override
	public void onLoad() {

		// Queued before the worker starts, so on the same first-in-first-out queue the dialog is
		// shown before message 0 can dismiss it.
		mHandler.sendEmptyMessage(1);
		new Thread() {
			@Override
			public void run() {
				db.open();
				// Task words are tried first; if that query returns an empty list, words are
				// fetched by date and task id instead. Both queries use the task id for the date
				// from Utils.getDate(0).
				wordlist = db.getTestWordsFromWordTestTask(db
						.getTaskId(Utils.getDate(0)));
				if (wordlist.size() == 0)
					wordlist = db.getTestWords(Utils.getDate(0),db.getTaskId(Utils.getDate(0)));
				mHandler.sendEmptyMessage(0);
			}
		}.start();
		tv_test_type = (TextView) findViewById(R.id.tv_test_type);

		Config.getWordLibClass(main);
		tv_test_type.setText(R.string.new_and_review);
		TextView tvnum = (TextView) findViewById(R.id.tv_test_num);
		tvnum.setText(num + "");

		btn_back = (Button) findViewById(R.id.btn_testhome_back);
		btn_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(
						new BackIndexPageEvent(main));
			}
		});
		btn_c2e = (Button) findViewById(R.id.btn_c2e);
		btn_c2e.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
				// An empty list sets the task to state 6 and goes back, instead of opening a test
				// with no questions.
				if (wordlist.size() == 0) {
					db.updateTaskState(6, db.getTaskId(Utils.getDate(0)));
					Toast.makeText(main,
							main.getString(R.string.test_num_null),
							Toast.LENGTH_SHORT).show();
					SysEng.getInstance().runEvent(
							new BackIndexPageEvent(main));
				} else {
					// The mode is saved as a string: 1 here, 0 for the E-C button and 2 for the
					// mixed button. TestWordPage is built only from main and the list, so the mode
					// is not passed to it directly.
					Utils.saveString(main, "testmodel",String.valueOf(1) );
					SysEng.getInstance().runEvent(
							new NextPageEvent(main, new TestWordPage(main,
									wordlist), Const.SHOW_ANIM, null));
					MobclickAgent.onEvent(main, "ClickC-E");
				}
			}
		});
		btn_e2c = (Button) findViewById(R.id.btn_e2c);
		btn_e2c.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {				
				if (wordlist.size() == 0) {
					db.updateTaskState(6, db.getTaskId(Utils.getDate(0)));
					Toast.makeText(main,
							main.getString(R.string.test_num_null),
							Toast.LENGTH_SHORT).show();
					SysEng.getInstance().runEvent(
							new BackIndexPageEvent(main));
				} else {
					MobclickAgent.onEvent(main, "ClickE-C");
					Utils.saveString(main, "testmodel",String.valueOf(0) );
					SysEng.getInstance().runEvent(
							new NextPageEvent(main, new TestWordPage(main,
									wordlist), Const.SHOW_ANIM, null));
				}
			}
		});
		btn_mix = (Button) findViewById(R.id.btn_mix);
		btn_mix.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (wordlist.size() == 0) {
					db.updateTaskState(6, db.getTaskId(Utils.getDate(0)));
					Toast.makeText(main,
							main.getString(R.string.test_num_null),
							Toast.LENGTH_SHORT).show();
					SysEng.getInstance().runEvent(
							new BackIndexPageEvent(main));
				} else {
					MobclickAgent.onEvent(main, "ClickMixed");
					Utils.saveString(main, "testmodel",String.valueOf(2) );
					SysEng.getInstance().runEvent(
							new NextPageEvent(main, new TestWordPage(main,
									wordlist), Const.SHOW_ANIM, null));
				}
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
		SysEng.getInstance().runEvent(
				new BackIndexPageEvent(main));
		return true;
	}

	@Override
	public boolean handleMessage(Message msg) {
		// Case 1 has no break, but it is the last case, so nothing falls through.
		switch (msg.what) {
		case 0:
			TextView tvnum = (TextView) findViewById(R.id.tv_test_num);
			tvnum.setText("" + wordlist.size());
			progressDialog.dismiss();
			break;
		case 1:
			progressDialog = ProgressDialog.show(main, "", getResources()
					.getString(R.string.makeingquestion), true, false);
		}
		// Returning false lets the Handler's own handleMessage run as well, and for a plain
		// Handler that does nothing.
		return false;
	}

}
