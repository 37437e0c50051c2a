/*
 * Lets the user change their major by picking from a list parsed from the XZZJTitle.xml file with
 * TitleXmlParser, shown in a ListPopup at the bottom of the screen. Picking an item writes its
 * code and name to prefs at once and shows the name. The confirm button then posts the code under
 * the request key change_major, with the parameters built by EditCardActivity.updateUserParams.
 * Success shows a toast and closes the screen, while failure only shows a toast and leaves it
 * open. Every exit goes through finish, which hands the displayed major back to the caller.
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
import com.example.administrator.xinzhou.utils.TitleXmlParser;
import com.example.administrator.xinzhou.ui.entity.MajorZcInfo;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

@ContentView(R.layout.activity_change_major)
public class ChangeMajorActivity extends BaseActivity2 {

    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_change_major)
    private TextView  tv_change_major;

    @ViewInject(R.id.include_change_major_view)
    private LinearLayout includeView;

    /**
     * Rebuilt on every tap of tv_change_major, so each opening gets a fresh listener bound to the
     * current lists.
     */
    private ListPopup popup;
    /**
     * Inflated once in initView and handed to every ListPopup built afterwards.
     */
    private View popupContentView;
    /**
     * Half the display height, e.g. 960 for a 1920-pixel display; passed to ListPopup together
     * with screenWidth.
     */
    private int screenHalfHeight;
    private int screenWidth;

    private String        majorText    = "";
    /**
     * Holds the code of the last picked item; it stays empty until a pick is made, and it is the
     * value the confirm request sends.
     */
    private String        majorCode    = "";
    private String        majorName    = "";
    /**
     * Filled in the same order as majorInfos, so a popup position indexes both lists alike.
     */
    private ArrayList<String> majorNames;
    private List<MajorZcInfo> majorInfos = null;

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("修改专业");
        // 取得popupwindow弹出框的内容布局
        popupContentView = getLayoutInflater().inflate(R.layout.activity_register, null);
        // 取得屏幕的宽
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        // 取得屏幕高度的一半
        screenHalfHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;

    }

    @Override
    protected void initData() {
        majorNames = new ArrayList<>();
        majorInfos = TitleXmlParser.newInstance(this, "XZZJTitle.xml").parse();
        majorNames = new ArrayList<>();
        for (MajorZcInfo info : majorInfos) {
            majorNames.add(info.getName());
        }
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

    @Event({R.id.btn_left, R.id.btn_change_major_makesure, R.id.tv_change_major})
    private void OnClick(View v) {
        switch (v.getId()) {

            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_change_major_makesure:
                validateMajor();
                break;
            case R.id.tv_change_major:
                AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        majorCode = majorInfos.get(position).getCode();
                        majorName =majorNames.get(position);
                        // Prefs are written here on selection, before any request is sent, so they
                        // keep this choice even if the user backs out without confirming.
                        prefs.put("majorid", majorCode);
                        tv_change_major.setText(parent.getAdapter().getItem(position).toString());
                        prefs.put("majorname",majorName);
                        popup.dismiss();
                    }
                };
                popup = new ListPopup(listener, screenWidth, screenHalfHeight, popupContentView, Gravity.BOTTOM, ChangeMajorActivity.this, majorNames);
                popup.show();
                break;

        }
    }

    private void validateMajor() {
        // Trimming makes a label of only spaces count as no selection.
        majorText = tv_change_major.getText().toString().trim();
        // 非空验证
        if (null == majorText || majorText.equals("")) {
            ToastUtil.showToast(this, "请选择专业！");
            return;
        }
        // Sends majorCode rather than the shown text; the key change_major is what the request
        // callbacks receive.
        new ApiRequester(this).addToShoppingCart(ApiRequester.httpPost, this, "change_major",
                EditCardActivity.updateUserParams(prefs, "major", majorCode));
    }

    @Override
    public void onRequestSuccess(String key, Object result) {
        super.onRequestSuccess(key, result);
        ToastUtil.showToast(this, "信息修改成功！");
        finish();
    }

    @Override
    public void onRequestFailed(String key, Object result) {
        super.onRequestFailed(key, result);
        ToastUtil.showToast(this, "修改失败");
    }

    //返回上一页时  回传数据
    @Override
    public void finish() {
        // Runs for the back button and after a successful update alike, always returning the
        // displayed text as the major extra with RESULT_CANCELED.
        Intent data = new Intent();
        data.putExtra("major", tv_change_major.getText().toString());
        setResult(RESULT_CANCELED, data);
        super.finish();
    }
}
