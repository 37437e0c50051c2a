/*
 * Binds past training classes to rows showing the class name and the days left until training and
 * the exam end. getView inflates item_history only when no recycled row is given. It fills a
 * ViewHolder through xUtils and keeps it in the row's tag for reuse.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.entity.StudyCenterInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Past training classes: name and the days left of training and exam. Read-only.
 */
public class HistoryAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<StudyCenterInfo.DataBean> mList;
    private LayoutInflater mInflater;

    /**
     * Stores the caller's list as it is; getCount reads its size each time, so edits show after
     * notifyDataSetChanged.
     */
    public HistoryAdapter(Context context, ArrayList<StudyCenterInfo.DataBean> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as row ids.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The entry is read fresh for every call, so a recycled row always shows the data at its
        // current position.
        StudyCenterInfo.DataBean mData = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_history, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(mData.getName());
        // Negative day counts are shown as 0, as in StudyCenterAdapter.
        holder.tv_end_train.setText("距离培训结束：" + Math.max(0, mData.getTrainend()) + "天");
        // For example, a markend of -3 reads as 0 days, while 12 reads as 12; the same clamp
        // applies to trainend above.
        holder.tv_end_test.setText("距离考试结束：" + Math.max(0, mData.getMarkend()) + "天");
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_end_train)
        private TextView tv_end_train;
        @ViewInject(R.id.tv_end_test)
        private TextView tv_end_test;
    }
}
