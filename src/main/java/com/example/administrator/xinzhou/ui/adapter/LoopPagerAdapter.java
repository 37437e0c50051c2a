/*
 * Supplies ViewPager pages, one per URL: each page is an ImageView inflated from item_banner,
 * loaded by Glide and given the shared click listener, and it is removed again when the pager
 * drops it.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.xinzhou.R;

import java.util.ArrayList;

/**
 * Banner pages: one image per URL, with the id header_imageview and the given click listener
 * (the home fragment).
 */
public class LoopPagerAdapter extends PagerAdapter {
    private Context mContext;
    private ArrayList<String> mUrls;
    private View.OnClickListener mListener;

    public LoopPagerAdapter(Context context, ArrayList<String> urls, View.OnClickListener listener) {
        this.mContext = context;
        this.mUrls = urls;
        this.mListener = listener;
    }

    @Override
    public int getCount() {
        return mUrls.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem returns the view itself as the page key, so an identity comparison is
        // enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view is inflated with attachToRoot false and then added by hand, because the pager
        // expects instantiateItem to add the page to the container.
        ImageView imageView = (ImageView) LayoutInflater.from(mContext).inflate(R.layout.item_banner, container, false);
        Glide.with(mContext).load(mUrls.get(position)).into(imageView);
        imageView.setOnClickListener(mListener);
        container.addView(imageView);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
