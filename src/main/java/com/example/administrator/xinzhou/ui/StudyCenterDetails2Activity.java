/*
 * Shows the courses a learner has already chosen in a training class, grouped into required,
 * elective and professional lists, and opens a course's resources when an item is tapped. initData
 * reads the class id and the hanging and cheat extras, then loadClassList fetches page 1 with the
 * chosen-courses action. onResponse rebuilds the lists on page 1 and appends professional courses
 * on the later pages that onScrollToBottom requests. The hanging and cheat extras are only passed
 * on to ClassResourceActivity, and a result code 8 from it reloads everything from page 1.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.SpUtil;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.adapter.StudyCenter1Detai2Adapter;
import com.example.administrator.xinzhou.ui.entity.StudyCenterDetailInfo;
import com.example.administrator.xinzhou.view.MyListView;
import com.example.administrator.xinzhou.view.MyScrollView;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.http.RequestParams;

/**
 * 学习中心(已选课)
 */
@ContentView(R.layout.activity_studydetail1)
public class StudyCenterDetails2Activity extends BaseActivity2 implements MyScrollView.OnScrollToBottomListener {
    @ViewInject(R.id.class_couldstudy_list)
    private MyListView mCouldStudyList;
    @ViewInject(R.id.class_muststudy_list)
    private MyListView mMustStudyList;
    @ViewInject(R.id.class_professionalstudy_list)
    private MyListView mProfessinalStudyList;
    @ViewInject(R.id.my_scorllView)
    private MyScrollView mScrollView;

