/*
 * Shows a course's lesson video above three info pages, loads the course detail over the network
 * and chooses which lesson to play. initData sends the course request, and its reply reaches
 * onRequestSuccess. That calls setView, which picks the lesson, restores its position from the
 * local database, then runs checkAndPlay, initVideo and setupViewPager. Playback progress goes
 * into a local MediarList row keyed by lesson id and is uploaded by saveProgress, whose replies
 * come back to onRequestError and onRequestSuccess by tag. A Timer-driven hang check pauses
 * playback after a set time and shows a true/false question fetched from the server, while a
 * "videostate" event switches lessons.
 */
package com.example.administrator.xinzhou.ui;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.MyApplication;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.utils.EventCenter;
import com.example.administrator.xinzhou.utils.FileCacheUtil;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.NetworkUtil;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.adapter.MyFragmentViewPagerAdapter;
import com.example.administrator.xinzhou.ui.entity.ClassResourceInfo;
import com.example.administrator.xinzhou.ui.entity.MediarList;
import com.example.administrator.xinzhou.ui.entity.VideoHangTimeBean;
import com.example.administrator.xinzhou.ui.fragment.ClassIntroduceFragment;
import com.example.administrator.xinzhou.ui.fragment.ClassPeriodFragment;
import com.example.administrator.xinzhou.ui.fragment.ProfessinalIntroduceFragment;
import com.example.administrator.xinzhou.view.QuestionDialog;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.utils.OrientationUtils;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

//课程资源界面
public class ClassResourceActivity extends BaseActivity2 implements View.OnClickListener, EventCenter.OnEventListener {

    /**
     * The player's height is a third of the screen in portrait and the full height in landscape.
     */
    private MyGsyVideoPlayer videoPlayer;

    /**
     * Shown only when the intent has no "tid" extra; tipCloseBtn hides it.
     */
    private LinearLayout tipLayout;

    private ImageView tipCloseBtn;

    /**
     * Everything below the player; hidden in landscape so the player can fill the screen.
     */
    private RelativeLayout contentLayout;

    private TextView professionalDesTv;//专家介绍

    private TextView classDesTv;//课程简介

    private TextView classPeriodTv;//课程课时

    private TextView titleTv;//课程名

    private TextView classCountTv;//课时数

    private Button tryBtn;//试看

    private Button buyBtn;//购买

    private Button addCarBtn;//加入购物车

    /**
     * Holds the trial, buy and cart buttons; visible only for a paid course that is not bought.
     */
    private LinearLayout btnLayout;

    private ViewPager viewPager;

    private MyFragmentViewPagerAdapter pagerAdapter;

    private ArrayList<Fragment> fragments;//装Fragment用的集合

    /**
     * Course detail from the last classResource_list reply; setView reads it again on every lesson
     * switch.
     */
    private ClassResourceInfo.DataBean courseData;

    private DbManager dbManager;//数据库管理器,获取数据的管理器

    private ActivityJumper pageJumper;

    public String description;//描述

    public String englishDescription;

    public String expertPic;

    /**
     * Id of the lesson now loaded and the key of the MediarList row that both save methods update,
     * so it must still name the old lesson when progress is saved before a switch.
     */
    public String classId;//课时id

    public String className;//课程名称

    public String periodName;//课时名称

    /**
     * Sent as cid or cmid in every request; stays "" when the intent has no "id" extra, and then
     * no course request is made.
     */
    private String courseId = "";//课程id

    /**
     * Sent as tid; stays "0" unless the intent has a "tid" extra.
     */
    private String teacherId = "0";

    /**
     * Trial length in milliseconds, taken from the course timelength in minutes; a value of 0
     * leaves the progress bar usable.
     */
    private int tryDuration;//视频课程 试看时规定的时间

    /**
     * True only when the server marks the course bought (isbuy "1").
     */
    private boolean isBought;

    /**
     * Replaced by setView with the server's lesson list; indexed by the position chosen there and
     * matched by address in onAutoComplete.
     */
    public ArrayList<ClassResourceInfo.DataBean.ClassesListBean> classesList;

    /**
     * Millisecond position to seek to when the lesson starts; setView sets it from the server
     * value and the local row.
     */
    private long lastPlayPosition;
    private String videoUrl;

    /**
     * True for a bought course or a price of 0; decides whether setView plays at once or first
     * shows the purchase prompt.
     */
    private boolean isFree;

    /**
     * Set by updateIsFirst from the lesson's isfirst flag, handed to the player, and set to false
     * when a lesson finishes.
     */
    private boolean isFirst;

    /**
     * Mirrors the course incenter flag: "0" gives false and "1" gives true, while any other value
     * keeps the previous state.
     */
    private boolean isInCenter;

    private String hangingFlag = "0";//挂机状态

    /**
     * A number of minutes as a string from the intent; hangTime holds the same span in
     * milliseconds.
     */
    private String hangingTime = "0";//挂机时间（单位：分）

    private String cheatFlag = "0";//防作弊状态
    private boolean isHangingEnabled = false;//是否挂机的标志，默认为关闭状态

    /**
     * Lesson index from a "videostate" event; once hasPendingPosition is set, setView uses this
     * index instead of searching for a lesson.
     */
    private int pendingPosition = 0;

    private boolean hasPendingPosition = false;

    /**
     * startHangTimer replaces the Timer and the task together and cancelHangTimer cancels both, so
     * at most one hang check is pending.
     */
    private Timer hangTimer = null;
    private HangTimerTask hangTimerTask = null;

