/*
 * Builds the study-plan setup screen: the user picks a word library, a daily word count or end
 * date, and an optional reminder time, and the page derives the finish dates from them. A spinner
 * selection or a return from the library chooser page sets classId and wordCount, and
 * refreshSchedule then derives the daily count from the end date and the finish dates from that
 * count. The finish button fills the database for the chosen library on a worker thread, and the
 * Handler callback saves the plan and opens the start-plan page. A second path downloads a cloud
 * backup of the database and preferences, copies it over the local files and restarts the app.
 */
package com.rallerel.wordback.page;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.app.ProgressDialog;
import android.app.TimePickerDialog;
import android.app.TimePickerDialog.OnTimeSetListener;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Handler.Callback;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.adapter.SelectStudyLibAdapter;
import com.rallerel.wordback.bean.ChoiceBean;
import com.rallerel.wordback.comui.KDialog;
import com.rallerel.wordback.data.DialogData;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.DoNothingEvent;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.struct.AbsEvent;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.MD5Calculator;
import com.rallerel.wordback.util.T;
import com.rallerel.wordback.util.Utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The page is its own Handler.Callback, so worker threads report progress through mHandler
 * messages 0 and 1, and all dialogs and Toasts run on the thread that built the page.
 */
@SuppressLint("SimpleDateFormat")
public class NewSetStudySchedulePage extends AbsPage implements
        Callback {
    private TextView tvFinishReviewDate;
    private TextView tvFinishStudyDate;
    private TextView tvReviewNum;
    private Button btnFinish;
    private TextView etEverySchedule;
    private CheckBox cbStudyRemind;
    private RelativeLayout rlRemind;
    private Button btnEdit;
    private Spinner spSelectStudyLib;
    private SelectStudyLibAdapter spAdapter;
    private Calendar calendar;
    private Database db;
    private Handler mHandler;
    private ArrayList<String> spList;
    /**
     * classId and wordCount start at 1 and 4537 to match the CET-4 entry that the constructor
     * stores in mChoiceBean; later values come from the spinner or from mChoiceBean in onReload.
     */
    private int classId = 1;
    private int wordCount = 4537;
    /**
     * Target date for learning every word; refreshSchedule divides wordCount by the days left
     * until this date.
     */
    private Calendar calEndDate;
    int dailyStudyCount = 50;
    private String message;
    private String messageDate;
    /**
     * Static and handed to ChoiceWordsLibPage through NextPageEvent, so the library chosen there
     * is read back here in onReload and in the finish thread.
     */
    public static ChoiceBean mChoiceBean = new ChoiceBean();
    private Button btn_choicelib;
    private String mChoice = "CET-4(4537)";
    private String dowmURL = "http://api.client.example/index.php?app=recite&act=syndown";
    private Button btn_backup;
    /**
     * Only startLoad and stopLoad set or dismiss this dialog, both through mHandler posts, so at
     * most one loading dialog is open at a time.
     */
    public ProgressDialog loaddialog;

    // Spinner position -> word library class id
    int[] classIds = new int[] { 1, 2, 3, 0, 4, 5, 6, 7, 8, 9, 10 };
    private ProgressDialog progressDialog;
    /**
     * Sets up plain state only; the views are looked up in onLoad, and refreshSchedule and
     * refreshEndDate do nothing while etEverySchedule is still null.
     */
    public NewSetStudySchedulePage(Main main) {
        super(main);
        message = main.getString(R.string.sssp_message_num);
        messageDate = main.getString(R.string.sssp_message_date);
        mHandler = new Handler(this);

        addView(R.layout.set_study_schedule_page_new);

        // Each entry's index is the spinner position, which onItemSelected looks up in classIds,
        // so both lists must keep the same order and length (11 each).
        spList = new ArrayList<String>();

        spList.add(main.getString(R.string.cet4));
        spList.add(main.getString(R.string.cet6));
        spList.add(main.getString(R.string.gre));
        spList.add(main.getString(R.string.kaoyan));
        spList.add(main.getString(R.string.xingannian1));
        spList.add(main.getString(R.string.xingannian2));
        spList.add(main.getString(R.string.xingannian3));
        spList.add(main.getString(R.string.xingannian4));
        spList.add(main.getString(R.string.toefl));
        spList.add(main.getString(R.string.ielts));
        spList.add("test1");

        calendar = Calendar.getInstance();
        calEndDate = Calendar.getInstance();
        // The end date defaults to three months from now, which gives the first daily count.
        calEndDate.add(Calendar.MONTH, 3);

        db = Database.getInstence(main.getApplicationContext());
		
		mChoiceBean.setClassid(1);
		mChoiceBean.setName("CET-4");
		mChoiceBean.setCount(4537);
    }

    @Override
    public void onLoad() {
        // Both this button and onReload ask the user to confirm, then close the database and run
        // downFiles on a new thread; a user who is not logged in is sent to LoginPage instead.
        btn_backup = (Button) findViewById(R.id.btn_index_backup);
        
        btn_backup.setOnClickListener(new OnClickListener() {
            
            @Override
            public void onClick(View v) {
                if (Utils.isLogin(main)) {
                    AbsEvent leftEvent = new AbsEvent() {
                        @Override
                        public void ok() {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    if (!Utils.getSDCardStatus()) {
                                        Toast.makeText(main, "SD卡不可用！", Toast.LENGTH_SHORT).show();
                                    } else {
                                        // The loading dialog is shown and the database closed
                                        // before the download starts, because backupfiles later
                                        // overwrites the database file.
                                        startLoad("正在恢复数据...");
                                        db.closeDB();
                                        new Thread() {
                                            public void run() {
                                                downFiles();
                                            }
                                        }.start();
                                    }
                                }
                            });

                        }
                    };

                    DialogData data = new DialogData("WordBack", "恢复学习进度要消耗网络流量，恢复成功后会重启软件，如果不能自动重启，请手动重启软件，还要继续吗？", "确定",
                            "取消", leftEvent, new DoNothingEvent());
                    data.tyte = 4;
                    KDialog kd = new KDialog(main);
                    kd.showdialog(data);
                } else {
                    SysEng.getInstance().runEvent(
                            new NextPageEvent(main, new LoginPage(main), Const.SHOW_ANIM, null));
                }  
            }
        });
        
        btn_choicelib = (Button) findViewById(R.id.btn_choicelib);
        btn_choicelib.setText(mChoice);
        btn_choicelib.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                SysEng.getInstance().runEvent(
                        new NextPageEvent(main, new ChoiceWordsLibPage(main),
                                Const.SHOW_ANIM, mChoiceBean));
            }
        });
        
        spSelectStudyLib = f(R.id.sssp_study_lib);
        // A selection saves the position and class id, reads the library's word count straight
        // from the database on the UI thread, and recomputes the schedule from the new count.
        spSelectStudyLib.setOnItemSelectedListener(new OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1,
                    int position, long arg3) {
                Config.setWordLibPosition(main.getApplicationContext(), position);

                classId = classIds[position];
                wordCount = 0;
                db.open();
                wordCount = db.getWordCount(classId);
                db.closeDB();
                Config.setWordLibClass(main.getApplicationContext(), classId);
                refreshSchedule();
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spAdapter = new SelectStudyLibAdapter(main.getBaseContext(), spList);
        spSelectStudyLib.setAdapter(spAdapter);
        // Passing true here makes the listener run for the saved position, so wordCount and the
        // schedule load from the database as soon as the page opens.
        spSelectStudyLib.setSelection(Config.getWordLibPosition(main
                .getApplicationContext()), true);

        rlRemind = f(R.id.sssp_remind);
        cbStudyRemind = f(R.id.sssp_cb_study_remind);
        // The reminder row is only hidden, not removed, so the saved time stays on the button;
        // handleMessage reads the checkbox to decide whether to keep it.
        cbStudyRemind.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (cbStudyRemind.isChecked()) {
                    rlRemind.setVisibility(View.VISIBLE);
                } else {
                    rlRemind.setVisibility(View.INVISIBLE);
                }
            }
        });

        tvReviewNum = f(R.id.sssp_review_num);

        btnEdit = f(R.id.sssp_edit);
        // Config holds -1 for hour and minute when the reminder is off (see handleMessage), so
        // negative values fall back to 20:00.
        int iHour = Integer.valueOf(Config.getAlermHour(main
                .getApplicationContext()));
        int iMinute = Integer.valueOf(Config.getAlermMinute(main
                .getApplicationContext()));
        if (iHour < 0) {
            iHour = 20;
        }
        if (iMinute < 0) {
            iMinute = 0;
        }
        btnEdit.setText(Utils.LeftPad_Tow_Zero(iHour) + ":"
                + Utils.LeftPad_Tow_Zero(iMinute));
        btnEdit.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                calendar.setTimeInMillis(System.currentTimeMillis());
                // The picker starts from the button's text, which is always written as two
                // zero-padded numbers joined by a colon, so split(":") gives the hour at index 0
                // and the minute at index 1.
                new TimePickerDialog(main, 0, new OnTimeSetListener() {

                    @Override
                    public void onTimeSet(TimePicker view, int hourOfDay,
                            int minute) {

                        String hour = Utils.LeftPad_Tow_Zero(hourOfDay);
                        String minute1 = Utils.LeftPad_Tow_Zero(minute);
                        Config.setAlermHour(main.getApplicationContext(), hour);
                        Config.setAlermMinute(main.getApplicationContext(),
                                minute1);
                        btnEdit.setText(hour + ":" + minute1);
                    }
                }, Integer.valueOf(btnEdit.getText().toString().split(":")[0]),
                        Integer.valueOf(btnEdit.getText().toString().split(":")[1]), true).show();
            }
        });

        etEverySchedule = f(R.id.sssp_every_schedule);
        etEverySchedule.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
                // An empty or zero field is reset to "1" so later code never divides by zero;
                // setText calls this watcher again, and the nested call sees a valid value and
                // changes nothing.
                if (etEverySchedule.getText().toString().length() == 0
                        || Integer.valueOf(etEverySchedule.getText().toString()) == 0) {
                    etEverySchedule.setText("1");
                }
                int iEverySchedule = Integer.valueOf(etEverySchedule.getText()
                        .toString());
                // A book whose words are not loaded yet counts 0 and caps nothing.
                if (wordCount > 0 && iEverySchedule > wordCount) {
                    etEverySchedule.setText(wordCount + "");
                    iEverySchedule = wordCount;
                }
                // Shows five times the daily count, e.g. 50 new words per day shows 250.
                tvReviewNum.setText((iEverySchedule * 5) + "");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                    int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        tvFinishStudyDate = f(R.id.sssp_finish_newword);
        tvFinishReviewDate = f(R.id.sssp_finish_review);
        btnFinish = f(R.id.sssp_finish);
        btnFinish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The database is opened here on the UI thread and the progress message is queued
                // before the worker starts, so the dialog appears before the long work runs.
                db.open();
                mHandler.sendEmptyMessage(0);
                new Thread() {
                    public void run() {
                        Log.d("fuck", "fucking");
						// A count of 0 means the library has not been loaded yet, so its words are
						// read from the asset file named by the bean's filename and inserted under
						// that class id before updateXGNDB runs.
						int num = db.getWordCount(mChoiceBean.getClassid());
                        if (num == 0) {
							String classid = String.valueOf(mChoiceBean.getClassid());
							List<String> s = T.getAssetStringArrayFile(main,"newwords/"+mChoiceBean.getFilename()+".txt");
							db.upDateWords(s, classid);
                        }
						db.updateXGNDB(db, mChoiceBean.getClassid());
                        // Message 1 is sent only after both database steps finish; handleMessage
                        // then closes the dialog and saves the plan.
                        mHandler.sendEmptyMessage(1);
                    };
                }.start();
            }
        });

        final Button btnEndDate = f(R.id.sssp_btn_endtime);
        btnEndDate.setText(calEndDate.get(Calendar.YEAR) + "年"
                + (calEndDate.get(Calendar.MONTH) + 1) + "月"
                + calEndDate.get(Calendar.DAY_OF_MONTH) + "日之前");
        btnEndDate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new DatePickerDialog(main, 0, new OnDateSetListener() {

                    @Override
                    public void onDateSet(DatePicker view, int year,
                            int monthOfYear, int dayOfMonth) {
                        Calendar now = Calendar.getInstance();
                        Calendar calValidate = Calendar.getInstance();
                        calValidate.set(year, monthOfYear, dayOfMonth);

                        // Dividing each epoch time by one day in milliseconds gives whole day
                        // numbers, so the time of day is dropped and the difference counts
                        // calendar days.
                        long days = calValidate.getTimeInMillis()
                                / (1000 * 60 * 60 * 24)
                                - now.getTimeInMillis()
                                / (1000 * 60 * 60 * 24);
                        if (days <= 0) {
                            Toast.makeText(main, R.string.before_time_now,
                                    Toast.LENGTH_LONG).show();
                        } else if ((wordCount / days) == 0) {
                            Toast.makeText(main, R.string.no_one,
                                    Toast.LENGTH_LONG).show();
                        } else {
                            btnEndDate.setText(year + "年" + (monthOfYear + 1)
                                    + "月" + dayOfMonth + "日之前");
                            calEndDate.set(year, monthOfYear, dayOfMonth);
                            refreshSchedule();
                        }
                    }
                }, calEndDate.get(Calendar.YEAR), calEndDate
                        .get(Calendar.MONTH), calEndDate
                        .get(Calendar.DAY_OF_MONTH)).show();
            }
        });

        // Fills the daily count from the default or saved end date once all views are bound.
        refreshSchedule();
    }

    @Override
    public void onReload() {
		// The bean may have been changed by ChoiceWordsLibPage, so its class id and count replace
		// the current ones and the button shows them as name(count).
		if(mChoiceBean.getName() != null){
			classId = mChoiceBean.getClassid();
			wordCount = mChoiceBean.getCount();
			Config.setWordLibClass(main.getApplicationContext(), classId);
			Log.d("zkzk", "name1" + mChoiceBean.getName());
			Config.setWordLibClassName(main, mChoiceBean.getName());
			btn_choicelib.setText(mChoiceBean.getName()+"("+wordCount+")");
			refreshSchedule();
		}
        // The restore prompt opens on reload only when the user is logged in and the "newset"
        // preference is still empty.
        if (Utils.isLogin(main) && Utils.getString(main, "newset", "").equals("")) {
            AbsEvent leftEvent = new AbsEvent() {
                @Override
                public void ok() {
                    mHandler.post(new Runnable() {

                        @Override
                        public void run() {
                            if (!Utils.getSDCardStatus()) {
                                Toast.makeText(main, "SD卡不可用！", Toast.LENGTH_SHORT).show();
                            } else {
                                startLoad("正在恢复数据...");
                                db.closeDB();
                                new Thread() {
                                    public void run() {
                                        downFiles();
                                    }
                                }.start();
                            }
                        }
                    });

                }
            };

            DialogData data = new DialogData("WordBack", "恢复学习进度要消耗网络流量，恢复成功后会重启软件，如果不能自动重启，请手动重启软件，还要继续吗？", "确定", "取消",
                    leftEvent, new DoNothingEvent());
            data.tyte = 4;
            KDialog kd = new KDialog(main);
            kd.showdialog(data);
        }
    }

    @Override
    public void onExit() {
    }

    @Override
    public boolean onBackKey() {
        // Finishes the whole activity rather than going back to an earlier page.
        main.finish();
        return false; 
    }

    /**
     * Rounds up the days needed at dailyStudyCount per day and adds them to today; e.g. 4537 words
     * at 50 per day gives 90 rest 37, so 91 days. The review finish date falls 14 days after the
     * study finish date.
     */
    private void refreshEndDate() {
        if (etEverySchedule != null) {
            // Relies on the text watcher having already made the field a positive whole number.
            dailyStudyCount = Integer.valueOf(etEverySchedule.getText()
                    .toString());
            int studyDay = wordCount / dailyStudyCount;
            if (wordCount % dailyStudyCount != 0) {
                studyDay = studyDay + 1;
            }
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.DAY_OF_YEAR, studyDay);
            SimpleDateFormat from = new SimpleDateFormat(
                    "yyyy年MM月dd日");
            messageDate = main.getString(R.string.sssp_message_date).replace(
                    "{0}", from.format(new Date(cal.getTimeInMillis())));
            tvFinishStudyDate.setText(from.format(new Date(cal.getTimeInMillis())));
            cal.add(Calendar.DAY_OF_YEAR, 14);
            tvFinishReviewDate.setText(from.format(new Date(cal.getTimeInMillis())));
        }
    }

    /**
     * An unchecked cast to whatever view type the caller assigns to; a wrong type fails with
     * ClassCastException at that assignment.
     */
    private <T extends View> T f(int resId) {
        return (T) findViewById(resId);
    }

    /**
     * Gets the daily count by dividing wordCount by the days left to calEndDate and rounding up;
     * e.g. 4537 words over 91 days gives 49 rest 78, so 50. Writing the field fires the text
     * watcher, and refreshEndDate then turns the count back into finish dates.
     */
    private void refreshSchedule() {
        if (etEverySchedule != null) {
            Calendar now = Calendar.getInstance();
            long days = calEndDate.getTimeInMillis() / (1000 * 60 * 60 * 24)
                    - now.getTimeInMillis() / (1000 * 60 * 60 * 24);
            long schedule = wordCount / days;
            if (wordCount % days != 0) {
                schedule = schedule + 1;
            }
            etEverySchedule.setText(String.valueOf(schedule));
            refreshEndDate();
        }
    }

    /**
     * Returning false lets the Handler also run its own handleMessage, which does nothing because
     * mHandler is a plain Handler.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                progressDialog = ProgressDialog.show(main, "WordBack", "学习计划生成中，请稍候...", true, false);
                break;
            case 1:
                if (progressDialog != null) { 
                    progressDialog.dismiss();
                }
                // The saved plan uses the daily count the field shows now, which the user may have
                // edited after the schedule was computed.
                Config.setScheduleNum(main.getApplicationContext(), etEverySchedule.getText().toString());
                Log.d("zkzk", "zk" + etEverySchedule.getText().toString());
                Config.setWordLibClass(main.getApplicationContext(), mChoiceBean.getClassid());
                if(cbStudyRemind.isChecked()){
                    Config.setAlermHour(main.getApplicationContext(), btnEdit.getText().toString().split(":")[0]);
                    Config.setAlermMinute(main.getApplicationContext(), btnEdit.getText().toString().split(":")[1]);
                }else{
                    // -1 marks the reminder as off; onLoad turns it back into a default time on
                    // the next visit.
                    Config.setAlermHour(main.getApplicationContext(), "-1");
                    Config.setAlermMinute(main.getApplicationContext(), "-1");
                }
                SysEng.getInstance().runEvent(new NextPageEvent(main, new StartPlanPage(main), Const.SHOW_ANIM, null));
                break;
        }
        return false;
    }
    /**
     * Posts to mHandler, so any thread may call it; a dialog already showing is dismissed first,
     * and if show throws, the method returns with no dialog.
     */
    private void startLoad(final String con) {
        mHandler.post(new Runnable() {
            public void run() {
            if (loaddialog != null) {
                loaddialog.dismiss();
                loaddialog = null;
                    }
            try {
                loaddialog = ProgressDialog.show(main, "WordBack", "",
                        true);
            } catch (Exception ex) {
                ex.printStackTrace();
                return;
            }
            loaddialog.setCancelable(false);
            loaddialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                }
            });
            // The default progress view is replaced by a custom layout whose text view shows the
            // given message.
            loaddialog.setContentView(R.layout.load_type1);
            TextView txt = (TextView) loaddialog.findViewById(R.id.loadtxt1);
            txt.setText("" + con);
            }
        });
    }

    /**
     * Posts the dismissal, so it runs after any UI work that was posted earlier from the same
     * thread.
     */
    private void stopLoad() {
        mHandler.post(new Runnable() {
            public void run() {
            if (loaddialog != null) {
                loaddialog.dismiss();
                loaddialog = null;
                    }
            }
        });
    }
    
    @SuppressWarnings("deprecation")
    private void downFiles() {

        String uuid = Utils.getUUID(main);
        String ck = Utils.getString(main, "user_ck", "");
        String uid = Utils.getString(main, "user_uid", "");

        JSONObject json = new JSONObject();
        try {
            json.put("cid", "3");
            // Request signature: MD5 of the device uuid followed by the shared salt
            json.put("sign", MD5Calculator.calculateMD5(uuid + "SIGN_SALT_PLACEHOLDER"));
            json.put("uuid", uuid);
            json.put("ck", ck);
            json.put("uid", uid);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        StringBuffer sbResult = new StringBuffer();
        HttpClient client = new DefaultHttpClient();
        HttpParams httpParameters = client.getParams();
        httpParameters.setParameter("http.connection.timeout", 10000);
        httpParameters.setParameter("http.socket.timeout", 10000);
        HttpURLConnection conn = null;
        try {
            String param = json.toString();
            conn = Utils.openConnection(dowmURL);
            conn.setDoOutput(true);
            conn.setDoInput(true);
            conn.setRequestMethod("POST");
            // The body is written and the output stream closed before getInputStream, which sends
            // the request and waits for the reply.
            conn.getOutputStream().write(param.getBytes());
            conn.getOutputStream().flush();
            conn.getOutputStream().close();
            InputStream inputStream = conn.getInputStream();
            BufferedReader br = new BufferedReader(new InputStreamReader(inputStream, "utf-8"));
            if (sbResult.toString().equalsIgnoreCase("")) {
                String data;
                while ((data = br.readLine()) != null) {
                    sbResult.append(data);
                }
            }
            inputStream.close();
            conn.disconnect();

            JSONObject jsonResult = new JSONObject(sbResult.toString());

            // Any nonzero code is treated as having no backup, and the load dialog is closed.
            if (Integer.valueOf(jsonResult.get("code").toString()) != 0) {
                stopLoad();
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        Toast.makeText(main, "您没有Android的备份文件", Toast.LENGTH_LONG).show();
                    }
                });           
            } else {
                // The "result" field holds a JSON object as a string, so it is parsed again to
                // read the two file URLs.
                JSONObject fileresult = new JSONObject(jsonResult.getString("result"));
                String dbUrl = fileresult.getString("db_path");
                String shUrl = fileresult.getString("sh_path");
                Utils.saveNetFile2SDCard(dbUrl, Const.BACKUP_CLOUD, "localdb.backup");
                Utils.saveNetFile2SDCard(shUrl, Const.BACKUP_CLOUD, "localshare.backup");
                // These two results decide whether the restore goes ahead; only if both files were
                // saved does backupfiles run, on the handler thread.
                final boolean ok1 = Utils.saveNetFile2SDCard(dbUrl, Const.BACKUP_CLOUD, "localdb.backup");
                final boolean ok2 = Utils.saveNetFile2SDCard(shUrl, Const.BACKUP_CLOUD, "localshare.backup");
                Log.d("restore", ok1+"ss"+ok2);
                mHandler.post(new Runnable() {

                    @Override
                    public void run() {
                        if (ok1 && ok2) {
                            backupfiles();
                        } else {
                            mHandler.post(new Runnable() {

                                @Override
                                public void run() {
                                    Log.d("restore", "guzhang");
                                    stopLoad();
                                    Toast.makeText(main, "网络出现故障！请重试", 2000).show();
                                }
                            });
                           
                        }
                    }
                });
                
                // This stopLoad is posted after the restore task, so it runs after backupfiles; if
                // backupfiles ran, the process has already exited.
                stopLoad();
                Log.d("zk", jsonResult.toString());
            }
        } catch (Exception e) {
            if (conn != null) {
                conn.disconnect();
            }
            e.printStackTrace();
            mHandler.post(new Runnable() {

                @Override
                public void run() {
                   Toast.makeText(main, "获取失败", Toast.LENGTH_LONG).show();
                }
            });
            stopLoad();     
        }
    }
    /**
     * Overwrites the live database and preferences with the downloaded copies, so it must run only
     * after both files were saved and with the database closed.
     */
    private void backupfiles() {
        db.closeDB();
        File dbFile = main.getDatabasePath("backword.db");
        String newDir = Const.BACKUP_CLOUD + "localdb.backup";
        // The database's -journal file is deleted first so it is not applied to the database file
        // copied in next.
        File jfile = new File(dbFile.getAbsolutePath() + "-journal");
		jfile.delete();
        Utils.copyFile(newDir, dbFile.getAbsolutePath());

        // Restore the shared preferences file from the backup, then restart the app
        String oldShareDir = main.getCacheDir().getAbsolutePath();
        // Cutting the cache path after its last slash leaves the app's data folder, e.g.
        // ".../cache" becomes ".../", to which shared_prefs/powerword.xml is added.
        oldShareDir = oldShareDir.substring(0, oldShareDir.lastIndexOf("/") + 1);
        oldShareDir = oldShareDir + "shared_prefs" + File.separator + "powerword.xml";
        String newShareDir = Const.BACKUP_CLOUD + "localshare.backup";
        Utils.copyFile(newShareDir, oldShareDir);
        // The app's launch intent is started and the process then ended, so the app starts again
        // from the restored files.
        Intent i = main.getBaseContext().getPackageManager()
                .getLaunchIntentForPackage(main.getBaseContext().getPackageName());
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        main.startActivity(i);
        System.exit(0);
    }
    
}
