/*
 * Shows one day's study summary and the list of words studied that day. onLoad reads the date from
 * getObject, posts message 0 to show a blocking progress dialog, and starts a worker thread that
 * opens the database and loads that date's words. The worker then posts message 1, and
 * handleMessage fills in the counts, status face and progress arc, closes the database and binds
 * the list. Tapping a row opens ShowWordPage on a copy of the list, starting at the tapped
 * position.
 */
package com.rallerel.wordback.page;

import android.app.ProgressDialog;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.adapter.CalendarDetailAdapter;
import com.rallerel.wordback.bean.WordBean;
import com.rallerel.wordback.comui.ArcView;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.BackPageEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.interfaces.IWordBean;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

public class CalendarDetailPage extends AbsPage implements Handler.Callback {
	private TextView tvNewwordNum;
	private TextView tvReviewNum;
	private ImageView ivExpression;
	private TextView tvMessage;
	private ListView lvList;
	private CalendarDetailAdapter adapter;
	private ArrayList<WordBean> list;
	private Database db;
	private String date;
	private ProgressDialog progressDialog;
	/**
	 * Created with this page as its callback, so both loading messages go to handleMessage on the
	 * thread that built the page.
	 */
	private Handler mHandler;

	public CalendarDetailPage(Main main) {
		super(main);
		addNoCatchView(R.layout.calendar_detail_page);
		list = new ArrayList<WordBean>();
		db = Database.getInstence(main.getApplicationContext());

		mHandler = new Handler(this);
	}

	@Override
	public void onLoad() {
		// the loader thread reads the date, so it must be set first
		date = (String) getObject();
		// Sent before the worker starts, so the dialog request is queued ahead of the "loaded"
		// message 1.
		mHandler.sendEmptyMessage(0);
		new Thread() {
			public void run() {
				// The database is opened here and only closed in handleMessage case 1 after
				// initView, because initView still runs task, review and state queries against it.
				db.open();
				initData();
				// Posted only after initData has replaced the list field, so case 1 binds the
				// loaded words and not the empty list from the constructor.
				mHandler.sendEmptyMessage(1);
			};

		}.start();

		tvNewwordNum = (TextView) findViewById(R.id.cdp_newword_num);
		tvReviewNum = (TextView) findViewById(R.id.cdp_review_count);
		ivExpression = (ImageView) findViewById(R.id.cdp_expression);
		tvMessage = (TextView) findViewById(R.id.cdp_message);
		lvList = (ListView) findViewById(R.id.cdp_list);
		lvList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> adapterView, View view,
					int position, long arg3) {
				// The words are copied into a List<IWordBean> because ShowWordPage takes that
				// type; addAll works because WordBean is a subtype of IWordBean.
				List<IWordBean> aa = new ArrayList<IWordBean>();
				Log.v("wordtrace", "aa.addAll start");
				aa.addAll(list);
				Log.v("wordtrace", "aa.addAll end");
				MobclickAgent.onEvent(main, "ClickWordlistinOneday");
				SysEng.getInstance().runEvent(
						new NextPageEvent(main, new ShowWordPage(main, aa,
								position, Const.SHOWWORDTYPE_CALENDAR, date
										+ main.getString(R.string.newword)),
								Const.SHOW_ANIM, null));
			}
		});

		final TextView tvTitle = (TextView) findViewById(R.id.cdp_txt_title);
		tvTitle.setText(date);
		Button btnBack = (Button) findViewById(R.id.cdp_title_back);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				SysEng.getInstance().runEvent(new BackPageEvent(main));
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
		// The back key does the same as the title back button: it fires a BackPageEvent.
		SysEng.getInstance().runEvent(new BackPageEvent(main));
		return false;
	}

	/**
	 * Builds the summary from database and Config values; it needs the database still open and the
	 * list already loaded.
	 */
	private void initView() {
		int taskId = db.getTaskId(date);
		// The target for new words comes from the global schedule setting, not from the chosen
		// date; the review target is the number of review words stored for that date.
		int shoundStudyCount = Config.getScheduleNum(main
				.getApplicationContext());
		int shoundReviewCount = db.getReviewWord(date).size();
		int studyCount = list.size();
		int reviewCount = Config.getReviewedNum(main.getApplicationContext(),
				date);
		int status = db.getTaskState(taskId);

		// Shown as done/target, for example "12/20" when 12 of 20 scheduled words were studied.
		tvNewwordNum.setText(studyCount + "/" + shoundStudyCount);
		tvReviewNum.setText(reviewCount + "/" + shoundReviewCount);
		TextView text = (TextView) findViewById(R.id.cdp_assessment);
		// Task state buckets: below 2 is not studied (crying face), 2–3 studied, 4–5 studied but
		// not tested (both a mild face), 6 and above finished (happy face).
		if (status < 2) {
			ivExpression.setImageResource(R.drawable.daku);
			tvMessage
					.setText(main.getString(R.string.cdp_message_not_study));
			text.setText(R.string.terrible);
		} else if (status < 4) {
			ivExpression.setImageResource(R.drawable.weixia);
			tvMessage.setText(main
					.getString(R.string.cdp_message_study_finish));
			text.setText(R.string.well);
		} else if (status < 6) {
			ivExpression.setImageResource(R.drawable.weixia);
			tvMessage.setText(main.getString(R.string.cdp_message_not_test));
			text.setText(R.string.well);
		} else if (status >= 6) {
			ivExpression.setImageResource(R.drawable.le);
			tvMessage.setText(main.getString(R.string.cdp_message_finish));
			text.setText(R.string.great);
		}

		RelativeLayout rlProgress = (RelativeLayout) findViewById(R.id.cdp_rl_progress);
		// The arc is a square half the screen width on each side.
		float width = Config.screenWidth / 2f;
		ArcView tv = new ArcView(main, shoundStudyCount + shoundReviewCount,
				(int) width, (int) width, main.getString(R.string.today_task_finish));
		// Progress is all done over all targets, e.g. (10 studied + 5 reviewed) / (20 + 10) = 0.5;
		// if both targets are 0 the float division yields NaN or Infinity.
		tv.setProgress((float) (studyCount + reviewCount)
				/ (shoundStudyCount + shoundReviewCount));
		tv.setLayoutParams(new LinearLayout.LayoutParams((int) width,
				(int) width));
		tv.setGravity(Gravity.CENTER);
		tv.setText("");
		// A new ArcView is added to the container on every call; none is removed first.
		rlProgress.addView(tv);
	}

	private void initData() {
		list = db.getStudyWords(date);
	}

	@Override
	public boolean handleMessage(Message msg) {
		// What 0 shows an indeterminate, non-cancelable dialog; what 1 finishes loading. Every
		// message is reported as handled.
		switch (msg.what) {
		case 0:
			progressDialog = ProgressDialog.show(main, getResources()
					.getString(R.string.app_name),
					getResources().getString(R.string.pleasewait), true, false);
			break;
		case 1:
			initView();
			db.closeDB();
			adapter = new CalendarDetailAdapter(main.getApplicationContext(),
					list);
			lvList.setAdapter(adapter);
			adapter.notifyDataSetChanged();
			// Guards against message 1 arriving when no dialog was created.
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			break;
		}
		return true;
	}

}
