/*
 * Lists the pay-on-behalf orders. The list is requested again in every onResume, so it refreshes
 * after the user returns from paying, and each result replaces both the order list and the
 * displayed rows. Tapping a row opens PayPassWordActivity with that order's code and type 3 while
 * keeping this screen. orders and the adapter rows stay aligned, so a tap position maps straight
 * to an order.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.ui.entity.DaifuListInfo;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 代付：别人请我支付的订单
 */
@ContentView(R.layout.activity_daifu)
public class DaiFuActivity extends BaseActivity2 {
    @ViewInject(R.id.include_daifu)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_daifu)
    private ListView lv_daifu;
    /**
     * Kept parallel to the adapter rows: entry i is the order shown in row i.
     */
    private ArrayList<DaifuListInfo.DataBean> orders = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_daifu;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("代付");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_daifu.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void onResume() {
        // Requesting here rather than in initData means the first load and every return to the
        // screen both fetch the list again.
        super.onResume();
        RequestParams params = new RequestParams("https://api.service.example:446/ordersService.aspx");
        params.addBodyParameter("action", "finddaifu");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        new ApiRequester(this).loadDaifuList(this, "daifu", params);
    }

    @Event(R.id.btn_left)
    private void onClick(View view) {
        finish();
    }

    @Event(value = R.id.lv_daifu, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, PayPassWordActivity.class);
        intent.putExtra("code", orders.get(position).getCode());
        intent.putExtra("type", "3");
        // true keeps this list open underneath, so it reloads in onResume when the user comes
        // back.
        ActivityJumper.jump(this, intent, true);
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        DaifuListInfo info = (DaifuListInfo) o;
        // Both lists are cleared before refilling so they stay aligned, and a null data list
        // leaves the screen empty.
        orders.clear();
        adapter.clear();
        if (info.getData() != null) {
            orders.addAll(info.getData());
        }
        for (DaifuListInfo.DataBean d : orders) {
            // Each row reads 订单号 with the code, then ￥ with the total, then the name.
            adapter.add("订单号 " + d.getCode() + "  ￥" + d.getTotal() + "  " + d.getName());
        }
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }
}
