/*
 * Lists the user's training classes for one chosen year, ten per page, with pull-to-refresh and
 * load-more on scroll. Refresh, a year choice, a return to the screen and an add_class reply each
 * clear dataList, reset currentPage to 1 and call loadClassList. Each study_list reply sets
 * currentPage and totalPage from the server and appends its rows to dataList, which the adapter
 * shows. Tapping a row opens one of two detail screens depending on whether the class is bought,
 * and the header button opens the history screen.
 */
package com.example.administrator.xinzhou.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.ui.adapter.StudyCenterAdapter;
import com.example.administrator.xinzhou.ui.entity.StudyCenterInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.RequestParams;

@ContentView(R.layout.activity_studycenter)
public class StudyCenterActivity extends BaseActivity2 implements AbsListView.OnScrollListener {


    @ViewInject(R.id.lin_studycenter)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView mTv_title;
    @ViewInject(R.id.swipe_Layout)
    private SwipeRefreshLayout mSwipeRefreshLayout;
    @ViewInject(R.id.my_listview)
    private ListView mListView;
    @ViewInject(R.id.tv_layout)
    private LinearLayout tv_layout;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;


    private ArrayList<StudyCenterInfo.DataBean> dataList;
    private StudyCenterAdapter adapter;
    /**
     * The page to ask for next; each reply overwrites it with the page number the server reports.
     */
    private int currentPage =1;
    /**
     * Zero until the first reply, so load-more does nothing before then, because 1 <= 0 is false.
     */
    private int totalPage;
    /**
     * Sent as trainyears and shown as the title; its default equals the first entry in
     * showYearDialog's list.
     */
    private String selectedYear="2019培训";//默认选中2019年培训

    @Override
    protected int getLayoutId() {
        return R.layout.activity_studycenter;
    }

    @Override
    protected void initData() {
        dataList=new ArrayList<>();
        mListView.setOnScrollListener(this);
        loadClassList(selectedYear);


    }

    /**
     * Builds one page request with page size 10, the current page, the given year and the stored
     * major name as the filter. The connect timeout is 60 s, and the reply comes back with the tag
     * study_list.
     */
    private void loadClassList(String year) {
        RequestParams params=new RequestParams("https://api.training.example:446/trainclassService.aspx");
        params.setConnectTimeout(60000);
        params.addBodyParameter("action","findlearningtrainclass");
        params.addBodyParameter("guid",prefs.getString("guid",""));
        params.addBodyParameter("uid",prefs.getString("uid",""));
        params.addBodyParameter("pagesize","10");
        params.addBodyParameter("currentpage",currentPage+"");
        params.addBodyParameter("weburl","site.training.example");
        params.addBodyParameter("trainyears",year);
        params.addBodyParameter("filter",prefs.getString("majorname",""));
        params.addBodyParameter("order","");
        LogUtil.debug("main", "****params = " + params);
        Log.e("jl","学习中心 getData："+params);
        ApiRequester requester = new ApiRequester(this);
        requester.loadStudyCenter(null, this, "study_list", params);

    }

