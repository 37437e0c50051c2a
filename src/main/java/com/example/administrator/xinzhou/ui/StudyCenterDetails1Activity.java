/*
 * Shows a training class's required, elective and professional course lists for a learner who has
 * not yet chosen courses, lets them tick electives and professional courses, and turns the choice
 * into an order. initData reads the class id and loads page 1. onResponse then fills the three
 * lists and their adapters, and the adapters report ticks back through the CountChangeListener
 * callbacks, which recount the chosen hours. Scrolling to the bottom fetches further pages, which
 * only add professional courses. Submitting checks the hour limits and posts the order, and the
 * "jiesuan" response either settles a zero price by balance payment or opens the payment screen.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.listener.CountChangeListener;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.SpUtil;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.adapter.StudyCenter1DetailAdapter;
import com.example.administrator.xinzhou.ui.entity.CreateOrderInfo;
import com.example.administrator.xinzhou.ui.entity.StudyCenterDetailInfo;
import com.example.administrator.xinzhou.view.MyListView;
import com.example.administrator.xinzhou.view.MyScrollView;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.http.RequestParams;

/**
 * 学习中心(未选课)
 */
@ContentView(R.layout.activity_studydetail1)
public class StudyCenterDetails1Activity extends BaseActivity2 implements CountChangeListener, MyScrollView.OnScrollListener, MyScrollView.OnScrollToBottomListener {
    @ViewInject(R.id.class_couldstudy_list)
    private MyListView mCouldStudyList;
    @ViewInject(R.id.class_muststudy_list)
    private MyListView mMustStudyList;
    @ViewInject(R.id.class_professionalstudy_list)
    private MyListView mProfessinalStudyList;
    @ViewInject(R.id.my_scorllView)
    private MyScrollView mScrollView;
    /**
     * Sticky copy of the professional header; switchProfessionalView always shows exactly one of
     * this and mProfessional.
     */
    @ViewInject(R.id.layout_professiona2)
    private LinearLayout zykLin;
    @ViewInject(R.id.layout_must)
    private LinearLayout mMustLayout;
    @ViewInject(R.id.layout_professional)
    private LinearLayout mProfessional;
    @ViewInject(R.id.layout_select)
    private LinearLayout mSelectLayout;
    @ViewInject(R.id.tv_selective)
    private TextView tv_selective;
    @ViewInject(R.id.tv_require)
    private TextView tv_require;
    @ViewInject(R.id.tv_selective2)
    private TextView tv_selective2;
    @ViewInject(R.id.tv_selectZ2)
    private TextView tv_selectZ2;
    @ViewInject(R.id.tv_selectZ)
    private TextView tv_selectZ;
    @ViewInject(R.id.layout_select2)
    private LinearLayout xxkLin;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.txt_right)
    private TextView tv_right;
    @ViewInject(R.id.include_studydetail1_view)
    private LinearLayout includeView;
    @ViewInject(R.id.welcome_layout)
    private LinearLayout welcome_layout;
    @ViewInject(R.id.tv_welcome)
    private TextView tv_welcome;
    /**
     * Class id from the "tid" extra; it is sent with every request and written into each order
     * item.
     */
    private String trainId;
    private String orderCode;
    /**
     * Activation code taken from page 1; when it equals trainId, submitOrder forces the price to
     * 0.
     */
    private String trainCode;
    private StudyCenter1DetailAdapter mustAdapter, selectiveAdapter, professionalAdapter;

    //必修课列表数据
    private ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> mustList;
    //专业课列表数据
    private ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> professionalList;
    //选修课列表数据
    private ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> selectiveList;
    //选修课已选学时
    private int selectiveChosen;
    //选修课最少课时数
    private int selectiveMin;
    //专业课已选学时
    private int professionalChosen;
    //专业课课时要求
    private int professionalMax;
    //必修课总课时
    private int requiredHours;

    /**
     * Price per course hour from page 1's tprice; every order total is this times the sum of
     * chosen elective, chosen professional and required hours.
     */
    private float price = 0;

    /**
     * One-based page of the course query; totalPages comes from page 1 and limits
     * onScrollToBottom.
     */
    private int currentPage = 1;
    private int totalPages = 1;

    /**
     * When 1, the chosen elective hours must equal selectiveMin exactly rather than merely reach
     * it; read from the first elective item.
     */
    private int selectiveLimitFlag;
    /**
     * When 1, the chosen professional hours must equal professionalMax exactly; read from the
     * first professional item of the latest page.
     */
    private int professionalLimitFlag;
    /**
     * Bottom edge of the professional section, cached in onWindowFocusChanged and compared against
     * scroll offsets in onScrollChanged.
     */
    private int professionalBottom;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_studydetail1;
    }

    /**
     * The three lists are created before loadClassList, so that onResponse can append to them and
     * the adapters can share the same instances.
     */
    @Override
    protected void initData() {
        tv_title.setText("学习中心");
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setText(getString(R.string.commit));

        trainId = getIntent().getStringExtra("tid");
        mustList = new ArrayList<>();
        professionalList = new ArrayList<>();
        selectiveList = new ArrayList<>();

        loadClassList();

        mScrollView.setOnScrollToBottomLintener(this);
        mScrollView.setOnScrollListener(this);
    }

    @Override
    protected void initViews() {
        super.initViews();
        TitleBarHelper.getInstance().bindTitleBar(this, includeView);
    }

    /**
     * Posts the "findtraincourse" query for currentPage, 30 items per page, with the guid and uid
     * stored in SpUtil; the result comes back to onResponse under the flag "list_checkClass".
     */
    private void loadClassList() {
        RequestParams params = new RequestParams("https://api.training.example:446/trainclassService.aspx");

        params.addBodyParameter("action", "findtraincourse");
        params.addBodyParameter("guid", SpUtil.getString("guid", ""));
        params.addBodyParameter("uid", SpUtil.getString("uid", ""));
        params.addBodyParameter("tid", trainId);
        params.addBodyParameter("currentpage", currentPage + "");
        params.addBodyParameter("filter", "");
        params.addBodyParameter("pagesize", 30 + "");
        params.addBodyParameter("order", "");
        LogUtil.debug("main", "****params**" + params);
        Log.e("jl", "选课 ： " + params.toString());
        new ApiRequester(this).loadStudyCenterDetail(this, "list_checkClass", params);
    }

    @Override
    protected void injectViews() {
        org.xutils.x.view().inject(this);
    }

    /**
     * xUtils routes the back button, the submit text in the title bar and the welcome close icon
     * here.
     */
    @Event(value = {R.id.btn_left, R.id.txt_right, R.id.img_guanbi})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.txt_right:
                submitOrder();
                break;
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
     * 提交选课
     */
    private void submitOrder() {

        // The checks run in order, and the first failure shows its message and stops. Example:
        // with selectiveMin 6, 4 chosen hours fail the first check; 8 chosen hours with
        // selectiveLimitFlag 1 fail the second; 6 chosen hours pass on to the professional checks.
        if (selectiveChosen < selectiveMin) {
            ToastUtil.showMessage(this, "您的选修课未修够门数");
        } else if (selectiveLimitFlag == 1 && selectiveChosen != selectiveMin) {
            ToastUtil.showMessage(this, "您的选修课最多只能选择" + selectiveMin + "课时");
        } else if (professionalChosen < professionalMax) {
            ToastUtil.showMessage(this, "您的专业课未选够课时");
        } else if (professionalLimitFlag == 1 && professionalChosen != professionalMax) {
            ToastUtil.showMessage(this, "您的专业课最多只能选择" + professionalMax + "课时");
        } else {

            // Each order item holds the class id, the course id and the course price as strings.
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject;

            try {
                // Required courses are always included, whether or not they were ticked.
                for (StudyCenterDetailInfo.DataBean.SelectiveZListBean bean : mustList) {
                    jsonObject = new JSONObject();
                    jsonObject.put("tid", trainId);
                    jsonObject.put("tcid", bean.getId() + "");
                    jsonObject.put("subtotal", bean.getPrice() + "");
                    jsonArray.put(jsonObject);
                }

                // Electives and professional courses are merged so that one loop applies the same
                // rule: an item goes in when it is ticked or when getIsmark() matches the literal
                // in the condition.
                ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> temp = new ArrayList<>();
                temp.addAll(selectiveList);
                temp.addAll(professionalList);
                for (StudyCenterDetailInfo.DataBean.SelectiveZListBean bean : temp) {
                    if (bean.isCheck() || bean.getIsmark().equals("未考试")) {
                        jsonObject = new JSONObject();
                        jsonObject.put("tid", trainId);
                        jsonObject.put("tcid", bean.getId() + "");
                        jsonObject.put("subtotal", bean.getPrice() + "");
                        jsonArray.put(jsonObject);
                        LogUtil.debug("main", "***************************");
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            LogUtil.debug("main", "**tid = " + trainId + "****traincode =" + trainCode + "/n*****size =" + mustList.size());
            // An activation code equal to the class id makes the order free; the zero stays in the
            // field, so the "jiesuan" response takes the balance-payment branch.
            if (trainCode != null && trainId.equals(trainCode)) {
                price = 0;
            }

            Log.e("jl", "总课时 ： " + (selectiveChosen + professionalChosen + requiredHours) + " , 总价 ：" + (selectiveChosen + professionalChosen + requiredHours) * price + " , tprice : " + price);

            LogUtil.debug("main", "***price***" + price);
            RequestParams params = new RequestParams("https://api.training.example:446/ordersService.aspx");
            params.addBodyParameter("action", "ordersadd");
            params.addBodyParameter("guid", SpUtil.getString("guid", ""));
            params.addBodyParameter("uid", SpUtil.getString("uid", ""));
            // The total is the float product as a string. Example: price 2.5 with 10 elective, 4
            // professional and 6 required hours gives "50.0".
            params.addBodyParameter("total", "" + price * (selectiveChosen + professionalChosen + requiredHours));
            params.addBodyParameter("type", "7");
            params.addBodyParameter("strjson", "1");
            params.addBodyParameter("userselectjson", jsonArray.toString());
            LogUtil.debug("main", "****params = " + params);
            // The response arrives in onResponse under the flag "jiesuan".
            new ApiRequester(this).submitOrder(this, "jiesuan", params);
        }
    }

    @Override
    public void onResponse(String flag, Object o) {
        super.onResponse(flag, o);
        // Page 1 sets up the required and elective sections and the paging. Every page, including
        // page 1, appends professional courses.
        if (flag.equals("list_checkClass")) {
            StudyCenterDetailInfo info = (StudyCenterDetailInfo) o;
            StudyCenterDetailInfo.DataBean data = info.getData().get(0);

            if (currentPage == 1) {
                totalPages = info.getTotalPage();
                price = Float.valueOf(data.getTprice());
                tv_welcome.setText(data.getWelcome());
                trainCode = data.getTrainClassActivecode();
                // requiredHours is summed once from this list, because only the first response is
                // handled with currentPage 1.
                ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> list = (ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean>) data.getRequiredList();
                if (list.size() != 0)
                    mustList.addAll(list);

                for (StudyCenterDetailInfo.DataBean.SelectiveZListBean bean : mustList) {
                    requiredHours += bean.getClasscount();
                }

                ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> select = (ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean>) data.getSelectiveList();
                if (select.size() != 0)
                    selectiveList.addAll(select);
                if (select.size() != 0) {
                    // The elective minimum and its limit flag come from the first elective item.
                    // Without electives the minimum is 0, so the first check in submitOrder always
                    // passes.
                    selectiveMin = select.get(0).getSelective();
                    selectiveLimitFlag = select.get(0).getXselclasscount();
                    LogUtil.debug("main", "**selectFlag**" + selectiveLimitFlag);
                } else {
                    selectiveMin = 0;
                }

                tv_require.setText("必修课：共" + requiredHours + "课时");
                tv_selective.setText("选修课：(至少" + selectiveMin + "个课时)");
                tv_selective2.setText("选修课：(至少" + selectiveMin + "个课时)");
                if (mustList.size() == 0) {
                    mMustLayout.setVisibility(View.GONE);
                } else {
                    // The adapter type codes are 0 for required, 1 for elective and 2 for
                    // professional, and this activity is passed as the CountChangeListener.
                    if (mustAdapter == null)
                        mustAdapter = new StudyCenter1DetailAdapter(this, mustList, 0, this);
                    mMustStudyList.setAdapter(mustAdapter);
                }

                LogUtil.debug("main", "*****select =" + selectiveList.size() + "****z=" + professionalList.size());

                if (selectiveList.size() == 0) {
                    mSelectLayout.setVisibility(View.GONE);
                } else {
                    if (selectiveAdapter == null)
                        selectiveAdapter = new StudyCenter1DetailAdapter(this, selectiveList, 1, this);
                    mCouldStudyList.setAdapter(selectiveAdapter);
                }

            }
            ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> specil = (ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean>) data.getSelectiveZList();
            if (specil.size() != 0)
                professionalList.addAll(specil);
            if (specil.size() != 0) {
                // Each page with professional items overwrites the maximum and the limit flag from
                // its first item, and a page without any sets the maximum to 0.
                professionalMax = specil.get(0).getProfession();
                professionalLimitFlag = specil.get(0).getZselclasscount();
                LogUtil.debug("main", "**selectZFlag**" + professionalLimitFlag);
            } else {
                professionalMax = 0;
            }
            tv_selectZ.setText("专业课：(最多" + professionalMax + "个课时)");
            tv_selectZ2.setText("专业课：(最多" + professionalMax + "个课时)");


            if (professionalList.size() == 0) {
                mProfessional.setVisibility(View.GONE);
            } else {
                // The professional adapter is attached only once; later pages append to the same
                // list and only notify it.
                if (professionalAdapter == null) {
                    professionalAdapter = new StudyCenter1DetailAdapter(this, professionalList, 2, this);
                    mProfessinalStudyList.setAdapter(professionalAdapter);
                }
                professionalAdapter.notifyDataSetChanged();
            }
        } else if (flag.equals("jiesuan")) {
            CreateOrderInfo orderInfo = (CreateOrderInfo) o;
            orderCode = orderInfo.getOrdercode();
            // A zero price settles the new order at once through the balance-payment request with
            // paymethod "4"; its response comes back as "yu_e".
            if (price == 0) {
                RequestParams params = new RequestParams("https://api.training.example:446/ordersService.aspx");
                params.addBodyParameter("action", "updatepaystatus");
                params.addBodyParameter("guid", SpUtil.getString("guid", ""));
                params.addBodyParameter("uid", SpUtil.getString("uid", ""));
                params.addBodyParameter("code", orderCode);
                params.addBodyParameter("payaccount", SpUtil.getString("userCard", ""));
                params.addBodyParameter("paymethod", "4");

                new ApiRequester(this).payByBalance(this, "yu_e", params);
            } else {
                // A non-zero price opens the payment screen with the order code and the same total
                // as the order request.
                Intent intent = new Intent(this, SeletPayActivity.class);
                intent.putExtra("type", "4");
                intent.putExtra("total", price * (selectiveChosen + professionalChosen + requiredHours) + "");
                intent.putExtra("order", orderCode);
                ActivityJumper.jump(this, intent, true);
            }
        } else if (flag.equals("yu_e")) {
            // The zero-price settlement succeeded, so the screen closes.
            ToastUtil.showMessage(this, "选课成功！");
            finish();
        }
    }

    @Override
    public void onError(String flag, Object o) {
        super.onError(flag, o);
        LogUtil.error("eeeeeeeeeeee", o.toString());
    }

    @Override
    public void onRequestStart() {

    }

    /**
     * Recounts the elective hours from scratch on each tick change, so the total always matches
     * the ticked items. Example: ticked items of 2 and 3 hours give 5.
     */
    @Override
    public void onTypeOneCheckChanged() {
        selectiveChosen = 0;
        for (StudyCenterDetailInfo.DataBean.SelectiveZListBean bean : selectiveList) {
            if (bean.isCheck()) {
                selectiveChosen += bean.getClasscount();
            }
        }
        tv_selective.setText("选修课：已选" + selectiveChosen + "课时 (至少" + selectiveMin + "个课时)");
        tv_selective2.setText("选修课：已选" + selectiveChosen + "课时 (至少" + selectiveMin + "个课时)");
    }

    /**
     * Same recount for professional courses. submitOrder compares the result with professionalMax.
     */
    @Override
    public void onTypeTwoCheckChanged() {
        professionalChosen = 0;
        for (StudyCenterDetailInfo.DataBean.SelectiveZListBean bean : professionalList) {
            if (bean.isCheck()) {
                professionalChosen += bean.getClasscount();
            }
        }
        tv_selectZ.setText("专业课：已选" + professionalChosen + "课时 (至少" + professionalMax + "个课时)");
        tv_selectZ2.setText("专业课：已选" + professionalChosen + "课时 (至少" + professionalMax + "个课时)");
    }

    /**
     * A new page is requested only when the scroll view reports the bottom and the last
     * professional row is visible. Example: with totalPages 3, pages 2 and 3 load, and the next
     * scroll shows the no-more-data hint.
     */
    @Override
    public void onScrollToBottom(boolean scrollToBottom) {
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

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Recorded when the window gains focus, so the section's position is read after layout.
        if (hasFocus) {
            professionalBottom = mProfessional.getBottom();
        }
    }

    /**
     * When the first argument exceeds the second, the sticky header shows 90 pixels early.
     * Otherwise the header shows only strictly past the bottom. Example: with professionalBottom
     * 1000, (950, 900) gives 950 >= 910, so it shows; (950, 960) gives 950 > 1000 false, so it
     * hides.
     */
    @Override
    public void onScrollChanged(int scrollXDistance, int scrollYDistance) {
        boolean flag = false;
        if (scrollXDistance - scrollYDistance > 0) {
            flag = scrollXDistance >= professionalBottom - 90;
        } else {
            flag = scrollXDistance > professionalBottom;
        }
        switchProfessionalView(flag);
    }

    private void switchProfessionalView(boolean flag) {
        if (flag) {
            mProfessional.setVisibility(View.GONE);
            zykLin.setVisibility(View.VISIBLE);
        } else {
            zykLin.setVisibility(View.GONE);
            mProfessional.setVisibility(View.VISIBLE);
        }
    }

}
