/*
 * Lists withdrawal records. Each row shows the formatted amount, the time and the status text,
 * with the status colored red or gray. Rows are recycled through a holder filled by xUtils
 * injection, and no view in the row has a handler.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.Validator;
import com.example.administrator.xinzhou.ui.entity.TiXianListInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class TixianListAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<TiXianListInfo.DataBean> mList;
    private LayoutInflater mInflater;

    public TixianListAdapter(Context context, ArrayList<TiXianListInfo.DataBean> list) {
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

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TiXianListInfo.DataBean mData = mList.get(position);
        TixianListHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_tixian, null);
            holder = new TixianListHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (TixianListHolder) convertView.getTag();
        }
        // The cash value is turned into a double through a Double before Validator.formatDouble
        // formats it. The label text is followed directly by the formatted amount with nothing in
        // between.
        holder.tv_cash.setText("提现金额" + Validator.formatDouble(new Double(mData.getCash()).doubleValue()));
        // Time and status strings are shown exactly as the bean holds them, with no formatting.
        holder.tv_time.setText(mData.getAtime());
        holder.tv_status.setText(mData.getStatus());
        // Only the status "未受理" is red; any other gets the row's gray back. getStatus must not be null.
        if (mData.getStatus().equals("未受理")) {
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.price_red));
        } else {
            holder.tv_status.setTextColor(mContext.getResources().getColor(R.color.text_gray));
        }
        return convertView;
    }

    /**
     * Holds the three row text views so recycled rows skip another xUtils injection.
     */
    class TixianListHolder {

        @ViewInject(R.id.tv_cash)
        private TextView tv_cash;
        @ViewInject(R.id.tv_time)
        private TextView tv_time;
        @ViewInject(R.id.tv_status)
        private TextView tv_status;

    }
}
