/*
 * Changes the pay password from three fields: the current password and the new one, typed twice.
 * The new password is rejected by checkPassword or when the two entries differ. Both passwords are
 * then encrypted with CryptoUtil and posted with the stored guid and uid under the action
 * updatepaypassword. On success the encrypted new value is saved to prefs as paypassword and the
 * screen closes.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.utils.CryptoUtil;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改支付密码
 */
@ContentView(R.layout.changepaypass)
public class ChangePayPassWordActivity extends BaseActivity2 {
    @ViewInject(R.id.include_changepaypass_view)
    private LinearLayout includeView;
    @ViewInject(R.id.et_paypassword)
    private EditText et_paypassword;
    @ViewInject(R.id.et_rePaypassword)
    private EditText et_rePaypassword;
    @ViewInject(R.id.et_password)
    private EditText et_password;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Kept as a field so onRequestSuccess can store it; by then submitPayPassword has replaced the
     * typed text with its encrypted form.
     */
    String newPayPassword;
    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("修改支付密码");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.changepaypass;
    }
    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }
    @Event({R.id.btn_left,R.id.btn_makesure})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_left:
                finish();

                break;
            case R.id.btn_makesure:
               submitPayPassword();
                break;
        }
    }
    /**
     * 设置修改支付密码
     */
    private void submitPayPassword() {

        String currentPassword=et_password.getText().toString();
        newPayPassword=et_paypassword.getText().toString();
        String newPayPassword1=et_rePaypassword.getText().toString();

          // checkPassword returns true when it rejects the password, after it has already shown
          // its own message.
          if (checkPassword(this,newPayPassword))
          {
              return;
          }
          // Compared as typed, before encryption changes either value.
          if (!newPayPassword.equals(newPayPassword1))
          {
              ToastUtil.showMessage(this,"两次密码不同，请重新输入！");
              return;
          }
        String password1= currentPassword;
        // If the first encrypt throws, both values are sent as typed; if only the second throws,
        // the current password goes out encrypted and the new one as typed.
        try {
            password1 = CryptoUtil.encrypt(currentPassword, "12345678").trim();
            newPayPassword=CryptoUtil.encrypt(newPayPassword, "12345678").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }
        RequestParams params=new RequestParams("https://api.edu-portal.example:446/usersService.aspx");
        params.addBodyParameter("action","updatepaypassword");
        params.addBodyParameter("guid",prefs.get("guid", ""));
        params.addBodyParameter("uid", prefs.get("uid","") );
        // 修改密码
        params.addBodyParameter("password", password1);
        params.addBodyParameter("paypassword", newPayPassword);
        new ApiRequester(this).updatePayPassword(this, "get_yu_e", params);

    }
    /**
     * Returns true, after a toast, when the password is one of two listed sequences or consists of
     * a single letter or digit repeated. The scan returns false at the first character that is not
     * a letter or digit, or that differs from the first character. For example, aaaaaa is
     * rejected, aab passes at the b, and a-a passes at the dash. An empty string skips the loop
     * and is rejected.
     */
    public static boolean checkPassword(Context context, String password) {
        if (password.equals("123456")||password.equals("654321")) {
            ToastUtil.showMessage(context,"请输入6-15位字母或者数字作为密码");
            return true;
        }
        char[] numbers = password.toCharArray();
        for (char c : numbers) {
            if (Character.isDigit(c)||Character.isLetter(c)) {
                if (c != password.charAt(0)) {
                    return false;
                }
            }else
            {
                return false;
            }
        }
        ToastUtil.showMessage(context,"不可以使用相同数字或字母作为密码");
        return true;
    }

    @Override
    public void onRequestSuccess(String key, Object result) {
        super.onRequestSuccess(key, result);
        ToastUtil.showMessage(this,"设置支付密码成功");
        prefs.put("paypassword", newPayPassword);
        finish();
    }
}
