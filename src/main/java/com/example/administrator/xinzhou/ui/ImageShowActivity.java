package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.g_2;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.util.TitleBarHelper;

import org.xutils.a.a.a;
import org.xutils.a.a.b;
import org.xutils.a.a.c;
import org.xutils.d;

@a(a = R.layout.activity_imageshow)
public class ImageShowActivity extends BaseActivity2 {

    @c(a = R.id.view_imageshow)
    private View view;

    @c(a = R.id.img_pic)
    private ImageView img_pic;
    @Override
    protected void initData() {
        Intent intent = getIntent();
        String url = intent.getStringExtra("url");
        g_2.a(ImageShowActivity.this).a(url).c().a().a(img_pic);
    }

    @Override
    protected void initView() {
        d.e().a(this);

    }

    @Override
    protected void initHeader() {
        super.initHeader();
        TitleBarHelper.getInstance().initTitleBar(this,view);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_imageshow;
    }

    @b(a = R.id.btn_close)
    private void onClick(View view){
        finish();
    }
}
