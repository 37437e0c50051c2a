/*
 * Exercises the course page and its video player: lesson captions, resuming from a saved position,
 * progress rows in the xUtils database, the anti-idle question, the trial limit, tabs, full screen
 * and downloads. Each test opens the page through the controller field, so leave() can press back
 * and run pause, stop and destroy, during which progress is saved, while play() advances the main
 * looper's clock for as many seconds of watching. MediarList rows are read, seeded and edited
 * directly in the app's database, and are often deleted, so that the next resume has to come from
 * the server. Tests that need no earlier progress register a fresh account with n().
 */
package com.example.administrator.xinzhou;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.ui.ClassResourceActivity;
import com.example.administrator.xinzhou.ui.DownloadManagerActivity1;
import com.example.administrator.xinzhou.ui.HomeActivity;
import com.example.administrator.xinzhou.ui.LogInActivity;
import com.example.administrator.xinzhou.ui.MyGsyVideoPlayer;
import com.example.administrator.xinzhou.ui.PlayVideoActivity;
import com.example.administrator.xinzhou.ui.SettingActivity;
import com.example.administrator.xinzhou.ui.adapter.MyFragmentViewPagerAdapter;
import com.example.administrator.xinzhou.ui.entity.ClassResourceInfo;
import com.example.administrator.xinzhou.ui.entity.MediarList;
import com.example.administrator.xinzhou.ui.entity.TaskList;
import com.example.administrator.xinzhou.ui.fragment.ClassPeriodFragment;
import com.example.administrator.xinzhou.utils.EventCenter;
import com.example.administrator.xinzhou.utils.FileCacheUtil;
import com.google.gson.Gson;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area D: course page and player, progress, question, trial, downloads. */
public class CoursePlayerTest extends AppTestBase {
    /**
     * A caption is the lesson title, two spaces, then "position / length", as in LESSON1 + "0:30 /
     * 10:00".
     */
    private static final String LESSON1 = "教师职业道德规范第1课时 职业道德概述  ";
    private static final String LESSON2 = "教师职业道德规范第2课时 师德案例  ";
    /**
     * Address of lesson 1011's video; the download tests check the file cache for it.
     */
    private static final String VIDEO1 = "https://files.example:444/uploads/video/1011.mp4";

    /** Course pages left open by earlier tests of this JVM must not hear this test's lesson taps. */
    @Before
    public void forgetEarlierListeners() throws ReflectiveOperationException {
        // EventCenter's singleton keeps a private listeners map across tests; it is emptied by
        // reflection before each test.
        Field f = EventCenter.class.getDeclaredField("listeners");
        f.setAccessible(true);
        ((Map<?, ?>) f.get(EventCenter.getInstance())).clear();
    }

    @Test
    public void coursePageShowsTheCourseAndResumesWhereTheLessonWasLeft() {
        HomeActivity home = register(n());
        ClassResourceActivity page = course(home, 0);
        assertEquals("教师职业道德规范", text(page, R.id.class_titleTv));
        assertEquals("3 课时", text(page, R.id.class_classCountTv));
        assertEquals(View.GONE, page.findViewById(R.id.btn_layout).getVisibility());
        assertEquals(LESSON1 + "0:00 / 10:00", label(page));
        // The 30 seconds played are saved on leaving, so the reopened page resumes at 0:30.
        play(30);
        leave();
        assertEquals(LESSON1 + "0:30 / 10:00", label(course(home, 0)));
    }

    @Test
    public void progressIsSavedLocallyAndOnTheServerAndAFinishedLessonIsRecorded() throws DbException {
        HomeActivity home = register(n());
        course(home, 0);
        // 601 seconds runs past the 10:00 lesson, so the finished-lesson dialog shows and the
        // local row is marked complete.
        play(601);
        assertEquals("当前课时已学完，如需继续手动观看下一课时，谢谢观看！", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, row("1011").isComplete);
        leave();
        // With the local rows deleted, the next page takes its position from the server, which now
        // points at lesson 1012.
        db().delete(MediarList.class);
        course(home, 0);
        play(20);
        leave();
        // lasttime is kept in milliseconds: 20 seconds played is stored as 20000.
        assertEquals(20, row("1012").lasttime / 1000);
        db().delete(MediarList.class);
        assertEquals(LESSON2 + "0:20 / 10:00", label(course(home, 0)));
    }

