/*
 * Shows the exam center list for one training class. initData posts the action findmarkcourse with
 * the stored guid and uid and the tid taken from the intent, under the key testcenter_list.
 * onRequestSuccess casts the result to ClassofExamInfo and appends its entries to the list that
 * backs the ListView.
 */
package com.example.administrator.xinzhou.ui;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.ui.adapter.ClassofExamAdapter;
import com.example.administrator.xinzhou.ui.entity.ClassofExamInfo;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_examcenter)
public class ClassofExamActivity extends BaseActivity2{
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.include_examcenter_view)
    private LinearLayout includeView;
    @ViewInject(R.id.listview)
    private ListView mListView;
    /**
     * Shared with examAdapter, which wraps this same list; it is created in initData before the
     * request goes out.
     */
    private ArrayList<ClassofExamInfo.DataBean> examList ;
    private ClassofExamAdapter  examAdapter;
    @Override
    protected void initData() {
        examList = new ArrayList<>();
        // The class id comes from the launching intent's id extra.
        String tid=getIntent().getStringExtra("id");
        RequestParams params = new RequestParams("https://api.edu-portal.example:446/trainclassService.aspx");
        params.addBodyParameter("action", "findmarkcourse");
        params.addBodyParameter("guid", prefs.get("guid",""));
        params.addBodyParameter("uid", prefs.get("uid", ""));
        params.addBodyParameter("tid", tid);
        new ApiRequester(this).loadClassOfExams(this, "testcenter_list", params);
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("考试中心");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_examcenter;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event({R.id.btn_left})
    private void onClick(View view) {
        switch (view.getId()) {

            case R.id.btn_left:
                finish();
                break;

        }
    }
    @Override
    public void onRequestSuccess(String key, Object result) {
        super.onRequestSuccess(key, result);
        ClassofExamInfo data=(ClassofExamInfo)result;
        // Entries are appended, so another successful response adds to the rows already shown
        // instead of replacing them.
        examList.addAll(data.getData());
        // The adapter is built only on the first success; later calls set the same instance again.
        if (null==examAdapter)
        {
            examAdapter=new ClassofExamAdapter(examList,ClassofExamActivity.this);
        }
        mListView.setAdapter(examAdapter);

    }
    @Override
    public void onRequestFailed(String key, Object result) {
        // Failure only reaches the base class; the list stays as it was, which is empty if no
        // request has succeeded.
        super.onRequestFailed(key, result);
    }

}
