/*
 * Shows the user's invoice records newest first, ten per page. It loads the next page when the
 * list stops with its last row visible and starts over from page 1 on pull-to-refresh.
 * loadInvoices sends each paged request with this activity as the callback. onSuccess stores the
 * total page count and appends rows to invoiceList, creating the adapter on the first reply and
 * notifying it after that. currentPage is only changed locally and never read back from a reply.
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
import com.example.administrator.xinzhou.ui.adapter.InvoiceManageAdapter;
import com.example.administrator.xinzhou.ui.entity.InVoiceListInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.RequestParams;

@ContentView(R.layout.activity_invoice)
public class InvocieManageActivity extends BaseActivity2 {

    @ViewInject(R.id.include_invoice_view)
    private LinearLayout includeView;

    @ViewInject(R.id.my_listView)
    private ListView mListView;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.my_swipe)
    private SwipeRefreshLayout swipeRefreshLayout;

    private InvoiceManageAdapter adapter;

    /**
     * Backing list shared with the adapter; replies append to it, and refresh clears it.
     */
    private ArrayList<InVoiceListInfo.DataBean> invoiceList;

    private int currentPage = 1;

    /**
     * Stays 0 until the first reply, so currentPage 1 exceeds it and scrolling does nothing before
     * then.
     */
    private int totalPage;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_invoice;
    }

    @Override
    protected void initData() {
        invoiceList = new ArrayList<>();
        loadInvoices();
        // The listener is attached after the first request has been sent; only the idle state at
        // the last row triggers a load.
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (scrollState == SCROLL_STATE_IDLE && view.getLastVisiblePosition() == view.getCount() - 1) {
                    // Example: with totalPage 4, stopping at the bottom while on page 2 requests
                    // page 3; on page 4 the no-more-data toast shows instead.
                    if (currentPage <= totalPage) {
                              if (currentPage == totalPage) {
                                  ToastUtil.showToast(InvocieManageActivity.this, "没有更多数据");
                               } else {
                                          currentPage++;
                                   loadInvoices();
                              }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

            }
        });
    }

    private void loadInvoices() {
        // The filter restricts results to the stored uid; the order puts the newest ctime first.
        String filter = "1=1" + "and uid=" + SpUtil.getString("uid","");
        RequestParams params = new RequestParams("https://api.learning.example:446/billService.aspx");
        params.addBodyParameter("action", "findbill");
        params.addBodyParameter("guid", SpUtil.getString("guid",""));
        params.addBodyParameter("uid", SpUtil.getString("uid",""));
        params.addBodyParameter("currentpage",currentPage + "");
        params.addBodyParameter("pagesize","10");
        params.addBodyParameter("filter",filter);
        params.addBodyParameter("order","ctime desc");
        // The reply arrives in onSuccess or onError with the tag "invoice_list".
        new ApiRequester(InvocieManageActivity.this).loadInvoiceList(InvocieManageActivity.this,"invoice_list",params);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("发票管理");
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.titlebar_color));
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        TitleBarHelper.getInstance().initTitleBar(this,includeView);
    }

    @Event(value = R.id.my_swipe,type = SwipeRefreshLayout.OnRefreshListener.class)
    private void onRefresh(){
        // Rows are cleared and paging restarts at 1; the adapter learns of the change when the
        // next reply calls notifyDataSetChanged.
        invoiceList.clear();
        currentPage = 1;
        loadInvoices();
    }

    @Event(value = R.id.btn_left)
    private void onClick(View view){
        switch (view.getId()){
            case R.id.btn_left:
            finish();
                break;
        }
    }

    @Override
    public void onSuccess(String tag, Object data) {
        // The base class handler runs first, then the refresh spinner is stopped.
        super.onSuccess(tag, data);
        swipeRefreshLayout.setRefreshing(false);
        InVoiceListInfo info  = (InVoiceListInfo) data;
        // Each reply overwrites totalPage, which bounds the next scroll load.
        totalPage = info.getTotalPage();
        // The reply's data is cast to an ArrayList before being appended.
        ArrayList<InVoiceListInfo.DataBean> list = (ArrayList<InVoiceListInfo.DataBean>) info.getData();

        invoiceList.addAll(list);
        if (adapter == null){
            adapter = new InvoiceManageAdapter(InvocieManageActivity.this,invoiceList);
            mListView.setAdapter(adapter);
        }else {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onError(String tag, Object data) {
        // Only the spinner is stopped here; currentPage keeps any value a scroll load had already
        // advanced it to.
        super.onError(tag, data);
        swipeRefreshLayout.setRefreshing(false);
    }
}
