/*
 * Robolectric tests that log in, then drive the home screen, the screens its tiles, banner and
 * side drawer start, and the avatar upload, checking rows, toasts, started intents and served
 * files against the server's replies. The static helpers find the content and slide fragments,
 * click a view and then drain the main looper, and wait until a list has rows, because most data
 * arrives from network callbacks after the click returns. Each test starts with a new Glide
 * instance and then calls logIn, which returns the HomeActivity the other helpers work on. Intents
 * are consumed one at a time with nextStarted, so a later assertNull proves a tap started nothing.
 */
package com.example.administrator.xinzhou;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.view.GravityCompat;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.GlideBitmapDrawable;
import com.example.administrator.xinzhou.ui.*;
import com.example.administrator.xinzhou.ui.entity.MessageInfo;
import com.example.administrator.xinzhou.utils.PrefsHelper;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area B: home and browsing. */
public class HomeBrowsingTest extends AppTestBase {

    /**
     * Prefix of every image URL the server hands out; banner and expert URLs are compared against
     * it, and newHeadpic downloads the uploaded avatar from it.
     */
    private static final String FILES = "https://admin.learnapp.example:444/uploads/original/";

    /** Glide would wait for loads that a former test left unfinished. */
    @Before
    public void freshGlide() {
        // Calls Glide's static tearDown by reflection, so the next image load builds a new Glide
        // instance.
        ReflectionHelpers.callStaticMethod(Glide.class, "tearDown");
    }

