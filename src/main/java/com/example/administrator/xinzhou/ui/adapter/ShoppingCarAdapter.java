/*
 * Shows shopping-cart items as rows with an image, name, price and checkbox, in one of two modes
 * picked by type. In mode 1 the checkbox shows and sets each item's count flag, and it asks the
 * hosting ShoppingCarActivity to recompute its total. In mode 2 the checkbox shows and sets the
 * item's delete flag instead. setData switches the mode and redraws every row, so the same boxes
 * then reflect the other flag.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.ShoppingCarActivity;
import com.example.administrator.xinzhou.ui.entity.ShoppingCarInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShoppingCarAdapter extends BaseAdapter {
    private Context mContext;
    private ArrayList<ShoppingCarInfo.DataBean> mList;
    private LayoutInflater mInflater;
    private ShoppingCarActivity activity;
    private int type = 1;//1计算结算2计算删除

    public ShoppingCarAdapter(Context context, ArrayList<ShoppingCarInfo.DataBean> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
        // Any context other than ShoppingCarActivity throws ClassCastException here. The reference
        // is kept so checks in mode 1 can call updateTotal.
        activity = (ShoppingCarActivity) context;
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

    public void setData(int type) {
        this.type = type;
        notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShoppingCarInfo.DataBean mData = mList.get(position);
        ShoppingCarHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_shoppingcar_list, null);
            holder = new ShoppingCarHolder();
            convertView.setTag(holder);
            x.view().inject(holder, convertView);
        } else {
            holder = (ShoppingCarHolder) convertView.getTag();
        }
        // The position tag has to be set before setChecked below. setChecked on a changed state
        // fires the injected listener, which reads this tag to find the bean.
        holder.checkBox.setTag(position);
        String portraitPath = "https://files.example:444/uploads/original/" + mData.getCpic();
        if (portraitPath != null) {
            // Glide shows the placeholder while loading, skips the fade-in and crops the picture
            // to fill the ImageView.
            Glide.with(mContext).load(portraitPath).dontAnimate().placeholder(R.mipmap.img_news_demo).centerCrop().into(holder.img_pic);
        }
        holder.tv_name.setText(mData.getCname());
        holder.tv_price.setText("价格：" + mData.getCprice() + "元");
        // Only types 1 and 2 set the box; any other type leaves whatever checked state the
        // recycled view had.
        if (type == 1) {
            holder.checkBox.setChecked(mData.isCount());
        } else if (type == 2) {
            holder.checkBox.setChecked(mData.isDelete());
        }

        return convertView;
    }

    class ShoppingCarHolder {
        @ViewInject(R.id.img_pic)
        private ImageView img_pic;

        @ViewInject(R.id.checkbox)
        private CheckBox checkBox;

        @ViewInject(R.id.tv_name)
        private TextView tv_name;

        @ViewInject(R.id.tv_price)
        private TextView tv_price;


        @Event(value = R.id.checkbox, type = CompoundButton.OnCheckedChangeListener.class)
        private void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
            // This listener also runs when getView's setChecked changes the box. In that case it
            // writes the same value back, and in mode 1 it calls updateTotal during binding.
            int position = (Integer) buttonView.getTag();
            if (type == 1) {
                mList.get(position).setCount(isChecked);
                activity.updateTotal();
            } else if (type == 2) {
                mList.get(position).setDelete(isChecked);
            }
        }

    }
}
