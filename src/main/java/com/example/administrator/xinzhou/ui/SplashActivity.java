/*
 * Shows a splash screen with a transparent status bar, then after a fixed delay routes the user
 * from stored preferences. It opens the guide screen unless infrist is the string 0. Otherwise it
 * opens the login screen when there is no network or no saved name and password, and the home
 * screen when both are saved.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.NetworkUtil;
import com.example.administrator.xinzhou.utils.PrefsHelper;
import com.gyf.barlibrary.ImmersionBar;

import java.util.Timer;
import java.util.TimerTask;

import org.xutils.view.annotation.ContentView;

@ContentView(R.layout.activity_splash)
public class SplashActivity extends BaseActivity2 {

    /**
     * Kept so onDestroy can cancel it; if the screen closes before the delay ends, the task never
     * runs.
     */
    private Timer timer;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_splash;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        ImmersionBar.with(this).transparentStatusBar().init();
    }

    /**
     * After 3000 ms the timer task runs on the Timer's own background thread and opens one of
     * three screens; onDestroy cancels the timer and ends its thread.
     */
    @Override
    protected void initData() {
        timer = new Timer();//计时器

        timer.schedule(new TimerTask() {//定时器
            @Override
            public void run() {
                // A missing infrist reads as the empty string, which is not 0, so a run without
                // that value goes to the guide screen.
                if (prefs.getString("infrist","").equals("0")){
                    //0 断网检测
                    if (NetworkUtil.getNetworkType(SplashActivity.this)==-1){
                        Intent intent = new Intent(SplashActivity.this, LogInActivity.class);
                        activityJumper.jump(SplashActivity.this, intent, false);
                    }else {
                        //1 帐号信息检测
                        String mName= PrefsHelper.getInstance(SplashActivity.this).getString("loginName", "");
                        String mPwd= PrefsHelper.getInstance(SplashActivity.this).getString("loginPwd","");

                        // Either value empty, including never saved, means login; only when both
                        // are present does the user go home.
                        if ("".equals(mName) || "".equals(mPwd)){
                            Intent intent = new Intent(SplashActivity.this, LogInActivity.class);
                            activityJumper.jump(SplashActivity.this, intent, false);
                        }else {
                            Intent intent = new Intent(SplashActivity.this, HomeActivity.class);
                            activityJumper.jump(SplashActivity.this, intent, false);
                        }

                    }
                }else {
                    Intent intent = new Intent(SplashActivity.this, GuiderActivity.class);
                    activityJumper.jump(SplashActivity.this, intent, false);
                        // Only the guide route asks for a fade-in and fade-out transition.
                        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                }
            }
        }, 3000L);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timer.cancel();
    }


}
