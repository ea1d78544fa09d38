/*
 * Ends a learning session: the constructor sets today's task state to 2, and the page then lists
 * how many words were due for review on each of five earlier days. onLoad posts message 1 to show
 * a progress dialog, then starts a worker thread that fills nums from the database and posts
 * message 0. handleMessage then writes the five date and count rows and dismisses the dialog. The
 * back button and the back key both return to the index page, and the other button opens the
 * review page.
 */
package com.rallerel.wordback.page;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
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

public class LearnWordFinishPage extends AbsPage implements Handler.Callback {

	private Database db;
	/**
	 * Day offsets passed to Utils.getDate, giving 1, 2, 4, 7 and 15 days before today; index i
	 * matches nums[i] and the i-th row view.
	 */
	private int[] dateArray = { -1, -2, -4, -7, -15 };
	private int[] nums;
	private ProgressDialog progressDialog;
	private Button btn_back, btn_startReview;
	private Handler mHandler;

	public LearnWordFinishPage(Main main) {
		super(main);
		addView(R.layout.learn_finish);
		db = Database.getInstence(main);
		db.open();
 
		int currentTaskId = db.getTaskId(Utils.getDate(0));
		db.updateTaskState(2, currentTaskId);

		nums = new int[5];
		mHandler = new Handler(this);
	}

	@Override
	public void onLoad() {
		// Sent before the worker thread starts, so message 1 is queued ahead of message 0 on the
		// same handler and the dialog exists before case 0 dismisses it.
		mHandler.sendEmptyMessage(1);
		btn_back = (Button) findViewById(R.id.btn_testhome_back);

		btn_back.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(
						new BackIndexPageEvent(main));
			}
		});

		btn_startReview = (Button) findViewById(R.id.btn_learnfinish_startreview);
		btn_startReview.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SysEng.getInstance()
						.runEvent(
								new NextPageEvent(main,
										new ReviewWordPage(main),
										Const.SHOW_ANIM, null));
			}
		});

		new Thread() {
			public void run() {
				
				db.open();
				// Runs off the UI thread; nums is read only after message 0 is handled.
				for (int i = 0; i < 5; i++) {
					nums[i] = db.getNumOfShouldReview(db.getTaskId(Utils
							.getDate(dateArray[i])));
				}
				mHandler.sendEmptyMessage(0);
			};
		}.start();

	}

	@Override
	public void onReload() {

	}

	@Override
	public void onExit() {

	}

	@SuppressWarnings("deprecation")
	@Override
	public boolean onBackKey() {
		SysEng.getInstance().runEvent(new BackIndexPageEvent(main));
		return false;
	}

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			progressDialog = ProgressDialog.show(main, "", getResources()
					.getString(R.string.pleasewait), true, false);
			break;
		case 0:
			int[] viewID = { R.id.list_one, R.id.list_two, R.id.list_three,
					R.id.list_four, R.id.list_five };
			for (int i = 0; i < 5; i++) {
				View mView = findViewById(viewID[i]);
				TextView tv = (TextView) mView.findViewById(R.id.tv_date);
				tv.setText(Utils.getDate(dateArray[i]));
				TextView tv1 = (TextView) mView.findViewById(R.id.tv_word_num);
				tv1.setText(nums[i] + " words");
			}
			progressDialog.dismiss();
			break;


		default:
			break;
		}
		return false;
	}

}
