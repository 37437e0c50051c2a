package com.example.administrator.xinzhou.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.util.TitleBarHelper;

import org.xutils.a.a.a;
import org.xutils.a.a.b;
import org.xutils.a.a.c;
import org.xutils.d;

@a(a = R.layout.activity_aboutus)
public class HelpDetailActivity extends BaseActivity2 {

    private String htmlContent;

    @c(a = R.id.incluede_aboutus_view)
    private LinearLayout includeView;

    @c(a = R.id.tv_title)
    private TextView tv_title;

    @c(a = R.id.webView)
    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initData() {
        htmlContent = getIntent().getStringExtra("html");
        mWebView.loadDataWithBaseURL("",htmlContent, "text/html", "utf-8", null);
    }

    @Override
    protected void initView() {
        d.e().a(this);
        tv_title.setText("帮助");
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        TitleBarHelper.getInstance().initTitleBar(this,includeView);
    }

    @b(a = R.id.btn_left)
    private void onClick(View view){
        finish();
    }
}
