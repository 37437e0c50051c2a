/*
 * Binds a list of a class's courses to rows showing name, score and status. getView inflates
 * item_classof_exam only when no recycled row is given. It lets xUtils fill a ViewHolder from that
 * row and stores the holder in the row's tag, so recycled rows skip the view lookups.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.entity.ClassofExamInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Courses of a training class with their exam score and status.
 */
public class ClassofExamAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ClassofExamInfo.DataBean> mList;
    private LayoutInflater mInflater;

    /**
     * Takes the list before the context, the reverse of the other adapters here. The list is kept
     * as given, so later changes show after notifyDataSetChanged.
     */
    public ClassofExamAdapter(ArrayList<ClassofExamInfo.DataBean> list, Context context) {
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
        // Row ids are plain positions, not ids from the data.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ClassofExamInfo.DataBean mData = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_classof_exam, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_name.setText(mData.getName());
        // A null score leaves only the label, so the row reads "成绩：" with nothing after it.
        holder.tv_score.setText("成绩：" + (mData.getScore() == null ? "" : mData.getScore()));
        holder.tv_status.setText(mData.getStatusname());
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_score)
        private TextView tv_score;
        @ViewInject(R.id.tv_status)
        private TextView tv_status;
    }
}
