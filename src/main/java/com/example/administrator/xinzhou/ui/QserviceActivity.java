/*
 * Shows the help topics for online customer service and opens the one the user taps. initData
 * posts a findhelp request with the stored guid and uid. onRequestSuccess then refills two
 * collections in step: helps holds the full entries, and the ArrayAdapter holds only their titles,
 * in the same order. Because the order matches, a tapped row's position indexes straight into
 * helps, and onItemClick sends that entry's content to HelpDetailActivity. A failure only shows
 * the returned object as a toast.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.ui.entity.HelpInfo;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 在线客服：帮助列表
 */
@ContentView(R.layout.activity_qservice)
public class QserviceActivity extends BaseActivity2 {
    @ViewInject(R.id.include_qservice)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_help)
    private ListView lv_help;
    /**
     * Full help entries, kept index-aligned with the titles in adapter so that a list position
     * picks the matching entry.
     */
    private ArrayList<HelpInfo.DataBean> helps = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_qservice;
    }

    @Override
    protected void initView() {
        // Fills the @ViewInject fields and wires the @Event handlers; tv_title and lv_help are
        // null until this runs.
        x.view().inject(this);
        tv_title.setText("在线客服");
        // The adapter owns a separate backing list, so titles are added and cleared through the
        // adapter rather than through helps.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_help.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams("https://api.service.example:446/helpService.aspx");
        params.addBodyParameter("action", "findhelp");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        // Only page 1 with a page size of 100 is requested; no later pages are fetched.
        params.addBodyParameter("pagesize", "100");
        params.addBodyParameter("currentpage", "1");
        new ApiRequester(this).loadHelp(this, "help_list", params);
    }

    @Event(R.id.btn_left)
    private void onClick(View view) {
        finish();
    }

    @Event(value = R.id.lv_help, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, HelpDetailActivity.class);
        intent.putExtra("html", helps.get(position).getContent());
        ActivityJumper.jump(this, intent, true);
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        // The requester must hand back a HelpInfo for this screen, or the cast throws
        // ClassCastException.
        HelpInfo info = (HelpInfo) o;
        // Both collections are emptied before refilling, so a repeated load replaces the list
        // instead of appending to it; null data leaves an empty list.
        helps.clear();
        adapter.clear();
        if (info.getData() != null) {
            helps.addAll(info.getData());
        }
        for (HelpInfo.DataBean help : helps) {
            adapter.add(help.getTitle());
        }
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }
}
