/*
 * Shows the summary after a review session. Building the page marks today's task as state 4.
 * Loading it posts message 1 to show a progress dialog, then counts review and test words on a
 * background thread, which posts message 0. handleMessage fills the counts and closes the dialog
 * on message 0. The buttons return to the index page or open TestHomePage.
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
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.BackIndexPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Utils;

public class ReviewWordFinishPage extends AbsPage implements Handler.Callback{

	private Database db;
	private ProgressDialog progressDialog;
	private TextView tv_new_e;
	private TextView tv_review_e;
	private Button btn_goback;
	private Button btn_startReview;
	/**
	 * Written by the worker thread and read by handleMessage once message 0 arrives.
	 */
	private int reviewnum = 0;
	private int newnum = 0;
	private long currentTime=0;
	private Handler mHandler;

	public ReviewWordFinishPage(Main main) {
		super(main);
		addView(R.layout.review_finish);
		db = Database.getInstence(main);
		db.open();
		int taskId = db.getTaskId(Utils.getDate(0));
		db.updateTaskState(4, taskId);
		mHandler = new Handler(this);
	}

	@Override
	public void onLoad() {
		// Message 1 is queued before the thread starts, so the dialog exists before message 0
		// dismisses it.
		mHandler.sendEmptyMessage(1);
		// The database queries run off the UI thread, and the results reach the views only through
		// the handler.
		new Thread(){
			public void run() {
				db.open();
				reviewnum = db.getNumOfReviewWord(Utils.getDate(0));
				String date = Utils.getDate(0);
				int taskId = db.getTaskId(date);
				newnum = db.getTestWords(date, taskId).size();
				mHandler.sendEmptyMessage(0);
			};
		}.start();	
		btn_goback = (Button)findViewById(R.id.btn_testhome_back);
		btn_goback.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(new BackIndexPageEvent(main));					
			}
		});
		btn_startReview = (Button)findViewById(R.id.btn_learnfinish_startreview);
		btn_startReview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Taps less than 1200 ms after the last accepted one are ignored, so repeated taps
				// open only one test page.
				if(System.currentTimeMillis() - currentTime > 1200){
					currentTime = System.currentTimeMillis();
					SysEng.getInstance().runEvent(new NextPageEvent(main, new TestHomePage(main), Const.SHOW_ANIM, null));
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
		SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			progressDialog = ProgressDialog.show(main, "", getResources().getString(R.string.pleasewait),true,false);	
			break;
		case 0:
			tv_new_e = (TextView)findViewById(R.id.tv_newword_e);
			tv_review_e = (TextView)findViewById(R.id.tv_reviewword_e);
			tv_review_e.setText(new StringBuilder(String.valueOf(reviewnum)).append(" words").toString());
			// New words are test words minus review words, e.g. 60 test and 20 review give 40.
			newnum = newnum - reviewnum;
			tv_new_e.setText(new StringBuilder(String.valueOf(newnum)).append(" words").toString());
			progressDialog.dismiss();
		// Case 0 falls through into default, which only breaks.
		default:
			break;
		}
		return false;
	}

}
