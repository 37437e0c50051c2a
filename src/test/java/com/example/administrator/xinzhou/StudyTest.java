/*
 * Checks the study centre and the screens behind it by driving them as a user does and asserting
 * on the labels, toasts and started intents they produce. Most tests enter through studyCentre,
 * which returns only once the class list has rows. They then reach a class with openClass or
 * another year with year. row lays a list out on a 1080-wide screen first, because a ListView has
 * no child views until it is laid out. register(n()) gives a user who has bought nothing, so the
 * choosing flow can run to the end.
 */
package com.example.administrator.xinzhou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.ui.ClassResourceActivity;
import com.example.administrator.xinzhou.ui.ClassofExamActivity;
import com.example.administrator.xinzhou.ui.HistoryClassActivity;
import com.example.administrator.xinzhou.ui.HomeActivity;
import com.example.administrator.xinzhou.ui.SeletPayActivity;
import com.example.administrator.xinzhou.ui.StudyCenterActivity;
import com.example.administrator.xinzhou.ui.StudyCenterDetails1Activity;
import com.example.administrator.xinzhou.ui.StudyCenterDetails2Activity;
import com.example.administrator.xinzhou.ui.adapter.StudyCenterAdapter;
import com.example.administrator.xinzhou.ui.entity.StudyCenterInfo;
import com.google.gson.Gson;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area C: study centre, history, choosing courses, exams. */
public class StudyTest extends AppTestBase {

