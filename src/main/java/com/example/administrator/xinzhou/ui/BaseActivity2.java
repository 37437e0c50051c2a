/*
 * Runs a fixed startup sequence for screens. onCreate registers with ActivityJumper, derives a log
 * tag from the concrete class name and obtains the shared preference helper. It then sets the
 * layout from getLayoutId and calls a chain of empty hooks in a fixed order, and subclasses
 * override only the hooks they need. A request result reaches two success hooks or two failure
 * hooks, in turn.
 */
package com.example.administrator.xinzhou.ui;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.example.administrator.xinzhou.callback.ResultCallback;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.utils.PrefsHelper;
import com.example.administrator.xinzhou.utils.SpUtil;

/**
 * Base of the screens: sets the content view from getLayoutId(), then runs the hooks in order.
 */
public abstract class BaseActivity2 extends AppCompatActivity implements ResultCallback {
    protected String TAG;
    /**
     * prefs and preferences are given the same PrefsHelper instance in onCreate, as are
     * activityJumper and jumper with the ActivityJumper singleton.
     */
    protected PrefsHelper prefs, preferences;
    protected SpUtil spUtil;
    protected ActivityJumper activityJumper, jumper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityJumper.register(this);
        TAG = getClass().getSimpleName();
        prefs = preferences = PrefsHelper.getInstance(this);
        spUtil = new SpUtil();
        activityJumper = jumper = ActivityJumper.getInstance();
        // The layout has to be in place before the hooks run, because subclass initView methods
        // inject views from it and use them.
        setContentView(getLayoutId());
        injectViews();
        initView();
        initData();
        initTitleBar();
        initHeader();
        initStatusBar();
        setupStatusBar();
        initIncludeView();
        initSettingView();
        initViews();
        loadUserInfo();
    }

    protected abstract int getLayoutId();

    protected void injectViews() {
    }

    protected void initView() {
    }

    protected void initData() {
    }

    protected void initTitleBar() {
    }

    protected void initHeader() {
    }

    protected void initStatusBar() {
    }

    protected void setupStatusBar() {
    }

    protected void initIncludeView() {
    }

    protected void initSettingView() {
    }

    protected void initViews() {
    }

    protected void loadUserInfo() {
    }

    @Override
    public void onSuccess(String tag, Object result) {
        // onRequestSuccess runs before onResponse, so a subclass that overrides both sees them in
        // that order; failures likewise reach onRequestFailed before onRequestError.
        onRequestSuccess(tag, result);
        onResponse(tag, result);
    }

    @Override
    public void onFailure(String tag, Object error) {
        onError(tag, error);
    }

    public void onError(String tag, Object error) {
        onRequestFailed(tag, error);
        onRequestError(tag, error);
    }

    public void onRequestSuccess(String tag, Object result) {
    }

    public void onResponse(String tag, Object result) {
    }

    public void onRequestFailed(String tag, Object error) {
    }

    public void onRequestError(String tag, Object error) {
    }

    @Override
    protected void onDestroy() {
        ActivityJumper.unregister(this);
        super.onDestroy();
    }
}