    @Test
    public void resumeTakesTheLaterOfLocalAndServerPositionsAndFinishedLessonsStartOver() throws DbException {
        // A local row at 2:00 for the seeded account; its caption still starts at 0:00.
        save("1011", 120000, 1, 2);
        HomeActivity seeded = logIn(USER_PHONE, USER_PWD);
        assertEquals(LESSON1 + "0:00 / 10:00", label(course(seeded, 0)));
        leave();
        db().delete(MediarList.class);
        HomeActivity home = register(n());
        course(home, 0);
        play(30);
        leave();
        // Local row set to 1:30, later than the 0:30 the server holds, so 1:30 is shown.
        setLasttime("1011", 90000);
        assertEquals(LESSON1 + "1:30 / 10:00", label(course(home, 0)));
        leave();
        // Local row moved back to 0:01; the 1:30 saved on the last leave is later and wins again.
        setLasttime("1011", 1000);
        assertEquals(LESSON1 + "1:30 / 10:00", label(course(home, 0)));
    }

    @Test
    public void homeResumeSendsTheRowsLeftUnsent() throws DbException {
        // Three rows left unsent (isUpdate 2); 1011 and 1013 are marked complete, as isComplete 1
        // is after a finished lesson.
        save("1011", 600000, 2, 1);
        save("1012", 45000, 2, 2);
        save("1013", 600000, 2, 1);
        HomeActivity home = register(n());
        // Home sends the unsent rows when it resumes; this waits in real time for the replies.
        settle(1500);
        assertEquals(1, row("1011").isUpdate); // each reply marks its own row sent
        assertEquals(1, row("1013").isUpdate);
        db().delete(MediarList.class);
        // With the local rows gone, the server resumes lesson 1012 at the 45 seconds that were
        // sent.
        assertEquals(LESSON2 + "0:45 / 10:00", label(course(home, 0)));
    }

    @Test
    public void aFailedLessonRecordIsLeftForHomeAndNotResentWithoutEnd() throws DbException {
        course(register(n()), 0);
        // While this property is set the server's requests fail; finally clears it so that later
        // tests aren't affected.
        System.setProperty("stubserver.down", "1");
        try {
            play(601);
            settle(2000);
        } finally {
            System.clearProperty("stubserver.down");
        }
        leave();
        // Exactly one finished-lesson update was attempted, so the failed record was not sent
        // again when the page closed.
        assertEquals(1, ShadowLog.getLogsForTag("jl").stream().filter(l -> l.msg.startsWith("更新进度======看完")).count());
        assertEquals(2, row("1011").isUpdate);
        // Opening Home sends the row that was left unsent; afterwards the server resumes at lesson
        // 2.
        HomeActivity home = open(HomeActivity.class, null);
        settle(1500);
        db().delete(MediarList.class);
        assertEquals(LESSON2 + "0:00 / 10:00", label(course(home, 0)));
        leave();
    }

    @Test
    public void leavingTheFinishedLessonStopsTheQuestionTimerAndACourseWithoutLessonsOpens() throws DbException {
        register(n());
        // The number of Timer threads before the page opens; after leaving, the count must fall
        // back to it.
        long before = timers();
        View player = open(new Intent(RuntimeEnvironment.getApplication(), ClassResourceActivity.class)
                .putExtra("id", "101").putExtra("setHangningTime", "1")).findViewById(R.id.myVideo);
        settle(1000);
        player.performClick();
        player.performClick(); // the question is known now: it is scheduled a minute on
        play(601);
        leave();
        waitFor("no timer left", () -> timers() <= before);
        // A page with no extras whose reply is given directly: Gson reads the lenient JSON, and an
        // empty classesList shows "0 课时".
        controller = Robolectric.buildActivity(ClassResourceActivity.class, new Intent(RuntimeEnvironment.getApplication(), ClassResourceActivity.class)).setup();
        controller.get().onRequestSuccess("classResource_list", new Gson().fromJson("{course:{name:'新课程',isbuy:'1',incenter:'1'},classesList:[]}", ClassResourceInfo.DataBean.class));
        assertEquals("0 课时", text(controller.get(), R.id.class_classCountTv));
        leave();
        db().delete(MediarList.class);
    }

