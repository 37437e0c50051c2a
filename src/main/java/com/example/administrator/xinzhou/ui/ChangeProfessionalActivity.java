/*
 * Edits the professional title name as free text. The confirm button trims the field, rejects an
 * empty value with a toast, and otherwise posts it under the key change_post through
 * EditCardActivity.updateUserParams with the field post. Only a successful response copies the
 * name to prefs as zhicname before the screen closes.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_professional)
public class ChangeProfessionalActivity extends BaseActivity2 {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.edit_change_professionalName)
    private EditText editName;
    @ViewInject(R.id.include_change_professionalName_view)
    private LinearLayout includeView;

    /**
     * Set on each confirm, so onRequestSuccess saves the trimmed text from that submit.
     */
    private String professionalName = "";

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("修改职称名称");
    }

    @Override
    protected void initData() {

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_unity;
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event({R.id.btn_left, R.id.btn_change_professional_makesure})
    private void OnClick(View v) {
        switch (v.getId()) {

            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_change_professional_makesure:
                validateName();
                break;
        }
    }

    private void validateName() {
        professionalName = editName.getText().toString().trim();
        // A field holding only spaces trims to empty and is refused.
        if (null == professionalName || professionalName.equals("")) {
            ToastUtil.showToast(this, "请选择职称等级！");
            return;
        }
        new ApiRequester(this).addToShoppingCart(ApiRequester.httpPost, this, "change_post",
                EditCardActivity.updateUserParams(prefs, "post", professionalName));
    }

    @Override
    public void onRequestSuccess(String key, Object result) {
        super.onRequestSuccess(key, result);
        // Prefs change only after the server accepts, so a failed request leaves the stored name
        // as it was.
        prefs.put("zhicname", professionalName);
        ToastUtil.showToast(this, "信息修改成功！");
        finish();
    }

    @Override
    public void onRequestFailed(String key, Object result) {
        super.onRequestFailed(key, result);
        // Failure keeps the screen open with the entered text so the user can retry.
        ToastUtil.showToast(this, "修改失败");

    }

    //返回上一页时  回传数据
    @Override
    public void finish() {
        // Returns the field's untrimmed text as zcName with RESULT_CANCELED, whether the user
        // backs out or the update succeeded.
        Intent data = new Intent();
        data.putExtra("zcName", editName.getText().toString());
        setResult(RESULT_CANCELED, data);
        super.finish();
    }
}