    /**
     * hangingTime in milliseconds, e.g. "5" gives 5 * 60 * 1000 = 300000; 0 turns the hang check
     * off.
     */
    private long hangTime;

    /**
     * Filled from the video_hangtime_flag reply; both must be non-empty for the question dialog to
     * show.
     */
    private String questionTitle = "";
    private String answers = "";
    /**
     * Set by the dialog's true or false button to one of two fixed strings and compared with
     * answers on confirm.
     */
    private String selectedAnswer = "";

    private boolean autoPlay = true;//是否需要自动播放

    private boolean isCompleted = false;

    /**
     * Kept in a field so onPause can dismiss a dialog that is still on screen.
     */
    private QuestionDialog questionDialog = null;
    /**
     * Built anew for each lesson in initVideo and released in onDestroy; switches the player
     * between portrait and landscape.
     */
    private OrientationUtils orientationUtils;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_classresource;
    }

    /**
     * Finds the views, sizes the player, wires the playback callbacks, the tab clicks and the page
     * sync, and registers for "videostate" events, which onDestroy unregisters.
     */
    @Override
    public void initView() {
        com.gyf.barlibrary.ImmersionBar.with(this)
                .transparentNavigationBar()
                .fitsSystemWindows(true)
                .statusBarColor(R.color.black)
                .init();

        videoPlayer = (MyGsyVideoPlayer) findViewById(R.id.myVideo);

        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        // A third of the screen height in pixels, e.g. 1920 gives 640; onConfigurationChanged
        // applies the same rule on return to portrait.
        layoutParams.height = getScreenHeight(this) / 3;
        LogUtil.info(this, "视频控件高度 ： " + layoutParams.height);
        videoPlayer.setLayoutParams(layoutParams);

        // Stopping playback cancels the hang check and resuming restarts it, so the question can
        // only fire hangTime after the last resume.
        videoPlayer.setVideoAllCallBack(new GSYSampleCallBack() {
            @Override
            public void onClickStop(String url, Object... objects) {
                super.onClickStop(url, objects);
                cancelHangTimer();
            }

            @Override
            public void onClickResume(String url, Object... objects) {
                super.onClickResume(url, objects);
                startHangTimer();
            }

            // Runs when a lesson plays to its end: marks it finished, records progress and
            // completion, posts which lesson ended on the "changes" event and shows a closing tip.
            @Override
            public void onAutoComplete(String url, Object... objects) {
                super.onAutoComplete(url, objects);
                isCompleted = true;
                Log.e("jl", "当前进度 onAutoComplete getCurrentPositionWhenPlaying ： " + videoPlayer.getCurrentPosition());
                videoPlayer.onVideoPause();
                isFirst = false;
                // Order matters: the (1, 2) call writes the position and uploads it as
                // media_progress, then the (1, 1) call marks the row complete and sends the
                // learn_record request.
                saveProgress(1, 2);//将isupdate置为1
                saveProgress(1, 1);
                // Finds the finished lesson by its address; with no match position stays -1, and
                // with several matches the last index wins.
                int position = -1;
                for (int i = 0; i < classesList.size(); i++) {
                    if (url.equals(classesList.get(i).getAddress())) {
                        position = i;
                    }
                }
                Bundle bundle = new Bundle();
                bundle.putInt("position", position);
                bundle.putBoolean("isFrist", isFirst);
                EventCenter.getInstance().post("changes", bundle);

                // The final index gets the whole-course message and every other index, including
                // -1, the single-lesson message; no next lesson starts on its own.
                if (position == classesList.size() - 1) {
                    new AlertDialog.Builder(ClassResourceActivity.this).setTitle("小贴士").setMessage("当前课程已全部学完，谢谢观看！")
                            .setPositiveButton("好的", null).show();
                } else {
                    new AlertDialog.Builder(ClassResourceActivity.this).setTitle("小贴士").setMessage("当前课时已学完，如需继续手动观看下一课时，谢谢观看！")
                            .setPositiveButton("好的", null).show();
                }
            }
        });

        tipLayout = (LinearLayout) findViewById(R.id.classresource_ksts_lin);
        tipCloseBtn = (ImageView) findViewById(R.id.classresource_ksts_off_btn);
        contentLayout = (RelativeLayout) findViewById(R.id.classresource_lin);
        professionalDesTv = (TextView) findViewById(R.id.btn_professional_des);
        classDesTv = (TextView) findViewById(R.id.btn_class_des);
        classPeriodTv = (TextView) findViewById(R.id.btn_classperiod_list);
        professionalDesTv.setSelected(true);
        classCountTv = (TextView) findViewById(R.id.class_classCountTv);
        titleTv = (TextView) findViewById(R.id.class_titleTv);
        btnLayout = (LinearLayout) findViewById(R.id.btn_layout);
        tryBtn = (Button) findViewById(R.id.btn_try);
        buyBtn = (Button) findViewById(R.id.btn_buy);
        addCarBtn = (Button) findViewById(R.id.btn_addCar);

        viewPager = (ViewPager) findViewById(R.id.classResource_viewPager);

        // All these clicks go to onClick, which switches on the view id.
        tipCloseBtn.setOnClickListener(this);
        professionalDesTv.setOnClickListener(this);
        classDesTv.setOnClickListener(this);
        classPeriodTv.setOnClickListener(this);
        tryBtn.setOnClickListener(this);
        buyBtn.setOnClickListener(this);
        addCarBtn.setOnClickListener(this);

        //为ViewPager设置切换界面的监听
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0)
                    selectTab(professionalDesTv);
                else if (position == 1)
                    selectTab(classDesTv);
                else if (position == 2)
                    selectTab(classPeriodTv);//播放列表
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Events posted under "videostate" arrive in onChangeReceived.
        EventCenter.getInstance().register("videostate", ClassResourceActivity.this);
    }

    /**
     * Reads the intent extras and starts the requests; everything that needs the course waits for
     * the classResource_list reply handled in onRequestSuccess.
     */
    @Override
    public void initData() {

        // The database keeps one MediarList row per lesson id, holding the last position and the
        // upload state.
        dbManager = org.xutils.x.getDb(((MyApplication) getApplication()).getDaoConfig());//初始化数据库管理器，可以将播放的进度保存到数据库
        pageJumper = ActivityJumper.getInstance();
        courseData = new ClassResourceInfo.DataBean();
        classesList = new ArrayList<>();

        if (getIntent().hasExtra("id")) {
            courseId = getIntent().getStringExtra("id");
            // Fetches the hang question early so questionTitle and answers may already be set when
            // the first lesson starts.
            requestHangQuestion();
            RequestParams params = new RequestParams("https://api.course-site.example:446/courseService.aspx");
            params.addBodyParameter("action", "coursedetail");
            params.addBodyParameter("guid", spUtil.getString("guid", ""));
            params.addBodyParameter("uid", spUtil.getString("uid", ""));
            params.addBodyParameter("id", courseId);

            // With a "tid" extra its value goes into the request and the tip banner is hidden;
            // without one the banner shows.
            if (getIntent().hasExtra("tid")) {
                teacherId = getIntent().getStringExtra("tid");
                params.addBodyParameter("tid", teacherId);
                tipLayout.setVisibility(View.GONE);
            } else
                tipLayout.setVisibility(View.VISIBLE);

            LogUtil.debug("main", "*****params**" + params);
            Log.e("jl", "学习课程列表param ： " + params);
            new ApiRequester(ClassResourceActivity.this).loadClassResources(null, ClassResourceActivity.this, "classResource_list", params);
        }

        if (getIntent().hasExtra("selIsHanging")) {
            hangingFlag = getIntent().getStringExtra("selIsHanging");
        }

        // A null extra falls back to "0", which gives hangTime 0 and no hang check.
        if (getIntent().hasExtra("setHangningTime")) {
            hangingTime = getIntent().getStringExtra("setHangningTime");
            if (hangingTime == null)
                hangingTime = "0";
            hangTime = Long.parseLong(hangingTime) * 60 * 1000;
        }

        if (getIntent().hasExtra("selIsCheat"))
            cheatFlag = getIntent().getStringExtra("selIsCheat");
    }

    /**
     * Runs once on the Timer's own thread when hangTime has passed, then moves its work to the UI
     * thread, because the views and the player may only be touched there.
     */
    class HangTimerTask extends TimerTask {
        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                public void run() {
                    // Playback pauses first, so it stays paused whether the question dialog or the
                    // no-question toast follows.
                    GSYVideoManager.onPause();
                    Log.e("jl", "------ 当前播放位置 : " + videoPlayer.getCurrentPositionWhenPlaying()
                            +",questionStr :" + questionTitle + ",answersStr :" + answers);
                    if (!questionTitle.equals("") && !answers.equals("")) {
                        // No dialog is built for a finishing activity, whose window may already be
                        // gone.
                        if (isFinishing())
                            return;

                        questionDialog = new QuestionDialog(ClassResourceActivity.this);
                        questionDialog.setQuestion("Q : " + questionTitle);
                        questionDialog.setOnTrueClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedAnswer = "正确";
                            }
                        });

                        questionDialog.setOnFalseClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                selectedAnswer = "错误";
                            }
                        });

                        // Confirm closes the dialog only when the chosen string equals answers; a
                        // wrong pick shows a toast and leaves the dialog open for another try.
                        questionDialog.setOnConfirmClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (selectedAnswer.equals(answers)) {
                                    ToastUtil.showShort(ClassResourceActivity.this, "答对了！真棒");
                                    questionDialog.dismiss();
                                } else {
                                    ToastUtil.showShort(ClassResourceActivity.this, "答错了！");
                                }
                            }
                        });
                        questionDialog.getDialog().show();
                    } else {
                        ToastUtil.showShort(ClassResourceActivity.this, "抱歉！该视频暂无试题！");
                    }
                }
            });
        }
    }

    /**
     * Cancels and drops both objects so the next startHangTimer begins from nothing; does nothing
     * when neither exists.
     */
    private void cancelHangTimer() {
        if (hangTimer != null) {
            hangTimer.cancel();
            hangTimer = null;
        }
        if (hangTimerTask != null) {
            hangTimerTask.cancel();
            hangTimerTask = null;
        }
    }

    /**
     * Each call restarts the hang check. With a non-zero hangTime the task is scheduled once if a
     * question is known, or playback resumes if none is, and the question is fetched again for the
     * next round.
     */
    private void startHangTimer() {
        cancelHangTimer();
        hangTimer = new Timer();
        HangTimerTask task = new HangTimerTask();
        hangTimerTask = task;
        Log.e("jl", "startHangTimer questionStr : " + questionTitle + " , answersStr : " + answers + " , mHangTime  : " + hangTime);

        if (hangTime != 0) {
            // Both fields empty means no question is loaded; if only one is empty the task is
            // still scheduled, and when it runs it shows the no-question toast.
            if (questionTitle.equals("") && answers.equals("")) {
                GSYVideoManager.onResume();
                Log.e("jl", "没有试题，直接继续播放");
            } else {
                Log.e("jl", "有试题，延时测试 mHangTime：" + hangTime);
                hangTimer.schedule(task, hangTime);
            }
            // The reply refreshes questionTitle and answers, which the scheduled task reads only
            // when it runs.
            requestHangQuestion();
        } else {
            Log.e("jl", "挂机时间为0");
        }
    }

    /**
     * Sets up and starts the lesson held in videoUrl, className, periodName and lastPlayPosition,
     * which setView fills first; it runs again on every lesson switch.
     */
    private void initVideo() {

        Log.e("jl", "initVideo-------------------");

        startHangTimer();

        // A null flag from the intent counts as "0"; selIsHanging "1" sets isHangingEnabled.
        if (hangingFlag == null)
            hangingFlag = "0";
        if (hangingFlag.equals("1"))
            isHangingEnabled = true;
        if (cheatFlag == null)
            cheatFlag = "0";
        if (cheatFlag.equals("1")) {
        }

        // A cached copy from FileCacheUtil is played in place of the network address when one
        // exists.
        String localUrl = FileCacheUtil.getCachedPath(videoUrl);
        if (localUrl != null) {
            LogUtil.debug("main", "*******file文件读取******" + localUrl);
            videoPlayer.setUp(localUrl, true, className + periodName);
        } else {
            videoPlayer.setUp(videoUrl, true, className + periodName);

        }
        videoPlayer.setIsCheatAndIsFirst(true, isFirst);

        // The previous OrientationUtils still listens to this player, so it is released before a
        // new one is built.
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        orientationUtils = new OrientationUtils(this, videoPlayer);
        videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
        videoPlayer.getBackButton().setVisibility(View.VISIBLE);
        videoPlayer.setIsTouchWiget(false);
        // A position of 0 starts from the beginning with no seek.
        if (lastPlayPosition != 0)
            videoPlayer.setSeekOnStart(lastPlayPosition);//恢复播放进度

        // Only an unbought paid course with a non-zero trial is limited: the seek bar is off and
        // playback pauses at the trial length.
        if (isBought || tryDuration == 0 || isFree) {
            videoPlayer.setProgressBarEnabled(true);
        } else {
            videoPlayer.setProgressBarEnabled(false);
            videoPlayer.setGSYVideoProgressListener(new com.shuyu.gsyvideoplayer.listener.GSYVideoProgressListener() {
                // Progress arrives as a percentage, so the trial is converted the same way:
                // tryDuration 300000 ms of a 600000 ms video gives 300000 * 100 / 600000 = 50, so
                // playback pauses at 50 percent. Integer division rounds the limit down.
                @Override
                public void onProgress(int progress, int secProgress, int currentPosition, int duration) {
                    //到达试看时长后暂停播放
                    if (progress >= tryDuration * 100 / duration) {
                        // Later progress calls find the player paused and do nothing, so the toast
                        // shows once per stop.
                        if (videoPlayer.isInPlayingState()) {
                            videoPlayer.onVideoPause();
                            ToastUtil.showLong(ClassResourceActivity.this, "试看结束，请购买课程观看");
                        }
                    }
                }
            });
        }
        videoPlayer.startPlayLogic();
        videoPlayer.measure(0, 0);

        // In landscape the back button returns to portrait; in portrait it closes the page with
        // result code 8, like the back key; other requested orientations do nothing.
        videoPlayer.getBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
                if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                    orientationUtils.resolveByClick();
                } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {

                    setResult(8);
                    ClassResourceActivity.this.finish();
                    overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                    videoPlayer.setVideoAllCallBack(null);
                }
            }
        });

        Log.e("jl", "是否播放 ： " + autoPlay);

        // The fullscreen button only toggles orientation; onConfigurationChanged then resizes the
        // player and hides the page content.
        videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
            @Override
            @SuppressLint({"WrongConstant"})
            public void onClick(View view) {
                orientationUtils.resolveByClick();
            }
        });
    }

    /**
     * Tab clicks move the pager and the highlight. The bottom buttons start a trial, open the
     * order page, or send an add-to-cart request whose reply comes back tagged add_shoppingcar.
     */
    @Override
    public void onClick(View view) {
        Intent intent;
        switch (view.getId()) {
            case R.id.classresource_ksts_off_btn:
                if (tipLayout.getVisibility() == View.VISIBLE) {
                    tipLayout.setVisibility(View.GONE);
                }
                break;
            case R.id.btn_professional_des:
                viewPager.setCurrentItem(0);
                selectTab(professionalDesTv);
                break;
            case R.id.btn_class_des:
                viewPager.setCurrentItem(1);
                selectTab(classDesTv);
                break;
            case R.id.btn_classperiod_list:
                viewPager.setCurrentItem(2);
                selectTab(classPeriodTv);
                break;
            case R.id.btn_try://试看
                // The trial opens the lesson now loaded in PlayVideoActivity with the trial length
                // in milliseconds; an empty lesson list only shows a toast.
                if (classesList.size() > 0) {
                    intent = new Intent(ClassResourceActivity.this, PlayVideoActivity.class);
                    intent.putExtra("time", tryDuration);
                    intent.putExtra("url", videoUrl);
                    intent.putExtra("isFirst", true);
                    intent.putExtra("className", className);
                    intent.putExtra("periodName", periodName);//课时名
                    pageJumper.startActivity(ClassResourceActivity.this, intent, true);
                } else
                    ToastUtil.showShort(ClassResourceActivity.this, "暂时没有课时可试看");
                break;
            case R.id.btn_buy://购买
                // The order page gets a one-element list holding this course, passed as a
                // Serializable extra.
                ArrayList<ClassResourceInfo.DataBean.CourseBean> courseList = new ArrayList<>();
                courseList.add(courseData.getCourse());
                intent = new Intent(ClassResourceActivity.this, ConfirmOrderActivity.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("courseList", courseList);
                intent.putExtras(bundle);
                pageJumper.startActivity(ClassResourceActivity.this, intent, true);
                break;
            case R.id.btn_addCar://加入购物车
                RequestParams params = new RequestParams("https://api.course-site.example:446/myshopcartService.aspx");
                params.addBodyParameter("action", "myshopcartadd");
                params.addBodyParameter("guid", spUtil.getString("guid", ""));
                params.addBodyParameter("uid", spUtil.getString("uid", ""));
                params.addBodyParameter("cid", courseId);
                params.addBodyParameter("eid", "0");
                params.addBodyParameter("t_id", "0");
                new ApiRequester(ClassResourceActivity.this).addToShoppingCart(null, ClassResourceActivity.this, "add_shoppingcar", params);
                break;
        }
    }

    /**
     * Exactly one of the three tabs ends up selected; called from both clicks and swipes.
     */
    public void selectTab(TextView textView) {
        professionalDesTv.setSelected(false);
        classDesTv.setSelected(false);
        classPeriodTv.setSelected(false);
        textView.setSelected(true);
    }

    /**
     * Each tag fails in its own way: cart and question errors show a toast, while a failed
     * progress upload leaves the local row with isupdate 2.
     */
    @Override
    public void onRequestError(String requestTag, Object result) {
        super.onRequestError(requestTag, result);
        LogUtil.debug(TAG, "******error***" + result.toString());
        if (requestTag.equalsIgnoreCase("add_shoppingcar"))
            ToastUtil.showShort(ClassResourceActivity.this, result.toString());
        else if (requestTag.equals("media_progress"))
            saveProgress(2, 2);//更新进度失败
        else if (requestTag.equals("learn_record")) {
            // Writes isupdate 2 to the local row only; Home's resume sends the learn record again.
            saveProgress(2, 1);
            LogUtil.debug("main", "****mess**" + result.toString());
        } else if (requestTag.equals("video_hangtime_flag")) {
            ToastUtil.showShort(ClassResourceActivity.this, result.toString());
        }
    }

    /**
     * Asks for the question for this course id; the reply, tagged video_hangtime_flag, sets
     * questionTitle and answers. Called from initData and from every startHangTimer with a
     * non-zero hangTime.
     */
    private void requestHangQuestion() {
        RequestParams params = new RequestParams("https://api.course-site.example:446/questionService.aspx");
        params.addBodyParameter("action", "findquestionbycid");
        params.addBodyParameter("guid", spUtil.getString("guid", ""));
        params.addBodyParameter("uid", spUtil.getString("uid", ""));
        params.addBodyParameter("cmid", courseId);
        Log.e("jl", "视频 防打扰 接口 ：" + params);
        new ApiRequester(ClassResourceActivity.this).findQuestion(ClassResourceActivity.this, "video_hangtime_flag", params);
    }

    /**
     * Replies are told apart by the tag given with the request; only classResource_list and
     * video_hangtime_flag change state, and the rest are shown or logged.
     */
    @Override
    public void onRequestSuccess(String requestTag, Object result) {
        super.onRequestSuccess(requestTag, result);
        if (requestTag.equals("classResource_list")) {
            courseData = (ClassResourceInfo.DataBean) result;
            setView();
        } else if (requestTag.equalsIgnoreCase("add_shoppingcar"))
            ToastUtil.showShort(ClassResourceActivity.this, result.toString());
        else if (requestTag.equals("media_progress"))
            LogUtil.debug("main", "****mess**" + result.toString());
        else if (requestTag.equals("learn_record"))
            LogUtil.debug("main", "****mess**" + result.toString());
        else if (requestTag.equals("video_hangtime_flag")) {
            VideoHangTimeBean.DataBean dataBean = (VideoHangTimeBean.DataBean) result;
            Log.e("jl", "视频播放防打扰试题返回数据：" + dataBean.toString());
            questionTitle = dataBean.getTitle();
            answers = dataBean.getAnswers();
        }
    }

    /**
     * Applies the course detail to the screen and chooses the lesson. The price and bought flags
     * decide whether play starts now or after a purchase prompt, then the lesson's id, address,
     * name and resume position are loaded and played.
     */
    private void setView() {

        int position = 0;//需要播放的课时

        ClassResourceInfo.DataBean.CourseBean courseBean = courseData.getCourse();
        className = courseBean.getName();
        titleTv.setText(className);
        classCountTv.setText(courseBean.getClassesnumber() + " 课时");

        //是否购买 是否免费
        if (courseBean.getIsbuy().equals("1")) {
            isBought = true;
            isFree = true;//已购买，可完整观看
            btnLayout.setVisibility(View.GONE);//隐藏底部按钮，防止用户再购买
        } else {
            if (courseBean.getPrice() == 0) {
                isBought = false;
                isFree = true;//表示当前课程免费，无需购买即可学习
                btnLayout.setVisibility(View.GONE);
            } else {
                isFree = false;//未购买且收费
                btnLayout.setVisibility(View.VISIBLE);//显示底部试看、购买、加入购物车按钮
            }
        }

        if (courseBean.getIncenter().equals("0")) {
            isInCenter = false;
        } else if (courseBean.getIncenter().equals("1"))
            isInCenter = true;

        classesList = (ArrayList<ClassResourceInfo.DataBean.ClassesListBean>) courseData.getClassesList();

        description = courseBean.getDescription();
        englishDescription = courseBean.getEdescription();
        expertPic = courseBean.getExpertpic();

        // e.g. timelength 3 gives 3 * 60 * 1000 = 180000 ms.
        tryDuration = courseData.getCourse().getTimelength() * 60 * 1000;//单位为毫秒

        //确定要播放的课时
        if (!hasPendingPosition) {
            // With no pending pick, the first lesson whose isfirst is "0" is chosen, and its
            // numbers field, counted from 1, becomes the index: numbers "3" gives position 2. If
            // no lesson matches, the index stays 0.
            for (ClassResourceInfo.DataBean.ClassesListBean classesListBean : courseData.getClassesList()) {
                if (classesListBean.getIsfirst().equals("0")) {
                    position = Integer.parseInt(classesListBean.getNumbers()) - 1;//为首播  返回的为课时集合下标
                    break;
                }
            }

            // e.g. with 4 lessons, numbers "5" gives 4, which falls back to 0; an empty list
            // leaves position 0, equal to its size 0, which becomes -1.
            if (position == courseData.getClassesList().size()) {//如果position达到集合的长度，将会出现数组越界异常，这里做一下处理
                position = courseData.getClassesList().isEmpty() ? -1 : 0;// no lessons: -1, no lesson is read
            }
        } else
            position = pendingPosition;

        String isfirst;
        // With -1 nothing is loaded: the previous lesson's fields stay and isfirst becomes "".
        if (position != -1) {
            classId = courseData.getClassesList().get(position).getId();
            lastPlayPosition = courseData.getClassesList().get(position).getLasttime();
            videoUrl = courseData.getClassesList().get(position).getAddress();
            periodName = courseData.getClassesList().get(position).getName();
            isfirst = courseData.getClassesList().get(position).getIsfirst();
            LogUtil.info(this, "setView videoIndex : " + position);
            // Keeps the larger of the server and local positions, e.g. 120000 from the server and
            // 180000 stored locally gives 180000.
            restoreLastPosition(position);
            // A lesson whose isfirst is "1" starts from 0 whatever was restored.
            if (courseData.getClassesList().get(position).getIsfirst().equals("1"))
                lastPlayPosition = 0L;
        } else
            isfirst = "";

        // Free or bought courses play at once; a paid course runs checkAndPlay and setupViewPager
        // only after the prompt's button is tapped.
        if (isFree) {//免费的 可以看所有
            updateIsFirst(isfirst);
            checkAndPlay();
            setupViewPager();
        } else {//收费的 提示购买
            videoPlayer.onVideoPause();
            new AlertDialog.Builder(ClassResourceActivity.this).setTitle("小贴士").setMessage("您还未购买 ！如需请您购买后进行完整观看。(点击试看按钮也可进行试看)")
                    .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            checkAndPlay();
                            setupViewPager();
                        }
                    }).show();
        }
    }

    //更新是否首次播放
    private void updateIsFirst(String isfirst) {
        if (isInCenter && isBought) {
            if (isfirst.equals("0"))
                isFirst = true;
            else
                isFirst = false;
        } else if (!isBought && isFree && isInCenter) {
            if (isfirst.equals("0"))
                isFirst = true;
            else
                isFirst = false;
        }

        // This last check decides the result on every path: "0" gives true, and anything else,
        // including "" when no lesson was found, gives false.
        if (isfirst.equals("0"))
            isFirst = true;
        else
            isFirst = false;
    }

    //恢复最后播放位置
    private void restoreLastPosition(int position) {
        // A database error is only printed, which leaves lastPlayPosition at the server value.
        try {
            LogUtil.debug(this, "******lasttime1=" + lastPlayPosition);
            MediarList mediarList = dbManager.selector(MediarList.class).where("classesid", "=", classId).findFirst();//通过课时id查询记录
            if (mediarList != null) {
                // The row was looked up by classId, which setView took from the same index, so the
                // ids match here and the larger position is kept.
                if (mediarList.classesid.equals(classesList.get(position).getId())) {
                    long lasttime = mediarList.lasttime;
                    lastPlayPosition = lasttime > lastPlayPosition ? lasttime : lastPlayPosition;
                } else {
                    lastPlayPosition = classesList.get(position).getLasttime();
                }
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    //检测网络状态，开始播放
    private void checkAndPlay() {
        // A cached video plays even offline; with no cache and no network (type -1) the page shows
        // a toast and closes.
        if (FileCacheUtil.isCached(videoUrl))
            initVideo();
        else {
            if (NetworkUtil.getNetworkType(ClassResourceActivity.this) == -1) {
                ToastUtil.showLong(ClassResourceActivity.this, "请您连接网络!");
                finish();
            } else {
                initVideo();
            }
        }
    }

    //把 专家简介  课程简介  播放列表 封装到集合 然后逐个添加播放 更新ui
    private void setupViewPager() {
        // New fragments and a new adapter are built on every lesson switch. Only
        // ClassPeriodFragment gets arguments: the course flags, the lesson id, and the hang and
        // cheat settings from the intent.
        fragments = new ArrayList<Fragment>();
        ProfessinalIntroduceFragment orderFragment = new ProfessinalIntroduceFragment();
        ClassIntroduceFragment classIntroduceFragment = new ClassIntroduceFragment();
        Fragment classPeriodFragment = new ClassPeriodFragment();

        Bundle bundle = new Bundle();
        bundle.putBoolean("isdown", isFree);
        bundle.putBoolean("iscenter", isInCenter);
        bundle.putBoolean("isbuy", isBought);
        bundle.putString("className", className);
        bundle.putString("classId", classId);
        bundle.putString("tid", teacherId);
        bundle.putString("selIsHanging", hangingFlag);
        bundle.putString("setHangningTime", hangingTime);
        bundle.putString("selIsCheat", cheatFlag);
        classPeriodFragment.setArguments(bundle);

        // This order must match the indices used by onPageSelected and onClick: 0 for
        // professionalDesTv, 1 for classDesTv, 2 for classPeriodTv.
        fragments.add(orderFragment);
        fragments.add(classIntroduceFragment);//将课程简介加入到fragment集合中
        fragments.add(classPeriodFragment);//将播放列表加入到fragment集合中

        pagerAdapter = new MyFragmentViewPagerAdapter(getSupportFragmentManager(), fragments);
        // A new adapter shows page 0: the page that was shown (and its tab) stays after a pick.
        int page = viewPager.getCurrentItem();
        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(page);
    }

    //屏幕旋转时回调这个方法
    @Override
    public void onConfigurationChanged(Configuration configuration){
        super.onConfigurationChanged(configuration);

        // Uses the requested orientation, which orientationUtils sets, not the new configuration.
        // The player fills the screen in landscape.
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
            // The fullscreen button is hidden in landscape, and the back button leads back to
            // portrait.
            videoPlayer.getFullscreenButton().setVisibility(View.GONE);
            contentLayout.setVisibility(View.GONE);

            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            videoPlayer.setLayoutParams(layoutParams);
        } else if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
            contentLayout.setVisibility(View.VISIBLE);

            ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
            layoutParams.height = getScreenHeight(this) / 3;
            LogUtil.info(this, "视频控件高度 ： " + layoutParams.height);
            videoPlayer.setLayoutParams(layoutParams);
        }
        LogUtil.info(this, "旋转 ： onConfigurationChanged");
    }

    /**
     * Full display height in pixels from the default display's metrics; the player takes a third
     * of it in portrait.
     */
    public static int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics outMetrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(outMetrics);

        return outMetrics.heightPixels;
    }

    //结束时调用
    @Override
    protected void onDestroy() {
        // Releases what the page set up: the orientation listener, any pending hang check, all
        // players, and the "videostate" registration from initView.
        super.onDestroy();
        Log.e("jl", "课程资源界面onDestroy");
        if (pageJumper != null) {
            pageJumper = null;
        }
        if (orientationUtils != null)
            orientationUtils.releaseListener();
        cancelHangTimer();
        GSYVideoManager.releaseAllVideos();

        EventCenter.getInstance().unregister("videostate", ClassResourceActivity.this);
    }

    @Override
    public void onBackPressed() {
        Log.e("jl", "返回键");

        // Same result code as the portrait back button, so the caller sees 8 either way.
        setResult(8);
        ClassResourceActivity.this.finish();
    }

    //生命周期的方法，会在页面暂停时回调
    @Override
    protected void onPause() {
        // Closes an open question dialog, pauses playback and stores progress twice: first the
        // playing position locally, then the player's current position, which overwrites the row's
        // lasttime and is uploaded as media_progress.
        super.onPause();

        if (questionDialog != null && questionDialog.isShowing())
            questionDialog.dismiss();
        videoPlayer.onVideoPause();
        saveProgressWhenPlaying(1, 2);
        saveProgress(1, 2);
        Log.e("jl", "当前进度 onPause ： " + videoPlayer.getCurrentPosition());
        Log.e("jl", "视频 ： onPause");
    }

    @Override
    protected void onResume() {
        // Resumes playback and restarts the hang check only when a hang time is set; with hangTime
        // 0 the player stays as onPause left it.
        super.onResume();
        Log.e("jl", "视频 ： onResume");
        if (hangTime != 0) {
            videoPlayer.onVideoResume();
            startHangTimer();
        }
    }

    //保存播放进度
    //isComplete 1代表看完 2代表上传播放进度
    //isUpdate 2 (a failed upload) only writes the row; Home's resume sends it
    private void saveProgress(int isUpdate, int isComplete) {

        // Writes the lesson's row first, then acts on the flags: (1, 2) uploads the position as
        // media_progress, (1, 1) sends a learn record tagged learn_record, and any isUpdate 2 call
        // sends nothing.
        int lasttime = videoPlayer.getCurrentPosition();
        MediarList mediarList = new MediarList();
        mediarList.cid = courseId;
        mediarList.classesid = classId;
        mediarList.lasttime = lasttime;
        Log.e("jl", "lasttime " + lastPlayPosition + " , positionWhenPlaying : " + lasttime);
        mediarList.isUpdate = isUpdate;
        mediarList.tid = teacherId;
        mediarList.isComplete = isComplete;
        LogUtil.debug("main", "*****isupdate" + isUpdate);

        try {
            //用classesid来筛选对象
            MediarList mediarListDB = dbManager.selector(MediarList.class).where("classesid", "=", classId).findFirst();
            // The first save for a lesson inserts a full row; later saves update only lasttime,
            // isupdate and, on completion, isComplete.
            if (mediarListDB == null) {
                dbManager.save(mediarList);
                LogUtil.debug("main", "************存储成功*******");
            } else {
                // e.g. a row with isComplete 1 and isupdate 2 after a failed learn record keeps
                // isupdate 2 when onPause saves with (1, 2), while its lasttime still moves.
                mediarListDB.lasttime = lasttime;
                // A finished lesson's row keeps isupdate through progress saves: an unsent learn record stays for Home.
                if (isComplete == 1 || mediarListDB.isComplete != 1)
                    mediarListDB.isUpdate = isUpdate;
                // Only completion calls write the isComplete column, so once it is 1 it never goes
                // back to 2.
                if (isComplete == 1) {
                    mediarListDB.isComplete = 1;
                    dbManager.update(mediarListDB, "lasttime", "isupdate","isComplete");//更新进度
                }else
                    dbManager.update(mediarListDB, "lasttime", "isupdate");//更新进度
                LogUtil.debug("main", "************更新成功*******" + mediarList.lasttime);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtil.info("PlayVideoActivity", "***error**" + e.getMessage());
        }

        // The upload sends mediarList.lasttime, the position just written locally.
        if (isUpdate == 1 && isComplete == 2) {
            Log.e("jl", "更新进度===========================================================");
            RequestParams params = new RequestParams("https://api.course-site.example:446/classesrecordService.aspx");
            params.addBodyParameter("action", "classesrecordadd");
            params.addBodyParameter("guid", spUtil.getString("guid", ""));
            params.addBodyParameter("uid", spUtil.getString("uid", ""));
            params.addBodyParameter("cid", courseId);
            params.addBodyParameter("classesid", classId);
            params.addBodyParameter("lasttime", mediarList.lasttime + "");
            params.addBodyParameter("tid", teacherId);

            LogUtil.debug("main", "**进度*params = " + params);
            Log.e("jl", "更新进度=========== params : " + params + " , lasttime : " + lastPlayPosition);
            new ApiRequester(ClassResourceActivity.this).addClassesRecord(ClassResourceActivity.this, "media_progress", params);
        } else if (isUpdate == 1 && isComplete == 1) {
            RequestParams params = new RequestParams("https://api.course-site.example:446/learnrecordService.aspx");
            params.addBodyParameter("action", "addclassrecord");
            params.addBodyParameter("uid", spUtil.getString("uid", ""));
            params.addBodyParameter("guid", spUtil.getString("guid", ""));
            params.addBodyParameter("classid", classId);
            params.addBodyParameter("cid", courseId);
            params.addBodyParameter("tid", teacherId);
            LogUtil.debug("main", "*看完**params = " + params);
            Log.e("jl", "更新进度======看完===== params : " + params);
            new ApiRequester(ClassResourceActivity.this).addLearnRecord(ClassResourceActivity.this, "learn_record", params);
        }
    }

    /**
     * Does the same local write as saveProgress but reads getCurrentPositionWhenPlaying and never
     * uploads; used to store the old lesson before a switch and in onPause before the uploading
     * save.
     */
    private void saveProgressWhenPlaying(int isUpdate, int isComplete) {
        int lasttime = videoPlayer.getCurrentPositionWhenPlaying();
        MediarList mediarList = new MediarList();
        mediarList.cid = courseId;
        mediarList.classesid = classId;
        mediarList.lasttime = lasttime;
        mediarList.isUpdate = isUpdate;
        mediarList.tid = teacherId;
        mediarList.isComplete = isComplete;
        LogUtil.debug("main", "*****isupdate" + isUpdate);

        try {
            //用classesid来筛选对象
            MediarList mediarListDB = dbManager.selector(MediarList.class).where("classesid", "=", classId).findFirst();
            if (mediarListDB == null) {
                dbManager.save(mediarList);
                LogUtil.debug("main", "************存储成功*******");
            } else {
                mediarListDB.lasttime = lasttime;
                // A finished lesson's row keeps isupdate through progress saves: an unsent learn record stays for Home.
                if (isComplete == 1 || mediarListDB.isComplete != 1)
                    mediarListDB.isUpdate = isUpdate;
                if (isComplete == 1) {
                    mediarListDB.isComplete = 1;
                    dbManager.update(mediarListDB, "lasttime", "isupdate","isComplete");//更新进度
                }else
                    dbManager.update(mediarListDB, "lasttime", "isupdate");//更新进度
                LogUtil.debug("main", "************更新成功*******" + mediarList.lasttime);
            }
        } catch (DbException e) {
            e.printStackTrace();
            LogUtil.info("PlayVideoActivity", "***error**" + e.getMessage());
        }
    }

    //位置改变
    @Override
    public void onChangeReceived(Bundle bundle) {
        // Handles a "videostate" event carrying a lesson index; -1 switches nothing.
        int position = bundle.getInt("position");

        // The flag stays set, so every later setView uses pendingPosition instead of searching by
        // isfirst.
        hasPendingPosition = true;

        if (position != -1) {
            pendingPosition = position;
            // The save must come before setView, because setView replaces classId, the key the
            // save uses; in the other order the old lesson's position would land in the new
            // lesson's row.
            saveProgressWhenPlaying(1, 2);
            setView();
        }
    }
}
