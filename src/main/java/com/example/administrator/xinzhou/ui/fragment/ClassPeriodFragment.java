/*
 * Lists the host's lessons, highlights the current one and keeps that highlight in step through
 * EventCenter: a tap posts "videostate" with the position, and "changes" events move the
 * highlight. When the "isdown" argument is true, each row also shows a button that downloads its
 * lesson on a worker thread and records it once in the TaskList table.
 */
package com.example.administrator.xinzhou.ui.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.MyApplication;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.ClassResourceActivity;
import com.example.administrator.xinzhou.ui.entity.ClassResourceInfo;
import com.example.administrator.xinzhou.ui.entity.TaskList;
import com.example.administrator.xinzhou.utils.EventCenter;
import com.example.administrator.xinzhou.utils.FileCacheUtil;
import com.example.administrator.xinzhou.utils.ToastUtil;

import java.io.File;
import java.util.ArrayList;

import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.x;

/**
 * 课时列表：点击切换课时；可下载时每行有下载按钮
 */
public class ClassPeriodFragment extends BaseFragment implements EventCenter.OnEventListener {
    /**
     * A copy of host.classesList; the adapter reads only this list, never the host's list.
     */
    private ArrayList<ClassResourceInfo.DataBean.ClassesListBean> lessons = new ArrayList<>();
    /**
     * Index into lessons of the highlighted row, -1 for none; a matching classId, a tap or a
     * "changes" event moves it.
     */
    private int selected = -1;
    private boolean isDown;
    private PeriodAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_class_period, container, false);
        ListView listView = (ListView) rootView.findViewById(R.id.lv_period);
        // False when no arguments were supplied.
        isDown = getArguments() != null && getArguments().getBoolean("isdown");
        ClassResourceActivity host = (ClassResourceActivity) getActivity();
        // 视图可能被 ViewPager 销毁后重建，每次都从宿主重新取课时
        lessons.clear();
        if (host.classesList != null) {
            lessons.addAll(host.classesList);
        }
        // There is no break, so if two lessons share classId the later index wins, and with no
        // match selected keeps its previous value; for example, ids a, b, c with classId b give
        // selected 1.
        for (int i = 0; i < lessons.size(); i++) {
            if (lessons.get(i).getId().equals(host.classId)) {
                selected = i;
            }
        }
        adapter = new PeriodAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selected = position;
                adapter.notifyDataSetChanged();
                Bundle bundle = new Bundle();
                // The key must be "position", the same key that onChangeReceived reads back.
                bundle.putInt("position", position);
                EventCenter.getInstance().post("videostate", bundle);
            }
        });
        // Registered on every onCreateView and removed in onDestroyView, so a rebuilt view does
        // not leave a second listener behind.
        EventCenter.getInstance().register("changes", this);
        return rootView;
    }

    //当前课时变化
    @Override
    public void onChangeReceived(Bundle bundle) {
        // A bundle without the key yields -1 and is ignored, which keeps the current highlight.
        int position = bundle.getInt("position", -1);
        if (position != -1) {
            selected = position;
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        EventCenter.getInstance().unregister("changes", this);
    }

    private void download(final ClassResourceInfo.DataBean.ClassesListBean lesson) {
        // The context and DaoConfig are taken on the calling thread, because getActivity() can
        // return null once the fragment detaches while the worker is still running.
        final Context context = getActivity().getApplicationContext();
        final DbManager.DaoConfig config = ((MyApplication) getActivity().getApplication()).getDaoConfig();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null file counts as a failed download: the failure toast is shown and nothing
                // is saved.
                File file = FileCacheUtil.download(lesson.getAddress(), lesson.getId());
                String message = "下载失败";
                if (file != null) {
                    try {
                        DbManager db = x.getDb(config);
                        // 重复下载同一课时只保留一条记录
                        if (db.selector(TaskList.class).where("videoId", "=", lesson.getId()).findFirst() == null) {
                            TaskList task = new TaskList();
                            task.videoId = lesson.getId();
                            task.name = lesson.getName();
                            task.url = lesson.getAddress();
                            task.path = file.getAbsolutePath();
                            db.save(task);
                        }
                        // Reported as complete even when a row for this lesson already existed.
                        message = "下载完成";
                    } catch (DbException e) {
                        e.printStackTrace();
                    }
                }
                ToastUtil.show(context, message);
            }
        }).start();
    }

    private class PeriodAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return lessons.size();
        }

        @Override
        public Object getItem(int position) {
            return lessons.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_s1_period, parent, false);
            }
            final ClassResourceInfo.DataBean.ClassesListBean lesson = lessons.get(position);
            TextView tv_name = (TextView) convertView.findViewById(R.id.tv_name);
            tv_name.setText(lesson.getName());
            // Colour and visibility are set on every bind, because convertView may be a recycled
            // row that still carries another lesson's state.
            tv_name.setTextColor(getResources().getColor(position == selected ? R.color.titlebar_color : R.color.black));
            View btn_down = convertView.findViewById(R.id.btn_down);
            btn_down.setVisibility(isDown ? View.VISIBLE : View.GONE);
            // The listener is replaced on each bind so that a recycled row downloads its current
            // lesson, not the one it showed before.
            btn_down.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    download(lesson);
                }
            });
            return convertView;
        }
    }
}
