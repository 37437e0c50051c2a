/*
 * Drives the cart, order confirmation, payment choice, PIN, orders, invoice, my courses and
 * favourites screens through the taps a user makes, mostly logged in as the shared account. Small
 * static helpers find views inside Home's fragments, read list rows as the adapter draws them, and
 * follow each started intent into the next activity, so one test can chain course page → confirm
 * order → payment choice → PIN screen → my orders. The cart and orders on the server persist
 * between tests, so rows are found by course name or order code rather than by position, and some
 * checks accept a course that is already in the cart.
 */
package com.example.administrator.xinzhou;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.ui.ChangePayPassWordActivity;
import com.example.administrator.xinzhou.ui.ClassResourceActivity;
import com.example.administrator.xinzhou.ui.ConfirmOrderActivity;
import com.example.administrator.xinzhou.ui.HomeActivity;
import com.example.administrator.xinzhou.ui.MyAccountActivity;
import com.example.administrator.xinzhou.ui.MyClassActivity;
import com.example.administrator.xinzhou.ui.MyCollectActivity;
import com.example.administrator.xinzhou.ui.NewClassResourceActivity;
import com.example.administrator.xinzhou.ui.OrderActivity;
import com.example.administrator.xinzhou.ui.OrderDetailsActivity;
import com.example.administrator.xinzhou.ui.OrderInvoiceActivity;
import com.example.administrator.xinzhou.ui.PayPassWordActivity;
import com.example.administrator.xinzhou.ui.RechargeActivity;
import com.example.administrator.xinzhou.ui.SeletPayActivity;
import com.example.administrator.xinzhou.ui.ShoppingCarActivity;
import com.example.administrator.xinzhou.ui.entity.ShoppingCarInfo;
import com.example.administrator.xinzhou.view.PasswordView;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Area E: cart, orders, payment, invoices, my courses, favourites. */
public class CartOrderPaymentTest extends AppTestBase {

    /**
     * Payment PIN of the shared account; payPasswordBranches shows other digits being refused.
     */
    static final String PIN = "135790";
    /**
     * Course names used to find rows in the cart, order, course and favourites lists.
     */
    static final String C102 = "信息技术与课堂教学", C104 = "专业技术人员创新能力", C106 = "学科专业知识更新";

    static void toast(String expected) {
        try {
            // Waits for the exact toast. On timeout, assertEquals fails again so the message shows
            // both the expected and the actual text instead of a bare timeout.
            waitFor(expected, () -> expected.equals(lastToast()));
        } catch (AssertionError e) {
            assertEquals(expected, lastToast());
        }
    }

    /** The view a user taps: on Home, in its drawer or content fragment. */
    static View find(Activity a, int id) {
        // Home's tiles and drawer entries live in fragments, so each fragment's view is searched
        // first and fragments with no view yet are skipped; any other activity, or an id not found
        // in a fragment, falls back to the activity's own views.
        if (a instanceof HomeActivity) {
            for (Fragment f : ((HomeActivity) a).getSupportFragmentManager().getFragments()) {
                View v = f.getView() == null ? null : f.getView().findViewById(id);
                if (v != null) return v;
            }
        }
        return a.findViewById(id);
    }

    /** Clicks a view and opens the screen it starts. */
    static <T extends Activity> T tap(Activity from, int id, Class<T> type) {
        // Without this, xUtils could drop the tap as coming too soon after the previous one.
        settle();
        find(from, id).performClick();
        return follow(nextStarted(type.getSimpleName()), type);
    }

