/*
 * Walks the app from launch as a user would and prints each screen it lands on. Each step reads
 * the intent of the most recently started activity and branches on its target's class name. The
 * guide branch overwrites next, so the login check below sees the screen the guide led to. A
 * splash that goes somewhere else ends the run after the first print.
 */
package com.example.administrator.xinzhou;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.ListView;

import com.example.administrator.xinzhou.ui.GuiderActivity;
import com.example.administrator.xinzhou.ui.HomeActivity;
import com.example.administrator.xinzhou.ui.LogInActivity;
import com.example.administrator.xinzhou.ui.SplashActivity;
import com.example.administrator.xinzhou.ui.entity.ClassRecommendInfo;

import org.junit.Test;

/**
 * The start command (see README): launches SplashActivity under Robolectric beside the stand-in
 * backend, follows the screens a user reaches (guide, login with -Daccount / -Dpassword, default the
 * seeded user) and prints each screen that opens.
 */
public class StartApp extends AppTestBase {

    @Test
    public void start() {
        grantPermissions();
        open(SplashActivity.class, null);
        Intent next = nextStarted("the first screen");
        print(next);
        // The match is on the target's class name. When the splash skips the guide, next keeps the
        // splash's intent for the login check below.
        if (next.getComponent().getClassName().equals(GuiderActivity.class.getName())) {
            GuiderActivity guide = follow(next, GuiderActivity.class);
            ViewPager pager = guide.findViewById(R.id.viewPager);
            // Count minus one is the last page (3 pages give item 2), and the enter button is
            // clicked only after this page change.
            pager.setCurrentItem(pager.getAdapter().getCount() - 1);
            click(guide, R.id.btn_enter);
            next = nextStarted("login");
            print(next);
        }
        if (next.getComponent().getClassName().equals(LogInActivity.class.getName())) {
            HomeActivity home = logIn(System.getProperty("account", USER_PHONE), System.getProperty("password", USER_PWD));
            print(home.getIntent());
            ViewPager banner = home.findViewById(R.id.viewPager_banner);
            ListView courses = home.findViewById(R.id.listview);
            // Both adapters stay null until the home data arrives, so the counts below are read
            // only after this wait.
            waitFor("home data", () -> banner.getAdapter() != null && courses.getAdapter() != null);
            System.out.println("  banner images: " + banner.getAdapter().getCount());
            for (int i = 0; i < courses.getAdapter().getCount(); i++) {
                Object row = courses.getAdapter().getItem(i);
                System.out.println("  recommended course: " + (row instanceof ClassRecommendInfo.DataBean
                        ? ((ClassRecommendInfo.DataBean) row).getName() : row));
            }
        }
    }

    private static void print(Intent intent) {
        // getShortClassName puts a leading dot before the name when the class lies in the
        // component's package.
        System.out.println("screen opened: " + intent.getComponent().getShortClassName());
    }
}
