/*
 * Lets the user replace the stored ID card number. onClick checks the input and builds a full
 * profile update from prefs with only idnumber replaced, then posts it under the tag
 * "change_card". A successful reply writes the number back to prefs and into savedCard before
 * closing. Every exit goes through finish(), which returns savedCard as "card".
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.utils.PrefsHelper;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.Validator;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改身份证号，返回 "card"
 */
@ContentView(R.layout.activity_edit_card)
public class EditCardActivity extends BaseActivity2 {
    @ViewInject(R.id.include_edit_card)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_card)
    private EditText et_card;
    private String newCard;
    /**
     * Stays empty until a request succeeds, so backing out without saving returns an empty "card",
     * not the previous number.
     */
    private String savedCard = "";

    /** updateusers 需要完整资料：取 prefs 中的资料，pairs 为改动的字段（名, 值, 名, 值…） */
    static RequestParams updateUserParams(PrefsHelper prefs, String... pairs) {
        // Every profile field is read from prefs so the server gets a whole record. The
        // LinkedHashMap keeps parameters in this order, and an override replaces a value in place
        // instead of adding a second entry with the same name.
        Map<String, String> m = new LinkedHashMap<>();
        m.put("action", "updateusers");
        m.put("idnumber", prefs.get("userCard", ""));
        m.put("guid", prefs.get("guid", ""));
        m.put("uid", prefs.get("uid", ""));
        m.put("mobile", prefs.get("phone", ""));
        m.put("email", "");
        m.put("name", prefs.get("userName", ""));
        m.put("unitsname", prefs.get("unit", ""));
        m.put("unitsid", prefs.get("unitId", ""));
        m.put("studentId", prefs.get("studentId", ""));
        m.put("gender", prefs.get(" sexe", "0"));
        m.put("provinceid", prefs.get("provinceId", "0"));
        m.put("cityid", prefs.get("cityId", ""));
        m.put("areaid", prefs.get("areaId", ""));
        // Applies overrides as name/value pairs. The pairs ("idnumber", newCard) run the loop once
        // and replace the value read from prefs. An odd trailing name is ignored, because i + 1
        // must stay in range.
        for (int i = 0; i + 1 < pairs.length; i += 2) {
            m.put(pairs[i], pairs[i + 1]);
        }
        RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
        // Each map entry becomes one POST body parameter.
        for (Map.Entry<String, String> e : m.entrySet()) {
            params.addBodyParameter(e.getKey(), e.getValue());
        }
        return params;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_card;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("修改身份证");
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event(value = {R.id.btn_left, R.id.btn_makesure})
    private void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
            return;
        }
        // Kept in a field because onRequestSuccess, which runs later, needs the value that was
        // sent.
        newCard = et_card.getText().toString().trim();
        // Exactly 18 characters are required before Validator runs. Any other input shows a toast
        // and sends nothing.
        if (newCard.length() != 18 || !Validator.isIdCardNumber(newCard)) {
            ToastUtil.show(this, "请输入正确的身份证号码");
            return;
        }
        new ApiRequester(this).addToShoppingCart(ApiRequester.httpPost, this, "change_card",
                updateUserParams(prefs, "idnumber", newCard));
    }

    /**
     * Always sets RESULT_OK, whether the user saved or backed out, so the caller must read the
     * extra to know what changed.
     */
    @Override
    public void finish() {
        Intent intent = new Intent();
        intent.putExtra("card", savedCard);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        // Prefs change only after the server accepts, so later updateUserParams calls send the new
        // number.
        prefs.put("userCard", newCard);
        savedCard = newCard;
        ToastUtil.show(this, "信息修改成功！");
        finish();
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, "修改失败" + o);
    }
}
