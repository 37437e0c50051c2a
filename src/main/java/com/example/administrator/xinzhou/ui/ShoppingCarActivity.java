/*
 * Shows the user's cart as a list with two footers. In count mode, ticked rows are totalled and
 * can be sent on to checkout. In edit mode, rows flagged for delete are removed from the list, and
 * a delete request is sent for each one. initData asks for the cart once, and onRequestSuccess
 * fills dataList and builds ShoppingCarAdapter on it once. Each row carries a count flag and a
 * delete flag; the header button switches modes and clears the flags of the mode being entered or
 * left. updateTotal rebuilds the footer from the count flags.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.ui.adapter.ShoppingCarAdapter;
import com.example.administrator.xinzhou.ui.entity.ClassResourceInfo;
import com.example.administrator.xinzhou.ui.entity.ShoppingCarInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.RequestParams;

@ContentView(R.layout.activity_shoppingcar)
public class ShoppingCarActivity extends BaseActivity2 {

    @ViewInject(R.id.title_layout)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.txt_right)
    private TextView tv_right;
    @ViewInject(R.id.img_empty)
    private ImageView img_empty;
    @ViewInject(R.id.my_listview)
    private ListView myListView;
    @ViewInject(R.id.layout_count)
    private LinearLayout layout_count;
    @ViewInject(R.id.layout_edit)
    private LinearLayout layout_edit;
    @ViewInject(R.id.checkbox)
    private CheckBox cb_count;
    @ViewInject(R.id.tv_number)
    private TextView tv_number;
    @ViewInject(R.id.tv_count)
    private TextView tv_count;
    private ArrayList<ShoppingCarInfo.DataBean> dataList;
    private ShoppingCarAdapter adapter;
    /**
     * This is the value the next select-all press gives every row's delete flag. It flips after
     * each press, so the first press marks all rows and the second clears them. Leaving edit mode
     * sets it back to true.
     */
    private boolean selectAll = true;
    /**
     * True once the cart is known to have no rows. It is set by any failed request and when a
     * delete leaves the adapter empty; while true, checkout and entering edit mode do nothing.
     * Nothing here sets it back to false.
     */
    private boolean isEmpty = false;
    /** Set while updateTotal ticks or unticks the checkbox itself. */
    private boolean updatingTotal;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_shoppingcar;
    }

    @Override
    protected void initData() {
        dataList = new ArrayList<>();
        // Page 1 with a page size of 1000, so the whole cart is expected in one reply;
        // onRequestSuccess picks that reply out by the tag shoppingcar.
        RequestParams params = new RequestParams("https://api.training.example:446/myshopcartService.aspx");
        params.addBodyParameter("action", "findmyshopcart");
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("pagesize", "1000");
        params.addBodyParameter("currentpage", "1");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("order", "");

        ApiRequester requester = new ApiRequester(this);
        requester.loadShoppingCart(null, this, "shoppingcar", params);

    }



    @Override
    protected void initView() {
        // Binds the @ViewInject fields and @Event methods to the inflated views; every view field
        // above is null until this runs.
        x.view().inject(this);
        tv_title.setText(getString(R.string.shoppingcar));
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.edit));

    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().setTitleBar(this, includeView);
    }

    /**
     * Gives every row's checkout flag the checkbox's new state, then redraws the list. Only when
     * the user ticks or unticks it, and only once rows have loaded: updateTotal's own change leaves
     * the rows as they are.
     */
    @Event(value = R.id.checkbox, type = CompoundButton.OnCheckedChangeListener.class)
    private void onCheckedChange(CompoundButton checkBox, boolean isChecked){
        if (updatingTotal || adapter == null) return;
        for (int i=0; i<dataList.size(); i++) {
            dataList.get(i).setCount(isChecked);
        }
        adapter.notifyDataSetChanged();

    }
    @Event({R.id.txt_right, R.id.btn_left, R.id.select_all, R.id.btn_delete, R.id.tv_number})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.txt_right:
                toggleEditMode();
                break;
            case R.id.btn_delete:
                // Walks forward and steps i back after each removal so the row that slid into slot
                // i is still checked. For example, with rows A, B, C and A, B flagged: A goes at
                // i=0, i returns to 0, then B goes and C stays. Each delete request is sent before
                // its row leaves the list, and its reply is not awaited.
                for (int i=0; i<dataList.size(); i++) {
                    if (dataList.get(i).isDelete()) {
                        deleteCart(dataList.get(i).getId()+"");
                        dataList.remove(i);
                        i--;
                    }
                }
                adapter.notifyDataSetChanged();
                // When the last row is gone, the empty image is shown and isEmpty is set, which
                // blocks checkout and edit mode from then on.
                if (adapter.getCount() == 0) {
                    isEmpty = true;
                    img_empty.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.select_all:
                for (int i=0; i<dataList.size(); i++) {
                    dataList.get(i).setDelete(selectAll);
                }
                selectAll = !selectAll;
                adapter.notifyDataSetChanged();
                break;
            case R.id.tv_number:
                if (!isEmpty) {
                    // Each ticked row becomes a course object holding only price, picture, name
                    // and course id; the list goes to the order screen under the key courseList.
                    ArrayList<ClassResourceInfo.DataBean.CourseBean> countList = new ArrayList<>();
                    for (int i=0; i<dataList.size(); i++) {
                        if (dataList.get(i).isCount()) {
                            ShoppingCarInfo.DataBean info = dataList.get(i);
                            ClassResourceInfo.DataBean.CourseBean course = new ClassResourceInfo.DataBean.CourseBean();
                            course.setPrice(info.getCprice());
                            course.setPic(info.getCpic());
                            course.setName(info.getCname());
                            course.setId(info.getCid()+"");
                            countList.add(course);
                        }
                    }
                    // With nothing ticked, a toast is shown and no screen opens.
                    if (countList.size() == 0) {
                        ToastUtil.show(this, "您还没有选择商品！");
                    } else {
                        Intent intent = new Intent(this, ConfirmOrderActivity.class);
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("courseList", countList);
                        intent.putExtras(bundle);
                        activityJumper.jump(this, intent, true);
                    }

                }
                break;
        }
    }

    /**
     * Sends one delete request for a single cart row id under the tag del_shoppingcar.
     * onRequestSuccess accepts that tag and does nothing, so the reply never changes the local
     * list.
     */
    private void deleteCart(String cid) {
        RequestParams params = new RequestParams("https://api.training.example:446/myshopcartService.aspx");
        params.addBodyParameter("action", "myshopcartdelete");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        params.addBodyParameter("id", cid);
        ApiRequester requester = new ApiRequester(this);
        requester.addShoppingCartSilently(null, this, "del_shoppingcar", params);
    }

    /**
     * The count footer's visibility serves as the mode flag, and visible means count mode.
     * Entering edit mode is refused while the cart is empty or before the adapter exists. Entering
     * clears every checkout tick and passes 2 to the adapter. Leaving clears every delete flag,
     * resets selectAll and passes 1.
     */
    private void toggleEditMode() {
        if (layout_count.getVisibility() == View.VISIBLE) {
            if (!isEmpty && adapter != null) {
                tv_right.setText(getString(R.string.done));
                layout_edit.setVisibility(View.VISIBLE);
                layout_count.setVisibility(View.GONE);
                for (int i=0; i<dataList.size(); i++) {
                    if (dataList.get(i).isCount()) {
                        dataList.get(i).setCount(false);
                    }
                }
                adapter.setData(2);
            }
        } else {
            LogUtil.info("ShoppingCarActivity", "完成");
            tv_right.setText(getString(R.string.edit));
            layout_count.setVisibility(View.VISIBLE);
            layout_edit.setVisibility(View.GONE);
            for (int i=0; i<dataList.size(); i++) {
                if (dataList.get(i).isDelete()) {
                    dataList.get(i).setDelete(false);
                }
            }
            selectAll = true;
            adapter.setData(1);
        }
    }

    /**
     * Counts the ticked rows and sums their cprice. For example, ticking rows priced 30 and 20 out
     * of three gives count 2, total 50.0 and the checkbox unticked; ticking all three ticks it. An
     * empty list gives 0 against size 0, so the box ends up ticked.
     */
    public void updateTotal() {
        int count = 0;
        double price = 0;
        for (int i=0; i<dataList.size(); i++) {
            if (dataList.get(i).isCount()) {
                count++;
                price += dataList.get(i).getCprice();
            }
        }

        // Without this bracket, ticking the box here would fire onCheckedChange and push the box's
        // state back onto every row.
        updatingTotal = true;
        if (count == dataList.size()) {
            cb_count.setChecked(true);
        } else {
            cb_count.setChecked(false);
        }
        updatingTotal = false;
        tv_number.setText("结算：（" + count + ")");
        tv_count.setText("合计：" + price + "元");
    }

    @Override
    public void onRequestFailed(String action,Object error) {
        super.onRequestFailed(action,error);
        LogUtil.info(this, "*****shoppingCar***"+error.toString());
        // Runs for a failure of any action, so a failed delete request also shows the empty image
        // and sets isEmpty.
        img_empty.setVisibility(View.VISIBLE);//为空图片
        isEmpty = true;
    }

    @Override
    public void onRequestSuccess(String action,Object result) {
        super.onRequestSuccess(action,result);
        // An empty list shows the image but leaves isEmpty false. Rows are appended, not replaced;
        // the adapter is created once on dataList and set on the list view on every non-empty
        // load.
        if (action.equalsIgnoreCase("shoppingcar")) {
            List<ShoppingCarInfo.DataBean> list = (List<ShoppingCarInfo.DataBean>) result;
            if (list.size() == 0) {
                img_empty.setVisibility(View.VISIBLE);
            } else {
                img_empty.setVisibility(View.GONE);
                dataList.addAll(list);
                if (adapter == null) {
                    adapter = new ShoppingCarAdapter(this, dataList);
                }
                myListView.setAdapter(adapter);
            }

        } else if (action.equalsIgnoreCase("del_shoppingcar")) {

        }
    }
}
