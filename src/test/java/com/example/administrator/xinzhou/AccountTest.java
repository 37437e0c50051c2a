/*
 * Drives the account screens end to end. Each test logs in, opens a screen from the account page,
 * fills fields and clicks, then checks a toast, a field or the balance. The screen and payment
 * steps come from CartOrderPaymentTest, and the rest come from the AppTestBase superclass. A test
 * that changes the pay password sets it back to PIN in a finally block, because the payment steps
 * in other tests type PIN.
 */
package com.example.administrator.xinzhou;

import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.ui.ChangePayPassWordActivity;
import com.example.administrator.xinzhou.ui.DaiFuActivity;
import com.example.administrator.xinzhou.ui.HomeActivity;
import com.example.administrator.xinzhou.ui.InvocieManageActivity;
import com.example.administrator.xinzhou.ui.MyAccountActivity;
import com.example.administrator.xinzhou.ui.PayPassWordActivity;
import com.example.administrator.xinzhou.ui.ReChargeForAnotherActivity;
import com.example.administrator.xinzhou.ui.RechargeActivity;
import com.example.administrator.xinzhou.ui.RecordTixianActivity;
import com.example.administrator.xinzhou.ui.WithdrawCrashActivity;
import com.example.administrator.xinzhou.utils.Validator;

import org.junit.Test;

import static com.example.administrator.xinzhou.CartOrderPaymentTest.PIN;
import static com.example.administrator.xinzhou.CartOrderPaymentTest.account;
import static com.example.administrator.xinzhou.CartOrderPaymentTest.balance;
import static com.example.administrator.xinzhou.CartOrderPaymentTest.payScreen;
import static com.example.administrator.xinzhou.CartOrderPaymentTest.pin;
import static com.example.administrator.xinzhou.CartOrderPaymentTest.tap;
import static com.example.administrator.xinzhou.CartOrderPaymentTest.tapRow;
import static com.example.administrator.xinzhou.CartOrderPaymentTest.toast;
import static com.example.administrator.xinzhou.CartOrderPaymentTest.waitRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Area F: account, recharge, withdraw, pay password. */
public class AccountTest extends AppTestBase {

    /**
     * Opens the change screen, fills in the login password, the new pin and its repeat, then
     * confirms without waiting; callers check the outcome through a toast.
     */
    private static void setPayPassword(HomeActivity home, String loginPwd, String pin, String again) {
        ChangePayPassWordActivity change = tap(account(home), R.id.tv_xiugaizhifumima, ChangePayPassWordActivity.class);
        type(change, R.id.et_password, loginPwd);
        type(change, R.id.et_paypassword, pin);
        type(change, R.id.et_rePaypassword, again);
        click(change, R.id.btn_makesure);
    }

    @Test
    public void myAccountShowsTheBalance() {
        MyAccountActivity account = account(logIn(USER_ID, USER_PWD));
        // The balance must be digits, a point and exactly two decimals, e.g. "500.00"; "500" or
        // "500.5" fail.
        assertTrue(text(account, R.id.tv_account).matches("\\d+\\.\\d\\d"));
    }

    @Test
    public void rechargeMakesAnOrderWaitingForPayment() {
        RechargeActivity recharge = tap(account(logIn(USER_ID, USER_PWD)), R.id.tv_chongzhi, RechargeActivity.class);
        type(recharge, R.id.et_money, "50");
        click(recharge, R.id.btn_recharge);
        // Waits until the result line shows "订单号：", XZ and digits, then two spaces and 等待支付.
        waitFor("order", () -> text(recharge, R.id.tv_result).matches("订单号：XZ\\d+  等待支付"));
    }

    @Test
    public void rechargeAnotherAccountMovesTheMoney() {
        HomeActivity home = logIn(USER_ID, USER_PWD);
        double before = balance(home);
        ReChargeForAnotherActivity another = tap(account(home), R.id.tv_daichong, ReChargeForAnotherActivity.class);
        // The balance line is expected in the same two-decimal form that Validator.formatAmount
        // produces, so the expected text is built with it.
        assertEquals("余额：" + Validator.formatAmount(before) + "元", text(another, R.id.tv_balance));
        type(another, R.id.et_account, "13900000000");
        type(another, R.id.et_money, "1.5");
        click(another, R.id.btn_commit);
        toast("充值成功");
        // The balance must drop by exactly the amount sent; the 0.001 delta absorbs double
        // rounding in the subtraction.
        assertEquals(before - 1.5, balance(home), 0.001);
    }

    @Test
    public void payForAnotherWithTheBalance() {
        HomeActivity home = logIn(USER_ID, USER_PWD);
        double before = balance(home);
        DaiFuActivity daifu = tap(account(home), R.id.tv_daifu, DaiFuActivity.class);
        PayPassWordActivity pay = tapRow((ListView) daifu.findViewById(R.id.lv_daifu), "XZ20191205000003", PayPassWordActivity.class);
        // The row's order must open the pay screen with the type extra "3" before the pin is
        // entered on it.
        assertEquals("3", pay.getIntent().getStringExtra("type"));
        pin(pay, PIN);
        toast("支付成功！");
        // Paying for that order must take 30 off the balance.
        assertEquals(before - 30, balance(home), 0.001);
    }