    /** All texts of a view, joined. */
    static String texts(View v) {
        // Depth-first walk: a TextView (including Buttons and CheckBoxes) adds its text and a
        // space, a ViewGroup adds its children's texts in order, and any other view adds nothing.
        // A row holding "A" and a "去支付" button gives "A 去支付 ".
        if (v instanceof TextView) return ((TextView) v).getText() + " ";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(texts(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /** The list row (as the adapter draws it) whose texts contain the text, -1 when none. */
    static int row(ListView lv, String text) {
        // getView with a null convertView draws a fresh row each time, so the text checked is what
        // the adapter binds now. A list with no adapter counts as having no rows.
        for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++) {
            if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) return i;
        }
        return -1;
    }

    static int waitRow(ListView lv, String text) {
        // Once the row exists its index is found again, because the condition can only return a
        // boolean.
        waitFor("row " + text, () -> row(lv, text) >= 0);
        return row(lv, text);
    }

    static <T extends Activity> T tapRow(ListView lv, String text, Class<T> type) {
        int i = waitRow(lv, text);
        settle();
        // The click receives a freshly drawn row view together with its position and id.
        lv.performItemClick(lv.getAdapter().getView(i, null, lv), i, i);
        return follow(nextStarted(type.getSimpleName()), type);
    }

    /** Home tile "课程资源" → the course's page, loaded. */
    static ClassResourceActivity coursePage(HomeActivity home, String name) {
        NewClassResourceActivity list = tap(home, R.id.classResource_layout, NewClassResourceActivity.class);
        ClassResourceActivity page = tapRow((ListView) list.findViewById(R.id.lv_course), name, ClassResourceActivity.class);
        // The page opens before its reply arrives, so the test waits until the title shows the
        // course name.
        waitFor("course page", () -> name.equals(text(page, R.id.class_titleTv)));
        return page;
    }

    static void pin(PayPassWordActivity a, String digits) {
        PasswordView v = (PasswordView) a.findViewById(R.id.pwd_view);
        // Each key of the PasswordView is found by its tag, which is the digit as a string, so
        // "135790" taps 1, 3, 5, 7, 9 and 0 in that order.
        for (char c : digits.toCharArray()) v.findViewWithTag(String.valueOf(c)).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Drawer "我的账户", once its balance reply is shown. */
    static MyAccountActivity account(HomeActivity home) {
        MyAccountActivity account = tap(home, R.id.account_layout, MyAccountActivity.class);
        // The page's private balance field is read by reflection; a non-null value shows that the
        // balance reply has been handled.
        waitFor("balance", () -> ReflectionHelpers.getField(account, "balance") != null);
        return account;
    }

    /** The balance that My account shows. */
    static double balance(HomeActivity home) {
        // The shown text is parsed as a number, so text that is not a number fails the test here.
        return Double.parseDouble(text(account(home), R.id.tv_account));
    }

    static ShoppingCarActivity cart(HomeActivity home) {
        ShoppingCarActivity cart = tap(home, R.id.shopping_layout, ShoppingCarActivity.class);
        ListView lv = (ListView) cart.findViewById(R.id.my_listview);
        // The wait needs at least one row, so an empty cart makes cart() time out; an empty cart
        // is opened with tap instead.
        waitFor("cart rows", () -> lv.getAdapter() != null && lv.getAdapter().getCount() > 0);
        return cart;
    }

    /** Ticks (or unticks) the cart row's box as the user does. */
    static void tick(ShoppingCarActivity cart, int position) {
        ListView lv = (ListView) cart.findViewById(R.id.my_listview);
        ((CheckBox) lv.getAdapter().getView(position, null, lv).findViewById(R.id.checkbox)).performClick();
    }

    /** Whether the cart row shows its box ticked. */
    static boolean ticked(ShoppingCarActivity cart, int position) {
        ListView lv = (ListView) cart.findViewById(R.id.my_listview);
        return ((CheckBox) lv.getAdapter().getView(position, null, lv).findViewById(R.id.checkbox)).isChecked();
    }

    /** Cart: tick the row of course 104, checkout, submit → the payment choice. */
    static SeletPayActivity checkout(HomeActivity home) {
        ShoppingCarActivity cart = cart(home);
        // Relies on course 104 already being in the shared account's cart.
        tick(cart, row((ListView) cart.findViewById(R.id.my_listview), C104));
        // tv_number is the checkout button, which shows "结算：（n)".
        ConfirmOrderActivity confirm = tap(cart, R.id.tv_number, ConfirmOrderActivity.class);
        return tap(confirm, R.id.btn_submit, SeletPayActivity.class);
    }

    /** Taps the order row's button: "去支付" or "开发票". */
    static <T extends Activity> T action(ListView lv, String code, Class<T> type) {
        // Waits for the row with this order code, then clicks the action button of a freshly drawn
        // copy of that row.
        lv.getAdapter().getView(waitRow(lv, code), null, lv).findViewById(R.id.btn_order_action).performClick();
        return follow(nextStarted(type.getSimpleName()), type);
    }

    static ListView orders(OrderActivity a, int tab) {
        // Tab 0 holds the unfinished orders and tab 1 the finished ones, in the order in which the
        // fragment manager lists them.
        ListView lv = (ListView) a.getSupportFragmentManager().getFragments().get(tab).getView().findViewById(R.id.lv_order);
        waitFor("orders", () -> lv.getAdapter().getCount() > 0);
        return lv;
    }

    @Test
    public void addToCartFromTheCoursePage() {
        ClassResourceActivity page = coursePage(logIn(USER_ID, USER_PWD), C102);
        click(page, R.id.btn_addCar);
        toast("加入购物车成功！");
    }

    @Test
    public void cartListsTicksAndDeletes() {
        HomeActivity home = logIn(USER_ID, USER_PWD);
        click(coursePage(home, C102), R.id.btn_addCar);
        // String.valueOf turns a missing toast into "null", so contains never gets null. Any toast
        // mentioning 购物车 is accepted, because C102 may already be in the cart from an earlier
        // test.
        waitFor("added or already there", () -> String.valueOf(lastToast()).contains("购物车"));
        ShoppingCarActivity cart = cart(home);
        ListView lv = (ListView) cart.findViewById(R.id.my_listview);
        int i = waitRow(lv, C102);
        tick(cart, i);
        // Ticking C102 alone gives its price, 30.0, as the total.
        assertEquals("合计：30.0元", text(cart, R.id.tv_count));
        tick(cart, i);
        click(cart, R.id.tv_number);
        assertEquals("您还没有选择商品！", lastToast());
        ((CheckBox) cart.findViewById(R.id.layout_count).findViewById(R.id.checkbox)).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        tick(cart, i); // unticking one row of all leaves the others ticked
        // After select-all, unticking C102 leaves every other row, so 3 rows give "结算：（2)".
        assertEquals("结算：（" + (lv.getAdapter().getCount() - 1) + ")", text(cart, R.id.tv_number));
        assertTrue(ticked(cart, row(lv, C104)));
        // Edit mode: the tick now marks C102 for deletion and btn_delete removes it from the list.
        click(cart, R.id.txt_right);
        tick(cart, i);
        click(cart, R.id.btn_delete);
        assertEquals(-1, row(lv, C102));
        // Reopens the cart until the server's list lacks C102 too; cart() needs rows, so this
        // depends on C104 staying in the cart.
        waitFor("deleted on the server", () -> row((ListView) cart(home).findViewById(R.id.my_listview), C102) < 0);
    }

    @Test
    public void confirmOrderCreatesItAndOffersPayment() {
        HomeActivity home = logIn(USER_ID, USER_PWD);
        ShoppingCarActivity cart = cart(home);
        tick(cart, row((ListView) cart.findViewById(R.id.my_listview), C104));
        ConfirmOrderActivity confirm = tap(cart, R.id.tv_number, ConfirmOrderActivity.class);
        // C104 alone costs 15.0; the same figure reappears on the payment choice screen.
        assertEquals("合计：￥15.0", text(confirm, R.id.tv_total));
        assertTrue(row((ListView) confirm.findViewById(R.id.lv_course), C104 + " ￥15.0") >= 0);
        SeletPayActivity pay = tap(confirm, R.id.btn_submit, SeletPayActivity.class);
        assertEquals("￥15.0", text(pay, R.id.tv_total));
        // The created order's code reaches the payment screen as the "order" extra.
        assertTrue(pay.getIntent().getStringExtra("order").startsWith("XZ"));
    }

    @Test
    public void paymentChoiceShowsOnlinePaymentUnpaidAndBalanceAsksForThePin() {
        SeletPayActivity pay = checkout(logIn(USER_ID, USER_PWD));
        click(pay, R.id.btn_alipay);
        waitFor("alipay", () -> "未支付".equals(text(pay, R.id.tv_result)));
        ((TextView) pay.findViewById(R.id.tv_result)).setText("");
        click(pay, R.id.btn_wechat);
        waitFor("wechat", () -> "未支付".equals(text(pay, R.id.tv_result)));
        PayPassWordActivity pwd = tap(pay, R.id.btn_balance, PayPassWordActivity.class);
        // The balance path hands the same order code to the PIN screen under the extra name
        // "code".
        assertEquals(pay.getIntent().getStringExtra("order"), pwd.getIntent().getStringExtra("code"));
    }

    @Test
    public void payWithTheRightPinTakesTheBalanceAndFinishesTheOrder() {
        HomeActivity home = logIn(USER_ID, USER_PWD);
        // Read before buying; after paying for C106 the balance must be 25 lower, within 0.001 for
        // double rounding.
        double before = balance(home);
        // btn_buy goes straight to confirming the order, without the cart.
        ConfirmOrderActivity confirm = tap(coursePage(home, C106), R.id.btn_buy, ConfirmOrderActivity.class);
        SeletPayActivity pay = tap(confirm, R.id.btn_submit, SeletPayActivity.class);
        String code = pay.getIntent().getStringExtra("order");
        pin(tap(pay, R.id.btn_balance, PayPassWordActivity.class), PIN);
        toast("支付成功！");
        OrderActivity orders = follow(nextStarted("my orders"), OrderActivity.class);
        // The paid order must show up in the finished tab.
        waitRow(orders(orders, 1), code);
        assertEquals(before - 25, balance(home), 0.001);
    }

    @Test
    public void myOrdersTabsOpenTheDetails() {
        HomeActivity home = logIn(USER_ID, USER_PWD);
        String code = checkout(home).getIntent().getStringExtra("order");
        OrderActivity orders = tap(home, R.id.order_layout, OrderActivity.class);
        ListView unfinished = orders(orders, 0);
        // The new unpaid order's row carries the "去支付" action.
        assertTrue(texts(unfinished.getAdapter().getView(waitRow(unfinished, code), null, unfinished)).contains("去支付"));
        click(orders, R.id.btn_yiwancheng);
        ListView finished = orders(orders, 1);
        // Assumes the finished tab already holds at least one paid order, whose row offers "开发票".
        assertTrue(texts(finished.getAdapter().getView(0, null, finished)).contains("开发票"));
        // The unfinished list is still usable after switching tabs, and tapping a row opens that
        // order's details.
        OrderDetailsActivity details = tapRow(unfinished, code, OrderDetailsActivity.class);
        assertEquals(code, text(details, R.id.tv_order_num));
        waitFor("order items", () -> row((ListView) details.findViewById(R.id.my_listview), C104) >= 0);
    }

    @Test
    public void invoiceForAPaidOrder() {
        HomeActivity home = logIn(USER_ID, USER_PWD);
        RechargeActivity recharge = tap(account(home), R.id.tv_chongzhi, RechargeActivity.class);
        type(recharge, R.id.et_money, "1");
        click(recharge, R.id.btn_recharge);
        waitFor("recharge order", () -> text(recharge, R.id.tv_result).startsWith("订单号："));
        // The result text is split at the full-width colon or at a space, and element 1 is taken:
        // "订单号：XZ123 ..." gives ["订单号", "XZ123", ...] and so "XZ123".
        String code = text(recharge, R.id.tv_result).split("：| ")[1];
        OrderActivity orders = tap(home, R.id.order_layout, OrderActivity.class);
        ListView lv = orders(orders, 0);
        // The recharge order is paid from the balance, like an order for a course.
        pin(tap(action(lv, code, SeletPayActivity.class), R.id.btn_balance, PayPassWordActivity.class), PIN);
        OrderActivity paid = follow(nextStarted("my orders"), OrderActivity.class);
        // Once paid, the same order's row offers the invoice action.
        OrderInvoiceActivity invoice = action(orders(paid, 1), code, OrderInvoiceActivity.class);
        click(invoice, R.id.order_invoice_grBtn);
        type(invoice, R.id.order_invoice_nameEdit, "张三");
        click(invoice, R.id.order_invoice_commitBtn);
        toast("发票申请已提交");
    }

    @Test
    public void myCoursesOpenTheCoursePage() {
        MyClassActivity mine = tap(logIn(USER_ID, USER_PWD), R.id.myclass_layout, MyClassActivity.class);
        // Rows come in only after the reply, so the test waits for them before the refresh.
        ListView list = mine.findViewById(R.id.listview);
        waitFor("my courses", () -> list.getAdapter() != null && list.getCount() > 0);
        pullToRefresh(mine.findViewById(R.id.swipe_Layout));
        // After the pull the list's own count matches the adapter's, so the list was told about
        // the change.
        assertEquals(list.getAdapter().getCount(), list.getCount()); // the list is told its rows went
        ClassResourceActivity page = tapRow(list, "心理健康教育", ClassResourceActivity.class);
        waitFor("course page", () -> "心理健康教育".equals(text(page, R.id.class_titleTv)));
    }

    @Test
    public void favouritesOpenTheCoursePage() {
        MyCollectActivity mine = tap(logIn(USER_ID, USER_PWD), R.id.myfavorte_layout, MyCollectActivity.class);
        ClassResourceActivity page = tapRow((ListView) mine.findViewById(R.id.lv_collect), C102, ClassResourceActivity.class);
        waitFor("course page", () -> C102.equals(text(page, R.id.class_titleTv)));
    }

    @Test
    public void cartTotalsFollowTheTicksAndEditModeClearsThem() {
        ShoppingCarActivity cart = cart(logIn(USER_ID, USER_PWD));
        ListView lv = (ListView) cart.findViewById(R.id.my_listview);
        int n = lv.getAdapter().getCount();
        double sum = 0;
        CheckBox all = (CheckBox) cart.findViewById(R.id.layout_count).findViewById(R.id.checkbox);
        // The idle that follows gives the redraw time to happen before the count is read.
        all.performClick(); // select all: the rows redraw ticked and report their ticks
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("结算：（" + n + ")", text(cart, R.id.tv_number));
        all.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals("合计：0.0元", text(cart, R.id.tv_count));
        for (int i = 0; i < n; i++) {
            tick(cart, i);
            // Totals are summed from each row's price, in row order; for example, 30.0 and then
            // 15.0 expect "合计：30.0元" and then "合计：45.0元".
            sum += ((ShoppingCarInfo.DataBean) lv.getAdapter().getItem(i)).getCprice();
            assertEquals("结算：（" + (i + 1) + ")", text(cart, R.id.tv_number));
            assertEquals("合计：" + sum + "元", text(cart, R.id.tv_count));
            // The select-all box turns on only when the last row is ticked.
            assertEquals(i == n - 1, all.isChecked());
        }
        click(cart, R.id.txt_right);
        assertEquals("完成", text(cart, R.id.txt_right));
        for (int i = 0; i < n; i++) assertFalse(ticked(cart, i)); // edit mode starts with nothing marked
        click(cart, R.id.select_all);
        for (int i = 0; i < n; i++) assertTrue(ticked(cart, i));
        click(cart, R.id.select_all);
        for (int i = 0; i < n; i++) assertFalse(ticked(cart, i));
        click(cart, R.id.txt_right);
        assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_count).getVisibility());
        // Leaving edit mode brings the checkout bar back with no ticks, so checkout then refuses
        // with a toast.
        for (int i = 0; i < n; i++) assertFalse(ticked(cart, i)); // the checkout ticks were cleared
        click(cart, R.id.tv_number);
        assertEquals("您还没有选择商品！", lastToast());
    }

