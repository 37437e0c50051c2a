/*
 * Shows one notice passed in the "data" extra from NoticeActivity: its name, its ctime and its
 * HTML content in a WebView. loadData uses the views that initView looks up, so it relies on
 * BaseActivity calling initView first.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.BaseActivity;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.entity.NoticeListInfo;

import org.xutils.ex.DbException;

public class NoticesDetailActivity extends BaseActivity {
    private RelativeLayout detailLayout;
    private TextView titleView, timeView, authorView;
    private WebView contentView;
    private NoticeListInfo.DataBean notice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_noticedetails);
        setTitleText("公告详情");
    }

    @Override
    public void initView() {
        super.initView();
        detailLayout = (RelativeLayout) findViewById(R.id.noticedetiails_relaa);
        titleView = (TextView) findViewById(R.id.tv_title);
        timeView = (TextView) findViewById(R.id.tv_time);
        authorView = (TextView) findViewById(R.id.tv_auth);
        contentView = (WebView) findViewById(R.id.web_notify);
    }

    @Override
    public void loadData() throws DbException {
        super.loadData();
        Intent i = getIntent();
        Bundle b = i.getExtras();
        // The activity needs this extra. Without extras, b is null. Without the key, notice is
        // null. In both cases the setText calls below throw.
        notice = (NoticeListInfo.DataBean) b.getSerializable("data");
        titleView.setText(notice.getName());
        timeView.setText(notice.getCtime());
        // The content is an HTML string, not a URL. It is loaded with an empty base URL and the
        // "utf-8" encoding.
        contentView.loadDataWithBaseURL("", notice.getContent(), "text/html", "utf-8", null);
    }
}