    @Test
    public void antiIdleQuestionStaysUntilTheRightAnswer() {
        logIn(USER_PHONE, USER_PWD);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ClassResourceActivity.class)
                .putExtra("id", "101").putExtra("selIsHanging", "1").putExtra("setHangningTime", "1");
        ClassResourceActivity page = open(intent);
        settle(1000);
        // pause and play again once the question is known: the question comes a minute of playing later
        View player = page.findViewById(R.id.myVideo);
        player.performClick();
        player.performClick();
        // The question is awaited for up to 75 real seconds, polling every 50 ms while the looper
        // is idled.
        long end = System.currentTimeMillis() + 75000;
        Dialog question;
        while ((question = ShadowDialog.getLatestDialog()) == null || !question.isShowing()
                || views(question, "Q : 教师应当关爱学生。").isEmpty()) {
            assertTrue("question after a minute", System.currentTimeMillis() < end);
            settle(50);
        }
        // While the question is showing, five seconds of looper time leave the caption unchanged.
        String before = label(page);
        play(5);
        assertEquals(before, label(page));
        views(question, "错误").get(0).performClick();
        views(question, "确定").get(0).performClick();
        assertEquals("答错了！", lastToast());
        // A wrong answer keeps the dialog open; only the right one closes it.
        assertTrue(question.isShowing());
        views(question, "正确").get(0).performClick();
        views(question, "确定").get(0).performClick();
        assertEquals("答对了！真棒", lastToast());
        assertFalse(question.isShowing());
    }

    @Test
    public void trialOfAnUnboughtCourseStopsAtTheTrialLength() {
        // Course 1 is not bought, so the buy and trial buttons show and a notice dialog opens.
        ClassResourceActivity page = course(register(n()), 1);
        assertEquals(View.VISIBLE, page.findViewById(R.id.btn_layout).getVisibility());
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您还未购买 ！如需请您购买后进行完整观看。(点击试看按钮也可进行试看)", shadowOf(notice).getMessage().toString());
        notice.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        MyGsyVideoPlayer player = page.findViewById(R.id.myVideo);
        // Seeking is refused during the trial, with a toast.
        assertFalse(player.seekTo(400000));
        assertEquals("试看期间不能拖动进度", lastToast());
        play(200);
        assertEquals("试看结束，请购买课程观看", lastToast());
        // Playing stops at the 180-second trial length; the position is truncated to whole
        // seconds, so 180437 compares as 180000.
        assertEquals(180000, player.getCurrentPosition() / 1000 * 1000);
        player.performClick();
        play(60);
        // Tapping play again after the trial ends does not get past the limit.
        assertTrue(player.getCurrentPosition() < 181000);
        click(page, R.id.btn_try);
        Intent trial = nextStarted("trial player");
        // The trial button hands the trial length in milliseconds to the trial player.
        assertEquals(180000, trial.getIntExtra("time", 0));
        PlayVideoActivity trialPage = follow(trial, PlayVideoActivity.class);
        play(200);
        assertEquals("试看结束，请购买课程观看", lastToast());
        assertEquals(180000, ((MyGsyVideoPlayer) trialPage.findViewById(R.id.myVideo)).getCurrentPosition() / 1000 * 1000);
    }

    @Test
    public void tabsShowTheirPagesAndPickingAnotherLessonPlaysIt() {
        ClassResourceActivity page = course(logIn(USER_PHONE, USER_PWD), 0);
        ViewPager pager = page.findViewById(R.id.classResource_viewPager);
        click(page, R.id.btn_class_des);
        assertEquals(1, pager.getCurrentItem());
        assertEquals("教师职业道德规范：课程简介。", text(page, R.id.tv_description));
        click(page, R.id.btn_classperiod_list);
        assertTrue(page.findViewById(R.id.btn_classperiod_list).isSelected());
        assertEquals(2, pager.getCurrentItem());
        assertTrue(((MyFragmentViewPagerAdapter) pager.getAdapter()).getItem(2) instanceof ClassPeriodFragment);
        ListView lessons = page.findViewById(R.id.lv_period);
        assertEquals(3, lessons.getAdapter().getCount());
        // Picking the third lesson plays it and must leave the lessons tab selected.
        lessons.performItemClick(lessons.getAdapter().getView(2, null, lessons), 2, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("教师职业道德规范第3课时 师德考核  0:00 / 10:00", label(page));
        assertEquals(2, pager.getCurrentItem()); // the page shown is the highlighted tab's
        assertTrue(page.findViewById(R.id.btn_classperiod_list).isSelected());
        click(page, R.id.btn_professional_des);
        assertEquals(0, pager.getCurrentItem());
    }

    @Test
    public void fullScreenAndBack() {
        ClassResourceActivity page = course(logIn(USER_PHONE, USER_PWD), 0);
        MyGsyVideoPlayer player = page.findViewById(R.id.myVideo);
        player.getFullscreenButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());
        // The new qualifiers take effect only through the controller's configuration change.
        rotate("+land");
        assertEquals(View.GONE, page.findViewById(R.id.classresource_lin).getVisibility());
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        player.getBackButton().performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, page.getRequestedOrientation());
        rotate("+port");
        assertEquals(View.VISIBLE, page.findViewById(R.id.classresource_lin).getVisibility());
        assertEquals(View.VISIBLE, player.getFullscreenButton().getVisibility());
        // Back in portrait, back closes the page.
        player.getBackButton().performClick();
        assertTrue(page.isFinishing());
        assertEquals(8, shadowOf(page).getResultCode());
    }

    @Test
    public void downloadsAreListedDeletedAndGoWithLogout() throws DbException {
        HomeActivity home = logIn(USER_PHONE, USER_PWD);
        ClassResourceActivity page = course(home, 0);
        download(page, 0);
        drawer(home, R.id.download_layout);
        DownloadManagerActivity1 manager = follow(nextStarted("download manager"), DownloadManagerActivity1.class);
        ListView list = manager.findViewById(R.id.lv_download);
        assertEquals("第1课时 职业道德概述", list.getAdapter().getItem(0));
        settle();
        // Tapping a downloaded row deletes it, both from the list and from the file cache.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("已删除", lastToast());
        assertEquals(0, list.getAdapter().getCount());
        assertFalse(FileCacheUtil.isCached(VIDEO1));
        download(page, 0);
        drawer(home, R.id.settng_layout);
        SettingActivity settings = follow(nextStarted("settings"), SettingActivity.class);
        click(settings, R.id.tv_logout);
        ((android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals(LogInActivity.class.getName(), nextStarted("login").getComponent().getClassName());
        assertFalse(FileCacheUtil.isCached(VIDEO1));
        // findAll may return null or an empty list when no rows are left; both count as cleared.
        assertTrue(db().findAll(TaskList.class) == null || db().findAll(TaskList.class).isEmpty());
    }

    @Test
    public void fileCacheKeepsDownloadsByAddress() {
        assertNull(FileCacheUtil.getCachedPath(null));
        assertNull(FileCacheUtil.getCachedPath(VIDEO1));
        File file = FileCacheUtil.download(VIDEO1, "1011");
        // The downloaded file holds the 4096 bytes the server returns, and getCachedPath then maps
        // the address to it.
        assertEquals(4096, file.length());
        assertEquals(file.getPath(), FileCacheUtil.getCachedPath(VIDEO1));
        assertFalse(FileCacheUtil.isCached("https://files.example:444/uploads/video/1012.mp4"));
        // An address the server doesn't serve downloads nothing and returns null.
        assertNull(FileCacheUtil.download("https://files.example:444/uploads/video/none.mp4", "none"));
        assertEquals(2, file.getParentFile().list().length);
        // Files are deleted by lesson id, which removes the cache entry for the address as well.
        FileCacheUtil.deleteVideoFiles("1011");
        assertFalse(FileCacheUtil.isCached(VIDEO1));
        assertFalse(file.exists());
    }

    // ---- steps ----

    private ActivityController<ClassResourceActivity> controller;

    /** Taps a course in Home's recommended list and waits for the course page to start playing. */
    private ClassResourceActivity course(HomeActivity home, int position) {
        ListView list = home.findViewById(R.id.listview);
        // Waits until the list has a row at this position before clicking it.
        waitFor("recommended courses", () -> list.getAdapter() != null && list.getAdapter().getCount() > position);
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        return open(nextStarted("course page"));
    }

    private ClassResourceActivity open(Intent intent) {
        controller = Robolectric.buildActivity(ClassResourceActivity.class, intent).setup();
        ClassResourceActivity page = controller.get();
        // periodName stays null until the course reply is handled, so the page returned already
        // has its lessons.
        waitFor("course", () -> page.periodName != null);
        return page;
    }

    private void leave() {
        // Back press first, then the rest of the lifecycle up to destroy, so everything the page
        // does on leaving has run before the 500 ms wait lets its requests reach the server.
        controller.get().onBackPressed();
        controller.pause().stop().destroy();
        settle(500);
    }

    /** Lets requests whose replies nothing waits for reach the server. */
    private static void settle(long ms) {
        // Waits in real time while idling the looper, unlike play, which only moves the looper's
        // clock.
        long start = System.currentTimeMillis();
        waitFor("requests", () -> System.currentTimeMillis() - start > ms);
    }

    private void rotate(String qualifiers) {
        RuntimeEnvironment.setQualifiers(qualifiers);
        controller.configurationChange();
    }

    private void download(ClassResourceActivity page, int lesson) {
        click(page, R.id.btn_classperiod_list);
        ListView lessons = page.findViewById(R.id.lv_period);
        lessons.getAdapter().getView(lesson, null, lessons).findViewById(R.id.btn_down).performClick();
        waitFor("download", () -> "下载完成".equals(lastToast()));
        assertTrue(FileCacheUtil.isCached(VIDEO1));
    }

    private static void play(int seconds) {
        // idleFor advances Robolectric's clock, so timers and player callbacks due within the span
        // run without any real waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /** The player's caption: title and time. */
    private static String label(ClassResourceActivity page) {
        // The caption is the first child of the player view.
        return ((TextView) ((ViewGroup) page.findViewById(R.id.myVideo)).getChildAt(0)).getText().toString();
    }

    private static ArrayList<View> views(Dialog dialog, String text) {
        ArrayList<View> found = new ArrayList<>();
        // Matches views whose text contains the string, ignoring case.
        dialog.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    /** An entry of Home's drawer, as the user taps it. */
    private static void drawer(HomeActivity home, int id) {
        settle();
        // Drawer entries are inside the fragment_slide fragment, not in Home's own views.
        home.getSupportFragmentManager().findFragmentById(R.id.fragment_slide).getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static long timers() {
        // java.util.Timer threads are named "Timer-" followed by a number, so this counts the live
        // timers.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    private static DbManager db() {
        // Uses the app's own DaoConfig, so reads and writes see the same database as the page.
        return x.getDb(((MyApplication) RuntimeEnvironment.getApplication()).getDaoConfig());
    }

    private static MediarList row(String lesson) throws DbException {
        // First row stored for the lesson, or null when there is none.
        return db().selector(MediarList.class).where("classesid", "=", lesson).findFirst();
    }

    private static void save(String lesson, long lasttime, int isUpdate, int isComplete) throws DbException {
        MediarList m = new MediarList();
        // Course 101, the same id that the tests pass to the page in the "id" extra.
        m.cid = "101";
        m.classesid = lesson;
        m.tid = "0";
        m.lasttime = lasttime;
        m.isUpdate = isUpdate;
        m.isComplete = isComplete;
        db().save(m);
    }

    private static void setLasttime(String lesson, long lasttime) throws DbException {
        MediarList m = row(lesson);
        m.lasttime = lasttime;
        // Only the lasttime column is written; the row's other columns keep their values.
        db().update(m, "lasttime");
    }
}