    @Test
    public void anEmptyOrUnloadedCartTakesEditAndSelectAll() {
        // Opened with no login, so the cart's load fails.
        ShoppingCarActivity failed = open(ShoppingCarActivity.class, null); // not logged in: the load fails
        // A freshly registered account has an empty cart, which is why tap is used here rather
        // than cart().
        ShoppingCarActivity empty = tap(register(n()), R.id.shopping_layout, ShoppingCarActivity.class);
        for (ShoppingCarActivity cart : new ShoppingCarActivity[]{failed, empty}) {
            // Both a failed load and an empty reply end with the empty image shown.
            waitFor("the cart's reply", () -> cart.findViewById(R.id.img_empty).getVisibility() == View.VISIBLE);
            click(cart, R.id.txt_right);
            assertEquals(View.VISIBLE, cart.findViewById(R.id.layout_count).getVisibility());
            ((CheckBox) cart.findViewById(R.id.layout_count).findViewById(R.id.checkbox)).performClick();
        }
    }

    @Test
    public void payPasswordBranches() {
        logIn(USER_ID, USER_PWD);
        // A wrong PIN on a known order is refused with a toast.
        PayPassWordActivity own = payScreen("XZ20191201000001", "4");
        pin(own, "111111");
        assertEquals("支付密码错误!", lastToast());
        // The right PIN on an order that is already paid gets "订单已支付".
        PayPassWordActivity paid = payScreen("XZ20191201000001", "6");
        pin(paid, PIN);
        toast("订单已支付");
        // An order code the server doesn't know gets "订单不存在".
        PayPassWordActivity other = payScreen("XZ-none", "3");
        pin(other, PIN);
        toast("订单不存在");
        ((PasswordView) other.findViewById(R.id.pwd_view)).getForgetTextView().performClick();
        assertEquals(ChangePayPassWordActivity.class.getName(), nextStarted("forgot").getComponent().getClassName());
        assertTrue(other.isFinishing());
        ((PasswordView) own.findViewById(R.id.pwd_view)).getCancelImageView().performClick();
        assertTrue(own.isFinishing());
    }

