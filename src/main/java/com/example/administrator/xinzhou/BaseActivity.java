/*
 * Gives the notice screens a shared lifecycle: onCreate registers the activity with ActivityJumper
 * so finishAll can close it, and onDestroy removes it again. Overriding setContentView starts view
 * setup as soon as a subclass supplies its layout, so initView and loadData always run against
 * inflated views. Request results arrive through ResultCallback, and onFailure is routed to the
 * onError hook that subclasses override.
 */
package com.example.administrator.xinzhou;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.TextView;

import com.example.administrator.xinzhou.callback.ResultCallback;
import com.example.administrator.xinzhou.manager.ActivityJumper;

import org.xutils.ex.DbException;

/**
 * Base of the notice screens: once the subclass sets its content view, initView() and then loadData() run.
 */
public class BaseActivity extends AppCompatActivity implements ResultCallback {
    protected ActivityJumper jumper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityJumper.register(this);
        jumper = ActivityJumper.getInstance();
    }

    @Override
    public void setContentView(int layoutResID) {
        super.setContentView(layoutResID);
        initView();
        try {
            // A DbException from the subclass's data load is printed and swallowed, so the screen
            // still opens with whatever initView set up.
            loadData();
        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    public void initView() {
        View back = findViewById(R.id.btn_left);
        // Layouts without this button get null here and simply receive no back handler.
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        }
    }

    public void loadData() throws DbException {
    }

    public void setTitleText(String title) {
        TextView titleView = (TextView) findViewById(R.id.tv_base_title);
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    @Override
    public void onSuccess(String tag, Object result) {
    }

    @Override
    public void onFailure(String tag, Object error) {
        onError(tag, error);
    }

    public void onError(String tag, Object error) {
    }

    @Override
    protected void onDestroy() {
        ActivityJumper.unregister(this);
        super.onDestroy();
    }
}
