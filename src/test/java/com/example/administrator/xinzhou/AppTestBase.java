/*
 * Gives the Robolectric tests one shared set of user steps: typing, clicking, picking from list
 * popups, reading toasts and SMS codes, and following the activity intents the app starts. Any
 * step that waits for a reply goes through waitFor, which keeps draining the main looper so that
 * results posted from worker threads get delivered. nextStarted and follow turn each started
 * intent into the next real activity, so register and logIn can chain screens the way a user moves
 * through them. The server is started before each test class, and the user constants name the
 * account most tests log in with.
 */
package com.example.administrator.xinzhou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.example.administrator.xinzhou.ui.HomeActivity;
import com.example.administrator.xinzhou.ui.LogInActivity;
import com.example.administrator.xinzhou.ui.RegisterActivity;

import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

import static org.robolectric.Shadows.shadowOf;

/** Shared test helper: the stand-in backend once per JVM, and the steps a user takes. */
@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public abstract class AppTestBase {

    /**
     * Account shared by most tests; logIn accepts either USER_ID or USER_PHONE as the account,
     * each with USER_PWD.
     */
    public static final String USER_ID = "142201199001011234";
    public static final String USER_PHONE = "13800000000";
    public static final String USER_PWD = "abc123";

    @BeforeClass
    public static void startServer() {
        StubServer.ensureStarted();
    }

    /** Runs the main looper until the condition holds (replies arrive from worker threads). */
    public static void waitFor(String what, BooleanSupplier condition) {
        // The 15-second deadline is checked only between polls, so a condition that never holds
        // fails with "timed out waiting for ..." instead of hanging the run.
        long end = System.currentTimeMillis() + 15000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            // Idling first delivers any callbacks that worker threads have already posted; the
            // short sleep then gives those threads time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt is turned into a test failure rather than being swallowed.
                throw new AssertionError(e);
            }
        }
        // One more idle after the condition holds, so work queued together with the awaited change
        // is applied before the caller reads the screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next activity that the app starts and returns its intent. */
    public static Intent nextStarted(String what) {
        // The one-element array lets the lambda keep the intent it pulled. getNextStartedActivity
        // removes each intent from the queue, so the value seen by the condition must be stored,
        // not fetched a second time.
        final Intent[] found = new Intent[1];
        waitFor(what, () -> (found[0] = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null);
        return found[0];
    }

    /** A pull on the list's swipe layout: it shows the spinner and tells its listener. */
    public static void pullToRefresh(SwipeRefreshLayout swipe) {
        // setRefreshing only shows the spinner and does not call the listener, so the private
        // mListener is read by reflection and called directly, as a real pull gesture would.
        swipe.setRefreshing(true);
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(swipe, "mListener")).onRefresh();
    }

    /**
     * With a null intent, a plain explicit intent for the type is built. setup() takes the
     * activity through create, start and resume and makes it visible before it is returned.
     */
    public static <T extends Activity> T open(Class<T> type, Intent intent) {
        if (intent == null) {
            intent = new Intent(RuntimeEnvironment.getApplication(), type);
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Follows an intent the app started: the screen it names, opened with that intent. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T follow(Intent intent, Class<T> expected) {
        // Full class names are compared, so the wrong screen fails at once with both names instead
        // of later with a cast error or a missing view.
        if (!expected.getName().equals(intent.getComponent().getClassName())) {
            throw new AssertionError("expected " + expected.getSimpleName() + " but got " + intent.getComponent().getClassName());
        }
        return open(expected, intent);
    }

    public static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    /** xUtils drops a tap that comes within 300 ms of the last one; a user's taps are further apart. */
    public static void settle() {
        // Resetting xUtils' static lastClickTime to 0 puts the next tap well over 300 ms after the
        // "last" one. click and the subclasses' tap helpers call this before every performClick.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(AppTestBase.class.getClassLoader(),
                "org.xutils.view.EventListenerManager$DynamicHandler"), "lastClickTime", 0L);
    }

    public static void click(Activity activity, int id) {
        View view = activity.findViewById(id);
        settle();
        view.performClick();
        // Runs whatever the click posted to the main looper before the caller checks the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /**
     * Overload for views that are not an activity's content, such as list rows drawn by an
     * adapter.
     */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the latest toast, which may be left over from an earlier step; it is null before any
     * toast is shown.
     */
    public static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    public static void grantPermissions() {
        // Granted up front so that the app's runtime permission checks pass without a dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.ACCESS_FINE_LOCATION", "android.permission.READ_SMS",
                "android.permission.READ_CONTACTS");
    }

    /** Clicks the field, then the given row of each list popup that follows. */
    public static void pick(Activity activity, int field, int... rows) {
        // The popup that was latest before the click. Each round waits until a different popup is
        // latest and showing, so a list that is already open is never clicked twice. For example,
        // pick(reg, et_province, 0, 1, 1) takes row 0 of the first list, then row 1 of the second
        // and third.
        PopupWindow[] last = {popup()};
        click(activity, field);
        for (int row : rows) {
            waitFor("a list", () -> popup() != last[0] && popup().isShowing());
            last[0] = popup();
            ((ListView) last[0].getContentView()).performItemClick(null, row, row);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static PopupWindow popup() {
        return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
    }

    /** The latest SMS code sent to the phone (the SMS stand-in writes it to the log). */
    public static String smsCode(String phone) {
        String[] code = new String[1];
        waitFor("the SMS code", () -> {
            // Every poll scans all SMSSDK log lines and keeps the last match, so the newest code
            // wins when several were sent. The code is taken as the last six characters of the
            // message.
            for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("SMSSDK")) {
                if (l.msg.startsWith("code for " + phone + ": ")) code[0] = l.msg.substring(l.msg.length() - 6);
            }
            return code[0] != null;
        });
        return code[0];
    }

    /** Eight digits for a new account: "1422011990" + n is its ID number, "139" + n its phone. */
    public static String n() {
        // Microseconds from System.nanoTime, taken modulo 10^8 and zero-padded. For example,
        // 1234567890123 ns gives 1234567890 µs, then 34567890, so the string is "34567890". Calls
        // in one JVM differ unless they fall in the same microsecond or the value wraps.
        return String.format("%08d", System.nanoTime() / 1000 % 100000000);
    }

    /** Registers ID "1422011990"+n, phone "139"+n, password "qwe123"; Login then logs it in. */
    public static HomeActivity register(String n) {
        grantPermissions();
        RegisterActivity reg = open(RegisterActivity.class, null);
        type(reg, R.id.et_name, "测试");
        type(reg, R.id.et_account, "1422011990" + n);
        type(reg, R.id.et_pwd, "qwe123");
        type(reg, R.id.et_pwd2, "qwe123");
        // Each pick walks through a chain of popups, one row per list, so the three indices choose
        // one row in each of three successive lists.
        pick(reg, R.id.et_province, 0, 1, 1);
        pick(reg, R.id.et_unity, 0);
        pick(reg, R.id.et_zyzc, 0, 0, 0);
        type(reg, R.id.et_phone, "139" + n);
        // The code is requested first, then read back from the log once it appears.
        click(reg, R.id.btn_sendCode);
        type(reg, R.id.et_code, smsCode("139" + n));
        click(reg, R.id.btn_commit);
        // Registering starts Login, which logs in by itself and starts Home; the two intents are
        // taken in that order.
        follow(nextStarted("login after registering"), LogInActivity.class);
        return follow(nextStarted("home after the automatic login"), HomeActivity.class);
    }

    /** Logs in through the Login screen as a user does and opens Home. */
    public static HomeActivity logIn(String account, String password) {
        grantPermissions();
        LogInActivity login = open(LogInActivity.class, null);
        type(login, R.id.et_phone, account);
        type(login, R.id.et_password, password);
        // Home is reached only when the login reply starts it; a rejected login makes nextStarted
        // time out.
        click(login, R.id.btn_login);
        return follow(nextStarted("home after login"), HomeActivity.class);
    }
}
