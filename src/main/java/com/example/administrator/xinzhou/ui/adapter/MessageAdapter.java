/*
 * Maps message records to list rows. getView takes the record at the position and reuses the
 * recycled row's ViewHolder from its tag, or inflates item_message and lets xUtils inject the
 * three TextViews, then sets title, time and description.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.entity.MessageInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Message rows: title, time and the start of the text.
 */
public class MessageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Held by reference; getCount, getItem and getView all read it, so it must not be null.
     */
    private ArrayList<MessageInfo.DataBean> mList;
    private LayoutInflater mInflater;

    /**
     * Unlike the invoice adapter, the list comes before the context here.
     */
    public MessageAdapter(ArrayList<MessageInfo.DataBean> list, Context context) {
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
        // Position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        MessageInfo.DataBean mData = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_message, null);
            holder = new ViewHolder();
            // Runs only for new rows; recycled rows already carry their injected holder.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_title.setText(mData.getTitle());
        holder.tv_time.setText(mData.getCtime());
        // The content view gets the record's description field.
        holder.tv_content.setText(mData.getDescription());
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_title)
        private TextView tv_title;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_content)
        private TextView tv_content;
    }
}
