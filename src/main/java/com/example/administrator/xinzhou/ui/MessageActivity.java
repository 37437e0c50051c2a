/*
 * Shows the user's messages as a paged list with pull-to-refresh and a button that clears them.
 * loadMessages asks the message service for one page of 30 for the current page number and sets a
 * loading flag. onSuccess appends the rows to a list shared with the adapter and records the total
 * page count. Scrolling to the bottom asks for the next page only when no request is in flight and
 * pages remain. A failed page request rolls the page number back so the same page is asked for
 * again.
 */
package com.example.administrator.xinzhou.ui;

import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.adapter.MessageAdapter;
import com.example.administrator.xinzhou.ui.entity.MessageInfo;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

@ContentView(R.layout.activity_message)
public class MessageActivity extends BaseActivity2 {
    @ViewInject(R.id.my_listView)
    private ListView mListView;
    @ViewInject(R.id.my_swipe)
    private SwipeRefreshLayout swipeRefreshLayout;
    @ViewInject(R.id.include_message_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.txt_right)
    private TextView txt_right;

    private MessageAdapter adapter;
    private ArrayList<MessageInfo.DataBean> messages;
    /**
     * 1-based number of the most recently requested page.
     */
    private int currentPage = 1;//本页
    /**
     * Zero until the first page arrives, so bottom scrolls do nothing before then.
     */
    private int totalPages ;//总页数
    /**
     * Set by loadMessages and cleared by both callbacks for "message_list", so that one page is
     * fetched at a time.
     */
    private boolean loading;//有一页正在请求

    @Override
    protected void initData() {
        // The list must exist before the first response arrives because onSuccess appends to it;
        // swipeRefreshLayout must already be injected by initView.
        messages = new ArrayList<>();
        swipeRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.titlebar_color));
        loadMessages();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        // "The bottom" means the last adapter row is visible when scrolling stops.
                        if (view.getLastVisiblePosition() == view.getCount() - 1) {//滑动到底部
                            // For example, with totalPages 3, being on page 3 shows "no more
                            // data", while being on page 2 with no request pending moves to page 3
                            // and loads it.
                            if (currentPage <= totalPages && !loading) {//还有下一页，且上一页已返回
                                if(currentPage==totalPages){
                                    ToastUtil.showShort(MessageActivity.this, "没有更多数据");
                                }else{
                                    currentPage++;
                                    loadMessages();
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
        });
    }

    @Event(value = R.id.my_listView, type = AdapterView.OnItemClickListener.class)
    private void OnItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The position indexes messages directly because the adapter wraps the same list.
        ToastUtil.show(MessageActivity.this,messages.get(position).getDescription());
    }
    @Event(value = R.id.my_swipe, type = SwipeRefreshLayout.OnRefreshListener.class)
    private void onRefresh() {
        // Clearing the list and resetting to page 1 makes the next response fill the list from the
        // start.
        messages.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        currentPage=1;
        loadMessages();
    }

    @Override
    protected void initView() {
        org.xutils.x.view().inject(this);
        tv_title.setText("消息列表");
        txt_right.setVisibility(View.VISIBLE);
        txt_right.setText("清空");
    }


    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    public void loadMessages(){
        loading = true;
        RequestParams params = new RequestParams("https://api.service.example:446/messageService.aspx");
        params.addBodyParameter("action", "findmessage");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        // The page size is fixed at 30, and currentpage carries the 1-based page number.
        params.addBodyParameter("pagesize", "30");
        params.addBodyParameter("currentpage", currentPage+"");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("order", "");
        Log.e("jl","测试 消息params : " + params);
        new ApiRequester(this).loadMessages(this, "message_list", params);
    }

    @Event(value = {R.id.btn_left,R.id.txt_right})
    private void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_left:
                finish();
                break;
            case R.id.txt_right :
                clearMessages();
                break;
        }
    }

    private void clearMessages() {
        RequestParams params = new RequestParams("https://api.service.example:446/messageService.aspx");
        params.addBodyParameter("action", "messageclear");
        params.addBodyParameter("guid", preferences.getString("guid", ""));
        params.addBodyParameter("uid", preferences.getString("uid", ""));
        // The clear request goes through addShoppingCartSilently with the tag clean_message_list,
        // which onSuccess matches.
        new ApiRequester(this).addShoppingCartSilently(null, this, "clean_message_list", params);
    }

    @Override
    public void onSuccess(String subUrl, Object result) {
        super.onSuccess(subUrl, result);
        // Both requests in this activity share these callbacks and are told apart by the tag
        // string.
        if(subUrl.equals("message_list")) {//获取列表成功
            loading = false;
            // The total page count is refreshed from every page response.
            totalPages = ((MessageInfo) result).getTotalPage();
            swipeRefreshLayout.setRefreshing(false);
            ArrayList<MessageInfo.DataBean> messagee = (ArrayList<MessageInfo.DataBean>) ((MessageInfo) result).getData();
            if (messagee.size() != 0) {
                for (MessageInfo.DataBean message : messagee) {
                    messages.add(message);
                }
            }
            if(adapter == null){
                // The adapter is created on the first successful page and holds the messages list
                // itself, so later additions only need a notify call.
                adapter = new MessageAdapter(messages,this);
                mListView.setAdapter(adapter);
            }else{
                adapter.notifyDataSetChanged();
            }
        } else if(subUrl.equals("clean_message_list")) {
            ToastUtil.show(this,"清除列表成功");
            messages.clear();
            // 列表可能尚未加载成功，此时还没有适配器
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onError(String subUrl, Object error) {
        super.onError(subUrl, error);
        swipeRefreshLayout.setRefreshing(false);
        if (subUrl.equals("message_list")) {//这一页没取到：页码退回，下次再取
            loading = false;
            // For example, if page 3 fails the number drops back to 2, so the next scroll to the
            // bottom asks for page 3 again; page 1 is never lowered.
            if (currentPage > 1) currentPage--;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_message;
    }
}
