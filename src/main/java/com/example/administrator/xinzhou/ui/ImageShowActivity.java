/*
 * Displays one image, whose URL comes from the intent extra "url", loaded with Glide into an
 * ImageView; the close button ends the activity.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.TitleBarHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_imageshow)
public class ImageShowActivity extends BaseActivity2 {

    @ViewInject(R.id.view_imageshow)
    private View view;

    @ViewInject(R.id.img_pic)
    private ImageView img_pic;
    @Override
    protected void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        // Loads without a fade-in and uses center crop, filling the view and cutting off whatever
        // overflows its aspect ratio.
        Glide.with(ImageShowActivity.this).load(url).dontAnimate().centerCrop().into(img_pic);
    }

    @Override
    protected void initView() {
        // Injection must happen before initData touches img_pic.
        x.view().inject(this);

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        // Attaches the shared title bar to the injected root view after the base header setup.
        TitleBarHelper.getInstance().initTitleBar(this,view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imageshow;
    }

    @Event(value = R.id.btn_close)
    private void onClick(View view){
        finish();
    }
}
