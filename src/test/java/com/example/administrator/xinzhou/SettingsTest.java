/*
 * Drives the settings screen and its profile edit screens under Robolectric against the live
 * backend, checking what the rows show, what is stored on the device and what the server holds
 * afterwards. Each test reaches SettingActivity through the home drawer with settings and opens an
 * edit screen with edit, which keeps the launching intent in started. After the edit screen
 * finishes, back replays its result into SettingActivity so the rows update from the result
 * intent. The dialog helpers accept a confirmation or pick from a list, and profile reads the
 * server's copy through a login request of its own.
 */
package com.example.administrator.xinzhou;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import com.example.administrator.xinzhou.ui.ChanageLoginPswActivity;
import com.example.administrator.xinzhou.ui.ChangeMajorActivity;
import com.example.administrator.xinzhou.ui.ChangeProfessionalActivity;
import com.example.administrator.xinzhou.ui.ChangeProfessionalDJActivity;
import com.example.administrator.xinzhou.ui.EditAddressActivity;
import com.example.administrator.xinzhou.ui.EditCardActivity;
import com.example.administrator.xinzhou.ui.EditGenderActivity;
import com.example.administrator.xinzhou.ui.EditNameActivity;
import com.example.administrator.xinzhou.ui.EditPhoneActvity;
import com.example.administrator.xinzhou.ui.EditStudentIdActivity;
import com.example.administrator.xinzhou.ui.EditUnityActivity;
import com.example.administrator.xinzhou.ui.FeedBackActivity;
import com.example.administrator.xinzhou.ui.HomeActivity;
import com.example.administrator.xinzhou.ui.LogInActivity;
import com.example.administrator.xinzhou.ui.RegisterActivity;
import com.example.administrator.xinzhou.ui.SettingActivity;
import com.example.administrator.xinzhou.ui.SplashActivity;
import com.example.administrator.xinzhou.ui.entity.TaskList;
import com.example.administrator.xinzhou.utils.CryptoUtil;
import com.example.administrator.xinzhou.utils.PrefsHelper;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.xutils.DbManager;
import org.xutils.x;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area G: settings and profile edits. */
public class SettingsTest extends AppTestBase {

    /**
     * Launch intent of the edit screen opened last by edit. back hands it to receiveResult so
     * Robolectric can match the result to the request it started, so each back call must follow
     * the edit call it belongs to.
     */
    private Intent started;

    /**
     * Blocks in waitFor until a toast with exactly this text has been shown, for messages that
     * come after a network reply rather than straight after a click.
     */
    private static void waitToast(String text) {
        waitFor("toast " + text, () -> ShadowToast.showedToast(text));
    }

    /** The profile that the backend holds, read back with a login request of its own. */
    private static JsonObject profile(String account) throws Exception {
        // Both the account and the fixed password go through CryptoUtil.encrypt and trim before
        // URL-encoding, the same trim the round trip in StartAndAccountTest applies before
        // decrypting.
        String query = "action=login&username=" + URLEncoder.encode(CryptoUtil.encrypt(account, "12345678").trim(), "UTF-8")
                + "&password=" + URLEncoder.encode(CryptoUtil.encrypt("qwe123", "12345678").trim(), "UTF-8");
        // The reply is read as UTF-8 JSON and only its data object is returned, so callers read
        // fields such as major, post, skillGrade or provinceid; try-with-resources closes the
        // stream even if parsing throws.
        try (Reader in = new InputStreamReader(new URL("https://api.service.example:446/usersService.aspx?" + query).openStream(), "UTF-8")) {
            return new Gson().fromJson(in, JsonObject.class).getAsJsonObject("data");
        }
    }

    /**
     * Needs a logged-in HomeActivity: clicks the settings row inside the drawer fragment, then
     * follows the intent that click started to a live SettingActivity.
     */
    private static SettingActivity settings(HomeActivity home) {
        // the drawer fragment's own view (its layout is also inflated once more beneath it)
        settle();
        home.getSupportFragmentManager().findFragmentById(R.id.fragment_slide).getView().findViewById(R.id.settng_layout).performClick();
        return follow(nextStarted("settings"), SettingActivity.class);
    }

    /**
     * Clicks a row on Settings, records the intent it started in started for the next back call,
     * and returns the edit screen it launched; the simple class name only labels the wait.
     */
    private <T extends Activity> T edit(SettingActivity s, int row, Class<T> type) {
        click(s, row);
        started = nextStarted(type.getSimpleName());
        return follow(started, type);
    }

