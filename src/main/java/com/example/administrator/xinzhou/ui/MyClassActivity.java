/*
 * Lists the courses the user has bought, with pull-to-refresh and page-on-scroll. initData posts
 * the "purchasecourse" action with a page size of 1000, the current page number and a filter built
 * from the stored uid. Every success appends the returned rows to a list that the adapter shares
 * and records the total page count. An empty reply shows the empty-state image instead. Tapping a
 * row opens ClassResourceActivity for that course's id.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.adapter.MyClassAdapter;
import com.example.administrator.xinzhou.ui.entity.MyClassInfo;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_myclass)
public class MyClassActivity extends BaseActivity2 implements SwipeRefreshLayout.OnRefreshListener,AbsListView.OnScrollListener {
    @ViewInject(R.id.listview)
    private ListView mListView;
    @ViewInject(R.id.swipe_Layout)
    private SwipeRefreshLayout mSwipeLayout;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.img_empty)
    private ImageView img_emnpty;
    @ViewInject(R.id.include_myclass_view)
    private View includeView;

    private MyClassAdapter adapter;
    private ArrayList<MyClassInfo.DataBean> classes;

    /**
     * 1-based page number sent as currentpage.
     */
    private int currentPage = 1;//本页
    /**
     * Zero until the first reply arrives, so bottom scrolls do nothing before then.
     */
    private int totalPage = 0;

    @Override
    protected void initData() {
        RequestParams orderParam = new RequestParams("https://api.service.example:446/ordersService.aspx");
        orderParam.addBodyParameter("action", "purchasecourse");
        orderParam.addBodyParameter("guid", preferences.getString("guid", ""));
        orderParam.addBodyParameter("uid", preferences.getString("uid", ""));
        orderParam.addBodyParameter("pagesize", "1000");
        orderParam.addBodyParameter("currentpage", currentPage+"");
        // The filter and order values are sent as text clauses, with the stored uid concatenated
        // into the filter.
        orderParam.addBodyParameter("filter", "where uid ="+preferences.getString("uid", "")+ "and status=0");
        orderParam.addBodyParameter("order", "order by ctime desc");
        // onSuccess does not check this tag, so it treats every success as a course-list reply.
        new ApiRequester(this).loadMyClasses(this,"delete_colletion", orderParam);
    }

    @Override
    protected void initView() {
        org.xutils.x.view().inject(this);

        tv_title.setText(getString(R.string.myclass_title));
        mSwipeLayout.setColorSchemeColors(getResources().getColor(R.color.btn_blue));
        mSwipeLayout.setOnRefreshListener(this);
        mListView.setOnScrollListener(this);
        // The list is created in initView, so it already exists when initData's reply appends to
        // it.
        classes = new ArrayList<>();
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Event(value = R.id.listview, type = AdapterView.OnItemClickListener.class)
    private void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent classIntent = new Intent(this,ClassResourceActivity.class);
        // The course id is passed to the next screen as a string.
        classIntent.putExtra("id",classes.get(position).getId()+"");
        ActivityJumper.jump(MyClassActivity.this, classIntent, true);
    }

    @Event(value = R.id.btn_left)
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
        }
    }

    @Override
    public void onSuccess(String subUrl, Object recordInfo) {
        super.onSuccess(subUrl, recordInfo);
        mSwipeLayout.setRefreshing(false);
        MyClassInfo info = (MyClassInfo) recordInfo;
        totalPage = info.getTotalPage();
        // An empty reply shows the empty image but keeps the rows already listed; for example, an
        // empty page 2 shows the image while page 1's courses stay.
        if(info.getData().size() == 0){
            img_emnpty.setVisibility(View.VISIBLE);
        } else{
            img_emnpty.setVisibility(View.GONE);
            classes.addAll(info.getData());
            if(adapter == null){
                adapter = new MyClassAdapter(classes, this);
            }
            // The adapter is attached again on every non-empty reply; it wraps classes, so the new
            // rows appear.
            mListView.setAdapter(adapter);
        }
    }

    @Override
    public void onError(String subUrl, Object error) {
        super.onError(subUrl, error);
        mSwipeLayout.setRefreshing(false);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myclass;
    }

    @Override
    public void onRefresh() {
        // Clears the rows and resets to page 1, then reloads through initData.
        classes.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        currentPage=1;
        initData();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                if (view.getLastVisiblePosition() == view.getCount() - 1) {//滑动到底部
                    // There is no in-flight check here. For example, with totalPage 2, scrolling
                    // to the bottom on page 1 requests page 2, and doing so on page 2 shows "no
                    // more data".
                    if (currentPage <= totalPage) {//还有下一页
                        if(currentPage==totalPage){
                            ToastUtil.showShort(this, "没有更多数据");
                        }else{
                            currentPage++;
                            initData();
                        }

                    }
                }
                break;
            default:
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
