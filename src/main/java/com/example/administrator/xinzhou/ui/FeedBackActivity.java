/*
 * Collects feedback text and posts it with action feedback and the stored guid and uid, through
 * sendFeedback under the tag "feedback". On success the server's message is shown and the screen
 * closes. On failure the error is shown and the text stays for another try.
 */
package com.example.administrator.xinzhou.ui;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.entity.AddShoppingCarInfo;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 意见反馈
 */
@ContentView(R.layout.activity_feedback)
public class FeedBackActivity extends BaseActivity2 {
    @ViewInject(R.id.include_feedback)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.et_content)
    private EditText et_content;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_feedback;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("意见反馈");
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event(value = {R.id.btn_left, R.id.btn_commit})
    private void onClick(View view) {
        if (view.getId() == R.id.btn_left) {
            finish();
            return;
        }
        String content = et_content.getText().toString().trim();
        // Checked after trim, so input made only of whitespace counts as empty and no request is
        // sent.
        if (content.isEmpty()) {
            ToastUtil.show(this, "请输入反馈内容");
            return;
        }
        RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
        params.addBodyParameter("action", "feedback");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        params.addBodyParameter("content", content);
        new ApiRequester(this).sendFeedback(this, "feedback", params);
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        // The result is cast to AddShoppingCarInfo, so sendFeedback must deliver that type. Its
        // getMes() text is shown as it is.
        ToastUtil.show(this, ((AddShoppingCarInfo) o).getMes());
        finish();
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        // String.valueOf turns a null error object into the text "null" instead of throwing.
        ToastUtil.show(this, String.valueOf(o));
    }
}
