/*
 * Searches courses by keyword and opens the chosen course. The search button trims the keyword and
 * calls search, which posts a findcourse request. onRequestSuccess then rebuilds courses with the
 * full entries and the ArrayAdapter with only their names, in the same order, so a tapped position
 * picks the matching course in onItemClick. An empty result shows a toast, and a failure toasts
 * the returned object. search is protected and takes the keyword directly, so it can run without
 * the button.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.ui.entity.ClassResourceListInfo;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 搜索课程
 */
@ContentView(R.layout.activity_search)
public class SearchActivity extends BaseActivity2 {
    @ViewInject(R.id.include_search)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    protected TextView tv_title;
    @ViewInject(R.id.layout_search)
    protected View layout_search;
    @ViewInject(R.id.et_keyword)
    private EditText et_keyword;
    @ViewInject(R.id.lv_course)
    private ListView lv_course;
    /**
     * Full course entries, kept index-aligned with the names held by adapter.
     */
    private ArrayList<ClassResourceListInfo.DataBean> courses = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_search;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("搜索");
        // The adapter keeps its own list of names; by default, add and clear on it notify the
        // ListView.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_course.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event(value = {R.id.btn_left, R.id.btn_search})
    private void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
            return;
        }
        // A blank field is not rejected; the trimmed empty string is sent as the filter.
        search(et_keyword.getText().toString().trim());
    }

    /** 按关键字查课程，"" 为全部 */
    protected void search(String keyword) {
        RequestParams params = new RequestParams("https://api.service.example:446/courseService.aspx");
        params.addBodyParameter("action", "findcourse");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        // Only the first page of up to 100 is requested, and no further pages are fetched.
        params.addBodyParameter("pagesize", "100");
        params.addBodyParameter("currentpage", "1");
        params.addBodyParameter("filter", keyword);
        params.addBodyParameter("order", "");
        new ApiRequester(this).loadClassResourceList(this, "search_list", params);
    }

    @Event(value = R.id.lv_course, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ClassResourceActivity.class);
        // The course id is passed under "id" for ClassResourceActivity to read.
        intent.putExtra("id", courses.get(position).getId());
        ActivityJumper.jump(this, intent, true);
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        // The requester must deliver a ClassResourceListInfo for this screen, or the cast throws
        // ClassCastException.
        ClassResourceListInfo info = (ClassResourceListInfo) o;
        courses.clear();
        adapter.clear();
        if (info.getData() != null) {
            courses.addAll(info.getData());
        }
        for (ClassResourceListInfo.DataBean course : courses) {
            adapter.add(course.getName());
        }
        // Null data also ends here, because courses stays empty after the clear.
        if (courses.isEmpty()) {
            ToastUtil.show(this, "没有找到相关课程");
        }
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }
}