    @Test
    public void withdrawTakesTheBalanceAndIsRecorded() {
        HomeActivity home = logIn(USER_ID, USER_PWD);
        double before = balance(home);
        WithdrawCrashActivity withdraw = tap(account(home), R.id.tv_tixian, WithdrawCrashActivity.class);
        type(withdraw, R.id.et_money, "2.37");
        type(withdraw, R.id.et_account, "6222000011112222");
        click(withdraw, R.id.btn_commit);
        toast("提现申请已提交");
        assertEquals(before - 2.37, balance(home), 0.001);
        RecordTixianActivity records = tap(account(home), R.id.tv_tixianjilu, RecordTixianActivity.class);
        ListView lv = (ListView) records.findViewById(R.id.lv_tixian);
        // waitRow returns the row index once that text appears. The adapter then builds that row's
        // view, so its status field can be read.
        TextView status = (TextView) lv.getAdapter().getView(waitRow(lv, "提现金额2.37"), null, lv).findViewById(R.id.tv_status);
        assertEquals("未受理", status.getText().toString());
        assertEquals(records.getResources().getColor(R.color.price_red), status.getCurrentTextColor()); // "未受理" in red
    }

    @Test
    public void invoicesAreListed() {
        InvocieManageActivity invoices = tap(account(logIn(USER_ID, USER_PWD)), R.id.tv_fapiaoguanli, InvocieManageActivity.class);
        waitRow((ListView) invoices.findViewById(R.id.my_listView), "订单号：XZ20191201000001");
    }

    @Test
    public void changedPayPasswordIsTheOneThatPays() {
        HomeActivity home = logIn(USER_ID, USER_PWD);
        // Sets a new pin and pays an order with it. The finally block restores PIN even if an
        // assertion fails, so the other tests can still pay.
        setPayPassword(home, USER_PWD, "246802", "246802");
        try {
            toast("设置支付密码成功");
            logIn(USER_ID, USER_PWD);
            pin(payScreen("XZ20191201000001", "4"), "246802");
            toast("订单已支付"); // the pin is taken; the order is paid already
        } finally {
            setPayPassword(home, USER_PWD, PIN, PIN);
            toast("设置支付密码成功");
        }
    }

    @Test
    public void weakOrMismatchedPayPasswordsAreRefused() {
        HomeActivity home = logIn(USER_ID, USER_PWD);
        // The repeat differs from the pin by one digit, so the mismatch toast is expected.
        setPayPassword(home, USER_PWD, "246802", "246803");
        assertEquals("两次密码不同，请重新输入！", lastToast());
        // 123456 and 654321 must be refused with the length-and-characters message, while 888888
        // below gets the repeated-character message.
        for (String weak : new String[]{"123456", "654321"}) {
            setPayPassword(home, USER_PWD, weak, weak);
            assertEquals("请输入6-15位字母或者数字作为密码", lastToast());
        }
        setPayPassword(home, USER_PWD, "888888", "888888");
        assertEquals("不可以使用相同数字或字母作为密码", lastToast());
    }

    @Test
    public void amountsAndAccountsAreChecked() {
        HomeActivity home = logIn(USER_ID, USER_PWD);
        RechargeActivity recharge = tap(account(home), R.id.tv_chongzhi, RechargeActivity.class);
        // Empty, zero, three decimals, letters and a negative amount must all get the same toast.
        // bad is passed as the assertion message, so a failure names the input that slipped
        // through.
        for (String bad : new String[]{"", "0", "1.234", "abc", "-5"}) {
            type(recharge, R.id.et_money, bad);
            click(recharge, R.id.btn_recharge);
            assertEquals(bad, "请输入正确金额", lastToast());
        }
        ReChargeForAnotherActivity another = tap(account(home), R.id.tv_daichong, ReChargeForAnotherActivity.class);
        type(another, R.id.et_money, "1");
        click(another, R.id.btn_commit);
        // The missing account is checked with lastToast right after the click, while the unknown
        // account below is checked through toast.
        assertEquals("请输入对方帐号", lastToast());
        type(another, R.id.et_account, "13999999999");
        click(another, R.id.btn_commit);
        toast("账号不存在");
        WithdrawCrashActivity withdraw = tap(account(home), R.id.tv_tixian, WithdrawCrashActivity.class);
        type(withdraw, R.id.et_money, "5");
        click(withdraw, R.id.btn_commit);
        assertEquals("请输入收款帐号", lastToast());
        // Both fields are filled this time, so only the amount is left to cause the refusal.
        type(withdraw, R.id.et_account, "6222000011112222");
        type(withdraw, R.id.et_money, "99999999");
        click(withdraw, R.id.btn_commit);
        toast("余额不足");
    }

    @Test
    public void balancesShowTwoDecimals() {
        assertEquals("500.00", Validator.formatAmount(500.0));
        // 0.1 + 0.2 is slightly above 0.3 as a double and must still print as "0.30".
        assertEquals("0.30", Validator.formatAmount(0.1 + 0.2));
        assertEquals("1234.57", Validator.formatAmount(1234.567));
    }
}
