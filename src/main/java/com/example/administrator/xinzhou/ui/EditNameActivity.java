/*
 * Lets the user replace their name: the typed text is checked, then sent with the rest of the
 * stored profile as an update, and on success it is saved locally before the screen closes. The
 * confirm click runs submitName, which posts through ApiRequester with this activity as the
 * callback. The reply comes back in onRequestSuccess or onRequestFailed, told apart by the tag
 * string passed with the request. newName is set in submitName and read again in onRequestSuccess,
 * so the value saved is the one that was sent. Every close goes through the overridden finish,
 * which hands the edit box text back to the caller.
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
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.http.ApiRequester;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

@ContentView(R.layout.activity_edit_name)
public class EditNameActivity extends BaseActivity2 {


    @ViewInject(R.id.et_name)
    private EditText et_name;

    @ViewInject(R.id.tv_title)
    private TextView tv_title;   //标题
    @ViewInject(R.id.include_deitname_view)
    private LinearLayout includeView;


    /**
     * Passed with the request and compared with the url argument of onRequestSuccess, so both uses
     * must stay the same string.
     */
    private String changeNameTag = "change_name";
    private String newName;


    @Override
    protected void initView() {
        // Binds the @ViewInject fields; the title and hint lines after it need those fields to be
        // set.
        x.view().inject(this);

        tv_title.setText("修改信息");
        et_name.setHint("请输入正确的姓名");

    }

    @Override
    protected void initData() {

    }
    @Override
    protected void initHeader() {
        super.initHeader();

        TitleBarHelper.getInstance().setup(this, includeView);
    }

    /**
     * 单击事件
     */
    @Event(value = {
            R.id.btn_left,
            R.id.btn_makesure,

    })
    private void OnClick(View view) {
        switch (view.getId()) {

            case R.id.btn_left:   //返回
                finish();


                break;

            case R.id.btn_makesure:   //确认
                //提交姓名
                submitName();

                break;

            default:
                break;
        }


    }

    //提交姓名的方法。
    private void submitName() {
        // Trimmed, so " 张三 " is sent as "张三", and a box holding only spaces counts as empty.
        newName = et_name.getText().toString().trim();

        LogUtil.debug("EditNameActivity", "提交"+ newName);

        if (newName == null || newName.equals("")) {
            ToastUtil.showToast(this, "请输入信息！");
        } else {
            // Every character must fall in the range, so "张三" passes while "Zhang", "张3" or "张 三"
            // get a toast and nothing is sent.
            if (!newName.matches("[\u4E00-\u9FA5]+")) {
                ToastUtil.showToast(this, "请输入中文！");
            } else {
                RequestParams params=new RequestParams("https://api.service.example:446/usersService.aspx");
                params.addBodyParameter("action", "updateusers");
                // Every other profile field is filled from prefs, with "" or "0" when a key is
                // missing, so only the name differs from the stored values.
                params.addBodyParameter("idnumber", prefs.get("userCard",""));
                params.addBodyParameter("guid", prefs.get("guid",""));
                params.addBodyParameter("uid", prefs.get("uid",""));
                params.addBodyParameter("mobile", prefs.get("phone",""));
                params.addBodyParameter("email", "");
                params.addBodyParameter("name", newName);
                params.addBodyParameter("unitsname",prefs.get("unit",""));
                params.addBodyParameter("unitsid", prefs.get("unitId",""));
                params.addBodyParameter("studentId", prefs.get("studentId",""));  //学号
                params.addBodyParameter("gender", prefs.get(" sexe","0"));
                params.addBodyParameter("provinceid", prefs.get("provinceId","0"));
                params.addBodyParameter("cityid", prefs.get("cityId",""));
                params.addBodyParameter("areaid", prefs.get("areaId",""));
                LogUtil.log("main", "****params ="+params);

                new ApiRequester(this).addToShoppingCart(HttpMethod.POST, this, changeNameTag,params);

            }

        }
    }

    @Override
    public void finish() {

        Intent intent = new Intent();
        // Runs for every close, so the extra holds whatever is in the box, saved or not, and the
        // result code is RESULT_CANCELED each time.
        intent.putExtra("name", et_name.getText().toString());
        LogUtil.debug("EditNameActivity", "finish："+et_name.getText().toString());
        setResult(RESULT_CANCELED, intent);
        super.finish();
    }

    @Override
    public void onRequestFailed(String url, Object errorMsg) {
        super.onRequestFailed(url, errorMsg);
        // Only a toast; the screen stays open with the typed name so the user can try again.
        ToastUtil.showToast(this,"修改失败");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_name;
    }

    @Override
    public void onRequestSuccess(String url, Object result) {
        super.onRequestSuccess(url, result);
        if (url.equals(changeNameTag)){
            ToastUtil.showToast(EditNameActivity.this,"信息修改成功！");

            // Written before finish so a caller that reads prefs on return sees the new name.
            prefs.put("userName", newName);
            LogUtil.debug("EditNameActivity", "请求成功："+newName);

            finish();
        }


    }
}
