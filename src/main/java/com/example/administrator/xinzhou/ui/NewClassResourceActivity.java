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
 * 课程资源：全部课程
 */
@ContentView(R.layout.activity_new_class_resource)
public class NewClassResourceActivity extends BaseActivity2 {
    @ViewInject(R.id.include_class_resource)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_course)
    private ListView lv_course;
    private ArrayList<ClassResourceListInfo.DataBean> courses = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_new_class_resource;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("课程资源");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_course.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams("https://api.service.example:446/courseService.aspx");
        params.b("action", "findcourse");
        params.b("guid", prefs.getString("guid", ""));
        params.b("uid", prefs.getString("uid", ""));
        params.b("pagesize", "100");
        params.b("currentpage", "1");
        params.b("filter", "");
        params.b("order", "");
        new ApiRequester(this).loadClassResourceList(this, "course_list", params);
    }

    @Event(R.id.btn_left)
    private void onClick(View view) {
        finish();
    }

    @Event(value = R.id.lv_course, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ClassResourceActivity.class);
        intent.putExtra("id", courses.get(position).getId());
        ActivityJumper.jump(this, intent, true);
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        ClassResourceListInfo info = (ClassResourceListInfo) o;
        courses.clear();
        adapter.clear();
        if (info.getData() != null) {
            courses.addAll(info.getData());
        }
        for (ClassResourceListInfo.DataBean course : courses) {
            adapter.add(course.getName());
        }
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }
}
