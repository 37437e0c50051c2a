/*
 * Confirms a course order. initView reads the selected courses from the launching Intent, lists
 * them and sums their prices into total. Submitting builds a JSON array of course id and subtotal
 * pairs and posts it with the total and the session ids. On success the returned order code and
 * the total go to SeletPayActivity, and this screen is finished so back does not return to it.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.ui.entity.ClassResourceInfo;
import com.example.administrator.xinzhou.ui.entity.CreateOrderInfo;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 确认订单
 */
@ContentView(R.layout.activity_confirm_order)
public class ConfirmOrderActivity extends BaseActivity2 {
    @ViewInject(R.id.include_confirm_order)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_course)
    private ListView lv_course;
    @ViewInject(R.id.tv_total)
    private TextView tv_total;
    private ArrayList<ClassResourceInfo.DataBean.CourseBean> courseList;
    /**
     * Summed once in initView and reused unchanged for the display, the request and the payment
     * screen.
     */
    private double total;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_confirm_order;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("确认订单");
        // The launcher must supply a serializable courseList extra; if the Intent has no extras
        // this line throws.
        courseList = (ArrayList<ClassResourceInfo.DataBean.CourseBean>) getIntent().getExtras().getSerializable("courseList");
        ArrayList<String> rows = new ArrayList<>();
        for (ClassResourceInfo.DataBean.CourseBean course : courseList) {
            rows.add(course.getName() + " ￥" + course.getPrice());
            // For example, two courses priced 20 and 30 give a total of 50.0, displayed as
            // 合计：￥50.0.
            total += course.getPrice();
        }
        lv_course.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
        tv_total.setText("合计：￥" + total);
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event(value = {R.id.btn_left, R.id.btn_submit})
    private void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
            return;
        }
        // Each entry becomes an object holding cid and subtotal, one per course, in list order.
        JSONArray selected = new JSONArray();
        try {
            for (ClassResourceInfo.DataBean.CourseBean course : courseList) {
                selected.put(new JSONObject().put("cid", course.getId()).put("subtotal", course.getPrice()));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        RequestParams params = new RequestParams("https://api.service.example:446/ordersService.aspx");
        params.addBodyParameter("action", "ordersadd");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        // The double is turned into text by concatenation, so 50.0 is sent as "50.0".
        params.addBodyParameter("total", total + "");
        params.addBodyParameter("type", "1");
        params.addBodyParameter("strjson", "1");
        params.addBodyParameter("userselectjson", selected.toString());
        new ApiRequester(this).submitOrder(this, "submit_order", params);
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        Intent intent = new Intent(this, SeletPayActivity.class);
        intent.putExtra("type", "4");
        intent.putExtra("total", total + "");
        intent.putExtra("order", ((CreateOrderInfo) o).getOrdercode());
        // false finishes this screen after the payment screen starts.
        ActivityJumper.jump(this, intent, false);
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }
}
