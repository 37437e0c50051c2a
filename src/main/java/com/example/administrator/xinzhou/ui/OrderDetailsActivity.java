/*
 * Order detail screen. The header fields come at once from the order passed in the "data" extra
 * (an OrderListInfo.DataBean). It then asks for the order's detail by its code, using the guid and
 * uid saved in preferences. onSuccess shows the products in a list, or hides that section when
 * there are none. initView injects the views, and initData writes to them, so initView must run
 * first.
 */
package com.example.administrator.xinzhou.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.adapter.OrderDetailAdapter;
import com.example.administrator.xinzhou.ui.entity.OrderDetailsInfo;
import com.example.administrator.xinzhou.ui.entity.OrderListInfo;
import com.example.administrator.xinzhou.view.MyListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.RequestParams;

/**
 * 订单详情
 */
@ContentView(R.layout.activity_oder_detail)
public class OrderDetailsActivity extends BaseActivity2 {
    @ViewInject(R.id.include_order_details_view)
    private LinearLayout includeView;
    @ViewInject(R.id.my_listview)
    private MyListView mListView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_pay_way)
    private TextView tv_pay_way;
    @ViewInject(R.id.tv_order_num)
    private TextView tv_order_num;
    @ViewInject(R.id.tv_order_time)
    private TextView tv_order_time;
    @ViewInject(R.id.tv_order_status)
    private TextView tv_order_status;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_books_status)
    private TextView tv_books_status;
    @ViewInject(R.id.tv_total)
    private TextView tv_total;
    @ViewInject(R.id.list_layout)
    private LinearLayout list_layout;
    @ViewInject(R.id.tv_send_money)
    private TextView tv_send_money;

    @Override
    protected void initData() {
        Bundle b = getIntent().getExtras();
        // b.get returns an Object, which is cast here. If there are no extras, b is null and this
        // line throws.
        OrderListInfo.DataBean data = (OrderListInfo.DataBean) b.get("data");
        tv_pay_way.setText(data.getPaymethod());
        tv_order_num.setText(data.getCode());
        tv_order_time.setText(data.getCtime());
        tv_order_status.setText(data.getStatusname());
        //收件人
        if (data.getConsignee() != null && !data.getConsignee().equals("")) {
            tv_name.setText(data.getConsignee());
        } else {
            tv_name.setText("无");
        }
        //寄件状态
        if (data.getSendStatus() != null && !data.getSendStatus().equals("")) {
            tv_books_status.setText(data.getSendStatus());
            tv_send_money.setText("￥12");
        } else {
            tv_books_status.setText("无");
            tv_send_money.setText("￥0");
        }
        //订单详情
        RequestParams p = new RequestParams("https://api.service.example:446/ordersService.aspx");
        p.addBodyParameter("action", "ordersdetail");
        // If no value is stored, guid and uid are sent as empty strings.
        p.addBodyParameter("guid", prefs.getString("guid", ""));
        p.addBodyParameter("uid", prefs.getString("uid", ""));
        // Appending "" makes a string; a null code is sent as "null".
        p.addBodyParameter("code", data.getCode() + "");
        LogUtil.log("main", "***params**" + p);
        // The reply arrives later through onSuccess or onError under the tag "ORDER_DETAIL".
        new ApiRequester(this).loadOrderDetails(this, "ORDER_DETAIL", p);

        // The total comes from the list item passed in, not from the detail reply.
        tv_total.setText("￥" + data.getTotal());
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("订单详情");
    }

    @Override
    protected void setupStatusBar() {
        super.setupStatusBar();
        TitleBarHelper.getInstance().setupTitleBar(this, includeView);
    }

    @Event(value = {R.id.btn_left})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String api, Object object) {
        super.onSuccess(api, object);
        // The cast assumes that only the order-detail request reports to this activity.
        OrderDetailsInfo info = (OrderDetailsInfo) object;
        // A null or empty product list hides list_layout. Otherwise the products are copied into a
        // new list and bound with a new adapter.
        if (info.getData().getProInfo() == null || info.getData().getProInfo().size() == 0) {
            list_layout.setVisibility(View.GONE);
        } else {
            ArrayList<OrderDetailsInfo.DataBean.ProInfoBean> orderDetailList = new ArrayList<>();
            orderDetailList.addAll(info.getData().getProInfo());
            OrderDetailAdapter adapter = new OrderDetailAdapter(orderDetailList, this);
            mListView.setAdapter(adapter);
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_oder_detail;
    }
}
