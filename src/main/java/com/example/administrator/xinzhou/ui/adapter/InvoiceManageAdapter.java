/*
 * Turns a list of invoice records into list rows for an AdapterView. Each getView call reads the
 * record at that position and reuses the recycled row and its ViewHolder when one is given.
 * Otherwise it inflates item_invoice and has xUtils fill the holder's TextViews from their
 * @ViewInject ids, then writes five fields into them.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.entity.InVoiceListInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Invoice rows: order code, title, amount, time and status.
 */
public class InvoiceManageAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list itself is kept, not a copy, so changes to it appear after
     * notifyDataSetChanged; getCount and getView index it directly.
     */
    private ArrayList<InVoiceListInfo.DataBean> mList;
    private LayoutInflater mInflater;

    public InvoiceManageAdapter(Context context, ArrayList<InVoiceListInfo.DataBean> list) {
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
        // Ids are just positions, so they change whenever the list order does.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InVoiceListInfo.DataBean mData = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_invoice, null);
            holder = new ViewHolder();
            // Injection runs once per inflated row, and the holder is stored as the tag so
            // recycled rows skip the view lookups.
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Labels are joined to the values by string concatenation, so a null order code, title or
        // total shows as the word null after its label.
        holder.tv_order.setText("订单号：" + mData.getOrdercode());
        holder.tv_name.setText("抬头：" + mData.getRealname());
        holder.tv_total.setText("￥" + mData.getTotal());
        holder.tv_time.setText(mData.getCtime());
        holder.tv_status.setText(mData.getStatusname());
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.tv_order)
        private TextView tv_order;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_total)
        private TextView tv_total;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_status)
        private TextView tv_status;
    }
}
