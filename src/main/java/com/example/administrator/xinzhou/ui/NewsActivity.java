/*
 * Shows news in pages of 10, with pull-to-refresh and loading on scroll. loadNews always asks for
 * currentPage. Refresh clears the rows and goes back to page 1, and an idle scroll to the bottom
 * asks for the next page until totalPage is reached. Each reply appends rows and sets both
 * counters from the server.
 */
package com.example.administrator.xinzhou.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.entity.NewsListInfo;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 新闻中心：分页加载，下拉刷新
 */
@ContentView(R.layout.activity_news)
public class NewsActivity extends BaseActivity2 implements AbsListView.OnScrollListener {
    @ViewInject(R.id.include_news)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.swipe_news)
    private SwipeRefreshLayout swipe_news;
    @ViewInject(R.id.lv_news)
    private ListView lv_news;
    private ArrayAdapter<String> adapter;
    /**
     * Pages are numbered from 1. totalPage starts at 1, so a scroll to the bottom before any reply
     * reports that there is no more data.
     */
    private int currentPage = 1;
    private int totalPage = 1;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_news;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("新闻中心");
        swipe_news.setColorSchemeColors(getResources().getColor(R.color.btn_blue));
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_news.setAdapter(adapter);
        lv_news.setOnScrollListener(this);
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initData() {
        loadNews();
    }

    private void loadNews() {
        RequestParams params = new RequestParams("https://api.service.example:446/newsService.aspx");
        params.addBodyParameter("action", "findnewsall");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        params.addBodyParameter("pagesize", "10");
        // The page counter is sent as a string; filter and order are sent empty.
        params.addBodyParameter("currentpage", currentPage + "");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("order", "");
        new ApiRequester(this).loadNewsList(null, this, "news_list", params);
    }

    @Event(value = R.id.swipe_news, type = SwipeRefreshLayout.OnRefreshListener.class)
    private void onRefresh() {
        // Rows are cleared before the request, so the list stays empty until page 1 arrives or the
        // request fails.
        adapter.clear();
        currentPage = 1;
        loadNews();
    }

    @Event(R.id.btn_left)
    private void onClick(View view) {
        finish();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Acts only when scrolling stops with the last row visible, so a list that already shows
        // every row needs a scroll gesture to load more.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            // If the last reply gave currentPage 2 and totalPage 3, the next idle scroll asks for
            // page 3 and the one after shows the toast.
            if (currentPage >= totalPage) {
                ToastUtil.show(this, "没有更多数据");
            } else {
                // Raised before the request; the reply then sets it to the page number the server
                // returns.
                currentPage++;
                loadNews();
            }
        }
    }

    /**
     * Left empty; paging reacts only to the idle state.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        // Stopped on both success and failure, so the refresh spinner does not stay on after a
        // reply.
        swipe_news.setRefreshing(false);
        NewsListInfo info = (NewsListInfo) o;
        currentPage = info.getCurrentPage();
        totalPage = info.getTotalPage();
        if (info.getData() != null) {
            // Rows are appended, so pages build up; only onRefresh clears them.
            for (NewsListInfo.DataBean news : info.getData()) {
                adapter.add(news.getName() + "\n" + news.getCtime());
            }
        }
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        swipe_news.setRefreshing(false);
        ToastUtil.show(this, String.valueOf(o));
    }
}