    /**
     * Opens the PIN screen directly with the extras "code" and "type", without going through the
     * payment choice.
     */
    static PayPassWordActivity payScreen(String code, String type) {
        return open(PayPassWordActivity.class, new Intent(RuntimeEnvironment.getApplication(), PayPassWordActivity.class)
                .putExtra("code", code).putExtra("type", type));
    }

    @Test
    public void invoiceFormChecks() {
        logIn(USER_ID, USER_PWD);
        // The invoice form opened directly, with a fixed order code and total.
        OrderInvoiceActivity invoice = open(OrderInvoiceActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                OrderInvoiceActivity.class).putExtra("order", "XZ20191201000001").putExtra("total", "20.00"));
        type(invoice, R.id.order_invoice_unitEdit, "某单位");
        // Switching to a personal invoice hides the unit section and leaves the name empty, so the
        // unit typed before the switch doesn't count and commit is refused.
        click(invoice, R.id.order_invoice_grBtn);
        assertEquals(View.GONE, invoice.findViewById(R.id.order_invoice_qyLin).getVisibility());
        assertEquals("", text(invoice, R.id.order_invoice_nameEdit));
        click(invoice, R.id.order_invoice_commitBtn);
        assertEquals("请先填写完整！", lastToast());
        click(invoice, R.id.order_invoice_qyBtn);
        assertEquals(View.VISIBLE, invoice.findViewById(R.id.order_invoice_qyLin).getVisibility());
        type(invoice, R.id.order_invoice_nameEdit, "张三");
        click(invoice, R.id.order_invoice_commitBtn);
        // Order XZ20191201000001 already has an invoice request, so a complete form gets this
        // reply.
        toast("该订单已申请发票");
    }
}