    @Test
    public void studyCentreListsTheYearsClassesSwitchesYearRefreshesAndLoadsMore() {
        StudyCenterActivity sc = studyCentre(logIn(USER_PHONE, USER_PWD));
        ListView list = sc.findViewById(R.id.my_listview);
        assertEquals("2019年度继续教育公需科目", text(row(list, 0), R.id.tv_title));
        assertEquals("距离培训结束：120天", text(row(list, 0), R.id.tv_end_train));
        assertEquals("开始选课", text(row(list, 1), R.id.btn_watchClass));
        pullToRefresh(sc.findViewById(R.id.swipe_Layout));
        assertEquals(list.getAdapter().getCount(), list.getCount()); // the list is told its rows went
        // Refreshing turns false only once the reload has answered, so the count after it sees the
        // new list, 2 classes again.
        waitFor("refreshed list", () -> !((SwipeRefreshLayout) sc.findViewById(R.id.swipe_Layout)).isRefreshing());
        assertEquals(2, list.getAdapter().getCount());
        // Laying the list out again puts its last row, index 1, on screen before the scroll comes
        // to rest at idle.
        row(list, 1);
        sc.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        // When the list has no further page, reaching its end at idle gives this toast and no new
        // rows.
        assertEquals("没有更多数据", lastToast());
        // The page-2 answer goes straight into the success callback, with currentPage equal to
        // totalPage. Its one row is appended, so 2 rows become 3.
        sc.onRequestSuccess("study_list", new Gson().fromJson("{currentPage:2,totalPage:2,data:[{id:1,name:a,trainend:-3,markend:5,isbuy:0}]}", StudyCenterInfo.class));
        assertEquals(3, list.getAdapter().getCount()); // a next page is added to the list
        // Choosing 2018 replaces the rows rather than adding to them, so row 0 is then the 2018
        // class.
        year(sc, "2018培训");
        assertEquals("2018培训", ((TextView) sc.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("2018年度继续教育培训", text(row(list, 0), R.id.tv_title));
        assertEquals("查看课程", text(row(list, 0), R.id.btn_watchClass));
        assertEquals("距离考试结束：0天", text(row(list, 0), R.id.tv_end_test));
    }

    @Test
    public void historyListsPastTrainings() {
        StudyCenterActivity sc = studyCentre(logIn(USER_PHONE, USER_PWD));
        click(sc, R.id.txt_right);
        HistoryClassActivity history = follow(nextStarted("history"), HistoryClassActivity.class);
        ListView list = history.findViewById(R.id.my_listview);
        // The history list fills in later. An adapter with no rows yet does not end the wait.
        waitFor("history rows", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("2018年度继续教育培训", text(row(list, 0), R.id.tv_title));
        assertEquals("距离培训结束：0天", text(row(list, 0), R.id.tv_end_train));
    }

    @Test
    public void choosingFreeCoursesSucceedsAndTheClassIsThenBought() {
        // A newly registered user owns no class, so row 0 opens the choosing screen,
        // StudyCenterDetails1Activity.
        StudyCenterActivity sc = studyCentre(register(n()));
        StudyCenterDetails1Activity d = openClass(sc, 0, StudyCenterDetails1Activity.class);
        ListView electives = d.findViewById(R.id.class_couldstudy_list);
        waitFor("course lists", () -> electives.getAdapter() != null);
        // the elective not yet examined is forced on and counts
        CheckBox forced = row(electives, 1).findViewById(R.id.checkbox);
        assertTrue(forced.isChecked());
        assertFalse(forced.isClickable());
        assertEquals("选修课：已选2课时 (至少2个课时)", text(d, R.id.tv_selective));
        // Ticking professional row 0 alone gives the 2 hours the minimum asks for.
        tap(row(d.findViewById(R.id.class_professionalstudy_list), 0).findViewById(R.id.checkbox));
        assertEquals("专业课：已选2课时 (至少2个课时)", text(d, R.id.tv_selectZ));
        // txt_right submits the choice. For these free courses the answer is a toast, and the
        // screen closes.
        click(d, R.id.txt_right);
        waitFor("choice saved", () -> "选课成功！".equals(lastToast()));
        assertTrue(d.isFinishing());
        // back in the study centre the class is bought: studying, but no exam before the courses are done
        StudyCenterActivity again = studyCentre(null);
        ListView rows = again.findViewById(R.id.my_listview);
        assertEquals("开始学习", text(row(rows, 0), R.id.btn_watchClass));
        settle();
        // The exam gate answers with a toast and starts nothing, which the null next intent below
        // confirms.
        row(rows, 0).findViewById(R.id.btn_testCenter).performClick();
        assertEquals("未学完课程不允许考试哦", lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void choosingRulesCheckHoursThenAPaidChoiceGoesToPayment() {
        StudyCenterActivity sc = studyCentre(logIn(USER_PHONE, USER_PWD));
        StudyCenterDetails1Activity d = openClass(sc, 1, StudyCenterDetails1Activity.class);
        ListView electives = d.findViewById(R.id.class_couldstudy_list);
        ListView professional = d.findViewById(R.id.class_professionalstudy_list);
        waitFor("course lists", () -> electives.getAdapter() != null && professional.getAdapter() != null);
        assertEquals("必修课：共2课时", text(d, R.id.tv_require));
        assertEquals("专业课：(最多2个课时)", text(d, R.id.tv_selectZ));
        // The checks run in this order: elective count, then professional minimum, then
        // professional maximum. An empty choice fails on the first one.
        click(d, R.id.txt_right);
        assertEquals("您的选修课未修够门数", lastToast());
        tap(row(electives, 1).findViewById(R.id.checkbox));
        assertEquals("选修课：已选2课时 (至少2个课时)", text(d, R.id.tv_selective));
        click(d, R.id.txt_right);
        assertEquals("您的专业课未选够课时", lastToast());
        tap(row(professional, 0).findViewById(R.id.checkbox));
        // Both professional rows together exceed the 2-hour maximum. Unticking row 1 below brings
        // the total back to exactly 2.
        tap(row(professional, 1).findViewById(R.id.checkbox));
        click(d, R.id.txt_right);
        assertEquals("您的专业课最多只能选择2课时", lastToast());
        tap(row(professional, 1).findViewById(R.id.checkbox));
        assertEquals("专业课：已选2课时 (至少2个课时)", text(d, R.id.tv_selectZ));
        click(d, R.id.txt_right);
        // A priced choice starts the payment screen instead of saving. The total travels as a
        // string extra, "12.0", which that screen shows as ￥12.0.
        Intent pay = nextStarted("payment choice");
        assertEquals("12.0", pay.getStringExtra("total"));
        SeletPayActivity payScreen = follow(pay, SeletPayActivity.class);
        assertEquals("￥12.0", text(payScreen, R.id.tv_total));
    }

    @Test
    public void chosenCoursesShowProgressAndOpenTheCourse() throws ReflectiveOperationException {
        StudyCenterActivity sc = studyCentre(logIn(USER_PHONE, USER_PWD));
        year(sc, "2018培训");
        // In 2018 the user's row 0 is a class already chosen, so the click opens
        // StudyCenterDetails2Activity.
        StudyCenterDetails2Activity d = openClass(sc, 0, StudyCenterDetails2Activity.class);
        ListView must = d.findViewById(R.id.class_muststudy_list);
        waitFor("chosen courses", () -> must.getAdapter() != null);
        View course = row(must, 0);
        assertEquals("教师职业道德规范", text(course, R.id.tv_className));
        assertEquals("学习进度：100%", text(course, R.id.study_progress));
        Field pages = StudyCenterDetails2Activity.class.getDeclaredField("totalPages"); // as a server with two pages says
        pages.setAccessible(true);
        pages.set(d, 2);
        // With totalPages forced to 2, reaching the bottom asks for the second page of the
        // professional list.
        d.onScrollToBottom(true);
        // Each professional-course answer is logged under tag jl with this prefix. A count of 2
        // means pages 1 and 2 have both arrived.
        waitFor("page 2", () -> ShadowLog.getLogsForTag("jl").stream().filter(l -> l.msg.startsWith("学习中心 数据 专业课")).count() == 2);
        assertEquals(1, must.getAdapter().getCount()); // the required course stays
        assertEquals(View.VISIBLE, d.findViewById(R.id.layout_must).getVisibility());
        settle();
        must.performItemClick(course, 0, 0);
        // The course opens for a result, hence the for-result lookup. id and tid come from the
        // course's row data.
        Intent intent = shadowOf(d).getNextStartedActivityForResult().intent;
        assertEquals(ClassResourceActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals("101", intent.getStringExtra("id"));
        assertEquals("203", intent.getStringExtra("tid"));
    }

    @Test
    public void examListOfABoughtAndFinishedClass() {
        StudyCenterActivity sc = studyCentre(logIn(USER_PHONE, USER_PWD));
        year(sc, "2018培训");
        settle();
        // The 2018 class is bought and finished, so its exam button starts the exam list instead
        // of showing a toast.
        row(sc.findViewById(R.id.my_listview), 0).findViewById(R.id.btn_testCenter).performClick();
        ClassofExamActivity exams = follow(nextStarted("exam list"), ClassofExamActivity.class);
        ListView list = exams.findViewById(R.id.listview);
        waitFor("exam rows", () -> list.getAdapter() != null);
        assertEquals("教师职业道德规范", text(row(list, 0), R.id.tv_name));
        assertEquals("未考试", text(row(list, 0), R.id.tv_status));
    }

    @Test
    public void classCardLabelsAndTheExamGate() {
        // The adapter below is fed fixed beans, so its labels and exam gate depend only on these
        // four rows.
        StudyCenterActivity sc = open(StudyCenterActivity.class, null);
        ArrayList<StudyCenterInfo.DataBean> beans = new ArrayList<>();
        // The cases are: id 1 not bought; id 2 bought with markend -1; id 3 bought with
        // learningSettings '1'; id 4 bought, not qualified, with progress '1'. labels and toasts
        // list their outcomes in the same order.
        String[] json = {
                "{id:1,name:a,trainend:-3,markend:5,isbuy:0}",
                "{id:2,name:b,trainend:3,markend:-1,isbuy:1,isqualified:1,learningSettings:'0',learningProgress:'0'}",
                "{id:3,name:c,trainend:3,markend:5,isbuy:1,isqualified:1,learningSettings:'1',learningProgress:'0'}",
                "{id:4,name:d,trainend:3,markend:5,isbuy:1,isqualified:0,learningSettings:'0',learningProgress:'1'}"};
        for (String j : json) {
            beans.add(new Gson().fromJson(j, StudyCenterInfo.DataBean.class));
        }
        StudyCenterAdapter adapter = new StudyCenterAdapter(sc, beans);
        ListView list = new ListView(sc);
        String[] labels = {"开始选课", "查看课程", "开始学习", "查看课程"};
        String[] toasts = {"你未购买此课程", "未学完课程不允许考试哦", null, null};
        for (int i = 0; i < 4; i++) {
            View v = adapter.getView(i, null, list);
            assertEquals(labels[i], text(v, R.id.btn_watchClass));
            // Cleared for each row so that lastToast is null when this click shows no toast.
            ShadowToast.reset();
            settle();
            v.findViewById(R.id.btn_testCenter).performClick();
            Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            assertEquals(toasts[i], lastToast());
            // With no toast expected, the exam intent must carry the row's id: i = 2 expects "3".
            // A gated click starts nothing, which gives null.
            assertEquals(toasts[i] == null ? String.valueOf(i + 1) : null, started == null ? null : started.getStringExtra("id"));
        }
        // trainend -3 is shown as 0 days rather than a negative count.
        assertEquals("距离培训结束：0天", text(adapter.getView(0, null, list), R.id.tv_end_train));
    }

    // ---- steps ----

    /** From Home's tile (or, with null, as reopened), the study centre once its list arrived. */
    private static StudyCenterActivity studyCentre(HomeActivity home) {
        StudyCenterActivity sc;
        if (home != null) {
            click(home, R.id.studyCenter_layout);
            sc = follow(nextStarted("study centre"), StudyCenterActivity.class);
        } else {
            sc = open(StudyCenterActivity.class, null);
        }
        ListView list = sc.findViewById(R.id.my_listview);
        // Returns only once rows exist, so callers can lay them out and click them at once.
        waitFor("classes", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        return sc;
    }

    private static <T extends Activity> T openClass(StudyCenterActivity sc, int position, Class<T> screen) {
        ListView list = sc.findViewById(R.id.my_listview);
        settle();
        // The row view itself is passed, as a touch would pass it; the id argument is simply the
        // position.
        list.performItemClick(row(list, position), position, position);
        return follow(nextStarted(screen.getSimpleName()), screen);
    }

    private static void year(StudyCenterActivity sc, String year) {
        click(sc, R.id.tv_layout);
        // tv_layout opens the year dialog, and the newest dialog is taken to be that one.
        ShadowAlertDialog dialog = shadowOf(ShadowAlertDialog.getLatestAlertDialog());
        int index = 0;
        while (!year.equals(dialog.getItems()[index].toString())) index++;
        dialog.clickOnItem(index);
        ListView list = sc.findViewById(R.id.my_listview);
        waitFor(year, () -> list.getAdapter().getCount() > 0);
    }

    /** A finger tap: pressed, then clicked. */
    private static void tap(View v) {
        v.setPressed(true);
        v.performClick();
        v.setPressed(false);
        // Idling the main looper runs whatever the click posted before the caller reads the
        // screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The row as shown: the list laid out on a phone-sized screen. */
    private static View row(ListView list, int i) {
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly 1080 wide and at most 1920 high, so only the rows that fit on a phone-sized
        // screen get child views.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        // Child indexes count from the first visible row. A row outside the laid-out ones gives
        // null.
        return list.getChildAt(i - list.getFirstVisiblePosition());
    }
}
