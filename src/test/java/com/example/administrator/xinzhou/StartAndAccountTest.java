/*
 * Checks the start and account screens (splash routing, guide, login, registration, profile
 * completion, password recovery, help pages, back presses and the permission dialog) together with
 * the Validator, CryptoUtil and TitleXmlParser utilities. Screen tests run under Robolectric
 * against the live backend and follow each started intent to the next screen. The private helpers
 * at the end fill a form, submit it and return the toast it caused, or open the splash and return
 * the class it starts. Shared preferences carry state between screens: infrist and the saved login
 * decide where the splash goes and what login fills in.
 */
package com.example.administrator.xinzhou;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.ui.CompleteMaterialActivity;
import com.example.administrator.xinzhou.ui.FindPassWord1Activity;
import com.example.administrator.xinzhou.ui.GuiderActivity;
import com.example.administrator.xinzhou.ui.HelpDetailActivity;
import com.example.administrator.xinzhou.ui.HomeActivity;
import com.example.administrator.xinzhou.ui.LogInActivity;
import com.example.administrator.xinzhou.ui.QserviceActivity;
import com.example.administrator.xinzhou.ui.RegisterActivity;
import com.example.administrator.xinzhou.ui.SplashActivity;
import com.example.administrator.xinzhou.ui.entity.MajorZcInfo;
import com.example.administrator.xinzhou.utils.CryptoUtil;
import com.example.administrator.xinzhou.utils.PrefsHelper;
import com.example.administrator.xinzhou.utils.TitleXmlParser;
import com.example.administrator.xinzhou.utils.Validator;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Area A: start and account entry. */
public class StartAndAccountTest extends AppTestBase {

