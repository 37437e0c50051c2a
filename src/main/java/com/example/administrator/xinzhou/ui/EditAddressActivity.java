/*
 * Lets the user pick a province, city and district through a chain of requests and dialogs, then
 * saves the choice. Tapping the address field requests provinces. Choosing one requests its
 * cities, and choosing a city requests its districts; each response is told apart by its tag. The
 * chosen ids and names stay in fields until confirm sends them through
 * EditCardActivity.updateUserParams, and the save's success then stores them in preferences.
 * finish is overridden so every exit returns the address, which stays empty unless the save
 * succeeded.
 */
package com.example.administrator.xinzhou.ui;

import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.entity.CityInfo;
import com.example.administrator.xinzhou.ui.entity.CountryInfo;
import com.example.administrator.xinzhou.ui.entity.ProviceInfo;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 修改所在地（省、市、县），返回 "address"
 */
@ContentView(R.layout.activity_edit_address)
public class EditAddressActivity extends BaseActivity2 {
    @ViewInject(R.id.include_edit_address)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    /**
     * Filled step by step by the dialog handlers; areaId being set shows that all three levels
     * were chosen.
     */
    private String provinceId, provinceName, cityId, cityName, areaId, areaName;
    /**
     * Starts empty and is set only after a successful save.
     */
    private String address = "";

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_address;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("修改所在地");
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Event(value = {R.id.btn_left, R.id.tv_address, R.id.btn_makesure})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_address:
                // Restarting the chain clears areaId first, so confirm is refused until a new
                // district is picked.
                areaId = null;
                RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
                params.addBodyParameter("action", "findprovice");
                new ApiRequester(this).loadProvinces(null, this, "provice", params);
                break;
            case R.id.btn_makesure:
                if (areaId == null) {
                    ToastUtil.show(this, "请选择所在地");
                } else {
                    // The save goes through addToShoppingCart with the tag change_address, and any
                    // tag other than provice, city or area lands in the last branch of
                    // onRequestSuccess.
                    new ApiRequester(this).addToShoppingCart(ApiRequester.httpPost, this, "change_address",
                            EditCardActivity.updateUserParams(prefs, "provinceid", provinceId, "cityid", cityId, "areaid", areaId));
                }
                break;
        }
    }

    /**
     * Shows a plain list dialog, where the listener's which index equals the position in names and
     * so in the matching bean list.
     */
    private void pick(String title, List<String> names, DialogInterface.OnClickListener listener) {
        new AlertDialog.Builder(this).setTitle(title).setItems(names.toArray(new String[0]), listener).show();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        final List<String> names = new ArrayList<>();
        if (tag.equals("provice")) {
            // 只提供编号为 140000 的省份
            final List<ProviceInfo.DataBean> provinces = new ArrayList<>();
            for (ProviceInfo.DataBean p : (List<ProviceInfo.DataBean>) o) {
                if (p.getProvinceID() == 140000) {
                    provinces.add(p);
                    names.add(p.getProvince());
                }
            }
            pick("选择省份", names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The numeric id is kept as a string, so an id of 5 becomes "5"; the city
                    // request and the final save both send this form.
                    provinceId = provinces.get(which).getProvinceID() + "";
                    provinceName = provinces.get(which).getProvince();
                    tv_address.setText(provinceName);
                    RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
                    params.addBodyParameter("action", "findcity");
                    params.addBodyParameter("provinceId", provinceId);
                    // Each choice sends the request for the next level from inside the dialog
                    // handler, so a level loads only after the one above it has been chosen.
                    new ApiRequester(EditAddressActivity.this).loadCities(null, EditAddressActivity.this, "city", params);
                }
            });
        } else if (tag.equals("city")) {
            // 只提供编号为 140900 的城市
            final List<CityInfo.DataBean> cities = new ArrayList<>();
            for (CityInfo.DataBean c : (List<CityInfo.DataBean>) o) {
                // Cities must belong to the chosen province, and parseInt turns the provinceId
                // string set by the previous dialog back into a number for the comparison.
                if (c.getFatherID() == Integer.parseInt(provinceId) && c.getCityID() == 140900) {
                    cities.add(c);
                    names.add(c.getCity());
                }
            }
            pick("选择城市", names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    cityId = cities.get(which).getCityID() + "";
                    cityName = cities.get(which).getCity();
                    // The field shows the path chosen so far by joining the names.
                    tv_address.setText(provinceName + cityName);
                    RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
                    params.addBodyParameter("action", "findarea");
                    params.addBodyParameter("cityId", cityId);
                    new ApiRequester(EditAddressActivity.this).loadAreas(null, EditAddressActivity.this, "area", params);
                }
            });
        } else if (tag.equals("area")) {
            // Districts are not filtered, so the whole list returned for cityId is offered.
            final List<CountryInfo.DataBean> areas = (List<CountryInfo.DataBean>) o;
            for (CountryInfo.DataBean a : areas) {
                names.add(a.getArea());
            }
            pick("选择区县", names, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Setting areaId here is what lets btn_makesure proceed to the save.
                    areaId = areas.get(which).getAreaID() + "";
                    areaName = areas.get(which).getArea();
                    tv_address.setText(provinceName + cityName + areaName);
                }
            });
        } else {
            // Preferences change only once the server has reported success for the save.
            prefs.put("province", provinceName);
            prefs.put("provinceId", provinceId);
            prefs.put("city", cityName);
            prefs.put("cityId", cityId);
            prefs.put("area", areaName);
            prefs.put("areaId", areaId);
            // For example, the names A, B and C give the returned address ABC, with no separators.
            address = provinceName + cityName + areaName;
            ToastUtil.show(this, "信息修改成功！");
            finish();
        }
    }

    @Override
    public void finish() {
        // Every finish, including the back key and the title-bar button, returns RESULT_OK, so a
        // caller tells a saved change from a cancel by whether address is empty.
        Intent intent = new Intent();
        intent.putExtra("address", address);
        setResult(RESULT_OK, intent);
        super.finish();
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        // The failure object is appended straight to the message text.
        ToastUtil.show(this, "修改失败" + o);
    }
}
