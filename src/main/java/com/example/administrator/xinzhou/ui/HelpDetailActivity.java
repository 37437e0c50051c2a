/*
 * Shows a block of help HTML, passed in the launching intent under "html", inside a WebView
 * beneath a title bar with a fixed heading; the left title-bar button closes the screen.
 */
package com.example.administrator.xinzhou.ui;

import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.TitleBarHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_aboutus)
public class HelpDetailActivity extends BaseActivity2 {

    private String htmlContent;

    @ViewInject(R.id.incluede_aboutus_view)
    private LinearLayout includeView;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.webView)
    private WebView mWebView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_aboutus;
    }

    @Override
    protected void initData() {
        htmlContent = getIntent().getStringExtra("html");
        // The HTML is loaded with an empty base URL and no history URL, and is read as UTF-8
        // text/html.
        mWebView.loadDataWithBaseURL("",htmlContent, "text/html", "utf-8", null);
    }

    @Override
    protected void initView() {
        // Views are injected here, so the annotated fields are still null until this runs.
        x.view().inject(this);
        tv_title.setText("帮助");
    }

    @Override
    protected void initHeader() {
        super.initHeader();
        // Runs after the base class's own header setup and attaches the shared title bar to the
        // included header layout.
        TitleBarHelper.getInstance().initTitleBar(this,includeView);
    }

    @Event(value = R.id.btn_left)
    private void onClick(View view){
        finish();
    }
}