    /** Hands the finished edit screen's result back to Settings. */
    private void back(SettingActivity s, Activity edit) {
        // The edit screen must already have finished, so every test presses save or the back
        // button before handing the result over.
        assertTrue(edit.isFinishing());
        // Delivers the edit screen's result code and intent to Settings as the result of the
        // intent recorded in started.
        shadowOf(s).receiveResult(started, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
        // Idling the main looper runs whatever Settings posts while handling the result, so the
        // row texts are current when the caller reads them.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Checks that the newest dialog shows exactly this message, presses its positive button and
     * drains the looper so the confirmed action has run. The cast expects the support AlertDialog
     * and throws ClassCastException for any other dialog.
     */
    private static void confirm(String message) {
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(message, ((TextView) d.findViewById(android.R.id.message)).getText().toString());
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Waits for a showing AlertDialog and then clicks its list row at position, passing the
     * position as the item id too. Called several times in a row, each call acts on whichever list
     * dialog opened after the previous choice, as the address picker offers one list after
     * another.
     */
    private static void choose(int position) {
        waitFor("a choice", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Writes 4096 zero bytes to page.tmp in the app's cache directory, overwriting it on each
     * call, so the cache size Settings shows is above zero; the file is returned so a test can
     * check it was deleted.
     */
    private static File cacheFile() throws Exception {
        File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), "page.tmp");
        try (FileOutputStream out = new FileOutputStream(f)) {
            out.write(new byte[4096]);
        }
        return f;
    }

    @Test
    public void profileShowsMaskedIdAndPhoneAvatarAndCacheSize() throws Exception {
        // The cache file is written before Settings opens, so the size computed when the screen
        // starts includes it.
        cacheFile();
        SettingActivity s = settings(logIn(USER_ID, USER_PWD));
        // The ID keeps its first two and last four characters with the middle starred, and the
        // phone keeps three and four.
        assertEquals("身份证：14************1234", text(s, R.id.tv_id));
        assertEquals("手机号：138****0000", text(s, R.id.tv_phone));
        // The size must be a number with an optional space and K, M or G before B, and must not be
        // the 0KB shown after clearing; the text itself is the failure message.
        assertTrue(text(s, R.id.tv_cache), text(s, R.id.tv_cache).matches("[\\d.]+ ?[KMG]?B") && !text(s, R.id.tv_cache).equals("0KB"));
        // The avatar loads asynchronously, so the test waits until the ImageView holds a drawable.
        waitFor("the avatar", () -> ((android.widget.ImageView) s.findViewById(R.id.img_pic)).getDrawable() != null);
    }

    @Test
    public void clearingTheCacheEmptiesItAndShowsZero() throws Exception {
        File f = cacheFile();
        SettingActivity s = settings(logIn(USER_ID, USER_PWD));
        click(s, R.id.tv_cache);
        confirm("是否清空缓存?");
        // The row already reads 0KB after confirming while the toast may come later, hence the
        // assert before waitToast; the file from cacheFile must be gone.
        assertEquals("0KB", text(s, R.id.tv_cache));
        waitToast("清除成功");
        assertFalse(f.exists());
    }

    @Test
    public void logoutDeletesDownloadsAndClearsTheSavedLogin() throws Exception {
        SettingActivity s = settings(logIn(USER_ID, USER_PWD));
        // The TaskList row goes through the DaoConfig held by MyApplication, so it lands in the
        // database that logout is expected to empty.
        DbManager db = x.getDb(((MyApplication) RuntimeEnvironment.getApplication()).getDaoConfig());
        TaskList task = new TaskList();
        task.videoId = "1011";
        db.save(task);
        // getExternalFilesDir may return null, so the video falls back to the internal files
        // directory; it sits under video/ named by the task's videoId.
        File dir = RuntimeEnvironment.getApplication().getExternalFilesDir(null);
        File video = new File(dir != null ? dir : RuntimeEnvironment.getApplication().getFilesDir(), "video/1011.mp4");
        video.getParentFile().mkdirs();
        assertTrue(video.createNewFile());
        click(s, R.id.tv_logout);
        confirm("退出登录，下载的视频也会被删除，您确定退出吗?");
        follow(nextStarted("login after logout"), LogInActivity.class);
        assertFalse(video.exists());
        // findAll can return null for an empty table, so both null and an empty list count as
        // cleared.
        assertTrue(db.findAll(TaskList.class) == null || db.findAll(TaskList.class).isEmpty());
        // With infrist at "0" the splash skips the guide, so landing on LogInActivity shows that
        // logout removed the saved login.
        PrefsHelper.getInstance(s).put("infrist", "0");
        open(SplashActivity.class, null);
        assertEquals(LogInActivity.class.getName(), nextStarted("the screen after splash").getComponent().getClassName());
    }

    @Test
    public void changesThePhoneWithAnSmsCode() {
        String n = n();
        SettingActivity s = settings(register(n));
        EditPhoneActvity e = edit(s, R.id.btn_edit_phone, EditPhoneActvity.class);
        type(e, R.id.et_phoneNumber, USER_PHONE);
        click(e, R.id.btn_sendCode);
        waitToast("手机号已经被绑定");
        // The test user's number was refused as already bound; a number built from the same n as
        // the new account is used instead.
        type(e, R.id.et_phoneNumber, "137" + n);
        click(e, R.id.btn_sendCode);
        type(e, R.id.et_code, smsCode("137" + n));
        click(e, R.id.btn_makesure);
        waitToast("修改手机号成功！");
        back(s, e);
        // Unlike the masked number shown when the screen opens, the row set from the edit result
        // shows the full new number.
        assertEquals("手机号：137" + n, text(s, R.id.tv_phone));
    }

    @Test
    public void changesTheUnit() {
        SettingActivity s = settings(register(n()));
        EditUnityActivity e = edit(s, R.id.btn_edit_unity, EditUnityActivity.class);
        click(e, R.id.btn_makesure);
        // Saving with nothing picked is refused without a request, so lastToast is read at once
        // instead of waiting.
        assertEquals("请选择单位！", lastToast());
        pick(e, R.id.tv_unity, 1);
        click(e, R.id.btn_makesure);
        waitToast("信息修改成功！");
        back(s, e);
        assertEquals("单    位：忻府区人民医院", text(s, R.id.tv_unity));
    }

    @Test
    public void changesMajorTitleNameAndTitleLevel() throws Exception {
        String n = n();
        SettingActivity s = settings(register(n));
        ChangeMajorActivity m = edit(s, R.id.btn_edit_major, ChangeMajorActivity.class);
        click(m, R.id.btn_change_major_makesure);
        assertEquals("请选择专业！", lastToast());
        pick(m, R.id.tv_change_major, 1);
        click(m, R.id.btn_change_major_makesure);
        waitToast("信息修改成功！");
        back(s, m);
        assertEquals("专    业：教育", text(s, R.id.tv_major));
        ChangeProfessionalActivity p = edit(s, R.id.btn_edit_zcName, ChangeProfessionalActivity.class);
        // waitToast matches any toast shown so far, so without this reset the success toast of the
        // major edit would satisfy the next wait at once.
        ShadowToast.reset();
        click(p, R.id.btn_change_professional_makesure);
        assertEquals("请选择职称等级！", lastToast());
        type(p, R.id.edit_change_professionalName, "中学一级教师");
        click(p, R.id.btn_change_professional_makesure);
        waitToast("信息修改成功！");
        back(s, p);
        assertEquals("职称名称：中学一级教师", text(s, R.id.tv_zcName));
        ChangeProfessionalDJActivity d = edit(s, R.id.btn_edit_zcDj, ChangeProfessionalDJActivity.class);
        ShadowToast.reset();
        click(d, R.id.btn_change_professional_makesure);
        assertEquals("请选择职称等级！", lastToast());
        pick(d, R.id.tv_change_professional, 1);
        click(d, R.id.btn_change_professional_makesure);
        waitToast("信息修改成功！");
        back(s, d);
        assertEquals("职称等级：中级职称", text(s, R.id.tv_zcDj));
        // The server's copy is checked after all three edits: major is stored as the code "2"
        // while Settings shows its name, and post and skillGrade hold the texts as entered.
        JsonObject held = profile("1422011990" + n);
        assertEquals("2", held.get("major").getAsString());
        assertEquals("中学一级教师", held.get("post").getAsString());
        assertEquals("中级职称", held.get("skillGrade").getAsString());
        // A freshly opened Settings must show the same rows, so the values were stored on the
        // device, not only carried in the result intents.
        SettingActivity again = open(SettingActivity.class, null);
        assertEquals("专    业：教育", text(again, R.id.tv_major));
        assertEquals("职称名称：中学一级教师", text(again, R.id.tv_zcName));
        assertEquals("职称等级：中级职称", text(again, R.id.tv_zcDj));
    }

    @Test
    public void changesIdNumberRegionAndGender() {
        String n = n();
        SettingActivity s = settings(register(n));
        EditCardActivity c = edit(s, R.id.btn_edit_card, EditCardActivity.class);
        type(c, R.id.et_card, "14220119900101");
        click(c, R.id.btn_makesure);
        // A 14-digit number is refused before any request.
        assertEquals("请输入正确的身份证号码", lastToast());
        type(c, R.id.et_card, "14" + n + "19900101");
        click(c, R.id.btn_makesure);
        waitToast("信息修改成功！");
        back(s, c);
        assertEquals("身份证：14************0101", text(s, R.id.tv_id));
        EditAddressActivity a = edit(s, R.id.btn_edit_address, EditAddressActivity.class);
        click(a, R.id.btn_makesure);
        assertEquals("请选择所在地", lastToast());
        click(a, R.id.tv_address);
        choose(0);
        choose(0);
        choose(1);
        click(a, R.id.btn_makesure);
        // The address screen shows no toast that the test checks, so it waits for the screen to
        // finish instead.
        waitFor("the address saved", a::isFinishing);
        back(s, a);
        assertEquals("所在地：山西省忻州市定襄县", text(s, R.id.tv_address));
        EditGenderActivity g = edit(s, R.id.btn_edit_gender, EditGenderActivity.class);
        click(g, R.id.btn_female);
        waitFor("the gender saved", g::isFinishing);
        back(s, g);
        assertEquals("性    别：女", text(s, R.id.tv_gender));
    }

    @Test
    public void changesNameAndStudentNumber() throws Exception {
        String n = n();
        register(n);
        // Clearing the app's shared preferences makes the next login run as on a device with
        // nothing saved, so the profile comes from the server alone.
        RuntimeEnvironment.getApplication().getSharedPreferences(PrefsHelper.NAME, 0).edit().clear().commit(); // another phone
        SettingActivity s = settings(logIn("1422011990" + n, "qwe123"));
        // The server's region is read before the rename so the comparison after it has a
        // reference.
        String province = profile("1422011990" + n).get("provinceid").getAsString();
        EditNameActivity e = edit(s, R.id.btn_edit_name, EditNameActivity.class);
        type(e, R.id.et_name, "Wang");
        click(e, R.id.btn_makesure);
        // A name in Latin letters is refused before any request.
        assertEquals("请输入中文！", lastToast());
        type(e, R.id.et_name, "王小明");
        click(e, R.id.btn_makesure);
        waitToast("信息修改成功！");
        back(s, e);
        assertEquals("姓    名：王小明", text(s, R.id.tv_name));
        assertEquals(province, profile("1422011990" + n).get("provinceid").getAsString()); // the edit keeps the region
        EditStudentIdActivity st = edit(s, R.id.btn_edit_studentId, EditStudentIdActivity.class);
        click(st, R.id.btn_makesure);
        assertEquals("请输入您的学号！", lastToast());
        type(st, R.id.et_studentId, "2019001");
        click(st, R.id.btn_makesure);
        waitToast("修改学号成功！");
        back(s, st);
        assertEquals("学    号：2019001", text(s, R.id.tv_studentId));
    }

    @Test
    public void sendsFeedbackAndChangesTheLoginPassword() {
        String n = n();
        SettingActivity s = settings(register(n));
        click(s, R.id.tv_feedback);
        FeedBackActivity f = follow(nextStarted("feedback"), FeedBackActivity.class);
        click(f, R.id.btn_commit);
        assertEquals("请输入反馈内容", lastToast());
        type(f, R.id.et_content, "视频加载慢");
        click(f, R.id.btn_commit);
        waitToast("反馈成功");
        // Feedback closes its own screen after the server accepts it.
        assertTrue(f.isFinishing());
        click(s, R.id.tv_change_psw);
        ChanageLoginPswActivity p = follow(nextStarted("password"), ChanageLoginPswActivity.class);
        type(p, R.id.et_old_psw, "wrong1");
        type(p, R.id.et_new_psw, "new456");
        type(p, R.id.et_new_psw2, "new457");
        click(p, R.id.btn_commit);
        // Differing new passwords are caught locally, before the old one is checked by the server.
        assertEquals("两次输入的密码不一致", lastToast());
        type(p, R.id.et_new_psw2, "new456");
        click(p, R.id.btn_commit);
        waitToast("原密码错误");
        type(p, R.id.et_old_psw, "qwe123");
        click(p, R.id.btn_commit);
        waitToast("密码修改成功");
        PrefsHelper.getInstance(s).put("userCard", "");
        // Logging in with the new password through the phone built from n shows the change reached
        // the server.
        logIn("139" + n, "new456");
    }

    @Test
    public void maskingShowsNoInfoForMissingOrMalformedValues() {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        // With no login, a ten-digit phone and no saved ID both fall back to the no-info text
        // instead of a mask; the gender key is read exactly as written, leading space included.
        prefs.put("phone", "1380000000");
        prefs.put(" sexe", "1");
        SettingActivity s = open(SettingActivity.class, null);
        assertEquals("身份证：暂无信息", text(s, R.id.tv_id));
        assertEquals("手机号：暂无信息", text(s, R.id.tv_phone));
        assertEquals("性    别：女", text(s, R.id.tv_gender));
        prefs.put("userCard", "142201900101123"); // an older 15-digit card
        // For the 15-character card the shown text still has twelve asterisks between "14" and
        // "1123", so the mask length does not follow the input length.
        assertEquals("身份证：14************1123", text(open(SettingActivity.class, null), R.id.tv_id));
    }

    @Test
    public void editScreensLeftUnchangedKeepTheShownValues() {
        PrefsHelper prefs = PrefsHelper.getInstance(RuntimeEnvironment.getApplication());
        String[][] saved = {{"userName", "李四"}, {"studentId", "S1"}, {"userCard", USER_ID}, {"phone", USER_PHONE},
                {"unit", "定襄县教育局"}, {"province", "山西省"}, {"city", "忻州市"}, {"area", "定襄县"}, {" sexe", "1"}};
        // Seeds every field Settings shows, so each row starts with a real value before any edit
        // screen opens.
        for (String[] kv : saved) prefs.put(kv[0], kv[1]);
        SettingActivity s = open(SettingActivity.class, null);
        int[] shown = {R.id.tv_name, R.id.tv_studentId, R.id.tv_id, R.id.tv_phone, R.id.tv_unity, R.id.tv_address, R.id.tv_gender};
        String[] before = new String[shown.length];
        for (int i = 0; i < shown.length; i++) before[i] = text(s, shown[i]);
        Object[][] rows = {{R.id.btn_edit_name, EditNameActivity.class}, {R.id.btn_edit_studentId, EditStudentIdActivity.class},
                {R.id.btn_edit_card, EditCardActivity.class}, {R.id.btn_edit_phone, EditPhoneActvity.class},
                {R.id.btn_edit_unity, EditUnityActivity.class}, {R.id.btn_edit_address, EditAddressActivity.class},
                {R.id.btn_edit_gender, EditGenderActivity.class}};
        for (Object[] row : rows) {
            // The rows table holds Object values, so the screen class needs this unchecked cast.
            @SuppressWarnings("unchecked")
            Activity e = edit(s, (Integer) row[0], (Class<Activity>) row[1]);
            // btn_left leaves each edit screen without saving, and back replays whatever result it
            // set.
            click(e, R.id.btn_left);
            back(s, e);
        }
        for (int i = 0; i < shown.length; i++) assertEquals(before[i], text(s, shown[i]));
        // Makes sure the seeded ID was really shown, so the equality above is not just between two
        // no-info texts.
        assertNotEquals("身份证：暂无信息", before[2]);
    }

    @Test
    public void editPhoneChecksNumberAndCode() {
        String phone = "136" + n();
        // Creating and destroying a register screen and a phone screen leaves closed instances
        // behind before the code is sent below.
        Robolectric.buildActivity(RegisterActivity.class).setup().destroy();
        Robolectric.buildActivity(EditPhoneActvity.class).setup().destroy();
        EditPhoneActvity e = open(EditPhoneActvity.class, null);
        type(e, R.id.et_phoneNumber, "1360000");
        click(e, R.id.btn_sendCode);
        // Seven digits are refused when sending the code.
        waitToast("请输入正确的手机号");
        type(e, R.id.et_phoneNumber, phone);
        click(e, R.id.btn_makesure);
        assertEquals("验证码不能为空", lastToast());
        // The toast count is taken just before sending, so exactly one new toast may follow.
        int toasts = ShadowToast.shownToastCount();
        click(e, R.id.btn_sendCode);
        String code = smsCode(phone);
        assertEquals("", PrefsHelper.getInstance(e).get("phone", "")); // not the user's phone before the change
        assertEquals(1, ShadowToast.shownToastCount() - toasts); // closed SMS screens no longer answer
        // Chooses a six-digit code that is certain to differ from the one the server sent.
        type(e, R.id.et_code, code.equals("000000") ? "111111" : "000000");
        click(e, R.id.btn_makesure);
        waitToast("验证码错误");
        assertFalse(e.isFinishing());
        click(e, R.id.btn_left);
        // Leaving with the back button returns an empty phoneNumber extra, so Settings keeps the
        // number it shows.
        assertEquals("", shadowOf(e).getResultIntent().getStringExtra("phoneNumber"));
    }
}
