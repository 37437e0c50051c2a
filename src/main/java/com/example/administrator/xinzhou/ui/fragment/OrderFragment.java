/*
 * Shows the signed-in user's orders and sends each one on to a detail, payment or invoice screen.
 * onResume asks ApiRequester for page 1 of up to 100 orders, filtered by status according to the
 * type argument, and passes this fragment as the receiver. onDataLoaded then refills the shared
 * orders list, and onMessageReceived empties it. The adapter and the item click handler both read
 * that one list, so a row position always indexes the order it shows. Because the request runs in
 * onResume, the list reloads every time the fragment comes back to the front, for example after
 * returning from payment.
 */
package com.example.administrator.xinzhou.ui.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.ui.OrderDetailsActivity;
import com.example.administrator.xinzhou.ui.OrderInvoiceActivity;
import com.example.administrator.xinzhou.ui.SeletPayActivity;
import com.example.administrator.xinzhou.ui.entity.OrderListInfo;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 订单列表，参数 type："1" 未完成，"2" 已完成
 */
public class OrderFragment extends BaseFragment {
    /**
     * The adapter wraps this exact list object, so it must be changed in place with clear and
     * addAll; assigning a new list would leave the adapter showing the old one.
     */
    private ArrayList<OrderListInfo.DataBean> orders = new ArrayList<>();
    private ArrayAdapter<OrderListInfo.DataBean> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_order, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_order);
        // ArrayAdapter first fills tv_order_info with the item's toString; getView then overwrites
        // that text and sets up the action button on every bind.
        adapter = new ArrayAdapter<OrderListInfo.DataBean>(getActivity(), R.layout.item_s2_order, R.id.tv_order_info, orders) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View row = super.getView(position, convertView, parent);
                // d is final, so the listener captures this row's order. The listener is replaced
                // on every bind, so a recycled row never acts on the order it showed before.
                final OrderListInfo.DataBean d = getItem(position);
                ((TextView) row.findViewById(R.id.tv_order_info)).setText("订单号 " + d.getCode() + "  ￥" + d.getTotal() + "  " + d.getStatusname());
                Button action = (Button) row.findViewById(R.id.btn_order_action);
                // Only status "0" gets the pay label; any other status, null included, gets the
                // invoice label. onAction uses the same test, so the label always matches the
                // screen that opens.
                action.setText("0".equals(d.getStatus()) ? "去支付" : "开发票");
                action.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onAction(d);
                    }
                });
                return row;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(getActivity(), OrderDetailsActivity.class);
                // The position can index orders directly because the adapter is backed by this
                // same list and the ListView has no header rows.
                intent.putExtra("data", orders.get(position));
                ActivityJumper.jump(getActivity(), intent, true);
            }
        });
        return rootView;
    }

    private void onAction(OrderListInfo.DataBean d) {
        Intent intent;
        if ("0".equals(d.getStatus())) { // 未支付：去支付
            intent = new Intent(getActivity(), SeletPayActivity.class);
            intent.putExtra("type", "4");
        } else { // 已支付：开发票
            intent = new Intent(getActivity(), OrderInvoiceActivity.class);
        }
        // Both target screens read the order code and the total under the same two keys.
        intent.putExtra("order", d.getCode());
        intent.putExtra("total", d.getTotal());
        ActivityJumper.jump(getActivity(), intent, true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // When there are no arguments or no "type" key, the value falls back to "1".
        String type = getArguments() == null ? "1" : getArguments().getString("type", "1");
        RequestParams params = new RequestParams("https://api.service.example:446/ordersService.aspx");
        params.addBodyParameter("action", "findorders");
        // guid and uid are read from the inherited prefs and become empty strings when they are
        // not stored.
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        // Only one page of 100 is requested, so any orders past the hundredth are never fetched.
        params.addBodyParameter("pagesize", "100");
        params.addBodyParameter("currentpage", "1");
        // Only type "2" maps to status=1; every other value, unknown ones included, requests
        // status=0.
        params.addBodyParameter("filter", type.equals("2") ? "status=1" : "status=0");
        params.addBodyParameter("order", "");
        new ApiRequester(getActivity()).loadOrderList(this, "orders", params);
    }

    @Override
    public void onDataLoaded(String tag, Object o) {
        super.onDataLoaded(tag, o);
        // The list is cleared before adding so a reload replaces the old rows instead of appending
        // to them. When the response has null data, the list ends up empty.
        orders.clear();
        // This fragment issues only the "orders" request, so o is cast without checking the tag.
        if (((OrderListInfo) o).getData() != null) {
            orders.addAll(((OrderListInfo) o).getData());
        }
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onMessageReceived(String tag, Object o) {
        super.onMessageReceived(tag, o);
        // A message instead of data empties the list, so rows from an earlier load are not left on
        // screen.
        orders.clear();
        adapter.notifyDataSetChanged();
    }
}
