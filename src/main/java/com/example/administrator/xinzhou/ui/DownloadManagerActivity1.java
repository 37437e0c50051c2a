/*
 * Manages downloaded lessons stored as TaskList rows. initData opens the app database through the
 * shared DaoConfig, loads every row into tasks and shows each name. Tapping a row removes it from
 * tasks, deletes its video files, rewrites the table from the remaining tasks and redraws the
 * list. tasks is the in-memory source, and the adapter rows follow its order.
 */
package com.example.administrator.xinzhou.ui;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.MyApplication;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.entity.TaskList;
import com.example.administrator.xinzhou.utils.FileCacheUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 下载管理：已下载的课时，点击删除
 */
@ContentView(R.layout.activity_download_manager)
public class DownloadManagerActivity1 extends BaseActivity2 {
    @ViewInject(R.id.include_download)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_download)
    private ListView lv_download;
    private DbManager db;
    /**
     * Index i of tasks matches row i of the adapter, which onItemClick relies on.
     */
    private List<TaskList> tasks = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_download_manager;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("下载管理");
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        lv_download.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initData() {
        db = x.getDb(((MyApplication) getApplication()).getDaoConfig());
        try {
            List<TaskList> rows = db.findAll(TaskList.class);
            // A null result is treated as no downloads.
            if (rows != null) {
                tasks.addAll(rows);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        showTasks();
    }

    private void showTasks() {
        // Clearing and re-adding every name keeps the rows in step with tasks after each change.
        adapter.clear();
        for (TaskList task : tasks) {
            adapter.add(task.name);
        }
    }

    @Event(R.id.btn_left)
    private void onClick(View view) {
        finish();
    }

    @Event(value = R.id.lv_download, type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Removing the task from the list first means the rewrite below saves only the tasks that
        // remain.
        TaskList task = tasks.remove(position);
        FileCacheUtil.deleteVideoFiles(task.videoId);
        // DbManager 只能整表删除：删除后把其余记录存回
        try {
            db.delete(TaskList.class);
            for (TaskList other : tasks) {
                db.save(other);
            }
        } catch (DbException e) {
            e.printStackTrace();
        }
        showTasks();
        ToastUtil.show(this, "已删除");
    }
}
