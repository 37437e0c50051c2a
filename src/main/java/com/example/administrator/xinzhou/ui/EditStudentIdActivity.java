/*
 * Lets the user set a student number and sends it with the stored profile as an addstudentid
 * request. The confirm click runs submitStudentId, and the reply lands in onRequestSuccess or
 * onRequestFailed with this activity as the callback. Only one kind of request is sent here, so
 * neither handler checks the tag. Success stores the number in prefs and returns it; failure
 * returns the typed text. Both close the screen, and every exit uses RESULT_CANCELED.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.http.ApiRequester;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 修改学号
 */
@ContentView(R.layout.activity_edit_student_id)
public class EditStudentIdActivity extends BaseActivity2 {

    @ViewInject(R.id.et_studentId)
    private EditText et_studentId;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;   //标题
    @ViewInject(R.id.include_deit_student_id_view)
    private LinearLayout includeView;

    @Override
    protected void initView() {
        // Binds the @ViewInject fields; tv_title must be set before the next line uses it.
        x.view().inject(this);

        tv_title.setText("修改学号");

    }

    @Override
    protected void initData() {

    }

    /**
     * 单击事件
     */
    @Event(value = {
            R.id.btn_left,
            R.id.btn_makesure
    })
    private void OnClick(View view) {
        switch (view.getId()) {

            case R.id.btn_left:   //返回

                Intent intent = new Intent();
                // The back button returns the typed text unsaved, while the system back key
                // returns a single space.
                intent.putExtra("studentId", et_studentId.getText().toString());
                setResult(RESULT_CANCELED, intent);

                finish();

                break;

            case R.id.btn_makesure:  //确认

                submitStudentId();

                break;

            default:
                break;
        }


    }

    @Override
    protected void initHeader() {
        super.initHeader();

        TitleBarHelper.getInstance().setup(this, includeView);
    }

    private void submitStudentId(){
        // Not trimmed, so a value made only of spaces is not empty and is sent as it stands.
        String studentId = et_studentId.getText().toString();  //学号
        if (studentId.equals("") || studentId == null){
            ToastUtil.showToast(EditStudentIdActivity.this, "请输入您的学号！");
        }else {
            RequestParams params=new RequestParams("https://api.service.example:446/usersService.aspx");
            params.addBodyParameter("action", "addstudentid");
            params.addBodyParameter("studentId", studentId);
            // The other profile fields are resent from prefs with "" or "0" defaults, so only
            // studentId changes.
            params.addBodyParameter("idnumber", prefs.get("userCard",""));
            params.addBodyParameter("guid", prefs.get("guid",""));
            params.addBodyParameter("uid", prefs.get("uid",""));
            params.addBodyParameter("mobile", prefs.get("phone",""));
            params.addBodyParameter("email", "");
            params.addBodyParameter("unitsid", prefs.get("unitId",""));
            params.addBodyParameter("gender", prefs.get(" sexe","0"));
            params.addBodyParameter("provinceid", prefs.get("provinceId","0"));
            params.addBodyParameter("cityid", prefs.get("cityId",""));
            params.addBodyParameter("areaid",prefs.get("areaId",""));
            params.addBodyParameter("name", prefs.get("userName",""));
            params.addBodyParameter("unitsname", prefs.get("unit",""));

            // This tag is not read by the callbacks below.
            new ApiRequester(this).addToShoppingCart(HttpMethod.POST, this, "CHANGE_STUDENTID",params);
        }

    }

    @Override
    public void onRequestFailed(String url, Object errorMsg) {
        // Closes even on failure and returns what was typed; nothing is written to prefs.
        super.onRequestFailed(url, errorMsg);

        Intent intent = new Intent();
        intent.putExtra("studentId", et_studentId.getText().toString());
        setResult(RESULT_CANCELED, intent);

        ToastUtil.showToast(EditStudentIdActivity.this,"修改失败");
        finish();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_student_id;
    }

    @Override
    public void onRequestSuccess(String url, Object result) {
        super.onRequestSuccess(url, result);

        ToastUtil.showToast(EditStudentIdActivity.this,"修改学号成功！");
        // Read again from the box; it matches the value sent unless it was edited while the
        // request ran.
        String studentId = et_studentId.getText().toString();
        if (studentId == null || studentId.equals(""))studentId = "";
        // Saved before finish so the stored copy matches the returned extra.
        prefs.put("studentId", studentId);
        Intent intent = new Intent();
        intent.putExtra("studentId", studentId);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    @Override

    public void onBackPressed() {
        // A single space, not the box text, unlike the other exits.
        String studentId = " ";
        Intent intent = new Intent();
        intent.putExtra("studentId", studentId);
        setResult(RESULT_CANCELED, intent);
        finish();
    }
}
