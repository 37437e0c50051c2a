/*
 * Lists the user's past training classes ten per page: it loads the next page when the list stops
 * with its last row visible, and reloads from page 1 on pull-to-refresh. Every request goes
 * through ApiRequester with this activity as the callback. onSuccess appends the rows to
 * historyList and takes the current and total page numbers from the server. onError steps back a
 * page number that a scroll load had advanced, and the loading flag keeps scroll loads to one
 * request at a time.
 */
package com.example.administrator.xinzhou.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.SpUtil;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.adapter.HistoryAdapter;
import com.example.administrator.xinzhou.ui.entity.StudyCenterInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.RequestParams;

@ContentView(R.layout.activity_studycenter)
public class HistoryClassActivity extends BaseActivity2 implements AbsListView.OnScrollListener{

    @ViewInject(R.id.lin_studycenter)
    private LinearLayout includeView;

    @ViewInject(R.id.my_listview)
    private ListView mListView;

    @ViewInject(R.id.tv_title)
    private TextView mTv_title;

    @ViewInject(R.id.swipe_Layout)
    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Backing list shared with the adapter; replies append to it, and only a refresh empties it.
     */
    private ArrayList<StudyCenterInfo.DataBean> historyList;

    private HistoryAdapter adapter;

    /**
     * Stays 0 until the first reply arrives, so currentPage 1 exceeds it and no scroll load can
     * start before then.
     */
    private int totalPage;

    private int currentPage = 1;
    /**
     * Only scroll-triggered loads set this; both reply handlers clear it.
     */
    private boolean loading;//有一页正在请求
    @Override
    protected void initData() {
        historyList = new ArrayList<>();

        loadHistory();
    }

    /**
     * 加载历史课程
     */
    private void loadHistory() {
        // Session guid and uid come from shared preferences, and the page number is sent as a
        // string with empty filter and order.
        RequestParams params = new RequestParams("https://api.learning.example:446/trainclassService.aspx");
        params.addBodyParameter("action", "findhistory");
        params.addBodyParameter("guid", SpUtil.getString("guid",""));
        params.addBodyParameter("uid", SpUtil.getString("uid",""));
        params.addBodyParameter("pagesize","10");
        params.addBodyParameter("currentpage",currentPage + "");
        params.addBodyParameter("filter","");
        params.addBodyParameter("order","");
        // The result arrives later in onSuccess or onError with the tag "study_list".
        new ApiRequester(HistoryClassActivity.this).loadStudyCenter(null, this, "study_list", params);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        mTv_title.setText("历史培训");
        mListView.setOnScrollListener(this);
        mSwipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.btn_blue));
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        TitleBarHelper.getInstance().initTitleBar(this,includeView);
    }

    @Event(value = R.id.btn_left)
    private void onClick(View view){
        switch (view.getId()){

            case R.id.btn_left:
            finish();
                break;
            default:
                break;
        }
    }

    /**
     * 刷新
     */
    @Event(value = R.id.swipe_Layout,type = SwipeRefreshLayout.OnRefreshListener.class)
    private void onRefresh(){
        // Rows are cleared and the adapter told before the reload, so stale rows vanish at once;
        // paging restarts at 1.
        historyList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        currentPage = 1;
        loadHistory();
    }
    @Override
    protected int getLayoutId() {
        return R.layout.activity_studycenter;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Example: with totalPage 3 and currentPage 1, stopping at the last row requests page 2;
        // at currentPage 3 the no-more-data toast shows instead.
        if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
            if (currentPage <= totalPage && !loading) {//还有下一页，且上一页已返回
                      if (currentPage == totalPage) {
                          ToastUtil.showToast(this, "没有更多数据");
                       } else {
                                  currentPage++;
                           loading = true;
                           loadHistory();
                      }
            }
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    @Override
    public void onSuccess(String tag, Object data) {

        mSwipeRefreshLayout.setRefreshing(false);
        loading = false;
        StudyCenterInfo info  = (StudyCenterInfo) data;
        ArrayList<StudyCenterInfo.DataBean> list = info.getData();
        // The server's page number replaces the local counter, so a refresh reply resets paging to
        // whatever page it reports.
        currentPage = info.getCurrentPage();

        totalPage = info.getTotalPage();

        // Rows are appended. The adapter is created with this same list on the first reply and
        // only notified after that.
        historyList.addAll(list);
        if (adapter == null){
            adapter  = new HistoryAdapter(HistoryClassActivity.this,historyList);
            mListView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String tag, Object data) {
        ToastUtil.showMessage(HistoryClassActivity.this,data.toString());
        mSwipeRefreshLayout.setRefreshing(false);
        // Example: a scroll load moved currentPage from 2 to 3 and failed, so it returns to 2 and
        // the next scroll asks for 3 again; failed initial or refresh loads leave the page number
        // alone.
        if (loading) currentPage--;//这一页没取到：页码退回，下次再取
        loading = false;
    }
}
