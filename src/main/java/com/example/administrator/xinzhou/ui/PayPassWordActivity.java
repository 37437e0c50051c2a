/*
 * Asks for the payment password to pay one order. The order code and pay type come from the "code"
 * and "type" extras. When the PasswordView reports a full entry, the digits are encrypted with
 * CryptoUtil and compared, ignoring case, with the saved "paypassword". If they match, a payment
 * request goes to the orders service, with the action chosen by pay type. A successful reply shows
 * a toast and opens OrderActivity. The close icon finishes the activity, and the forgot-password
 * text opens ChangePayPassWordActivity.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.listener.OnFinishInputListener;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.utils.CryptoUtil;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.view.PasswordView;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.RequestParams;

/**
 * 输入支付密码
 */
@ContentView(R.layout.demo_activity)
public class PayPassWordActivity extends BaseActivity2 {
    @ViewInject(R.id.demo_view)
    private View view;
    @ViewInject(R.id.pwd_view)
    private PasswordView pwdView;
    /**
     * Both come from intent extras and are null if those extras are missing.
     */
    private String orderCode;
    private String payType;

    @Override
    protected void initView() {
        x.view().inject(this);

        LogUtil.log("main", "*****yue****");
    }

    @Override
    protected void initData() {
        Intent intent = getIntent();
        orderCode = intent.getStringExtra("code");
        payType = intent.getStringExtra("type");
        //设置输入完成回调
        pwdView.setOnFinishInput(new OnFinishInputListener() {
            @Override
            public void onFinishInput() {
                // The saved password is read on each completed entry, so a password changed
                // meanwhile is used at once.
                String payPwd = prefs.getString("paypassword", "");
                //密码输入完成
                String password = pwdView.getStrPassword();
                try {
                    // The saved value must be in the same encrypted form, because only the
                    // encrypted strings are compared.
                    password = CryptoUtil.encrypt(password, "12345678");
                    if (payPwd.equalsIgnoreCase(password.trim())) {
                        //调接口 支付订单
                        String account = prefs.getString("userCard", "");
                        RequestParams p = new RequestParams("https://api.service.example:446/ordersService.aspx");
                        p.addBodyParameter("guid", prefs.getString("guid", ""));
                        p.addBodyParameter("uid", prefs.getString("uid", ""));
                        p.addBodyParameter("code", orderCode);
                        // Types "4" and "6" call updatepaystatus and always send paymethod "4",
                        // with the saved card as payaccount. Any other type calls anotherpay with
                        // the card as payer, and daiPay is "1" only for type "3". Example: type
                        // "3" gives anotherpay with daiPay "1"; type "5" gives daiPay "0".
                        if (payType.equals("4") || payType.equals("6")) { // 余额支付
                            p.addBodyParameter("action", "updatepaystatus");
                            p.addBodyParameter("payaccount", prefs.getString("userCard", ""));
                            p.addBodyParameter("paymethod", "4");

                        } else {
                            p.addBodyParameter("action", "anotherpay");//支付
                            p.addBodyParameter("payer", account);  //支付方的卡号
                            if (payType.equals("3")) {
                                p.addBodyParameter("daiPay", "1");
                            } else {
                                p.addBodyParameter("daiPay", "0");
                            }
                        }
                        // Both branches use the same requester method and the tag "yu_e".
                        new ApiRequester(PayPassWordActivity.this).payByBalance(PayPassWordActivity.this, "yu_e", p);
                    } else {
                        ToastUtil.showMessage(PayPassWordActivity.this, "支付密码错误!");
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        //点击×
        pwdView.getCancelImageView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //忘记密码
        pwdView.getForgetTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(PayPassWordActivity.this, ChangePayPassWordActivity.class);
                jumper.startActivity(PayPassWordActivity.this, intent, false);
            }
        });
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        TitleBarHelper.getInstance().setupTitleBar(this, view);
    }

    @Override
    public void onError(String api, Object object) {
        super.onError(api, object);
        // Error replies use ToastUtil.show, while the other messages in this activity use
        // showMessage.
        ToastUtil.show(this, object.toString());
    }

    @Override
    protected int getLayoutId() {
        return R.layout.demo_activity;
    }

    @Override
    public void onSuccess(String api, Object object) {
        super.onSuccess(api, object);
        // The api tag is not checked, so any successful reply counts as a completed payment and
        // opens OrderActivity through the shared ActivityJumper.
        ToastUtil.showMessage(this, "支付成功！");
        Intent intent = new Intent(this, OrderActivity.class);
        ActivityJumper.getInstance().startActivity(this, intent, false);
    }
}
