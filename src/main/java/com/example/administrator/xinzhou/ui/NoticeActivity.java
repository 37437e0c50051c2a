/*
 * Shows notice titles in a list that loads one page of 10 at a time. loadData fetches the first
 * page, a pull-to-refresh empties the list and asks for page 1 again, and scrolling to the bottom
 * asks for the next page. Every response goes through onSuccess, which appends the items and takes
 * the page counters from the server. The loading flag is set while a request is pending, so only
 * one page is fetched at a time. Tapping a row opens NoticesDetailActivity with that notice.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.example.administrator.xinzhou.BaseActivity;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.entity.NoticeListInfo;

import java.util.ArrayList;

import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

public class NoticeActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, AbsListView.OnScrollListener, AdapterView.OnItemClickListener {
    private ListView listView;
    private SwipeRefreshLayout refreshLayout;
    /**
     * Backs the ArrayAdapter and always has the same length and order as notices, so a list
     * position indexes both lists.
     */
    private ArrayList<String> titles;
    private ArrayList<NoticeListInfo.DataBean> notices;
    private ArrayAdapter adapter;
    /**
     * Page number from the last response, starting at 1; the next scroll request asks for
     * currentPage + 1.
     */
    private int currentPage = 1;
    private int totalPage = 1;
    /**
     * True from sending a refresh or next-page request until onSuccess or onError clears it.
     */
    private boolean loading;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notice);
        setTitleText("通知公告");
    }

    @Override
    public void loadData() throws DbException {
        super.loadData();
        titles = new ArrayList<>();
        notices = new ArrayList<>();
        RequestParams params = new RequestParams("https://api.service.example:446/noticeService.aspx");
        params.addBodyParameter("action", "findnoticeall");
        params.addBodyParameter("guid", "0");
        params.addBodyParameter("uid", "0");
        params.addBodyParameter("pagesize", "10");
        params.addBodyParameter("currentpage", currentPage + "");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("order", "");
        new ApiRequester(this).loadNoticeList(null, this, "notice_list", params);
    }

    @Override
    public void onRefresh() {
        // The old rows are dropped before sending, so page 1 is appended to empty lists and the
        // title loop in onSuccess starts again at index 0.
        titles.clear();
        notices.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        loading = true;
        RequestParams params = new RequestParams("https://api.service.example:446/noticeService.aspx");
        params.addBodyParameter("action", "findnoticeall");
        params.addBodyParameter("guid", "0");
        params.addBodyParameter("uid", "0");
        params.addBodyParameter("pagesize", "10");
        // The page is the literal "1", not currentPage; currentPage is reset when the response
        // arrives, because onSuccess copies the server's page number.
        params.addBodyParameter("currentpage", "1");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("order", "");
        new ApiRequester(this).loadNoticeList(null, this, "notice_list", params);
    }

    @Override
    public void initView() {
        super.initView();
        listView = (ListView) findViewById(R.id.list_notic);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_Layout);
        refreshLayout.setColorSchemeColors(getResources().getColor(R.color.btn_blue));
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);
        refreshLayout.setOnRefreshListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent i = new Intent(this, NoticesDetailActivity.class);
        Bundle b = new Bundle();
        // notices.get(position) is correct only because titles, which the adapter shows, stays
        // parallel to notices.
        b.putSerializable("data", notices.get(position));
        i.putExtras(b);
        jumper.startActivity(this, i, true);
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Needs all of these: the list is idle, the last row is visible, there are pages left and
        // no request is pending. With currentPage 2 and totalPage 2 it only shows a toast; with
        // currentPage 1 and totalPage 3 it requests page 2.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1 && currentPage <= totalPage && !loading) {
            if (currentPage == totalPage) {
                ToastUtil.show(this, "没有更多数据");
            } else {
                // Set before sending, so further idle events at the bottom send no second request
                // for the same page.
                loading = true;
                RequestParams params = new RequestParams("https://api.service.example:446/noticeService.aspx");
                params.addBodyParameter("action", "findnoticeall");
                params.addBodyParameter("guid", "0");
                params.addBodyParameter("uid", "0");
                params.addBodyParameter("pagesize", "10");
                params.addBodyParameter("currentpage", (currentPage + 1) + "");
                params.addBodyParameter("filter", "");
                params.addBodyParameter("order", "");
                new ApiRequester(this).loadNoticeList(null, this, "notice_list", params);
            }
        }
    }

    @Override
    public void onSuccess(String api, Object object) {
        super.onSuccess(api, object);
        refreshLayout.setRefreshing(false);
        loading = false;
        NoticeListInfo info = (NoticeListInfo) object;
        // Both counters come from the server, so the end-of-list check in onScrollStateChanged
        // uses the server's totals.
        currentPage = info.getCurrentPage();
        totalPage = info.getTotalPage();
        notices.addAll(info.getData());
        // titles stays parallel to notices: only the newly loaded ones are added
        for (int i = titles.size(); i < notices.size(); i++) {
            titles.add(notices.get(i).getName());
        }
        LogUtil.print("NoticeActivity", titles.size() + "mList");
        // The first response creates the adapter over the titles list. Later responses change that
        // same list, so a notify is enough.
        if (adapter == null) {
            adapter = new ArrayAdapter(this, R.layout.item_list_notice, titles);
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String api, Object object) {
        super.onError(api, object);
        refreshLayout.setRefreshing(false);
        // Clearing loading lets the user try again by refreshing or scrolling.
        loading = false;
        ToastUtil.showMessage(this, object.toString());
    }
}