    @Test
    public void firstStartOpensTheGuideAfterThreeSeconds() {
        // Wall-clock time is taken before the splash opens; the next screen must start at least
        // 2900 ms later, a 100 ms margin under three seconds.
        long started = System.currentTimeMillis();
        open(SplashActivity.class, null);
        Intent next = nextStarted("the guide");
        assertTrue(System.currentTimeMillis() - started >= 2900);
        assertEquals(GuiderActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void splashOpensHomeWithASavedLoginElseLogin() {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        // infrist "0" skips the guide and the saved name and password give a login to reuse, so
        // the splash goes to Home.
        prefs.put("infrist", "0");
        prefs.put("loginName", "name");
        prefs.put("loginPwd", "pwd");
        assertEquals(HomeActivity.class.getName(), splashTarget());
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the same saved login no longer leads Home, and the splash starts
        // LogInActivity.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(LogInActivity.class.getName(), splashTarget());
    }

    @Test
    public void guideEndsOnLoginAndIsNotShownAgain() {
        GuiderActivity guide = follow(splashIntent(), GuiderActivity.class);
        View enter = guide.findViewById(R.id.btn_enter);
        // The enter button stays hidden until the pager reaches index 2, its third page.
        assertEquals(View.GONE, enter.getVisibility());
        ((ViewPager) guide.findViewById(R.id.viewPager)).setCurrentItem(2);
        assertEquals(View.VISIBLE, enter.getVisibility());
        click(guide, R.id.btn_enter);
        assertStarted(LogInActivity.class, "login");
        // After entering, a new splash goes to login, not the guide, so finishing the guide stored
        // that it was seen.
        assertEquals(LogInActivity.class.getName(), splashTarget());
    }

    @Test
    public void logInWithTheIdNumberOpensHomeAndSavesTheProfile() {
        logIn(USER_ID, USER_PWD);
        assertEquals("登录成功！", lastToast());
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        assertEquals(USER_ID, prefs.get("userCard", ""));
        assertEquals(USER_PHONE, prefs.get("phone", ""));
        assertEquals("1", prefs.get("uid", ""));
        // The saved password must never contain the plain text.
        assertFalse(prefs.get("passWord", "").contains(USER_PWD));
    }

    @Test
    public void loginRefusesBadInputAndShowsTheServersMessage() {
        // Permissions are granted first so the permission dialog does not open over the login
        // screen.
        grantPermissions();
        LogInActivity login = open(LogInActivity.class, null);
        // A ten-digit number is neither a phone nor an ID and is refused locally.
        assertEquals("请输入正确的手机号或者身份证号码", logInSays(login, "1380000000", USER_PWD));
        assertEquals("请输入密码后登录", logInSays(login, USER_PHONE, ""));
        logInSays(login, USER_PHONE, "wrong1");
        // A wrong password reaches the server, whose message comes asynchronously, hence the wait.
        waitFor("the server's message", () -> "用户名或密码错误".equals(lastToast()));
    }

    @Test
    public void loginLogsInAgainFromTheSavedAccount() {
        logIn(USER_PHONE, USER_PWD);
        LogInActivity login = open(LogInActivity.class, null);
        // The login used the phone, yet the reopened screen fills in the ID number saved by the
        // previous login and then logs in by itself.
        assertEquals(USER_ID, ((TextView) login.findViewById(R.id.et_phone)).getText().toString());
        assertEquals(USER_PWD, text(login, R.id.et_password));
        assertStarted(HomeActivity.class, "home by the saved login");
    }

    @Test
    public void registeredAccountCanLogIn() {
        // unique builds an 18-character ID and an 11-digit phone from the clock, so reruns do not
        // collide with accounts already on the server.
        String id = unique("1422011990", 18), phone = unique("137", 11);
        RegisterActivity reg = filledRegistration(id, phone, "abc123");
        type(reg, R.id.et_code, "1");
        click(reg, R.id.btn_commit);
        waitFor("wrong code toast", () -> "验证码错误".equals(lastToast()));
        type(reg, R.id.et_code, smsCode(phone));
        click(reg, R.id.btn_commit);
        // The intent is taken before the toast is read, so the success toast has been shown by
        // then.
        Intent toLogin = nextStarted("login after registering");
        assertEquals("注册成功", lastToast());
        assertFalse(PrefsHelper.getInstance(reg).get("passWord", "").contains("abc123"));
        follow(toLogin, LogInActivity.class);
        assertStarted(HomeActivity.class, "home by the new account");
        assertEquals("登录成功！", lastToast());
    }

    @Test
    public void registerChecksItsFieldsInOrder() {
        RegisterActivity reg = open(RegisterActivity.class, null);
        // Each call fills one more field correctly, so the next check in order is the one that
        // fires.
        assertEquals("请输入18位由字母或者数字组成的账号", commitSays(reg, "12345", "", "", ""));
        String id = unique("1422011990", 18);
        assertEquals("密码不能为空", commitSays(reg, id, "abc123", "", ""));
        assertEquals("两次输入的密码不一致", commitSays(reg, id, "abc123", "abc124", ""));
        // "111111" is refused as too simple, not as digits only, so the weak-password check runs
        // before the format rule.
        assertEquals("密码过于简单", commitSays(reg, id, "111111", "111111", ""));
        assertEquals("请使用6-15位数字加字母作为密码", commitSays(reg, id, "abcdefg", "abcdefg", ""));
        assertEquals("请填写姓名", commitSays(reg, id, "abc123", "abc123", ""));
        assertEquals("请选择省份", commitSays(reg, id, "abc123", "abc123", "王五"));
        type(reg, R.id.et_phone, USER_PHONE);
        // Phone numbers are checked only when the code is sent: a bound number by the server, a
        // five-digit one locally.
        click(reg, R.id.btn_sendCode);
        waitFor("bound phone toast", () -> "手机号已经被绑定".equals(lastToast()));
        type(reg, R.id.et_phone, "12345");
        click(reg, R.id.btn_sendCode);
        waitFor("bad phone toast", () -> "请输入正确的手机号".equals(lastToast()));
    }

    @Test
    public void incompleteProfileIsCompletedThenHomeOpens() {
        grantPermissions();
        LogInActivity login = open(LogInActivity.class, null);
        // This account's profile is incomplete on the server, so logging in opens
        // CompleteMaterialActivity instead of Home.
        logInSays(login, "13900000000", "abc123");
        CompleteMaterialActivity page = follow(nextStarted("complete the profile"), CompleteMaterialActivity.class);
        assertEquals("142201199202022345", ((TextView) page.findViewById(R.id.et_account)).getText().toString());
        click(page, R.id.btn_commit);
        assertEquals("请选择省份", lastToast());
        pick(page, R.id.et_province, 0, 1, 1);
        pick(page, R.id.et_unity, 1);
        pick(page, R.id.et_profession, 1, 1, 0);
        // The three indices walk the three levels of the title list, and the field joins the
        // chosen names with spaces.
        assertEquals("教育 小学教师 小学二级教师", ((TextView) page.findViewById(R.id.et_profession)).getText().toString());
        click(page, R.id.btn_sendCode);
        type(page, R.id.et_code, smsCode("13900000000"));
        click(page, R.id.btn_commit);
        assertStarted(HomeActivity.class, "home after completing");
        logIn("13900000000", "abc123");
        assertEquals("1", PrefsHelper.getInstance(page).get(" sexe", "")); // the pre-filled female stays
    }

    @Test
    public void provinceLevelUnitsAreLookedUpWithoutACity() {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        RegisterActivity reg = open(RegisterActivity.class, null);
        pick(reg, R.id.et_province, 0, 0);
        pick(reg, R.id.et_unity, 0);
        // Picking the first province-level choice and then a unit stores cityId "0"; the value is
        // blanked and the same picks repeated on the completion screen.
        assertEquals("0", prefs.get("cityId", ""));
        prefs.put("cityId", "");
        Intent complete = new Intent(reg, CompleteMaterialActivity.class).putExtra("flag", "0");
        CompleteMaterialActivity page = open(CompleteMaterialActivity.class, complete);
        pick(page, R.id.et_province, 0, 0);
        pick(page, R.id.et_unity, 0);
        assertEquals("0", prefs.get("cityId", ""));
    }

    @Test
    public void forgottenPasswordIsReplaced() {
        String id = unique("1422011990", 18), phone = unique("137", 11);
        RegisterActivity reg = filledRegistration(id, phone, "abc123");
        type(reg, R.id.et_code, smsCode(phone));
        click(reg, R.id.btn_commit);
        follow(nextStarted("login after registering"), LogInActivity.class);
        assertStarted(HomeActivity.class, "home by the new account");
        // the user forgets the password on a fresh install
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefsHelper.NAME, 0).edit().clear().commit();
        click(open(LogInActivity.class, null), R.id.forget_layout);
        FindPassWord1Activity find = follow(nextStarted("find password"), FindPassWord1Activity.class);
        type(find, R.id.et_account, id);
        type(find, R.id.et_phone, USER_PHONE);
        click(find, R.id.btn_next);
        // The account paired with another user's phone is refused by the server.
        waitFor("mismatch toast", () -> "账号与手机号不匹配".equals(lastToast()));
        type(find, R.id.et_phone, phone);
        click(find, R.id.btn_next);
        // The new-password form appears inside the same activity once account and phone match.
        waitFor("new password form", () -> find.findViewById(R.id.layout_new_psw).getVisibility() == View.VISIBLE);
        type(find, R.id.et_new_psw, "xyz789");
        type(find, R.id.et_new_psw2, "xyz780");
        click(find, R.id.btn_commit);
        assertEquals("两次输入的密码不一致", lastToast());
        type(find, R.id.et_new_psw2, "xyz789");
        click(find, R.id.btn_commit);
        waitFor("password changed", () -> "密码修改成功".equals(lastToast()) && find.isFinishing());
        logIn(id, "xyz789");
    }

    @Test
    public void customerServiceListsHelpAndOpensAPage() {
        grantPermissions();
        click(open(LogInActivity.class, null), R.id.contact_serviceq_tv);
        QserviceActivity service = follow(nextStarted("service"), QserviceActivity.class);
        ListView list = service.findViewById(R.id.lv_help);
        // The help list fills asynchronously; the test waits until it has three rows.
        waitFor("help rows", () -> list.getCount() == 3);
        assertEquals("如何选课", list.getItemAtPosition(1));
        settle();
        list.performItemClick(null, 1, 1);
        HelpDetailActivity page = follow(nextStarted("help page"), HelpDetailActivity.class);
        WebView web = page.findViewById(R.id.webView);
        // The help page is loaded as data with a base URL, and its body must contain the expected
        // text.
        assertTrue(shadowOf(web).getLastLoadDataWithBaseURL().data.contains("学习中心"));
    }

    @Test
    public void firstBackPressOnlyWarns() {
        grantPermissions();
        LogInActivity login = open(LogInActivity.class, null);
        // A first back press only warns, both on login and on Home, and neither screen finishes.
        login.onBackPressed();
        assertEquals("再次点击退出应用", lastToast());
        assertFalse(login.isFinishing());
        HomeActivity home = logIn(USER_PHONE, USER_PWD);
        home.onBackPressed();
        assertEquals("再按一次退出程序", lastToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void deniedPermissionsShowTheDialogGrantedShowNothing() {
        grantPermissions();
        open(LogInActivity.class, null);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        // Denying a single permission is enough to make the next login screen show the failure
        // dialog.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions("android.permission.READ_SMS");
        open(LogInActivity.class, null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("权限获取失败", shadowOf(dialog).getTitle().toString());
    }

    @Test
    public void validatorRules() {
        // Phones need 11 digits starting with 1, and null is refused.
        assertTrue(Validator.isPhoneNumber("13800000000"));
        assertFalse(Validator.isPhoneNumber("1380000000"));
        assertFalse(Validator.isPhoneNumber("23800000000"));
        assertFalse(Validator.isPhoneNumber(null));
        // An ID needs 18 characters and may end in X but not Y; 16 characters fail.
        assertTrue(Validator.isIdCardNumber("14220119900101123X"));
        assertFalse(Validator.isIdCardNumber("1422011990010112"));
        assertFalse(Validator.isIdCardNumber("14220119900101123Y"));
        // Accounts are 18 letters or digits; a hyphen fails.
        assertTrue(Validator.isValidAccount("ABCdef123456789012"));
        assertFalse(Validator.isValidAccount("ABCdef12345678901-"));
        // Passwords need 6 to 15 characters with letters and digits: "abc12" is too short, the
        // 16-character one too long and digits alone fail.
        assertTrue(Validator.isValidPassword("abc123"));
        assertFalse(Validator.isValidPassword("abc12"));
        assertFalse(Validator.isValidPassword("abcdefghij123456"));
        assertFalse(Validator.isValidPassword("123456789"));
        Context c = RuntimeEnvironment.getApplication();
        // A descending run and a repeated letter both count as weak.
        assertTrue(Validator.isWeakPassword(c, "654321"));
        assertTrue(Validator.isWeakPassword(c, "aaaaaa"));
        assertFalse(Validator.isWeakPassword(c, "abc123"));
    }

    @Test
    public void cryptoRoundTripAndRefusal() throws Exception {
        // The encrypted ID, trimmed as profile in SettingsTest trims it, decrypts back; non-ASCII
        // text also round-trips without trimming.
        assertEquals(USER_ID, CryptoUtil.decrypt(CryptoUtil.encrypt(USER_ID, "12345678").trim(), "12345678"));
        assertEquals("密码abc", CryptoUtil.decrypt(CryptoUtil.encrypt("密码abc", "12345678"), "12345678"));
        try {
            // Decrypting text that was never encrypted must throw.
            CryptoUtil.decrypt(USER_ID, "12345678");
            fail("plain text was decrypted");
        } catch (Exception expected) {
            // CompleteMaterialActivity keeps a plain ID number because of this
        }
    }

    @Test
    public void titleAssetHasThreeLinkedLevels() {
        // The asset has 3 first-level, 6 second-level and 12 third-level entries; a missing asset
        // yields an empty list instead of an exception.
        TitleXmlParser parser = TitleXmlParser.getInstance(RuntimeEnvironment.getApplication(), "XZZJTitle.xml");
        List<MajorZcInfo> majors = parser.getFirstTitles();
        assertEquals(3, majors.size());
        assertEquals("12", majors.get(2).getCode());
        assertEquals("工程", majors.get(2).getName());
        assertEquals(6, parser.getSecondTitles().size());
        assertEquals("1203", parser.getSecondTitles().get(5).getCode());
        assertEquals(12, parser.getThirdTitles().size());
        assertEquals("小学一级教师", parser.getThirdTitles().get(7).getName());
        assertTrue(TitleXmlParser.getInstance(RuntimeEnvironment.getApplication(), "none.xml").getFirstTitles().isEmpty());
    }

    /**
     * Compares the class of the next started intent with the expected screen.
     */
    private static void assertStarted(Class<?> screen, String what) {
        assertEquals(screen.getName(), nextStarted(what).getComponent().getClassName());
    }

    /**
     * Opens a new splash and returns the intent it starts, so each call reads the routing as prefs
     * stand at that moment.
     */
    private static Intent splashIntent() {
        open(SplashActivity.class, null);
        return nextStarted("the screen after the splash");
    }

    private static String splashTarget() {
        return splashIntent().getComponent().getClassName();
    }

    /**
     * Fills account and password, presses login and returns the newest toast, which is only
     * current for checks made without a request.
     */
    private static String logInSays(LogInActivity login, String account, String password) {
        type(login, R.id.et_phone, account);
        type(login, R.id.et_password, password);
        click(login, R.id.btn_login);
        return lastToast();
    }

    /**
     * Fills the four registration fields, submits and returns the newest toast.
     */
    private static String commitSays(RegisterActivity reg, String account, String pwd, String pwd2, String name) {
        type(reg, R.id.et_account, account);
        type(reg, R.id.et_pwd, pwd);
        type(reg, R.id.et_pwd2, pwd2);
        type(reg, R.id.et_name, name);
        click(reg, R.id.btn_commit);
        return lastToast();
    }

    /** Login → Register, every field filled and the SMS code sent. */
    private static RegisterActivity filledRegistration(String id, String phone, String pwd) {
        grantPermissions();
        click(open(LogInActivity.class, null), R.id.btn_activate);
        RegisterActivity reg = follow(nextStarted("register"), RegisterActivity.class);
        type(reg, R.id.et_name, "王五");
        type(reg, R.id.et_account, id);
        type(reg, R.id.et_pwd, pwd);
        type(reg, R.id.et_pwd2, pwd);
        pick(reg, R.id.et_province, 0, 1, 1);
        pick(reg, R.id.et_unity, 0);
        pick(reg, R.id.et_zyzc, 0, 0, 1);
        click(reg, R.id.btn_female);
        type(reg, R.id.et_phone, phone);
        click(reg, R.id.btn_sendCode);
        smsCode(phone);
        return reg;
    }

    /**
     * Appends the last length minus prefix length digits of nanoTime: prefix "137" with length 11
     * keeps 8 digits, and the clock's digit string must be at least that long.
     */
    private static String unique(String prefix, int length) {
        String n = String.valueOf(System.nanoTime());
        return prefix + n.substring(n.length() - (length - prefix.length()));
    }
}