    /**
     * The fragment in fragment_content holds the home tiles, the banner and the course list; tap
     * looks its views up here, and the banner test reads its private bannerUrls field.
     */
    private static Fragment content(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_content);
    }

    /**
     * Root view of the fragment in fragment_slide, which holds the drawer's user details, avatar
     * and entries; the fragment is looked up again on each call.
     */
    private static View drawer(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.fragment_slide).getView();
    }

    /**
     * Clicks a view of the content fragment, then drains the looper so work posted by the click,
     * such as a toast or a started activity, exists before the caller checks it.
     */
    private static void tap(HomeActivity home, int id) {
        content(home).getView().findViewById(id).performClick();
        idle();
    }

    /**
     * Uses the screen's simple class name as the label for nextStarted, then lets follow launch
     * that intent and return the screen typed as T.
     */
    private static <T extends Activity> T tapAndFollow(HomeActivity home, int id, Class<T> screen) {
        tap(home, id);
        return follow(nextStarted(screen.getSimpleName()), screen);
    }

    /**
     * Runs every task already due on the main looper without moving its clock forward; delayed
     * tasks need idleFor instead.
     */
    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Rows come from a server reply, so this waits until an adapter is set and holds at least one
     * row before the caller counts them.
     */
    private static ListView list(Activity a, int id) {
        ListView lv = (ListView) a.findViewById(id);
        waitFor("rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return lv;
    }

    /**
     * Builds the row for the position through the adapter with no recycled view and reads its
     * android.R.id.text1, so it fits only lists whose rows have that id.
     */
    private static String row(ListView lv, int position) {
        return text(lv.getAdapter().getView(position, null, lv), android.R.id.text1);
    }

    /** Scrolls the list to its end; the list reports the idle state as it stops there, twice before a reply comes. */
    private static void scrollToEnd(ListView lv) {
        // Puts the last row in view; idle then lets the list lay out before the scroll listener is
        // told it has stopped.
        lv.setSelection(lv.getCount() - 1);
        idle();
        // The private listener field is read so the stop can be reported straight to the list's
        // own listener, with no real fling.
        AbsListView.OnScrollListener l = ReflectionHelpers.getField(lv, "mOnScrollListener");
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        l.onScrollStateChanged(lv, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        idle();
    }

    /**
     * Gives 200 only when the status is 200 and the first read of the body returns; any other
     * status is handed back as it is.
     */
    private static int fetch(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        return c.getResponseCode() == 200 && c.getInputStream().read() >= 0 ? 200 : c.getResponseCode();
    }

    /**
     * Three carousel pages are expected, the first page's URL must be built from FILES, and the
     * test waits until Glide has put a bitmap into the first page's view.
     */
    @Test
    public void bannerShowsTheServersCarouselImages() {
        HomeActivity home = logIn(USER_PHONE, USER_PWD);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager_banner);
        waitFor("banner", () -> pager.getChildCount() > 0);
        assertEquals(3, pager.getAdapter().getCount());
        List<String> urls = ReflectionHelpers.getField(content(home), "bannerUrls");
        assertEquals(FILES + "banner1.png", urls.get(0));
        ImageView page = (ImageView) pager.getChildAt(0);
        waitFor("banner image", () -> page.getDrawable() instanceof GlideBitmapDrawable);
    }

    /**
     * The row at position 1 opens the course page with id "102". Tapping btn_empty while it is
     * GONE still runs its click handler, and a new adapter instance with the same four rows shows
     * that the list was reloaded.
     */
    @Test
    public void recommendedCoursesOpenTheCoursePageAndRetryReloads() {
        HomeActivity home = logIn(USER_PHONE, USER_PWD);
        ListView lv = list(home, R.id.listview);
        assertEquals(4, lv.getCount());
        assertEquals(View.GONE, home.findViewById(R.id.btn_empty).getVisibility());
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("信息技术与课堂教学", text(row, R.id.tv_name));
        lv.performItemClick(row, 1, 1);
        Intent page = nextStarted("course page");
        assertEquals(ClassResourceActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("102", page.getStringExtra("id"));
        Object before = lv.getAdapter();
        tap(home, R.id.btn_empty);
        waitFor("reload", () -> lv.getAdapter() != before);
        assertEquals(4, lv.getCount());
    }

    /**
     * A keyword with no match gives only a toast; "心理" gives one row, and clicking that row with a
     * null view opens the course page with id "103".
     */
    @Test
    public void searchFindsCoursesByKeyword() {
        SearchActivity search = tapAndFollow(logIn(USER_PHONE, USER_PWD), R.id.search_layout, SearchActivity.class);
        type(search, R.id.et_keyword, "没有这种课");
        click(search, R.id.btn_search);
        waitFor("no match toast", () -> "没有找到相关课程".equals(lastToast()));
        type(search, R.id.et_keyword, "心理");
        click(search, R.id.btn_search);
        ListView lv = list(search, R.id.lv_course);
        assertEquals(1, lv.getCount());
        assertEquals("心理健康教育", row(lv, 0));
        settle();
        lv.performItemClick(null, 0, 0);
        assertEquals("103", follow(nextStarted("course page"), ClassResourceActivity.class).getIntent().getStringExtra("id"));
    }

    /**
     * All six courses are listed and the last one, at position 5, opens id "106". Setting isTrain
     * to "0" in the preferences makes the same tile show a refusal toast and start no screen.
     */
    @Test
    public void courseResourcesListAllCoursesForTraineesOnly() {
        HomeActivity home = logIn(USER_PHONE, USER_PWD);
        ListView lv = list(tapAndFollow(home, R.id.classResource_layout, NewClassResourceActivity.class), R.id.lv_course);
        assertEquals(6, lv.getCount());
        settle();
        lv.performItemClick(null, 5, 5);
        assertEquals("106", nextStarted("course page").getStringExtra("id"));
        PrefsHelper.getInstance(home).putString("isTrain", "0");
        tap(home, R.id.classResource_layout);
        assertEquals("您没有权限查看课程资源", lastToast());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * Pages hold 30 messages. The first scroll to the end must not yet show 没有更多数据, page 2 adds
     * rows, and the next scroll to the end shows that toast. Pulling to refresh empties the rows
     * and reloads 30, clicking a row toasts its description, and clearing leaves zero rows, also
     * on a newly opened screen.
     */
    @Test
    public void messagesPageRefreshShowAndClear() {
        HomeActivity home = logIn(USER_PHONE, USER_PWD);
        MessageActivity messages = tapAndFollow(home, R.id.notify_layout, MessageActivity.class);
        ListView lv = list(messages, R.id.my_listView);
        assertEquals(30, lv.getCount());
        scrollToEnd(lv);
        assertNotEquals("没有更多数据", lastToast()); // the second stop waits for page 2
        waitFor("page 2", () -> lv.getCount() > 30);
        scrollToEnd(lv);
        assertEquals("没有更多数据", lastToast());
        pullToRefresh((SwipeRefreshLayout) messages.findViewById(R.id.my_swipe));
        // Equal counts show the list was told at once that the adapter dropped its rows, before
        // the refreshed page arrives.
        assertEquals(lv.getAdapter().getCount(), lv.getCount()); // the list is told its rows went
        waitFor("refreshed", () -> lv.getCount() == 30);
        MessageInfo.DataBean first = (MessageInfo.DataBean) lv.getAdapter().getItem(0);
        assertEquals(first.getTitle(), text(lv.getAdapter().getView(0, null, lv), R.id.tv_title));
        settle();
        lv.performItemClick(null, 0, 0);
        assertEquals(first.getDescription(), lastToast());
        click(messages, R.id.txt_right);
        waitFor("cleared", () -> "清除列表成功".equals(lastToast()));
        assertEquals(0, lv.getCount());
        ListView reopened = (ListView) tapAndFollow(home, R.id.notify_layout, MessageActivity.class).findViewById(R.id.my_listView);
        waitFor("reloaded", () -> reopened.getAdapter() != null);
        assertEquals(0, reopened.getCount());
    }

    /**
     * Pages hold 10 notices and page 2 brings the total to 12. Calling onFailure with the
     * "notice_list" tag while refreshing must stop the spinner. The first row after a refresh is
     * 通知公告第12号, whose detail screen shows that title.
     */
    @Test
    public void noticesPageRefreshAndOpenDetails() {
        NoticeActivity notices = tapAndFollow(logIn(USER_PHONE, USER_PWD), R.id.notifyCenter_layout, NoticeActivity.class);
        ListView lv = list(notices, R.id.list_notic);
        assertEquals(10, lv.getCount());
        scrollToEnd(lv);
        assertNotEquals("没有更多数据", lastToast());
        waitFor("page 2", () -> lv.getCount() == 12);
        scrollToEnd(lv);
        assertEquals("没有更多数据", lastToast());
        SwipeRefreshLayout swipe = (SwipeRefreshLayout) notices.findViewById(R.id.swipe_Layout);
        pullToRefresh(swipe);
        assertEquals(lv.getAdapter().getCount(), lv.getCount());
        waitFor("refreshed", () -> lv.getCount() == 10);
        swipe.setRefreshing(true);
        notices.onFailure("notice_list", "服务器繁忙"); // a refresh the server turns down
        assertFalse(swipe.isRefreshing());
        lv.performItemClick(null, 0, 0);
        assertEquals("通知公告第12号", text(follow(nextStarted("details"), NoticesDetailActivity.class).getWindow().getDecorView(), R.id.tv_title));
    }

    /**
     * Only the first page of 10 news items is checked, and its first row must begin with 培训新闻第11期.
     */
    @Test
    public void newsListShowsTheFirstPage() {
        ListView lv = list(tapAndFollow(logIn(USER_PHONE, USER_PWD), R.id.newCenter_layout, NewsActivity.class), R.id.lv_news);
        assertEquals(10, lv.getCount());
        assertTrue(row(lv, 0).startsWith("培训新闻第11期"));
    }

    /**
     * Clicking the first expert's photo starts the full-screen viewer with the photo's URL under
     * "url", and the viewer loads it through Glide.
     */
    @Test
    public void expertPhotoOpensFullScreen() {
        ListView lv = list(tapAndFollow(logIn(USER_PHONE, USER_PWD), R.id.professional_layout, ProfessionalActivity.class), R.id.lv_expert);
        assertEquals(3, lv.getCount());
        View row = lv.getAdapter().getView(0, null, lv);
        assertEquals("王教授", text(row, R.id.tv_name));
        row.findViewById(R.id.img_pic).performClick();
        Intent full = nextStarted("full screen");
        assertEquals(FILES + "expert101.png", full.getStringExtra("url"));
        ImageView pic = (ImageView) follow(full, ImageShowActivity.class).findViewById(R.id.img_pic);
        waitFor("photo", () -> pic.getDrawable() instanceof GlideBitmapDrawable);
    }

    /**
     * Two posts are expected, and the first row's text starts with the post title.
     */
    @Test
    public void forumListsPosts() {
        ListView lv = list(tapAndFollow(logIn(USER_PHONE, USER_PWD), R.id.BBS_layout, ForumActivity.class), R.id.lv_forum);
        assertEquals(2, lv.getCount());
        assertTrue(row(lv, 0).startsWith("如何选课？"));
    }

    /**
     * Three books are expected; row texts are not checked.
     */
    @Test
    public void bookLibraryListsBooks() {
        ListView lv = list(tapAndFollow(logIn(USER_PHONE, USER_PWD), R.id.books_layout, BooksActivity.class), R.id.lv_books);
        assertEquals(3, lv.getCount());
    }

    /**
     * A dialer activity with a filter for ACTION_DIAL on the tel scheme is registered first, so
     * the package manager has an activity to resolve the drawer's call intent to.
     */
    @Test
    public void drawerShowsTheUserAndOpensEachEntry() {
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addDataScheme("tel");
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        ComponentName dialer = new ComponentName("com.android.dialer", "com.android.dialer.Dial");
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        pm.addActivityIfNotPresent(dialer);
        pm.addIntentFilterForActivity(dialer, dial);
        HomeActivity home = logIn(USER_PHONE, USER_PWD);
        tap(home, R.id.img_showdrawer);
        DrawerLayout layout = (DrawerLayout) home.findViewById(R.id.drawerlayout);
        // Up to 100 steps of 16 ms, about 1.6 seconds of looper time, are allowed for the drawer
        // to finish sliding open.
        for (int frame = 0; frame < 100 && !layout.isDrawerOpen(GravityCompat.START); frame++) {
            layout.computeScroll(); // the drawer slides in as frames are drawn
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertTrue(layout.isDrawerOpen(GravityCompat.START));
        View drawer = drawer(home);
        // The slide container must hold exactly one child view.
        assertEquals(1, ((ViewGroup) home.findViewById(R.id.fragment_slide)).getChildCount());
        assertTrue(drawer.findViewById(R.id.placholder_view_draw).getPaddingTop() > 0); // status-bar room in the shown copy
        assertEquals("张三", text(drawer, R.id.user_name));
        assertEquals("忻州市第一中学", text(drawer, R.id.user_unity));
        ImageView avatar = (ImageView) drawer.findViewById(R.id.img_avatar);
        waitFor("avatar", () -> avatar.getDrawable() instanceof RoundedBitmapDrawable);
        // The entry ids and the screens they start are parallel arrays; the same index must pair a
        // drawer entry with its activity.
        int[] ids = {R.id.account_layout, R.id.order_layout, R.id.myclass_layout, R.id.myfavorte_layout,
                R.id.shopping_layout, R.id.download_layout, R.id.settng_layout};
        Class<?>[] screens = {MyAccountActivity.class, OrderActivity.class, MyClassActivity.class, MyCollectActivity.class,
                ShoppingCarActivity.class, DownloadManagerActivity1.class, SettingActivity.class};
        for (int i = 0; i < ids.length; i++) {
            settle();
            drawer.findViewById(ids[i]).performClick();
            follow(nextStarted(screens[i].getSimpleName()), screens[i].asSubclass(Activity.class));
        }
        settle();
        drawer.findViewById(R.id.slide_qservice_lin).performClick();
        Intent call = nextStarted("dialer");
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:4000000000", call.getDataString());
    }

    /** Picks 拍照 in the avatar popup of the screen and hands it the camera's result. */
    private static void takePhoto(Activity screen, View avatar, Bitmap photo) {
        // The popup must list 拍照, 相册 and 取消 in that order; item 0 starts the camera for a result,
        // and the screen receives RESULT_OK with the bitmap under "data", which may be null.
        settle();
        avatar.performClick();
        AlertDialog popup = ShadowAlertDialog.getLatestAlertDialog();
        for (int i = 0; i < 3; i++) {
            assertEquals(new String[]{"拍照", "相册", "取消"}[i], popup.getListView().getAdapter().getItem(i));
        }
        shadowOf(popup).clickOnItem(0);
        Intent camera = shadowOf(screen).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
    }

    /**
     * old also serves as the default, so a missing "headpic" key does not count as a change; the
     * wait ends only once a new name is stored, and that file must then be served with status 200.
     */
    private static String newHeadpic(Activity screen, String old) throws Exception {
        waitFor("uploaded", () -> !old.equals(PrefsHelper.getInstance(screen).getString("headpic", old)));
        assertEquals("修改成功", lastToast());
        String headpic = PrefsHelper.getInstance(screen).getString("headpic", "");
        assertEquals(200, fetch(FILES + headpic));
        return headpic;
    }

    /**
     * The avatar is changed once from the drawer and then from settings. A camera result with no
     * bitmap must give 图片读取失败 and change nothing, and the second real upload must store a name
     * different from the first.
     */
    @Test
    public void avatarChangedFromDrawerAndSettingsIsSavedAndServed() throws Exception {
        HomeActivity home = logIn(USER_PHONE, USER_PWD);
        Bitmap photo = Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888);
        String seeded = PrefsHelper.getInstance(home).getString("headpic", "");
        takePhoto(home, drawer(home).findViewById(R.id.img_avatar), photo);
        String first = newHeadpic(home, seeded);
        settle();
        drawer(home).findViewById(R.id.settng_layout).performClick();
        SettingActivity settings = follow(nextStarted("settings"), SettingActivity.class);
        takePhoto(settings, settings.findViewById(R.id.btn_editPic), null);
        idle();
        assertEquals("图片读取失败", lastToast());
        takePhoto(settings, settings.findViewById(R.id.btn_editPic), photo);
        assertNotEquals(first, newHeadpic(settings, first));
    }

    /**
     * got[0] receives the success result and got[1] the failure. The "findprovice" action returns
     * data that names 山西省; the same params with action set to "feedback" make the server turn the
     * request down, and its message reaches onFailure as a plain string.
     */
    @Test
    public void formPostHandsOnTheServersDataOrItsMessage() {
        HomeActivity home = logIn(USER_PHONE, USER_PWD);
        Object[] got = new Object[2];
        com.example.administrator.xinzhou.callback.ResultCallback callback = new com.example.administrator.xinzhou.callback.ResultCallback() {
            public void onSuccess(String tag, Object result) { got[0] = result; }
            public void onFailure(String tag, Object error) { got[1] = error; }
        };
        com.loopj.android.http.RequestParams params = new com.loopj.android.http.RequestParams("action", "findprovice");
        String url = "https://api.service.example:446/usersService.aspx";
        new com.example.administrator.xinzhou.http.ApiRequester(home).postFormForData(callback, "form", params, url);
        waitFor("data", () -> got[0] != null);
        assertTrue(got[0].toString(), got[0].toString().contains("山西省"));
        params.put("action", "feedback");
        new com.example.administrator.xinzhou.http.ApiRequester(home).postFormForData(callback, "form", params, url);
        waitFor("error", () -> got[1] != null);
        assertEquals("请先登录", got[1]);
    }

    /**
     * Clicking a banner page opens the course list. With isTrain set to "0", the notice, news and
     * expert tiles each show their own refusal toast and start nothing.
     */
    @Test
    public void homeTilesRouteByViewAndGateByTraining() {
        HomeActivity home = logIn(USER_PHONE, USER_PWD);
        ViewPager pager = (ViewPager) home.findViewById(R.id.viewPager_banner);
        waitFor("banner", () -> pager.getChildCount() > 0);
        pager.getChildAt(0).performClick();
        assertEquals(NewClassResourceActivity.class.getName(), nextStarted("courses").getComponent().getClassName());
        PrefsHelper.getInstance(home).putString("isTrain", "0");
        int[] tiles = {R.id.notifyCenter_layout, R.id.newCenter_layout, R.id.professional_layout};
        String[] toasts = {"您没有权限查看通知公告", "您没有权限查看新闻中心", "您没有权限查看专家团队"};
        for (int i = 0; i < tiles.length; i++) {
            tap(home, tiles[i]);
            assertEquals(toasts[i], lastToast());
        }
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /**
     * A second HomeActivity is built after logIn. Each 3 s step moves the pager 0→1→2→0, so after
     * the loop's last step it rests on 1. Had pausing not stopped the timer, 7 s more would have
     * moved it two pages on, to 0; it must stay on 1.
     */
    @Test
    public void bannerAdvancesEveryThreeSecondsWrapsAndStopsWhilePaused() {
        logIn(USER_PHONE, USER_PWD);
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        ViewPager pager = (ViewPager) controller.get().findViewById(R.id.viewPager_banner);
        waitFor("banner", () -> pager.getAdapter() != null);
        for (int page : new int[]{0, 1, 2, 0}) {
            assertEquals(page, pager.getCurrentItem());
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        }
        controller.pause();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(1, pager.getCurrentItem());
    }

    /**
     * Confirming with no level chosen toasts 请选择职称等级！. The popup opens as wide as the display with
     * four levels, and tapping index 2 closes it and writes 高级职称 into the field. Opening it again
     * must build a new PopupWindow rather than show the old one.
     */
    @Test
    public void listPopupShowsItemsAtTheBottomAndHandsBackTheTappedOne() {
        HomeActivity home = logIn(USER_PHONE, USER_PWD);
        settle();
        drawer(home).findViewById(R.id.settng_layout).performClick();
        SettingActivity settings = follow(nextStarted("settings"), SettingActivity.class);
        click(settings, R.id.btn_edit_zcDj);
        ChangeProfessionalDJActivity level = follow(nextStarted("title level"), ChangeProfessionalDJActivity.class);
        click(level, R.id.btn_change_professional_makesure);
        assertEquals("请选择职称等级！", lastToast());
        click(level, R.id.tv_change_professional);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(level.getWindowManager().getDefaultDisplay().getWidth(), popup.getWidth());
        ListView items = (ListView) popup.getContentView();
        assertEquals(4, items.getCount());
        items.performItemClick(null, 2, 2);
        assertFalse(popup.isShowing());
        assertEquals("高级职称", text(level.getWindow().getDecorView(), R.id.tv_change_professional));
        click(level, R.id.tv_change_professional);
        assertNotSame(popup, shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
    }
}
