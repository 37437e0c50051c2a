/*
 * Lets the user pick a new work unit from a server list and save it. Tapping tv_unity loads the
 * units for the stored province, city and area; the "unit" reply fills unitNames and opens a
 * ListPopup, and picking an entry sets unitId, unitName and the shown text. Confirm posts the
 * chosen unit with the rest of the profile under changeUnityTag, and success writes unit and
 * unitId to prefs before closing. Every close goes through the overridden finish, which returns
 * the unit from prefs, so the caller gets the new name only after a save.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.ListPopup;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.entity.UnitInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

@ContentView(R.layout.activity_edit_unity)
public class EditUnityActivity extends BaseActivity2 {

    @ViewInject(R.id.tv_unity)
    private TextView tv_unity;    //单位
    @ViewInject(R.id.tv_title)
    private TextView tv_title;   //标题
    @ViewInject(R.id.include_edit_unity_view)
    private LinearLayout includeView;
    /**
     * Rebuilt for each loaded list; its own click listener uses it to dismiss the popup.
     */
    private ListPopup unitPopup;

    private String changeUnityTag = "change_unity";
    /**
     * Names handed to the popup in the same order as the loaded units, so one position indexes
     * both.
     */
    private ArrayList<String> unitNames; //返回的单位信息
    /**
     * Set in initView to the full display width and half its height, e.g. 1080 and 960 on a 1080
     * by 1920 screen.
     */
    private int popupWidth, popupHeight; //popup的宽和高
    private View popupView;
    private String areaId = "";
    private String cityId = "";
    /**
     * Empty until a pick from the popup; submitUnity sends whatever it holds, so a submit without
     * a pick sends an empty unitsid.
     */
    private String unitId = "";
    private String unitName;


    @Override
    protected void initView() {
        x.view().inject(this);

        tv_title.setText("修改单位");

        // Inflated once and passed to every ListPopup.
        popupView = getLayoutInflater().inflate(R.layout.activity_register, null);
        //获取屏幕的宽和高
        popupWidth = getWindowManager().getDefaultDisplay().getWidth();
        popupHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
    }

    @Override
    protected void initData() {
        unitNames = new ArrayList<>();
        // Read once here, not on each tap, and both values feed the unit list request.
        areaId = prefs.get("areaId","");  //获取拼接的字段
        cityId = prefs.get("cityId","");
        Log.e("EditUnityActivity", " 市 ： " + cityId + " , 区 ： " + areaId);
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
            R.id.tv_unity
    })

    private void OnClick(View view) {
        switch (view.getId()) {

            case R.id.btn_left:   //返回

                finish();

                break;

            case R.id.btn_makesure:   //确认

                submitUnity();

                break;

            case R.id.tv_unity:    //单位

                // Each tap sends a fresh request; the list arrives in onRequestSuccess under the
                // tag "unit".
                RequestParams params=new RequestParams("https://api.service.example:446/usersService.aspx");

                params.addBodyParameter("action", "initdepartment");
                params.addBodyParameter("areaid", areaId);
                params.addBodyParameter("cityId", cityId);
                params.addBodyParameter("provinceid", prefs.get("provinceId","0"));
                new ApiRequester(this).loadUnits(null, this,
                        "unit", params);

                break;



            default:
                break;
        }


    }

    //提交单位
    private void submitUnity() {
        // The shown text, not whether a pick was made, decides if a unit is treated as chosen.
        unitName = tv_unity.getText().toString().trim();

        if (unitName == null || unitName.equals("")) {
            ToastUtil.showToast(this, "请选择单位！");
        } else {

            RequestParams params=new RequestParams("https://api.service.example:446/usersService.aspx");
            params.addBodyParameter("action", "updateusers");
            params.addBodyParameter("idnumber", prefs.get("userCard",""));
            params.addBodyParameter("guid", prefs.get("guid",""));
            params.addBodyParameter("uid", prefs.get("uid",""));
            params.addBodyParameter("mobile", prefs.get("phone",""));
            params.addBodyParameter("email", "");
            params.addBodyParameter("name",prefs.get("userName",""));
            // The name comes from the shown text and the id from the last pick.
            params.addBodyParameter("unitsname", unitName);
            params.addBodyParameter("unitsid", unitId);
            params.addBodyParameter("studentId", prefs.get("studentId",""));  //学号
            params.addBodyParameter("gender", prefs.get(" sexe","0"));
            params.addBodyParameter("provinceid", prefs.get("provinceId","0"));
            params.addBodyParameter("cityid", prefs.get("cityId",""));
            params.addBodyParameter("areaid", prefs.get("areaId",""));
            LogUtil.log("main", "****params ="+params);

            new ApiRequester(this).addToShoppingCart(HttpMethod.POST, this, changeUnityTag,params);

        }
    }

    @Override
    public void finish() {

        Intent intent = new Intent();
        // After a save this is the new unit name, because onRequestSuccess writes prefs before
        // calling finish; otherwise it is the stored one.
        intent.putExtra("unit", prefs.get("unit",""));
        setResult(RESULT_CANCELED, intent);
        super.finish();
    }

    @Override
    public void onRequestFailed(String url, Object errorMsg) {
        super.onRequestFailed(url, errorMsg);
        // Covers both the list load and the save; the screen stays open for another try.
        ToastUtil.showToast(this,"修改失败");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_unity;
    }

    @Override
    public void onRequestSuccess(String url, Object result) {
        super.onRequestSuccess(url, result);

        if (url.equals(changeUnityTag)){
            ToastUtil.showToast(EditUnityActivity.this,"信息修改成功！");

            prefs.put("unit", unitName);
            prefs.put("unitId", unitId);   //保存单位的id
            finish();


        }else if (url.equals("unit")) {
            unitNames.clear();
            // The list reply is cast to an ArrayList of UnitInfo.DataBean; units is final so the
            // popup listener can index it.
            final ArrayList<UnitInfo.DataBean> units = (ArrayList<UnitInfo.DataBean>) result;
            for (int i = 0; i < units.size(); i++) {
                unitNames.add(units.get(i).getName());
            }

            // An empty list only shows a tip; no popup opens and any earlier pick stays.
            if (unitNames.size() == 0) {
                ToastUtil.showTip(EditUnityActivity.this, "所选城市没有单位");
            } else {
                unitPopup = new ListPopup(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                        // Appending "" turns the id into text, e.g. 17 becomes "17".
                        unitId = units.get(position).getId() + "";
                        unitName = units.get(position).getName();

                        tv_unity.setText(parent.getAdapter().getItem(position).toString());
                        unitPopup.dismissPopup();

                    }


                }, popupWidth, popupHeight, popupView, Gravity.BOTTOM, EditUnityActivity.this, unitNames);
                unitPopup.showPopup();  //显示
            }

        }
    }


}
