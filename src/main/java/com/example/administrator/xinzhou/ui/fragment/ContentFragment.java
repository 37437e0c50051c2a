/*
 * Builds the home screen: a looping banner, shortcut tiles, and a list of recommended courses. It
 * also handles app-update progress. onCreateView inflates the layout and wires the views in
 * initViews. initData then sends three POST requests through ApiRequester, tagged "loop_list",
 * "classRecommend_list" and "study_list". Replies come back through onDataLoaded or
 * onMessageReceived under the same tags and fill the banner adapter, the course list adapter or
 * the hasStudyData flag. Clicks open other screens through ActivityLauncher.start, and several
 * tiles are gated on the "isTrain" preference.
 */
package com.example.administrator.xinzhou.ui.fragment;

import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.xinzhou.MyApplication;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.common.ActivityLauncher;
import com.example.administrator.xinzhou.utils.ProgressDialogHelper;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.PrefsHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.BooksActivity;
import com.example.administrator.xinzhou.ui.ClassResourceActivity;
import com.example.administrator.xinzhou.ui.ForumActivity;
import com.example.administrator.xinzhou.ui.HomeActivity;
import com.example.administrator.xinzhou.ui.MessageActivity;
import com.example.administrator.xinzhou.ui.NewClassResourceActivity;
import com.example.administrator.xinzhou.ui.NewsActivity;
import com.example.administrator.xinzhou.ui.NoticeActivity;
import com.example.administrator.xinzhou.ui.ProfessionalActivity;
import com.example.administrator.xinzhou.ui.QserviceActivity;
import com.example.administrator.xinzhou.ui.RechargeActivity;
import com.example.administrator.xinzhou.ui.SearchActivity;
import com.example.administrator.xinzhou.ui.StudyCenterActivity;
import com.example.administrator.xinzhou.ui.UpdateApkService;
import com.example.administrator.xinzhou.ui.adapter.ContentFragmentAdapter;
import com.example.administrator.xinzhou.ui.adapter.LoopPagerAdapter;
import com.example.administrator.xinzhou.ui.entity.ClassRecommendInfo;
import com.example.administrator.xinzhou.ui.entity.LooperInfo;
import com.example.administrator.xinzhou.ui.entity.StudyCenterInfo;
import com.example.administrator.xinzhou.ui.entity.VersionUpdateInfo;
import com.example.administrator.xinzhou.view.LoopViewPager;
import com.example.administrator.xinzhou.view.MyListView;
import com.gyf.barlibrary.ImmersionBar;

import java.util.ArrayList;

import org.xutils.http.RequestParams;

/**
 * 加载内容
 */

public class ContentFragment extends BaseFragment implements View.OnClickListener, AdapterView.OnItemClickListener, ActivityLauncher {
    private View rootView;
    private ImageView drawerButton;
    private RelativeLayout notifyLayout;
    private TextView emptyButton;
    private LoopViewPager bannerPager;
    //轮播图
    private LoopPagerAdapter bannerAdapter;
    //轮播图集合
    private ArrayList<String> bannerUrls;
    /**
     * Backs the course list. onItemClick indexes it by position, so it must be the same list that
     * was given to recommendAdapter.
     */
    private ArrayList<ClassRecommendInfo.DataBean> recommendList;
    private MyListView classListView;
    private ContentFragmentAdapter recommendAdapter;
    private ImageView classResourceLayout, studyCenterLayout, testCenterLayout, booksLayout;
    private LinearLayout bbsLayout, professionalLayout, newCenterLayout, notifyCenterLayout;
    private ImageView qserviceImage;
    private ProgressDialogHelper progressDialog;
    private Intent serviceIntent = null;
    /**
     * When connected, takes the update service from its LocalBinder. onUpdateProgress unbinds it
     * and clears this field once progress reaches 100.
     */
    private ServiceConnection serviceConnection = null;
    private UpdateApkService apkService = null;
    private EditText searchEdit;
    /**
     * Set true when the study request returns at least one class. Set false when it returns an
     * empty list or the no-data message.
     */
    private boolean hasStudyData = false;
    /**
     * When true, each progress update also rewrites the dialog text with the current percentage.
     */
    private boolean isUpdating = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means no container layout params are applied to the root
        // view.
        rootView = inflater.inflate(R.layout.fragment_content_home, null);
        // Makes the status bar transparent with light icons. It also marks the search header as
        // the title bar so ImmersionBar keeps it clear of the status bar. Alpha 0.01 keeps the bar
        // almost fully see-through.
        ImmersionBar.with(this).titleBar(rootView.findViewById(R.id.include_home_search)).transparentStatusBar().statusBarDarkFont(false).statusBarAlpha(0.01f).init();
        // initViews must run before initData. The reply handlers write to bannerPager,
        // classListView and emptyButton, so those fields need to exist before any request starts.
        initViews();
        initData();

