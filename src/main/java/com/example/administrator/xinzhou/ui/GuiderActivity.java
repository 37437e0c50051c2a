/*
 * Shows three guide images in a ViewPager, one GuiderFragment per image, each passed through the
 * "res" argument. The enter button appears only on the last page. Tapping it stores "0" under
 * "infrist" and jumps to LogInActivity.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.adapter.MyFragmentViewPagerAdapter;
import com.example.administrator.xinzhou.ui.fragment.GuiderFragment;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 引导页：最后一页的按钮进入登录，之后不再显示
 */
@ContentView(R.layout.activity_guider)
public class GuiderActivity extends BaseActivity2 {
    @ViewInject(R.id.viewPager)
    private ViewPager viewPager;
    @ViewInject(R.id.btn_enter)
    private Button btn_enter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_guider;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        final ArrayList<Fragment> fragments = new ArrayList<>();
        // Pages follow this array's order. Adding an image adds a page and moves the page where
        // the button appears, because the check uses fragments.size().
        for (int res : new int[]{R.mipmap.img_guide1, R.mipmap.img_guide2, R.mipmap.img_guide3}) {
            GuiderFragment fragment = new GuiderFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("res", res);
            fragment.setArguments(bundle);
            fragments.add(fragment);
        }
        viewPager.setAdapter(new MyFragmentViewPagerAdapter(getSupportFragmentManager(), fragments));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // With three pages only position 2 shows the button, and swiping back hides it
                // again. Until the first page change, the layout decides whether the button shows.
                btn_enter.setVisibility(position == fragments.size() - 1 ? View.VISIBLE : View.GONE);
            }
        });
    }

    @Event(R.id.btn_enter)
    private void onClick(View view) {
        // Stored before the jump, so the flag is saved whatever the jump does with this activity.
        prefs.put("infrist", "0");
        Intent intent = new Intent(this, LogInActivity.class);
        activityJumper.jump(this, intent, false);
    }
}
