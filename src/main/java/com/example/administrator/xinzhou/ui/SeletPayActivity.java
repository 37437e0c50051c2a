/*
 * Lets the user pay an order with the balance or with one of two online methods. initView reads
 * the order code, total and type from the intent extras into fields that onClick later passes on.
 * The balance button hands the order code and type to PayPassWordActivity and sends no request
 * here. The other two buttons share one parameter set and differ only in the action value and the
 * ApiRequester method; their result's message is shown on screen and as a toast.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.ui.entity.AlipayInfo;
import com.example.administrator.xinzhou.ui.entity.WechartInfo;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 选择支付方式
 */
@ContentView(R.layout.activity_select_pay)
public class SeletPayActivity extends BaseActivity2 {
    @ViewInject(R.id.include_select_pay)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_total)
    private TextView tv_total;
    @ViewInject(R.id.tv_result)
    private TextView tv_result;
    /**
     * Filled once from the intent extras in initView; a missing extra stays null and is shown or
     * sent that way.
     */
    private String type, total, order;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_select_pay;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("选择支付方式");
        type = getIntent().getStringExtra("type");
        total = getIntent().getStringExtra("total");
        order = getIntent().getStringExtra("order");
        // A missing total extra shows as "￥null", since null concatenates as that text.
        tv_total.setText("￥" + total);
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event(value = {R.id.btn_left, R.id.btn_balance, R.id.btn_alipay, R.id.btn_wechat})
    private void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
        } else if (view.getId() == R.id.btn_balance) {
            Intent intent = new Intent(this, PayPassWordActivity.class);
            intent.putExtra("code", order);
            intent.putExtra("type", type);
            ActivityJumper.jump(this, intent, true);
        } else {
            RequestParams params = new RequestParams("https://api.service.example:446/payService.aspx");
            // Any id other than btn_alipay selects wechatpay; among the ids this handler listens
            // to, only btn_wechat gets here.
            params.addBodyParameter("action", view.getId() == R.id.btn_alipay ? "alipay" : "wechatpay");
            params.addBodyParameter("guid", prefs.getString("guid", ""));
            params.addBodyParameter("uid", prefs.getString("uid", ""));
            // The order number travels under the key "code", the same key the balance path uses.
            params.addBodyParameter("code", order);
            params.addBodyParameter("total", total);
            if (view.getId() == R.id.btn_alipay) {
                new ApiRequester(this).payByAlipay(this, "alipay", params);
            } else {
                new ApiRequester(this).wechatPay(this, "wechat", params);
            }
        }
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        // Anything that is not an AlipayInfo is cast to WechartInfo, so each online request must
        // deliver one of those two types.
        String mes = o instanceof AlipayInfo ? ((AlipayInfo) o).getMes() : ((WechartInfo) o).getMes();
        tv_result.setText(mes);
        ToastUtil.show(this, mes);
    }
}
