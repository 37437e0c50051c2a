/*
 * Lists elective course items with their name and learning progress, reusing the
 * item_studycener_notbuy1 row layout. The layout's checkbox and class-time view are hidden on
 * every bind, so the rows have no click handling. Only the progress and the name are written from
 * each bean.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.entity.StudyCenterDetailInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudyCenter1Detai2Adapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> mList;
    private LayoutInflater mInflater;

    public StudyCenter1Detai2Adapter(Context context, ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> list) {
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
        return position;
    }

    /**
     * Delegates to BaseAdapter, which returns 0 for every position, so all rows share one
     * recycling pool.
     */
    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final StudyCenterDetailInfo.DataBean.SelectiveZListBean mData = mList.get(position);
        StudyCenter1Detai2Holder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_studycener_notbuy1, null);
            holder = new StudyCenter1Detai2Holder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (StudyCenter1Detai2Holder) convertView.getTag();
        }
        // Set on every bind, not only at inflation, and the same for every row, so a recycled view
        // always has these two views hidden.
        holder.checkBox.setVisibility(View.GONE);
        // Progress is shown as a percentage; a progress of 45 gives 学习进度：45%.
        holder.study_progress.setText("学习进度：" + mData.getProgress() + "%");
        holder.tv_className.setText(mData.getName());
        holder.tv_classTime.setVisibility(View.GONE);
        return convertView;
    }

    class StudyCenter1Detai2Holder {
        @ViewInject(R.id.checkbox)
        private CheckBox checkBox;

        @ViewInject(R.id.tv_className)
        private TextView tv_className;

        @ViewInject(R.id.study_progress)
        private TextView study_progress;

        @ViewInject(R.id.tv_classTime)
        private TextView tv_classTime;

    }
}
