/*
 * Binds recommended courses to rows with a picture, name, price and lesson count, reusing recycled
 * rows through a ViewHolder stored in each row's tag.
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
import com.example.administrator.xinzhou.ui.entity.ClassRecommendInfo;

import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Recommended courses: picture, name, price and lesson count. Item clicks are handled by the fragment.
 */
public class ContentFragmentAdapter extends BaseAdapter {
    // Course pictures are file names under the upload folder.
    static final String PIC_URL = "https://files.example:444/uploads/original/";
    private Context mContext;
    /**
     * Declared with a wildcard so lists of any DataBean subtype can be passed; the adapter only
     * reads from it.
     */
    private List<? extends ClassRecommendInfo.DataBean> mList;
    private LayoutInflater mInflater;

    /**
     * The list is kept as given, so the caller fills it and calls notifyDataSetChanged to redraw.
     */
    public ContentFragmentAdapter(Context context, List<? extends ClassRecommendInfo.DataBean> list) {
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
        ClassRecommendInfo.DataBean mData = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_content_course, null);
            holder = new ViewHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // The picture address is PIC_URL followed by the entry's pic value. Glide shows
        // img_news_demo until the image loads and ties the load to this row's ImageView, so a
        // recycled row drops the previous row's load.
        Glide.with(mContext).load(PIC_URL + mData.getPic()).placeholder(R.mipmap.img_news_demo).into(holder.img_pic);
        holder.tv_name.setText(mData.getName());
        // A price of exactly 0 reads "免费"; otherwise it is rounded to two places, so 12.5 becomes
        // "￥12.50" and 9.999 becomes "￥10.00".
        holder.tv_price.setText(mData.getPrice() == 0 ? "免费" : String.format("￥%.2f", mData.getPrice()));
        // The count goes in as it is, between the prefix and the lesson unit; for example, 8 gives
        // "共8课时".
        holder.tv_count.setText("共" + mData.getClassesnumber() + "课时");
        return convertView;
    }

    class ViewHolder {
        @ViewInject(R.id.img_pic)
        private ImageView img_pic;
        @ViewInject(R.id.tv_name)
        private TextView tv_name;
        @ViewInject(R.id.tv_price)
        private TextView tv_price;
        @ViewInject(R.id.tv_count)
        private TextView tv_count;
    }
}
