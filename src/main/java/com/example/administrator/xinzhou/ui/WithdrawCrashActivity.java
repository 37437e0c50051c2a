/*
 * Withdraws money from the user's balance to a receiving account. The commit button checks the
 * amount and the account and then posts a withdraw request through transferBalance with the stored
 * guid and uid. A success toasts the server's message and closes the screen; a failure toasts it
 * and keeps the input for another try.
 */
package com.example.administrator.xinzhou.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现
 */
@ContentView(R.layout.activity_withdraw)
public class WithdrawCrashActivity extends BaseActivity2 {
    @ViewInject(R.id.include_withdraw)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_money)
    private EditText et_money;
    @ViewInject(R.id.et_account)
    private EditText et_account;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_withdraw;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("提现");
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event(value = {R.id.btn_left, R.id.btn_commit})
    private void onClick(View view) {
        // btn_left and btn_commit share this handler; the back button leaves before any field is
        // read.
        if (view.getId() == R.id.btn_left) {
            finish();
            return;
        }
        String money = et_money.getText().toString().trim();
        String account = et_account.getText().toString().trim();
        // The amount is checked before the account here, the reverse of the transfer screen; for
        // example "100.00" passes, while "100.001" and "0" fail.
        if (!RechargeActivity.isAmount(money)) {
            ToastUtil.show(this, "请输入正确金额");
        } else if (account.isEmpty()) {
            ToastUtil.show(this, "请输入收款帐号");
        } else {
            RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
            params.addBodyParameter("action", "withdraw");
            params.addBodyParameter("guid", prefs.getString("guid", ""));
            params.addBodyParameter("uid", prefs.getString("uid", ""));
            // Sent as the trimmed text that passed isAmount, not as a parsed number.
            params.addBodyParameter("money", money);
            params.addBodyParameter("account", account);
            new ApiRequester(this).transferBalance(this, "withdraw", params);
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        ToastUtil.show(this, String.valueOf(o));
        finish();
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }
}
