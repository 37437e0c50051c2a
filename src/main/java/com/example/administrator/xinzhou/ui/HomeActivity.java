/*
 * Hosts a drawer fragment and a content fragment in a DrawerLayout, and sends locally stored
 * class-watching progress to the server each time the screen resumes. uploadRecords reads
 * MediarList rows whose isupdate is 2 and posts either a completion record or a last-position
 * record for each, tagging every request with the row id. onSuccess reads the id back from the tag
 * and sets that row's isupdate to 1 so it is not sent again. Pressing back twice within two
 * seconds releases the session resource, stops the app service and ends the process. A reply
 * tagged post_header saves the new head-picture URL.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;

import com.example.administrator.xinzhou.MyApplication;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.SpUtil;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.entity.MediarList;
import com.example.administrator.xinzhou.ui.fragment.ContentFragment;
import com.example.administrator.xinzhou.ui.fragment.DrawerFragment;

import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.DbManager;
import org.xutils.x;
import org.xutils.ex.DbException;
import org.xutils.http.RequestParams;

@ContentView(R.layout.activity_home)
public class HomeActivity extends BaseActivity2{

    private DrawerLayout drawerLayout;
    private DrawerFragment drawerFragment;
    private ContentFragment contentFragment;
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private DbManager dbManager;


    /**
     * Milliseconds allowed between the two back presses that exit.
     */
    private final long  backPressInterval = 2000;

    private MediarList mediaList;

    /**
     * Starts at 0, so the first back press is always far past the interval and only shows the
     * hint.
     */
    private long  lastBackPressTime = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_home;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        drawerLayout = (DrawerLayout) findViewById(R.id.drawerlayout);
    }

    @Override
    protected void initData() {

        drawerFragment = new DrawerFragment();
        contentFragment = new ContentFragment();
        fragmentManager = getSupportFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // Each fragment goes into its own container through a separate committed transaction.
        fragmentTransaction.replace(R.id.fragment_slide,drawerFragment);
        fragmentTransaction.commit();

        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.fragment_content,contentFragment);
        fragmentTransaction.commit();

        /** 看课 进度*/
        mediaList = new MediarList();
        // uploadRecords and onSuccess both depend on this DbManager, built from the application's
        // DAO config.
        dbManager = x.getDb(((MyApplication)getApplication()).getDaoConfig());
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on every resume, so rows never acknowledged with isupdate 1 are sent again each
        // time the screen returns.
        uploadRecords();
    }



    public void openDrawer() {
        drawerLayout.openDrawer(Gravity.LEFT);
    }

    /**
     * 看课进度
     */
    public void uploadRecords() {

        try {
            // Rows still at 2 are pending upload. A database error is only printed, and those rows
            // stay pending.
            List<MediarList> list = dbManager.selector(MediarList.class).where("isupdate","=",2).findAll();

            if(list != null){

                for (MediarList mediarList : list) {
                    this.mediaList = mediarList;

                    // A finished class (isComplete 1) is reported as a learn record; otherwise the
                    // playback position lasttime is sent as progress.
                    if (mediarList.isComplete == 1) {
                        RequestParams params = new RequestParams("https://api.learning.example:446/learnrecordService.aspx");
                        params.addBodyParameter("action", "addclassrecord");
                        params.addBodyParameter("uid", SpUtil.getString("uid", ""));
                        params.addBodyParameter("guid", SpUtil.getString("guid", ""));
                        params.addBodyParameter("classid", mediarList.classesid);
                        params.addBodyParameter("cid", mediarList.cid);
                        params.addBodyParameter("tid", mediarList.tid);
                        LogUtil.log("main", "*看完**classid = " + mediarList.classesid);
                        // Example: row id 42 gives the tag "learn_record42", which onSuccess turns
                        // back into 42.
                        new ApiRequester(HomeActivity.this).addLearnRecord(this, "learn_record" + mediarList.id, params);
                    } else {
                        RequestParams params = new RequestParams("https://api.learning.example:446/classesrecordService.aspx");
                        params.addBodyParameter("action", "classesrecordadd");
                        params.addBodyParameter("guid", SpUtil.getString("guid", ""));
                        params.addBodyParameter("uid", SpUtil.getString("uid", ""));
                        params.addBodyParameter("cid", mediarList.cid);
                        params.addBodyParameter("classesid", mediarList.classesid);
                        params.addBodyParameter("lasttime", mediarList.lasttime + "");
                        params.addBodyParameter("tid", mediarList.tid);
                        LogUtil.log("main", "**进度*classesid = " + mediarList.classesid);
                        new ApiRequester(HomeActivity.this).addClassesRecord(this, "media_progress" + mediarList.id, params);
                    }
                }

            }

        } catch (DbException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();


    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        handleBackPress();
    }

    public void handleBackPress() {
        long now = System.currentTimeMillis();

        // Example: a press at 10000 ms shows the hint and stores the time; a press at 11500 is
        // 1500 ms later, within 2000, so the app exits, while one at 12500 would show the hint
        // again.
        if (now - lastBackPressTime > backPressInterval) {
            ToastUtil.showToast(this, "再按一次退出程序");
            lastBackPressTime = now;
        } else {
            MyApplication mApp = (MyApplication) getApplication();
            // The shared resource is released only if one exists; then the service is stopped with
            // the application's stored intent before the process exits.
            if (mApp.session.resource != null) {
                mApp.session.resource.release();
            }
            stopService(((MyApplication) getApplication()).serviceIntent);
            finish();
            System.exit(0);
        }
    }





    @Override
    public void onSuccess(String tag, Object data) {


        if (tag.equals("post_header")){

            String headPicUrl = data.toString();

            ToastUtil.showMessage(HomeActivity.this,"修改成功");

            // Closes the ToastUtil dialog if it is still on screen after the header update.
            if (ToastUtil.getDialog().isShowing()) {
                ToastUtil.getDialog().dismiss();
            }

            // The returned head-picture URL is kept in preferences under "headpic".
            SpUtil.putString("headpic",headPicUrl);


        }else if (tag.startsWith("media_progress") || tag.startsWith("learn_record")){

              // The tag ends with the id of the row this reply is for; only that row is marked sent.
              mediaList = new MediarList();
              // Every non-digit is stripped from the tag, so "media_progress17" becomes 17.
              mediaList.id = Integer.parseInt(tag.replaceAll("\\D", ""));
              mediaList.isUpdate = 1;

            try {
                // Only the isupdate column of the row with this id is written, so the fresh
                // object's other empty fields leave stored values unchanged.
                dbManager.update(mediaList,"isupdate");
            } catch (DbException e) {
                e.printStackTrace();
            }

        }
    }
}
