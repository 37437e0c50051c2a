/*
 * Shows the products of an order in a list. getView takes the product at the position and reuses
 * the recycled row's holder, or inflates item_order_detail and injects the picture and two
 * TextViews with xUtils. It then loads the picture with Glide and writes the name and price.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.entity.OrderDetailsInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * The products of one order: picture, name and price.
 */
public class OrderDetailAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * The caller's list is stored by reference and indexed directly, so every position passed in
     * must be within its size.
     */
    private ArrayList<OrderDetailsInfo.DataBean.ProInfoBean> mList;
    private LayoutInflater mInflater;

    public OrderDetailAdapter(ArrayList<OrderDetailsInfo.DataBean.ProInfoBean> list, Context context) {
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
        OrderDetailsInfo.DataBean.ProInfoBean mData = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_order_detail, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The stored pic value is appended to ContentFragmentAdapter.PIC_URL to form the address,
        // and img_news_demo shows until the image arrives. Loading into the holder's ImageView
        // again on a recycled row replaces the earlier request for that view.
        Glide.with(mContext).load(ContentFragmentAdapter.PIC_URL + mData.getPic()).placeholder(R.mipmap.img_news_demo).into(holder.img_pic);
        holder.tv_name.setText(mData.getName());
        holder.tv_price.setText("￥" + mData.getPrice());
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.img_pic)
        private ImageView img_pic;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_price)
        private TextView tv_price;
    }
}
