/*
 * Home screen of the word-study app: it shows the current word list, how far through it the user
 * is, today's new-word and review targets, and one start button whose target page depends on
 * today's task state. The constructor inflates the layout and sets the feedback badge. onLoad
 * binds views and listeners, then calls initView. initView opens the database, gathers counts
 * through initData, picks a status, binds btnStart to match it, rebuilds the arc progress view and
 * closes the database. onReload repeats only initView and the feedback check, while onResume
 * reruns all of onLoad. Database queries run only between db.open and db.closeDB, so initData must
 * be called inside such a pair, as initView does.
 */
package com.rallerel.wordback.page;

import android.database.Cursor;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ijinshan.kingmob.recommend.RecommendManager;
import com.rallerel.wordback.Main;
import com.rallerel.wordback.R;
import com.rallerel.wordback.comui.ArcView;
import com.rallerel.wordback.comui.CircleView;
import com.rallerel.wordback.database.Database;
import com.rallerel.wordback.event.NextPageEvent;
import com.rallerel.wordback.interfaces.IOnResume;
import com.rallerel.wordback.interfaces.MGoneAinm;
import com.rallerel.wordback.interfaces.MVisibleAinm;
import com.rallerel.wordback.struct.AbsPage;
import com.rallerel.wordback.syseng.SysEng;
import com.rallerel.wordback.util.Config;
import com.rallerel.wordback.util.Const;
import com.rallerel.wordback.util.Utils;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.fb.model.Conversation;
import com.umeng.fb.model.DevReply;
import com.umeng.fb.model.Reply;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IndexPage extends AbsPage implements IOnResume {

    /** 控件 */
    private Button btnStart, btnCalendal, btnSetting;
    private TextView tvClass, tvWordNum, tvNewword, tvReview, tvMessage;

    /** 数据 */
    private String className;
    private int classWordCount;
    private int dailyWordCount;// 今天需要学习的单词
    private int studyCount;// 已经学习了的单词;
    private int reviewCount;// 已经复习了的单词;
    private int shoundReviewCount;// 要复习的数量;
    /**
     * Read from the "MaxStudiedId" preference, with the database value only as the default. The
     * list position used throughout is currentStudyId + 1 minus the first word id of the selected
     * class.
     */
    private int currentStudyId;// 当前已看到的单词ID，有可能没学;
    private int testCount;// 今天测试单词的数量
    private int testNum;//今天已经测试的单词的数量
    private long startDate;// 学习计划的开始日期


    private Database db;
    private FeedbackAgent agent;
    private Utils util = new Utils();
    /**
     * Static, so it is shared by every IndexPage; it is set to true only by the feedback sync
     * callback in CheckFeedback when developer replies arrive.
     */
    public static boolean haveFeed = false; // 当有反馈时标记为true

    /**
     * btnSetting is looked up here, before onLoad, because CheckFeedback changes its background.
     * CheckFeedback does not touch db, so db can be assigned after it.
     */
    public IndexPage(Main main) {
        super(main);
        addView(R.layout.index_page);
        agent = new FeedbackAgent(main);
        btnSetting = (Button) findViewById(R.id.ip_setting);
        CheckFeedback();
        db = Database.getInstence(main.getApplicationContext());
    }

    @Override
    public void onLoad() {
        tvClass = (TextView) findViewById(R.id.ip_class);
        tvWordNum = (TextView) findViewById(R.id.ip_word_num);
        tvNewword = (TextView) findViewById(R.id.ip_newword);
        tvReview = (TextView) findViewById(R.id.ip_review);
        tvMessage = (TextView) findViewById(R.id.ip_message);
        btnStart = (Button) findViewById(R.id.ip_start);
        btnCalendal = (Button) findViewById(R.id.ip_calendar);
        btnCalendal.setOnClickListener(new OnClickListener() { // 日历事件
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(main, "ClickCalendar");
                SysEng.getInstance().runEvent(
                        new NextPageEvent(main, new CalendarPage(main),
                                Const.SHOW_ANIM, null));
            }
        });

        btnSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SysEng.getInstance().runEvent(
                        new NextPageEvent(main, new SettingPage(main),
                                Const.SHOW_ANIM, null));
                MobclickAgent.onEvent(main, "ClickSetting");
                // Only the button background is reset to the plain drawable here; the stored
                // "feedback" preference is not changed by this listener.
                btnSetting.setBackgroundResource(R.drawable.main_setting_bg);
            }
        });
        RelativeLayout rlMain = (RelativeLayout) findViewById(R.id.ip_main);
        // Sizes the main area from the screen width less Utils.dip2px(main, 40). For example, if
        // that call returns 120 on a screen 1080 pixels wide, the height is 960.
        int height = Config.screenWidth - Utils.dip2px(main, 40);
        rlMain.setLayoutParams(new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, height));

        final ImageView ivGif = (ImageView) findViewById(R.id.ip_gif);
        // After 500 ms the image gets gif02 and fades from opaque to transparent over 3 s. The end
        // listener hides the view, because once an AlphaAnimation ends without fillAfter the view
        // is drawn at full opacity again.
        Main.handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ivGif.setBackgroundResource(R.drawable.gif02);
                AlphaAnimation ani = new AlphaAnimation(1, 0);
                ani.setDuration(3000);
                ani.setAnimationListener(new Animation.AnimationListener() {

                    @Override
                    public void onAnimationStart(Animation arg0) {
                    }

                    @Override
                    public void onAnimationRepeat(Animation arg0) {
                    }

                    @Override
                    public void onAnimationEnd(Animation arg0) {
                        ivGif.setVisibility(View.INVISIBLE);
                    }
                });
                ivGif.startAnimation(ani);
            }
        }, 500);

        // initView closes the database when it finishes, so it has to be opened again for the
        // finish check below.
        initView();
        db.open();
        // Jumps to FinishPage, without animation, when the list position equals the class word
        // count (every word in the list seen) and today's task state is 6.
        if (currentStudyId + 1
                - db.getFirstWordIdByClass(Config.getWordLibClass(main)) == classWordCount
                && db.getTaskState(db.getTaskId(Utils.getDate(0))) == 6) {
            SysEng.getInstance().runEvent(
                    new NextPageEvent(main, new FinishPage(main),
                            Const.NOT_SHOW_ANIM, null));

        }
        db.closeDB();

        // 菜单
        final RelativeLayout rlMenu = (RelativeLayout) findViewById(R.id.ip_menu);
        // Any touch on the menu overlay hides it at once; returning false leaves the event
        // unconsumed.
        rlMenu.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View arg0, MotionEvent arg1) {
                rlMenu.setVisibility(View.GONE);
                return false;
            }
        });
        // A single hide animation is shared by the menu button, every menu item and nothing else,
        // whereas a new show animation is built each time the menu opens.
        final MGoneAinm goneAnim = new MGoneAinm(main, rlMenu,
                findViewById(R.id.main_menu));
        Button btnMenu = (Button) findViewById(R.id.ip_btn_menu);
        btnMenu.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (rlMenu.getVisibility() == View.VISIBLE) {
                    goneAnim.ShowAnim();
                } else {
                    new MVisibleAinm(main, rlMenu, findViewById(R.id.main_menu)).ShowAnim();
                }
            }
        });

        // 随机测试
        Button btnMenuSelf = (Button) findViewById(R.id.mp_self_test);
        btnMenuSelf.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goneAnim.ShowAnim();
                SysEng.getInstance().runEvent(
                        new NextPageEvent(main,
                                new RandomTestHomePage(main),
                                Const.SHOW_ANIM, null));

            }
        });
        // 生词本
        Button btnMenuNewword = (Button) findViewById(R.id.mp_newword);
        btnMenuNewword.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goneAnim.ShowAnim();
                SysEng.getInstance().runEvent(
                        new NextPageEvent(main, new NotePage(main),
                                Const.SHOW_ANIM, null));
                MobclickAgent.onEvent(main, "ClickWordlist");

            }
        });

        // 日历
        Button btnMenuCanendar = (Button) findViewById(R.id.mp_study_calendar);
        btnMenuCanendar.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goneAnim.ShowAnim();
                SysEng.getInstance().runEvent(
                        new NextPageEvent(main, new CalendarPage(main),
                                Const.SHOW_ANIM, null));

            }
        });

        // 推荐
        Button btnTuijian = (Button) findViewById(R.id.btn_showtuijian);
        btnTuijian.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                goneAnim.ShowAnim();
                RecommendManager.getInstance(main).showRecommendApps(main);

            }
        });

        // 设置
        Button btnMenuSetting = (Button) findViewById(R.id.mp_setting);
        btnMenuSetting.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                goneAnim.ShowAnim();
                SysEng.getInstance().runEvent(
                        new NextPageEvent(main, new SettingPage(main),
                                Const.SHOW_ANIM, null));

            }
        });

    }


    /**
     * Refreshes the counts, the start button and the feedback badge without binding the other
     * listeners again; onResume reruns onLoad instead.
     */
    @Override
    public void onReload() {
        initView();
        CheckFeedback();
    }

    @Override
    public void onExit() {

    }

    @SuppressWarnings("deprecation")
    @Override
    public boolean onBackKey() {
        // Back first closes the menu if it is open; otherwise it finishes the activity and clears
        // Utils.TADAY. Both paths return false.
        if (findViewById(R.id.ip_menu).getVisibility() == View.VISIBLE) {
            new MGoneAinm(main, findViewById(R.id.ip_menu), findViewById(R.id.main_menu)).ShowAnim();
        } else {
            main.finish();
            Utils.TADAY = "";

        }

        return false;
    }

    /**
     * Fills the count fields read by initView. It expects db to be open already. Two task ids are
     * used: taskid comes from today's formatted date and drives testCount, and taskId is the
     * largest task id, used only for the default study position.
     */
    private void initData() {
        String date = Utils.formatDateToString(Calendar.getInstance());
        int taskid = db.getTaskId(date);
        className = db.getClassNameById(Config.getWordLibClass(main));
        classWordCount = db.getWordCount(Config
                .getWordLibClass(main.getApplicationContext()));
        Cursor planCursor = db.getPlan();
        int taskId = db.getMaxTaskId();
        // Integer.valueOf on the stored string throws NumberFormatException if the preference
        // holds something that is not a number.
        currentStudyId = Integer.valueOf(Utils.getString(
                    main,
                    "MaxStudiedId",
                    db.getCurrentStudyId(taskId) + ""));
        // Reads StartDate from the first plan row only; with no row, startDate keeps its earlier
        // value.
        if (planCursor.moveToNext()) {
            startDate = planCursor
                    .getLong(planCursor.getColumnIndex("StartDate"));
        }
        testCount = db.getTestWordsFromWordTestTaskCount(taskid).size();
        planCursor.close();
        dailyWordCount = Config.getScheduleNum(main.getApplicationContext());
        // num is the number of list words seen before today: the list position minus the words
        // studied today. The daily target is then clamped so that it does not pass the end of the
        // list. Example: with 500 words, first id 1001, currentStudyId 1480 and 10 studied today,
        // the position is 480 and num is 470; a plan of 50 gives 520 > 500, so dailyWordCount
        // becomes 30.
        int num = currentStudyId + 1
                - db.getFirstWordIdByClass(Config.getWordLibClass(main))
                - Config.getStudedNum(main, Utils.getDate(0));
        if ((dailyWordCount + num) > classWordCount) {
            dailyWordCount = classWordCount - num;
        }
        studyCount = Config.getStudedNum(main, Utils.getDate(0));
        Log.d("zkzk stucont", "scont" + num);
        Log.d("zkzk", "studyCount" + studyCount);
        reviewCount = Config.getReviewedNum(main.getApplicationContext(),
                Utils.getDate(0));
        // The tested count is stored as a string under today's date followed by "Task_tested",
        // with "0" when it is absent.
        testNum = Integer.valueOf(Utils.getString(main, Utils.getDate(0)
                + "Task_tested", "0"));

    }

    /**
     * Keeps db open from this call through initData and all the queries below until closeDB after
     * the CircleView is set up.
     */
    private void initView() {
        db.open();
        initData();
        tvClass.setText(className);
        tvWordNum.setText(currentStudyId + 1
                - db.getFirstWordIdByClass(Config.getWordLibClass(main)) + "/"
                + classWordCount);
        shoundReviewCount = db.getReviewWordCount("");
        tvNewword.setText(dailyWordCount + "\n" + main.getString(R.string.newword));
        tvReview.setText(shoundReviewCount + "\n" + main.getString(R.string.review));
        // Starts from today's task status in the database. Once the whole list has been seen, that
        // status is overridden: pending reviews give 2, pending tests give 4, and nothing pending
        // gives 7. Example: 30 due, 30 reviewed, 20 test words and 5 tested give 4.
        int status = db.getTaskStatus(Calendar.getInstance());
        if (currentStudyId + 1
                - db.getFirstWordIdByClass(Config.getWordLibClass(main)) == classWordCount) {
            if (shoundReviewCount - reviewCount > 0) {
                status = 2;
            } else if (testCount - testNum > 0) {
                status = 4;
            } else {
                status = 7;
            }

        }
        switch (status) {
            // Not started today: the click inserts a task row for the current plan and word list
            // before opening the learning page.
            case 0:
                tvMessage
                        .setText(main.getString(R.string.ip_message_start_study));
                btnStart.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        db.open();
                        db.insertTask(db.getPlanID(),
                                Config.getWordLibClass(main));
                        db.closeDB();
                        SysEng.getInstance().runEvent(
                                new NextPageEvent(main,
                                        new LearnWordPage(main),
                                        Const.SHOW_ANIM, null));
                        MobclickAgent.onEvent(main, "ClickStart");
                    }
                });
                break;
            // Learning in progress; the message shows the words left, dailyWordCount minus
            // studyCount.
            case 1:
                tvMessage.setText(main
                        .getString(R.string.ip_message_continue_study)
                        .replace("{0}", String.valueOf(dailyWordCount - studyCount)));
                btnStart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SysEng.getInstance().runEvent(
                                new NextPageEvent(main,
                                        new LearnWordPage(main),
                                        Const.SHOW_ANIM, null));
                    }
                });
                break;
            // The label and the click both choose the review page if any words are due, and the
            // test page otherwise. On click, a task for today is inserted first when its state
            // reads -1.
            case 2:
                if (shoundReviewCount > 0) {
                    tvMessage.setText(main
                            .getString(R.string.ip_message_start_review));
                } else {
                    tvMessage.setText(main
                            .getString(R.string.ip_message_start_test));

                }
                btnStart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        db.open();
                        if (db.getTaskState(db
                                .getTaskId(Utils.getDate(0))) == -1) {
                            db.open();
                            db.insertTask(db.getPlanID(),
                                    Config.getWordLibClass(main));
                            db.closeDB();
                        }
                        db.closeDB();
                        if (shoundReviewCount > 0) { // 到复习页面去
                            tvMessage.setText(main
                                    .getString(R.string.ip_message_start_review));
                            SysEng.getInstance().runEvent(
                                    new NextPageEvent(main,
                                            new ReviewWordPage(main),
                                            Const.SHOW_ANIM, null));
                        } else {
                            tvMessage
                                    .setText(main
                                            .getString(R.string.ip_message_start_test));
                            SysEng.getInstance().runEvent(
                                    new NextPageEvent(main,
                                            new TestHomePage(main),
                                            Const.SHOW_ANIM, null));
                        }
                    }

                });
                break;
            // Review in progress; the message shows the reviews left, shoundReviewCount minus
            // reviewCount.
            case 3:
                tvMessage.setText(main
                        .getString(R.string.ip_message_continue_review)
                        .replace("{0}", String.valueOf(shoundReviewCount - reviewCount)));
                btnStart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SysEng.getInstance().runEvent(
                                new NextPageEvent(main,
                                        new ReviewWordPage(main),
                                        Const.SHOW_ANIM, null));
                    }
                });

                break;
            case 4:
                tvMessage.setText(main
                        .getString(R.string.ip_message_start_test));
                btnStart.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        SysEng.getInstance().runEvent(
                                new NextPageEvent(main,
                                        new TestHomePage(main),
                                        Const.SHOW_ANIM, null));
                    }
                });
                break;
            // Test in progress; the message shows the tests left, testCount minus testNum.
            case 5:
                tvMessage.setText(main
                        .getString(R.string.ip_message_continue_test)
                        .replace("{0}", String.valueOf(testCount - testNum)));
                btnStart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SysEng.getInstance().runEvent(
                                new NextPageEvent(main,
                                        new TestHomePage(main),
                                        Const.SHOW_ANIM, null));
                    }

                });
                break;
            // States 6 and 8 share the same label and both open the extra-learning page.
            case 6:
            case 8:
                tvMessage.setText(main
                        .getString(R.string.ip_message_start_more));
                btnStart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        SysEng.getInstance().runEvent(
                                new NextPageEvent(main, new LearnMoreWordPage(
                                        main), Const.SHOW_ANIM, null));
                    }

                });
                break;
            // Shows how many extra words were learned today. On click, the list position is
            // checked again; if the list is exhausted, a toast is shown instead of opening the
            // extra-learning page.
            case 7:

                tvMessage.setText(main.getString(R.string.ip_message_continue_more).replace("{0}", "" + Config.getLearnMoreNum(main, Utils.getDate(0))));
                btnStart.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        db.open();
                        if (currentStudyId + 1
                                - db.getFirstWordIdByClass(Config
                                .getWordLibClass(main)) == classWordCount) {
                            Toast.makeText(main, "这个词表已经没有更多新词了，明天再来复习吧！", Toast.LENGTH_LONG)
                                    .show();
                        } else {
                            SysEng.getInstance().runEvent(
                                    new NextPageEvent(main,
                                            new LearnMoreWordPage(main),
                                            Const.SHOW_ANIM, null));
                        }
                        db.closeDB();
                    }
                });
                break;


        }

        // The two targets, new words then reviews, and their matching "done/target" labels, for
        // example "20/30" and "30/30", are passed to CircleView in the same order.
        final List<Double> listData = new ArrayList<Double>();
        listData.add((double) dailyWordCount);
        listData.add((double) shoundReviewCount);

        final List<String> messageData = new ArrayList<String>();
        messageData.add(studyCount + "/" + dailyWordCount);
        messageData.add((reviewCount) + "/" + shoundReviewCount);

        CircleView circleView = new CircleView(main.getApplicationContext());
        circleView.initData(listData, messageData);
        circleView.setClickable(true);
        db.closeDB();

        RelativeLayout rlProgress = (RelativeLayout) findViewById(R.id.ip_rl_progress);
        // Clears the container first, so a reload replaces the arc instead of stacking a second
        // one.
        rlProgress.removeAllViews();
        // The arc is a square two thirds of the screen width, for example 720 pixels on a screen
        // 1080 pixels wide.
        float height = Config.screenWidth * 2.0f / 3.0f;

        ArcView tv = new ArcView(main, dailyWordCount + shoundReviewCount, (int) height, (int) height, main.getString(R.string.today_study_num));
        // Extra words learned today are added to the numerator of the progress below.
        int studyMore = Config.getLearnMoreNum(main, Utils.getDate(0));
        // Extra words learned count toward progress, so the value can pass 1. For example, (20 + 0
        // + 10) / (50 + 30) = 0.375. With both goals 0 there is nothing to show, so 0.
        tv.setProgress(dailyWordCount + shoundReviewCount == 0 ? 0 : (float) (studyCount + studyMore + reviewCount)
                / (float) (dailyWordCount + shoundReviewCount));
        tv.setLayoutParams(new LinearLayout.LayoutParams((int) height, (int) height));
        tv.setGravity(Gravity.CENTER);
        tv.setText("");
        rlProgress.addView(tv);
    }


    // 检查反馈时候有新消息
    public void CheckFeedback() {
        // Syncs only when the network is connected; the result arrives later through the listener.
        // A reply list that is not empty sets haveFeed, stores "feedback" = "1" and shows the
        // badge on the button. Any exception in the callback is logged and dropped.
        if (util.isNetworkConnected(main)) {
            agent.getDefaultConversation().sync(new Conversation.SyncListener() {
                @Override
                public void onSendUserReply(List<Reply> arg0) {

                }

                @Override
                public void onReceiveDevReply(List<DevReply> arg0) {
                    try {
                        if (arg0.size() != 0) {// 大于0代表有反馈信息
                            Log.e("首页", "友盟有反馈信息");
                            haveFeed = true;
                            Utils.saveString(main, "feedback", "1");
                            btnSetting
                                    .setBackgroundResource(R.drawable.main_setting_bg_havefeed);
                        } else {
                            Log.e("首页", "没有反馈信息");
                        }
                    } catch (Exception e) {
                        Log.e("首页", "异常处理");
                    }

                }
            });

        }
        // The stored flag decides the badge on every call, so a reply received in an earlier
        // session still shows when there is no connection.
        if (Utils.getString(main, "feedback", "").equals("1")) {
            Log.e("onload", "按钮变为红色");
            btnSetting.setBackgroundResource(R.drawable.main_setting_bg_havefeed);
        } else {
            Log.e("onload", "按钮不是红色");
            btnSetting.setBackgroundResource(R.drawable.main_setting_bg);
        }
        // When getString for "firstStart" yields the empty default, the badge is forced on,
        // overriding the branch above.
        if (Utils.getString(main, "firstStart", "").equals("")) {
            btnSetting
                    .setBackgroundResource(R.drawable.main_setting_bg_havefeed);
            Log.e("", "首次安装");
        }
    }

    /**
     * Reruns all of onLoad, which rebinds every listener, rebuilds the view and repeats the
     * FinishPage check.
     */
    @Override
    public void onResume() {
        onLoad();
        Log.e("zwz", "主页面--onresume");

    }
}