    @Override
    protected void initView() {
        x.view().inject(this);
        mTv_title.setText(selectedYear);
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("历史培训");
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.btn_blue));
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().setTitleBar(this, includeView);

    }
    @Event({R.id.btn_left, R.id.txt_right, R.id.tv_layout})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_layout:
                showYearDialog();
                break;
            case R.id.txt_right:
                Intent intent = new Intent(StudyCenterActivity.this, HistoryClassActivity.class);
                activityJumper.jump(StudyCenterActivity.this, intent, true);
                break;
        }
    }

    @Event(value = R.id.my_listview, type = AdapterView.OnItemClickListener.class)
    private void OnItemClick(AdapterView<?> adapterView, View view, int position, long l) {
        StudyCenterInfo.DataBean dataBean=dataList.get(position);
        Log.e("jl","课程DataBean ： "+dataBean.toString());
        Intent intent = new Intent();
        intent.putExtra("tid",dataBean.getId()+"");
        if (dataBean.getIsbuy()==0){//是否购买
            intent.setClass(this, StudyCenterDetails1Activity.class);
        }else{
            intent.putExtra("selIsHanging", dataBean.getSelIsHanging());
            intent.putExtra("setHangningTime", dataBean.getSetHangningTime());
            intent.putExtra("selIsCheat", dataBean.getSelIsCheat());
            intent.setClass(this, StudyCenterDetails2Activity.class);
            Log.e("jl","学习中心 HangningTime ： "+dataBean.getSetHangningTime());
        }
        startActivity(intent);

    }

    @Event(value = R.id.swipe_Layout, type = SwipeRefreshLayout.OnRefreshListener.class)
    private void onRefresh() {
        // The list is emptied at once rather than when the reply arrives, and currentPage must be
        // 1 before the call so page one is requested.
        dataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        currentPage=1;
        loadClassList(selectedYear);


    }

    @Override
    public void onRequestFailed(String action,Object error) {
        // A failure carrying the server's no-data message still binds an empty adapter so the list
        // view has one; any other failure shows an error toast. In both cases the refresh spinner
        // stops.
        if (error.toString().equals("暂无数据")) {
            if (adapter == null) {
                adapter = new StudyCenterAdapter(this, dataList);
                mListView.setAdapter(adapter);
            }
        } else {
            ToastUtil.showError(this, error.toString());
        }
        mSwipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void onRequestSuccess(String action, Object result) {
        if (action.equals("study_list")) {//获取课程
            mSwipeRefreshLayout.setRefreshing(false);
            StudyCenterInfo studyCenterInfo = (StudyCenterInfo) result;
            ArrayList<StudyCenterInfo.DataBean> list = studyCenterInfo.getData();
            Log.e("jl","培训班 : "+list.size());
            // The server's page numbers drive paging: if it reports page 2 of 3, the next
            // load-more asks for page 3.
            currentPage = studyCenterInfo.getCurrentPage();
            totalPage = studyCenterInfo.getTotalPage();
            // Page 1 replaces the list's contents; each later page is appended to them.
            if (currentPage == 1)
                dataList.clear();
            dataList.addAll(list);
            LogUtil.info(this, list.size()+"");
            // The adapter is created once on dataList; later replies only notify it.
            if (adapter == null) {
                adapter = new StudyCenterAdapter(this, dataList);
                mListView.setAdapter(adapter);
                adapter.notifyDataSetChanged();
            } else {
                adapter.notifyDataSetChanged();
            }
        } else if (action.equals("add_class")) {
            // An add_class reply reloads from page one; the list is cleared without notifying the
            // adapter first.
            dataList.clear();
            currentPage = 1;
            loadClassList(selectedYear);
        }
    }
    @Override
    public void onScrollStateChanged(AbsListView absListView, int scrollState) {
        // Loads more only when scrolling stops with the last row visible. For example, at page 2
        // of 3 the page becomes 3 and is requested; at 3 of 3 a toast says there is nothing more;
        // past totalPage nothing happens.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE &&
                absListView.getLastVisiblePosition() == absListView.getCount() - 1) {

            if (currentPage <= totalPage) {
                if (currentPage == totalPage) {
                    ToastUtil.show(this, "没有更多数据");
                } else {
                    currentPage++;
                    loadClassList(selectedYear);
                }
            }
        }
    }

    @Override
    public void onScroll(AbsListView absListView, int i, int i1, int i2) {}

    @Override //返回页面时从第一页重新加载
    protected void onRestart() {
        super.onRestart();
        dataList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        currentPage = 1;
        loadClassList(selectedYear);
    }

    private void showYearDialog() {
        // Picking an item sets the year, retitles the screen, empties the list and reloads from
        // page one. The listener can read items because the array is never reassigned and so is
        // effectively final.
        String[] items = new String[]{"2019培训", "2018培训", "2017补培", "2016补培", "2015补培", "2014补培", "2013补培"};
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setAdapter(new ArrayAdapter<String>(this, R.layout.layout_dialog_choose_item, items), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                selectedYear = items[which];
                mTv_title.setText(selectedYear);
                dataList.clear();
                if (adapter != null)
                    adapter.notifyDataSetChanged();
                currentPage = 1;
                loadClassList(selectedYear);
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }
}
