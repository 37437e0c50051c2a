/*
 * Changes the login password. The commit handler checks the fields, encrypts the old and new
 * passwords and sends them together with the session ids. On success the encrypted new password is
 * written to preferences, the reply is shown as a toast and the screen closes, while a failure
 * only shows a toast. encryptedPassword is a field because the success callback runs later and
 * needs the value computed when the request was made.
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
 * 修改登录密码
 */
@ContentView(R.layout.activity_change_login_psw)
public class ChanageLoginPswActivity extends BaseActivity2 {
    @ViewInject(R.id.include_change_psw)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_old_psw)
    private EditText et_old_psw;
    @ViewInject(R.id.et_new_psw)
    private EditText et_new_psw;
    @ViewInject(R.id.et_new_psw2)
    private EditText et_new_psw2;
    /**
     * newPassword is overwritten on every commit tap and encryptedPassword only once encryption
     * succeeds; onRequestSuccess reads the latter back.
     */
    private String newPassword, encryptedPassword;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_change_login_psw;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("修改登录密码");
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event(value = {R.id.btn_left, R.id.btn_commit})
    private void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
            return;
        }
        // Both fields are trimmed, so leading or trailing spaces never become part of the
        // password.
        String oldPassword = et_old_psw.getText().toString().trim();
        newPassword = et_new_psw.getText().toString().trim();
        // The checks run in order and stop at the first failure: an empty old password, then the
        // rule in Validator.isValidPassword, then whether the confirmation matches.
        if (oldPassword.isEmpty()) {
            ToastUtil.show(this, "请输入原密码");
        } else if (!Validator.isValidPassword(newPassword)) {
            ToastUtil.show(this, "请使用6-15位数字加字母作为密码");
        } else if (!newPassword.equals(et_new_psw2.getText().toString().trim())) {
            ToastUtil.show(this, "两次输入的密码不一致");
        } else {
            RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
            params.addBodyParameter("action", "updatepassword");
            params.addBodyParameter("guid", prefs.getString("guid", ""));
            params.addBodyParameter("uid", prefs.getString("uid", ""));
            // If either encryption throws, the request is not sent and only a stack trace is
            // printed.
            try {
                encryptedPassword = CryptoUtil.encrypt(newPassword, "12345678").trim();
                params.addBodyParameter("oldpassword", CryptoUtil.encrypt(oldPassword, "12345678").trim());
                params.addBodyParameter("password", encryptedPassword);
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
            // Sent in the ApiRequester.httpGet mode with the tag change_psw.
            new ApiRequester(this).commitPassword(ApiRequester.httpGet, this, "change_psw", params);
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        // 与登录时一致：passWord 与 loginPwd 都存加密后的密码
        prefs.put("passWord", encryptedPassword);
        prefs.put("loginPwd", encryptedPassword);
        ToastUtil.show(this, String.valueOf(o));
        finish();
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }
}