    @ViewInject(R.id.include_studydetail1_view)
    private LinearLayout includeView;
    @ViewInject(R.id.layout_must)
    private LinearLayout mMustLayout;
    @ViewInject(R.id.layout_professional)
    private LinearLayout mProfessional;
    @ViewInject(R.id.layout_select)
    private LinearLayout mSelectLayout;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.welcome_layout)
    private LinearLayout welcome_layout;
    @ViewInject(R.id.tv_welcome)
    private TextView tv_welcome;

    /**
     * Each adapter is created once around its list; later responses change the list and set the
     * adapter again.
     */
    private StudyCenter1Detai2Adapter mustAdapter, selectiveAdapter, professionalAdapter;
    //必修课列表数据
    private ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> mustList;
    //专业课列表数据
    private ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> professionalList;
    //选修课列表数据
    private ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> selectiveList;

    private String trainId;
    /**
     * Both values come from the starting intent and are passed unchanged to ClassResourceActivity.
     */
    private String hangingFlag;
    private String hangingTime;
    //弄虚作假
    private String cheatFlag;

    /**
     * One-based page of the chosen-courses query; it is reset to 1 when a course screen returns
     * result code 8.
     */
    private int currentPage = 1;
    private int totalPages = 1;
    //必修课总数
    private int requiredCount = 0;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_studydetail1;
    }

    @Override
    protected void initData() {
        // Registered before the first load, so scrolling can request further pages.
        mScrollView.setOnScrollToBottomLintener(this);
        tv_title.setText("学习中心");
        Intent intent = getIntent();
        trainId = intent.getStringExtra("tid");
        hangingFlag = intent.getStringExtra("selIsHanging");
        hangingTime = intent.getStringExtra("setHangningTime");
        cheatFlag = intent.getStringExtra("selIsCheat");
        mustList = new ArrayList<>();
        professionalList = new ArrayList<>();
        selectiveList = new ArrayList<>();

        loadClassList();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Posts the "findtraincoursechoosesuccess" query for currentPage, 100 items per page; the
     * result reaches onResponse under the flag "list_checkClass".
     */
    private void loadClassList() {
        RequestParams params = new RequestParams("https://api.training.example:446/trainclassService.aspx");

        params.addBodyParameter("action", "findtraincoursechoosesuccess");
        params.addBodyParameter("guid", SpUtil.getString("guid", ""));
        params.addBodyParameter("uid", SpUtil.getString("uid", ""));
        params.addBodyParameter("tid", trainId);
        params.addBodyParameter("currentpage", currentPage+"");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("pagesize", 100+"");
        params.addBodyParameter("order", "");
        LogUtil.debug("main", "****params**" + params);

        Log.e("jl","学习中心 ：params  "+params.toString());
        new ApiRequester(this).loadStudyCenterDetail(this, "list_checkClass", params);
    }

    @Override
    protected void injectViews() {
        org.xutils.x.view().inject(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        TitleBarHelper.getInstance().bindTitleBar(this,includeView);
    }

    @Event(value = {R.id.btn_left,R.id.img_guanbi})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.img_guanbi:
                welcome_layout.setVisibility(View.GONE);
                break;

            default:
                break;
        }
    }


    /**
     * The clicked list's id picks the list that position indexes into; the position is only valid
     * for the list that holds the row.
     */
    @Event(value = {R.id.class_muststudy_list, R.id.class_couldstudy_list, R.id.class_professionalstudy_list},type = AdapterView.OnItemClickListener.class)
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ClassResourceActivity.class);
        String classId = "";
        switch (parent.getId()){
            case R.id.class_couldstudy_list:
                classId = selectiveList.get(position).getCid();
                break;
            case R.id.class_muststudy_list:
                classId = mustList.get(position).getCid();
                break;
            case R.id.class_professionalstudy_list:
                classId = professionalList.get(position).getCid();
                break;
        }

        intent.putExtra("id", classId);
        intent.putExtra("tid", trainId);
        intent.putExtra("selIsHanging", hangingFlag);
        intent.putExtra("setHangningTime",hangingTime);
        Log.e("jl","点击跳转时 mHangningTime ："+hangingTime);

        intent.putExtra("selIsCheat",cheatFlag);
        // Request code 110 is matched in onActivityResult.
        startActivityForResult(intent,110);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Result code 8 from the course screen restarts at page 1; onResponse then clears the
        // lists, so the reloaded data does not duplicate the old rows.
        if(resultCode == 8 && requestCode == 110){
            Log.e("jl","上一个页面销毁，重新获取数据显示进度");
            currentPage = 1;
            loadClassList();
        }
    }

    @Override
    public void onResponse(String flag, Object o) {
        super.onResponse(flag, o);
        if (currentPage == 1) {// page 1 fills the lists anew; later pages add professional courses
            mustList.clear();
            selectiveList.clear();
            professionalList.clear();
        }
        StudyCenterDetailInfo info = (StudyCenterDetailInfo) o;
        StudyCenterDetailInfo.DataBean data = info.getData().get(0);
        // The elective section is hidden when the activation code equals the class id. This runs
        // before the flag is checked, so it applies to every response.
        if(data.getTrainClassActivecode().equals(trainId)){
            mSelectLayout.setVisibility(View.GONE);
            mCouldStudyList.setVisibility(View.GONE);
        }else{
            mSelectLayout.setVisibility(View.VISIBLE);
            mCouldStudyList.setVisibility(View.VISIBLE);
        }

        if(flag.equals("list_checkClass")){

            if (currentPage == 1) {
                totalPages = info.getTotalPage();
                tv_welcome.setText(data.getWelcome());
                ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> list = (ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean>) data.getRequiredList();
                // requiredCount grows on each page-1 response and is never reset.
                requiredCount += list.size();
                Log.e("jl","学习中心 数据 必修课:"+list.size());
                mustList.addAll(list);

                ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> select = (ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean>) data.getSelectiveList();
                Log.e("jl","学习中心 数据 选修课:"+select.size());
                for(StudyCenterDetailInfo.DataBean.SelectiveZListBean s : select){
                    // Only elective items with a non-zero getIsselect() are kept, so unselected
                    // electives never appear.
                    if(s.getIsselect() != 0){
                        selectiveList.add(s);
                    }
                }
            }
            ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> specil = (ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean>) data.getSelectiveZList();
            Log.e("jl","学习中心 数据 专业课:"+specil.size());
            // Professional items are filtered in the same way and appended on every page.
            for(StudyCenterDetailInfo.DataBean.SelectiveZListBean z : specil){
                if(z.getIsselect() != 0){
                    professionalList.add(z);
                }
            }
            // A section whose list stays empty is hidden; otherwise its adapter is set again so
            // that the rebuilt list is shown.
            if (mustList.size() == 0) {
                mMustLayout.setVisibility(View.GONE);
            }else{
                if(mustAdapter == null)
                    mustAdapter = new StudyCenter1Detai2Adapter(this, mustList);
                mMustStudyList.setAdapter(mustAdapter);
            }

            if(selectiveList.size() == 0){
                mSelectLayout.setVisibility(View.GONE);
            }else{
                if(selectiveAdapter == null)
                    selectiveAdapter = new StudyCenter1Detai2Adapter(this,selectiveList);
                mCouldStudyList.setAdapter(selectiveAdapter);
            }

            if(professionalList.size()==0){
                mProfessional.setVisibility(View.GONE);
            }else {
                if(professionalAdapter == null)
                    professionalAdapter = new  StudyCenter1Detai2Adapter(this,professionalList);
                mProfessinalStudyList.setAdapter(professionalAdapter);
            }
        }
    }

    @Override
    public void onScrollToBottom(boolean scrollToBottom) {
        // The paging rule matches the unchosen-course screen: fetch the next page only at the
        // bottom with the last professional row visible, and show the hint once currentPage
        // reaches totalPages.
        if (scrollToBottom && mProfessinalStudyList.getLastVisiblePosition() == mProfessinalStudyList.getCount() - 1) {
            if (currentPage <= totalPages) {
                if (currentPage == totalPages) {
                    ToastUtil.showHint(this, "没有更多数据");
                } else {
                    currentPage++;
                    loadClassList();
                }
            }

        }

    }
}