        return rootView;
    }


    private void initData() {
        // prefs is the inherited field that every request builder and onClick read guid, uid and
        // isTrain from. It is assigned here, before the first request is built.
        prefs = PrefsHelper.getInstance(MyApplication.getAppContext());
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof UpdateApkService.LocalBinder) {
                    apkService = ((UpdateApkService.LocalBinder) service).getService(ContentFragment.this);
                    apkService.setActivity(ContentFragment.this.getActivity());
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {

            }
        };
        // Banner request for the first page of up to 5 items with filter type=1. guid and uid come
        // from saved prefs; the reply arrives tagged "loop_list".
        RequestParams params = new RequestParams("https://api.learnapp.example:446/carouselService.aspx");
        params.addBodyParameter("type", "app");
        params.addBodyParameter("action", "findcarouselall");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        params.addBodyParameter("pagesize", "5");
        params.addBodyParameter("currentpage", "1");
        params.addBodyParameter("filter", "type=1");
        params.addBodyParameter("order", "");
        LogUtil.d("main", "*****params = " + params);
        // Anything thrown while starting the banner request is only printed. The course and study
        // requests below still run.
        try {
            new ApiRequester(getActivity()).loadLooper(null, this, "loop_list", params);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Makes recommendList non-null before the course reply replaces it in onDataLoaded.
        recommendList = new ArrayList<>();
        loadRecommendList();
        loadStudyList();

    }

    /**
     * Requests the first page of up to 10 training classes the user is currently learning. The
     * reply only sets hasStudyData, in onDataLoaded or onMessageReceived.
     */
    private void loadStudyList() {
        RequestParams params = new RequestParams("https://api.learnapp.example:446/trainclassService.aspx");
        params.addBodyParameter("action", "findlearningtrainclass");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        params.addBodyParameter("pagesize", "10");
        params.addBodyParameter("currentpage", "1");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("order", "");

        LogUtil.d("main", "****params = " + params);
        new ApiRequester(getActivity()).loadStudyCenter(null, this, "study_list", params);
    }

    /**
     * Requests up to 50 recommended courses in a single page. The empty-state button calls this
     * again, and each reply builds a fresh list and adapter in onDataLoaded.
     */
    private void loadRecommendList() {
        RequestParams params = new RequestParams("https://api.learnapp.example:446/courseService.aspx");
        params.addBodyParameter("type", "app");
        params.addBodyParameter("action", "recommendcourse");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        params.addBodyParameter("pagesize", "50");
        params.addBodyParameter("currentpage", "1");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("order", "");
        Log.e("jl", "推荐课程数据 ： " + params);
        new ApiRequester(getActivity()).loadClassRecommend(null, this, "classRecommend_list", params);
    }




    private void initViews() {
        bannerPager = (LoopViewPager) rootView.findViewById(R.id.viewPager_banner);

        classListView = (MyListView) rootView.findViewById(R.id.listview);
        drawerButton = (ImageView) rootView.findViewById(R.id.img_showdrawer);
        searchEdit = (EditText) rootView.findViewById(R.id.search_layout);
        notifyLayout = (RelativeLayout) rootView.findViewById(R.id.notify_layout);
        emptyButton = (TextView) rootView.findViewById(R.id.btn_empty);
        classResourceLayout = (ImageView) rootView.findViewById(R.id.classResource_layout);
        studyCenterLayout = (ImageView) rootView.findViewById(R.id.studyCenter_layout);
        testCenterLayout = (ImageView) rootView.findViewById(R.id.testCenter_layout);
        booksLayout = (ImageView) rootView.findViewById(R.id.books_layout);
        bbsLayout = (LinearLayout) rootView.findViewById(R.id.BBS_layout);
        professionalLayout = (LinearLayout) rootView.findViewById(R.id.professional_layout);
        newCenterLayout = (LinearLayout) rootView.findViewById(R.id.newCenter_layout);
        notifyCenterLayout = (LinearLayout) rootView.findViewById(R.id.notifyCenter_layout);
        qserviceImage = (ImageView) rootView.findViewById(R.id.home_qservice_img);

        notifyCenterLayout.setOnClickListener(this);
        newCenterLayout.setOnClickListener(this);
        professionalLayout.setOnClickListener(this);
        bbsLayout.setOnClickListener(this);
        testCenterLayout.setOnClickListener(this);
        studyCenterLayout.setOnClickListener(this);
        classResourceLayout.setOnClickListener(this);
        booksLayout.setOnClickListener(this);
        notifyLayout.setOnClickListener(this);
        drawerButton.setOnClickListener(this);
        // A tap on a course row opens that course's resource screen; see onItemClick.
        classListView.setOnItemClickListener(this);
        // Not focusable, so tapping it does not raise the keyboard. The tap goes to onClick
        // instead, which opens the search screen.
        searchEdit.setFocusable(false);
        searchEdit.setOnClickListener(this);
        emptyButton.setOnClickListener(this);
        qserviceImage.setOnClickListener(this);
        bannerPager.setBoundaryCaching(true);
        bannerPager.setFocusableInTouchMode(true);
        bannerPager.setFocusable(true);
        bannerPager.requestFocus();
        bannerPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {


            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

    }


    @Override
    public void onDataLoaded(final String tag, final Object result) {
        super.onDataLoaded(tag, result);
        if (tag.equals("loop_list")) {
            ArrayList<LooperInfo.DataBean> loopList = (ArrayList<LooperInfo.DataBean>) result;
            bannerUrls = new ArrayList<String>();
            // Appends each item's picture name to the uploads base path. For example, "a.jpg"
            // becomes base path + "a.jpg". Banner order follows the server's list order.
            for (int i = 0; i < loopList.size(); i++) {
                bannerUrls.add("https://admin.learnapp.example:444/uploads/original/" + loopList.get(i).getApppic());
            }
            // A new adapter is built on every banner reply instead of updating the old one, and
            // this fragment is handed to it.
            bannerAdapter = new LoopPagerAdapter(getContext(), bannerUrls, this);
            bannerPager.setAdapter(bannerAdapter);

        } else if (tag.equals("classRecommend_list")) {
            // Hides the retry button once courses arrive. That button's click calls
            // loadRecommendList again.
            emptyButton.setVisibility(View.GONE);
            // Keeps the field pointing at the list the adapter shows, so positions in onItemClick
            // match the rows.
            recommendList = (ArrayList<ClassRecommendInfo.DataBean>) result;
            recommendAdapter = new ContentFragmentAdapter(getContext(), recommendList);
            classListView.setAdapter(recommendAdapter);
        } else if (tag.equals("study_list")) {

            // An empty data list means the user has no classes in progress; any entry sets the
            // flag true.
            if (((StudyCenterInfo) result).getData().size() == 0) {
                hasStudyData = false;
            } else {
                hasStudyData = true;

            }
        } else if (tag.equals("version_flag")) {
            //判断版本 更新
            VersionUpdateInfo msg = (VersionUpdateInfo) result;
            Log.e("jl", "版本更新数据  msg : " + msg.toString());
            //服务器版本信息
            int versionCode = Integer.parseInt(msg.getVersionCode());
            String downloadUrl = msg.getDownloadUrl();
            downloadUrl = downloadUrl.replace("http", "https");

            Log.e("jl", "服务器 versionName ： " + msg.getVersionName());

        }
    }


    @Override
    public void onUpdateProgress(int progress) {
        //更新进度条
        if (progressDialog != null) {
            progressDialog.setProgress(progress);
            if (isUpdating) {
                progressDialog.setMessage("正在更新 " + progress + " % ......");
            }
            // Only exactly 100 finishes the update: it shows a toast, closes the dialog and
            // unbinds the update service.
            if (progress == 100) {
                Toast.makeText(getActivity(), "已完成更新", Toast.LENGTH_SHORT).show();
                progressDialog.dismiss();
                getActivity().unbindService(serviceConnection);
                serviceConnection = null;
            }
        }
    }


    @Override
    public void onMessageReceived(String tag, Object result) {
        super.onMessageReceived(tag, result);

        if (tag.equals("study_list")) {
            if (result.toString().equals("暂无数据")) {
                hasStudyData = false;
            }
        } else if (tag.equals("version_flag")) {
            Log.e("jl", result.toString());
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onClick(View v) {

        Intent intent = new Intent();
        // The empty button retries the course request. The drawer button casts the host to
        // HomeActivity, so it requires that host.
        if (v.getId() == R.id.btn_empty) {
            loadRecommendList();
        } else if (v.getId() == R.id.img_showdrawer) {
            ((HomeActivity) getActivity()).openDrawer();
        } else {
            switch (v.getId()) {
                case R.id.search_layout://搜索
                    intent.setClass(getContext(), SearchActivity.class);
                    ActivityLauncher.start(getActivity(), intent, true);
                    break;
                case R.id.notify_layout://消息
                    intent.setClass(getContext(), MessageActivity.class);
                    ActivityLauncher.start(getActivity(), intent, true);
                    break;
                case R.id.classResource_layout://课程资源
                    // Opens only when the "isTrain" preference is exactly "1". A missing value
                    // defaults to "0", which shows the no-permission toast instead. The notices,
                    // news and expert-team tiles use the same gate.
                    if (prefs.getString("isTrain", "0").equals("1")) {
                        intent.setClass(getContext(), NewClassResourceActivity.class);
                        ActivityLauncher.start(getActivity(), intent, true);
                    } else {
                        ToastUtil.show(getContext(), "您没有权限查看课程资源");
                    }
                    break;
                case R.id.studyCenter_layout://学习中心
                    intent.setClass(getContext(), StudyCenterActivity.class);
                    ActivityLauncher.start(getActivity(), intent, true);

                    break;
                case R.id.testCenter_layout://考试中心
                    intent.setClass(getContext(), RechargeActivity.class);
                    ActivityLauncher.start(getActivity(), intent, true);
                    break;
                case R.id.books_layout://微书库
                    intent.setClass(getContext(), BooksActivity.class);
                    ActivityLauncher.start(getActivity(), intent, true);
                    break;
                case R.id.home_qservice_img://在线客服
                    intent.setClass(getContext(), QserviceActivity.class);
                    ActivityLauncher.start(getActivity(), intent, true);
                    break;
                case R.id.header_imageview:
                    intent.setClass(getContext(), NewClassResourceActivity.class);
                    ActivityLauncher.start(getActivity(), intent, true);
                    break;
                case R.id.notifyCenter_layout:
                    if (prefs.getString("isTrain", "0").equals("1")) {
                        intent.setClass(getContext(), NoticeActivity.class);
                        ActivityLauncher.start(getActivity(), intent, true);
                    } else {
                        ToastUtil.show(getContext(), "您没有权限查看通知公告");
                    }
                    break;
                case R.id.newCenter_layout:
                    if (prefs.getString("isTrain", "0").equals("1")) {
                        intent.setClass(getContext(), NewsActivity.class);
                        ActivityLauncher.start(getActivity(), intent, true);
                    } else {
                        ToastUtil.show(getContext(), "您没有权限查看新闻中心");
                    }
                    break;
                case R.id.professional_layout:
                    if (prefs.getString("isTrain", "0").equals("1")) {
                        intent.setClass(getContext(), ProfessionalActivity.class);
                        ActivityLauncher.start(getActivity(), intent, true);
                    } else {
                        ToastUtil.show(getContext(), "您没有权限查看专家团队");
                    }
                    break;
                case R.id.BBS_layout:
                    intent.setClass(getContext(), ForumActivity.class);
                    ActivityLauncher.start(getActivity(), intent, true);
                    break;

            }
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes recommendList directly; this lines up because the adapter was built
        // from the same list. The course id is passed as the string extra "id".
        Intent intent = new Intent(getContext(), ClassResourceActivity.class);
        intent.putExtra("id", recommendList.get(position).getId() + "");
        ActivityLauncher.start(getActivity(), intent, true);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops the banner's automatic scrolling while the fragment is paused.
        bannerPager.stopAutoScroll();
    }
}
