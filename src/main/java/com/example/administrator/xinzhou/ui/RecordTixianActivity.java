/*
 * Lists the user's withdrawal records. initData posts a findwithdraw request with the stored guid
 * and uid. onRequestSuccess copies the returned entries into records, the same list object given
 * to TixianListAdapter, and then tells the adapter to redraw. A failed load only toasts the
 * returned object and leaves the current rows as they are.
 */
package com.example.administrator.xinzhou.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.adapter.TixianListAdapter;
import com.example.administrator.xinzhou.ui.entity.TiXianListInfo;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 提现记录
 */
@ContentView(R.layout.activity_record_tixian)
public class RecordTixianActivity extends BaseActivity2 {
    @ViewInject(R.id.include_record_tixian)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_tixian)
    private ListView lv_tixian;
    /**
     * Changed in place and never reassigned, because this instance is the one passed to
     * TixianListAdapter in initView.
     */
    private ArrayList<TiXianListInfo.DataBean> records = new ArrayList<>();
    private TixianListAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_record_tixian;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("提现记录");
        // The adapter is built over records before any data arrives, so the list starts empty.
        adapter = new TixianListAdapter(this, records);
        lv_tixian.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
        params.addBodyParameter("action", "findwithdraw");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        new ApiRequester(this).loadWithdrawRecords(this, "tixian", params);
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event(R.id.btn_left)
    private void onClick(View view) {
        finish();
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        // The requester must deliver a TiXianListInfo here, or the cast throws ClassCastException.
        TiXianListInfo info = (TiXianListInfo) o;
        // Clearing first makes a reload replace the rows; null data leaves the list empty, with no
        // message.
        records.clear();
        if (info.getData() != null) {
            records.addAll(info.getData());
        }
        // Needed because records was changed directly rather than through the adapter.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }
}
