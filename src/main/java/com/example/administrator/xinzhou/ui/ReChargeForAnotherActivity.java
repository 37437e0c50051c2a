/*
 * Moves money from the user's own balance to another account. initView shows the balance passed in
 * the "count" extra. The commit button checks the input and then posts a rechargeanother request
 * through transferBalance with the stored guid and uid. A success toasts the server's message and
 * closes the screen; a failure only toasts it, leaving the entered values in place for another
 * try.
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
 * 代充：从自己的余额给别的帐号充值
 */
@ContentView(R.layout.activity_recharge_another)
public class ReChargeForAnotherActivity extends BaseActivity2 {
    @ViewInject(R.id.include_recharge_another)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_balance)
    private TextView tv_balance;
    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_money)
    private EditText et_money;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge_another;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("代充");
        // A missing "count" extra leaves the number blank, so the label shows only its prefix and
        // the currency unit.
        String count = getIntent().getStringExtra("count");
        tv_balance.setText("余额：" + (count == null ? "" : count) + "元");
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
        // Both fields are trimmed, so input made only of spaces counts as empty.
        String account = et_account.getText().toString().trim();
        String money = et_money.getText().toString().trim();
        // The account is checked before the amount, and only the first problem found is shown.
        if (account.isEmpty()) {
            ToastUtil.show(this, "请输入对方帐号");
        } else if (!RechargeActivity.isAmount(money)) {
            ToastUtil.show(this, "请输入正确金额");
        } else {
            RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
            params.addBodyParameter("action", "rechargeanother");
            params.addBodyParameter("guid", prefs.getString("guid", ""));
            params.addBodyParameter("uid", prefs.getString("uid", ""));
            params.addBodyParameter("account", account);
            params.addBodyParameter("money", money);
            new ApiRequester(this).transferBalance(this, "recharge_another", params);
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
