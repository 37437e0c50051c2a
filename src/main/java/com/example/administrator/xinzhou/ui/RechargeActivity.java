/*
 * Creates a top-up order for an amount the user types in. The button runs the amount through
 * isAmount and then asks ApiRequester.createOrder for a rechargeadd order with the stored guid and
 * uid. The result handed to onRequestSuccess is printed as the order number, with a note that it
 * awaits payment. isAmount is package-private and static, so the transfer and withdraw screens
 * apply the same amount rule.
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
 * 充值
 */
@ContentView(R.layout.activity_recharge)
public class RechargeActivity extends BaseActivity2 {
    @ViewInject(R.id.include_recharge)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_money)
    private EditText et_money;
    @ViewInject(R.id.tv_result)
    private TextView tv_result;

    /** 金额：数字，最多两位小数，大于 0 */
    static boolean isAmount(String s) {
        // The regex needs digits, optionally followed by a point and one or two digits: "12",
        // "12.5" and "12.50" pass, while ".5", "12.", "12.345", signs and exponents fail. Because
        // && short-circuits, parseDouble only sees strings that matched and cannot throw. The > 0
        // test then drops "0" and "0.00". A null argument throws, so callers pass trimmed field
        // text.
        return s.matches("\\d+(\\.\\d{1,2})?") && Double.parseDouble(s) > 0;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_recharge;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("充值");
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event(value = {R.id.btn_left, R.id.btn_recharge})
    private void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
            return;
        }
        String money = et_money.getText().toString().trim();
        // Invalid input stops here with a toast, and no request is sent.
        if (!isAmount(money)) {
            ToastUtil.show(this, "请输入正确金额");
            return;
        }
        RequestParams params = new RequestParams("https://api.service.example:446/ordersService.aspx");
        params.addBodyParameter("action", "rechargeadd");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        params.addBodyParameter("total", money);
        new ApiRequester(this).createOrder(ApiRequester.httpGet, this, "recharge", params);
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        // The result object is concatenated as it is, so a null result would print as "null".
        tv_result.setText("订单号：" + o + "  等待支付");
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }
}
