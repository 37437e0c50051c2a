/*
 * Runs a two-step password reset on one screen. Step one sends the account and mobile with action
 * forgetpassword under "forget_psw". When it succeeds, both fields are locked and the new-password
 * section is shown. Step two checks the new password, encrypts it with CryptoUtil and sends
 * updatepassword under "commit_psw". onRequestSuccess tells the steps apart by tag.
 */
package com.example.administrator.xinzhou.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.utils.CryptoUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.Validator;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 找回密码：先核对账号和手机号，再设置新密码
 */
@ContentView(R.layout.activity_find_password1)
public class FindPassWord1Activity extends BaseActivity2 {
    @ViewInject(R.id.include_find_psw)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_account)
    private EditText et_account;
    @ViewInject(R.id.et_phone)
    private EditText et_phone;
    @ViewInject(R.id.layout_new_psw)
    private LinearLayout layout_new_psw;
    @ViewInject(R.id.et_new_psw)
    private EditText et_new_psw;
    @ViewInject(R.id.et_new_psw2)
    private EditText et_new_psw2;
    /**
     * Captured when step one is sent and reused by step two, so the commit names the same account
     * and phone the server checked.
     */
    private String account, phone;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_find_password1;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("找回密码");
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event(value = {R.id.btn_left, R.id.btn_next, R.id.btn_commit})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_next:
                account = et_account.getText().toString().trim();
                phone = et_phone.getText().toString().trim();
                // Only emptiness is checked before sending; the values are not validated further.
                if (account.isEmpty() || phone.isEmpty()) {
                    ToastUtil.show(this, "请输入账号和手机号");
                    return;
                }
                RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
                params.addBodyParameter("action", "forgetpassword");
                params.addBodyParameter("username", account);
                params.addBodyParameter("mobile", phone);
                new ApiRequester(this).forgetPassword(null, this, "forget_psw", params);
                break;
            case R.id.btn_commit:
                String password = et_new_psw.getText().toString().trim();
                // The format is checked before the two fields are compared, so a badly formed
                // password gets the format message even when both fields match.
                if (!Validator.isValidPassword(password)) {
                    ToastUtil.show(this, "请使用6-15位数字加字母作为密码");
                } else if (!password.equals(et_new_psw2.getText().toString().trim())) {
                    ToastUtil.show(this, "两次输入的密码不一致");
                } else {
                    RequestParams commit = new RequestParams("https://api.service.example:446/usersService.aspx");
                    commit.addBodyParameter("action", "updatepassword");
                    commit.addBodyParameter("username", account);
                    commit.addBodyParameter("mobile", phone);
                    try {
                        // The password is sent only in encrypted form, trimmed after encryption.
                        commit.addBodyParameter("password", CryptoUtil.encrypt(password, "12345678").trim());
                    } catch (Exception e) {
                        e.printStackTrace();
                        return;
                    }
                    new ApiRequester(this).commitPassword(null, this, "commit_psw", commit);
                }
                break;
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        // A successful step one reveals step two instead of closing the screen.
        if (tag.equals("forget_psw")) {
            et_account.setEnabled(false);
            et_phone.setEnabled(false);
            layout_new_psw.setVisibility(View.VISIBLE);
        } else {
            // Any other tag, here "commit_psw", shows the response and closes the screen.
            ToastUtil.show(this, String.valueOf(o));
            finish();
        }
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }
}
