/*
 * Shows the book list. initView injects the annotated views and binds an empty string adapter, and
 * initData sends one find request. The success result replaces the adapter contents with one text
 * row per book, a failure is shown as a toast, and the back button finishes the screen.
 */
package com.example.administrator.xinzhou.ui;

import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.entity.BooksInfo;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.Validator;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 微书库：图书列表
 */
@ContentView(R.layout.activity_books)
public class BooksActivity extends BaseActivity2 {
    @ViewInject(R.id.include_books)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_books)
    private ListView lv_books;
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_books;
    }

    @Override
    protected void initView() {
        // Binds the @ViewInject fields and the @Event handler; tv_title and lv_books stay null
        // until this runs.
        x.view().inject(this);
        tv_title.setText("微书库");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_books.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams("https://api.service.example:446/bookService.aspx");
        params.addBodyParameter("action", "findbook");
        // The session identifiers are read from the shared preferences each time a request is
        // built.
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        // Only the first page, of up to 100 books, is requested, so books beyond that are not
        // listed.
        params.addBodyParameter("pagesize", "100");
        params.addBodyParameter("currentpage", "1");
        new ApiRequester(this).loadBooks(this, "book_list", params);
    }

    @Event(R.id.btn_left)
    private void onClick(View view) {
        finish();
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        // This screen issues only the book_list request, so every success is treated as a
        // BooksInfo.
        BooksInfo info = (BooksInfo) o;
        // Clearing first makes a repeated result replace the list rather than add to it, and a
        // null data list leaves it empty.
        adapter.clear();
        if (info.getData() != null) {
            for (BooksInfo.DataBean book : info.getData()) {
                // Each row has two lines: the name, then the author and the price formatted by
                // Validator.formatDouble.
                adapter.add(book.getName() + "\n作者：" + book.getAuthor() + "  ￥" + Validator.formatDouble(book.getPrice()));
            }
        }
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }
}
