/*
 * Changes the professional title level by choosing from a fixed list of four labels shown in a
 * bottom ListPopup. Choosing only puts the label into tv_professional. The confirm button reads
 * that text back and posts it under the key change_skill_grade with the field skillGrade. On
 * success the level is saved to prefs as zhicdj and the screen closes, and finish returns the
 * displayed label to the caller.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ListPopup;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_professionaldj)
public class ChangeProfessionalDJActivity extends BaseActivity2 {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_change_professional)
    private TextView tv_professional;

    @ViewInject(R.id.include_change_professional_view)
    private LinearLayout includeView;

    /**
     * Created anew on each tap of tv_change_professional; the item listener dismisses this same
     * instance.
     */
    private ListPopup levelPopup;
    private View popupContentView;
    private int screenHalfHeight;
    private int screenWidth;

    /**
     * Taken from the label at confirm time and reused by onRequestSuccess, so the saved level
     * matches what was sent.
     */
    private String        selectedLevel    = "";
    private ArrayList<String> levelNames;

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("修改职称等级");
        // 取得popupwindow弹出框的内容布局
        popupContentView = getLayoutInflater().inflate(R.layout.activity_register, null);
        // 取得屏幕的宽
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // 取得屏幕高度的一半
        screenHalfHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
    }

    @Override
    protected void initData() {
        // The insertion order fixes the popup positions that onItemClick maps back to labels; the
        // last entry is sent like any other level.
        levelNames = new ArrayList<>();
        levelNames.add("初级职称");
        levelNames.add("中级职称");
        levelNames.add("高级职称");
        levelNames.add("无");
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

    @Event({R.id.btn_left, R.id.btn_change_professional_makesure,R.id.tv_change_professional})
    private void OnClick(View v) {
        switch (v.getId()) {

            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_change_professional_makesure:
                validateLevel();
                break;
            case R.id.tv_change_professional:

                AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Nothing is sent or saved here; the chosen label waits in the view until
                        // confirm.
                        tv_professional.setText(levelNames.get(position));
                        levelPopup.dismiss();
                    }
                };
                // Reuses the content view and screen measures taken in initView.
                levelPopup = new ListPopup(listener, screenWidth, screenHalfHeight, popupContentView, Gravity.BOTTOM, ChangeProfessionalDJActivity.this, levelNames);
                levelPopup.show();
                break;

        }
    }

    private void validateLevel() {
        selectedLevel = tv_professional.getText().toString().trim();
        // Empty after trimming means no level has been chosen, so no request is made.
        if (null == selectedLevel || selectedLevel.equals("")) {
            ToastUtil.showToast(this, "请选择职称等级！");
            return;
        }
        new ApiRequester(this).addToShoppingCart(ApiRequester.httpPost, this, "change_skill_grade",
                EditCardActivity.updateUserParams(prefs, "skillGrade", selectedLevel));
    }

    @Override
    public void onRequestSuccess(String key, Object result) {
        super.onRequestSuccess(key, result);
        // Written only after a successful response, so a failed request leaves the stored level
        // unchanged.
        prefs.put("zhicdj", selectedLevel);
        ToastUtil.showToast(this, "信息修改成功！");
        finish();
    }

    @Override
    public void onRequestFailed(String key, Object result) {
        super.onRequestFailed(key, result);
        // Failure leaves the chosen label in place for another try.
        ToastUtil.showToast(this, "修改失败");

    }

    //返回上一页时  回传数据
    @Override
    public void finish() {
        Intent data = new Intent();
        // Hands back the label under zcDj with RESULT_CANCELED on every exit path, including the
        // back button.
        data.putExtra("zcDj", tv_professional.getText().toString());
        setResult(RESULT_CANCELED, data);
        super.finish();
    }
}
