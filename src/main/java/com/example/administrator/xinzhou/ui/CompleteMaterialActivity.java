/*
 * Collects and submits a user's profile: account, name, gender, region, work unit, a three-level
 * professional title and a phone number checked by an SMS code. Region and unit come from server
 * requests whose replies arrive in onSuccess by tag, and each reply opens a ListPopup whose click
 * handler either stores the choice or fires the next request. Title levels come from a parsed XML
 * file and are chained locally through loadSecondLevelTitles and loadThirdLevelTitles. Choices are
 * staged in `preferences` as they are picked, and submitUserInfo later rebuilds the request from
 * those stored values once smsCallback reports that the code was accepted.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.utils.ListPopup;
import com.example.administrator.xinzhou.utils.CryptoUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleXmlParser;
import com.example.administrator.xinzhou.utils.SendCodeTimer;
import com.example.administrator.xinzhou.utils.Validator;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.entity.CityInfo;
import com.example.administrator.xinzhou.ui.entity.CountryInfo;
import com.example.administrator.xinzhou.ui.entity.MajorZcInfo;
import com.example.administrator.xinzhou.ui.entity.ProviceInfo;
import com.example.administrator.xinzhou.ui.entity.UnitInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Profile-completion screen; the same professionNames list and listPopup field are reused by every
 * chooser, so only one popup chain can be in progress at a time.
 */
@ContentView(R.layout.activity_complete_material)
public class CompleteMaterialActivity extends BaseActivity2 {
    @ViewInject(R.id.btn_sendCode)
    private Button mBtnCode;
    @ViewInject(R.id.et_province)
    private EditText mEtProvice;
    @ViewInject(R.id.et_phone)
    private EditText mEtPhone;
    @ViewInject(R.id.et_code)
    private EditText mEtCode;
    @ViewInject(R.id.et_unity)
    private EditText mEtUnity;
    @ViewInject(R.id.et_name)
    private EditText mEtName;
    @ViewInject(R.id.et_account)
    private EditText mEtAccount;
    @ViewInject(R.id.et_profession)
    private EditText mEtProfession;
    /**
     * Null until a province is loaded or the unit field is tapped; commit refuses to continue
     * while it is still null.
     */
    private String provinceId;
    /**
     * "0" means no city chosen; the unit request and the server both receive "0" in that case.
     */
    private String cityId = "0";
    private String areaId = "0";
    private String areaName;
    private String cityName;
    private String provinceName;
    /**
     * A new timer is created on each send, bound to the send-code button.
     */
    private SendCodeTimer countDownHelper;

    /**
     * Holds only the most recently shown popup; every item listener dismisses through this field,
     * so each chooser assigns it before calling show().
     */
    private ListPopup listPopup;
    private int popupWidth;
    private int popupHeight;
    /**
     * A separate, unattached inflation of the screen layout, used only as the anchor passed to
     * ListPopup.
     */
    private View anchorView;
    private ApiRequester httpClient;
    private String unitId;
    private String unitSubId;
    private String unitName;
    @ViewInject(R.id.btn_male)
    private TextView mBtn_male;
    @ViewInject(R.id.btn_female)
    private TextView mBtn_female;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    private String majorId;
    private String majorName;
    /**
     * Shared row buffer for every popup (titles, provinces, cities, areas, units); each step
     * clears it before refilling, and position lookups in listeners read from it, so it must not
     * be changed while a popup is open.
     */
    public ArrayList<String> professionNames;
    private String secondLevelName;
    private String thirdLevelName;
    /**
     * The three title levels are flat lists; levels are linked only by numeric code prefixes, not
     * by object nesting.
     */
    private List<MajorZcInfo> majorList = null;
    private List<MajorZcInfo.TwoTitle> twoTitleList = null;
    private List<MajorZcInfo.TwoTitle.ThreeTitle> threeTitleList = null;
    /**
     * "1" means an existing user: fields are prefilled and a successful commit goes to
     * HomeActivity; any other value goes to LogInActivity.
     */
    private String flag = "0";
    /**
     * Scratch prefix reused by both title-matching loops; it keeps its last value between
     * iterations.
     */
    private String subCode = "";

    @ViewInject(R.id.include_complete_material_view)
    private LinearLayout includeView;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_complete_material;
    }


    /**
     * Builds the HTTP helper and loads the title lists, then, only when flag is "1", fills the
     * form from preferences.
     */
    @Override
    protected void initData() {
        httpClient = new ApiRequester(this);
        professionNames = new ArrayList<>();
        TitleXmlParser titleXmlParser = TitleXmlParser.getInstance(this, "XZZJTitle.xml");
        majorList = titleXmlParser.getOneTitles();
        twoTitleList = titleXmlParser.getTwoTitles();
        threeTitleList = titleXmlParser.getThreeTitles();
        Intent intent = getIntent();
        // The launching Intent must supply "flag"; equals() is called on it directly.
        flag = intent.getStringExtra("flag");
        if (flag.equals("1")) {
            String cardNo = preferences.getString("userCard", "");
            String userName = preferences.getString("userName", "");
            String province = preferences.getString("province", "");
            String city = preferences.getString("city", "");
            String area = preferences.getString("area", "");
            String unit = preferences.getString("unit", "");
            String phone = preferences.getString("phone", "");
            String sex = preferences.getString(" sexe", "0");
            try {
                // If decryption throws, cardNo keeps the stored, still-encrypted text and the
                // prefill below still runs.
                cardNo = CryptoUtil.decrypt(cardNo, "12345678");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Prefill happens only when both the card number and name exist; account and name are
            // then locked against editing.
            if (!TextUtils.isEmpty(cardNo) && !TextUtils.isEmpty(userName)) {
                mEtAccount.setText(cardNo);
                mEtName.setText(userName);
                mEtProvice.setText(province + city + area);
                mEtUnity.setText(unit);
                // Only "1" selects female and sets genderCode; any other stored value, including
                // the default "0", selects male and leaves genderCode at "0".
                if (sex.equals("1")) {
                    mBtn_male.setSelected(false);
                    mBtn_female.setSelected(true);
                    genderCode = "1";
                } else {
                    mBtn_male.setSelected(true);
                    mBtn_female.setSelected(false);
                }
                mEtUnity.setText(unit);
                mEtPhone.setText(phone);
                mEtAccount.setEnabled(false);
                mEtName.setEnabled(false);
            }
        }
    }

    /**
     * Injects views, sizes popups, and registers the SMS callback.
     */
    @Override
    protected void initView() {
        x.view().inject(this);
        mTitle.setText("完善信息");
        anchorView = getLayoutInflater().inflate(
                R.layout.activity_complete_material, null);
        // Popups take full screen width and half its height, e.g. a 1080x1920 display gives a
        // 1080x960 popup.
        popupWidth = getWindowManager().getDefaultDisplay().getWidth();
        popupHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;
        // Registration here is paired with unregistration in onDestroy so the callback does not
        // outlive the activity.
        SMSSDK.registerEventHandler(smsCallback);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(smsCallback);
    }

    @Override
    protected void initTitleBar() {
        super.initTitleBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }


    /**
     * Builds the update request entirely from preferences, not from the form fields, so it sends
     * exactly what the commit branch and the region and unit choosers stored; only gender comes
     * from the genderCode field. Missing ids default to "0" or "". The reply returns to onSuccess
     * with tag "user_commit".
     */
    private void submitUserInfo() {
        String account = preferences.getString("userCard", "");
        String guid = preferences.getString("guid", "0");
        String uid = preferences.getString("uid", "0");
        String userName = preferences.getString("userName", "");
        String provinceId = preferences.getString("provinceId", "");
        String cityId = preferences.getString("cityId", "0");
        String areaId = preferences.getString("areaId", "0");
        String phone = preferences.getString("phone", "");
        String unit = preferences.getString("unit", "");
        String sex = preferences.getString(" sexe", "0");
        String studentId = preferences.getString("studentId", "");
        String unitId = preferences.getString("unitId", "");


        String url = "https://api.service.example:446/usersService.aspx";
        RequestParams params = new RequestParams(url);
        params.addBodyParameter("action", "updateusers");
        params.addBodyParameter("idnumber", account);
        params.addBodyParameter("guid", guid);
        params.addBodyParameter("uid", uid);
        params.addBodyParameter("name", userName);
        params.addBodyParameter("mobile", phone);
        params.addBodyParameter("unitsname", unit);
        params.addBodyParameter("gender", genderCode);
        params.addBodyParameter("provinceid", provinceId);
        params.addBodyParameter("cityid", cityId);
        params.addBodyParameter("areaid", areaId);
        params.addBodyParameter("studentId", studentId);
        params.addBodyParameter("email", "");
        params.addBodyParameter("unitsid", unitId);
        new ApiRequester(this).commitUserInfo(null, this, "user_commit", params);
    }

    /**
     * Handles every clickable control on the screen, dispatched by view id.
     */
    @Event(value = {R.id.btn_left, R.id.et_province, R.id.et_unity, R.id.btn_sendCode,
            R.id.btn_commit, R.id.btn_female, R.id.btn_male, R.id.et_profession})
    private void onClick(View view) {
        String url;
        RequestParams params;
        switch (view.getId()) {
            // Changing the region invalidates the chosen unit, so its text is cleared before the
            // province list is requested; the reply is handled under tag "provice".
            case R.id.et_province:
                mEtUnity.setText("");
                url = "https://api.service.example:446/usersService.aspx";
                params = new RequestParams(url);
                params.addBodyParameter("action", "findprovice");
                httpClient.loadProvinces(null, this, "provice", params);
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.et_unity:
                // provinceId is reread from preferences, so a province chosen through the popup or
                // stored earlier both count.
                provinceId = preferences.getString("provinceId", "");
                if (TextUtils.isEmpty(provinceId) || "".equals(provinceId)) {
                    ToastUtil.showText(this, "请先选择省份");
                } else {
                    String url1 = "https://api.service.example:446/usersService.aspx";
                    RequestParams params1 = new RequestParams(url1);
                    params1.addBodyParameter("action", "initdepartment");
                    // Empty city or area ids are normalised to "0" before being stored and sent,
                    // so the unit query always has three ids.
                    if (TextUtils.isEmpty(cityId) || "".equals(cityId)) {
                        cityId = "0";
                    }
                    if (TextUtils.isEmpty(areaId) || "".equals(areaId)) {
                        areaId = "0";
                    }
                    // City and area names are stored here so the prefill path and later screens
                    // can show them; the reply is handled under tag "unit".
                    preferences.putString("city", cityName);
                    preferences.putString("area", areaName);
                    preferences.putString("cityId", cityId);
                    preferences.putString("areaId", areaId);
                    params1.addBodyParameter("areaid", areaId);
                    params1.addBodyParameter("cityId", cityId);
                    params1.addBodyParameter("provinceid", provinceId);
                    LogUtil.log("main", "***params =" + params1 + "\n" + areaName);
                    httpClient.loadUnits(null, this, "unit", params1);
                }
                break;
            case R.id.btn_sendCode:
                // The phone is validated first; only then does the countdown start and the code
                // request go out, with the +86 country code fixed. The result comes back to
                // smsCallback.
                String phone = mEtPhone.getText().toString().trim();
                if (TextUtils.isEmpty(phone) || !Validator.isPhoneNumber(phone)) {
                    ToastUtil.showText(this, "请输入正确的手机号");
                } else {
                    countDownHelper = new SendCodeTimer(mBtnCode);
                    countDownHelper.start();
                    // Stored now so the number is kept even before the profile is committed.
                    preferences.putString("phone", phone);
                    SMSSDK.getVerificationCode("+86", phone);

                }

                break;
            case R.id.btn_commit:
                // Checks run in a fixed order (account, name, province, unit, title, phone, code)
                // and the first failure shows a toast and stops.
                String account = mEtAccount.getText().toString().trim();
                if (!Validator.isValidAccount(account)) {
                    ToastUtil.show(this, "请输入18位由字母或者数字组成的账号");
                } else {
                    String neme = mEtName.getText().toString().trim();
                    if (neme.equals("") || neme == null) {
                        ToastUtil.show(this, "请填写姓名");
                    } else if (provinceId == null) {
                        ToastUtil.show(this, "请选择省份");
                    } else if (unitId == null && unitSubId == null) {
                        ToastUtil.show(this, "请选择单位");
                    } else if (secondLevelName == null || thirdLevelName == null || majorId == null) {

                        ToastUtil.show(this, "请选择个人专业职称");


                    } else {
                        String phone1 = mEtPhone.getText().toString().trim();
                        if (!Validator.isPhoneNumber(phone1)) {
                            ToastUtil.show(this, "请输入正确的手机号");
                        } else {
                            String code = mEtCode.getText().toString().trim();
                            if (code == null || code.equals("")) {
                                ToastUtil.show(this, "请输入验证码");
                            } else {
                                // Values are written before verification because submitUserInfo
                                // runs later, after smsCallback reports the code accepted, and
                                // reads them back from preferences.
                                preferences.putString("userName", neme);
                                preferences.putString("userCard", account);
                                preferences.putString("provinceId", provinceId);
                                preferences.putString("cityId", cityId);
                                preferences.putString("areaId", areaId);
                                preferences.putString("unitId", unitId);
                                preferences.putString("phone", phone1);
                                preferences.putString("zhicdj", secondLevelName);
                                preferences.putString("zhicname", thirdLevelName);
                                preferences.putString("majorname", majorName);
                                preferences.putString("majorid", majorId);
                                preferences.putString("unit", unitName);
                                // Nothing is sent to the profile service here; sending waits for
                                // the SMS verification result.
                                SMSSDK.submitVerificationCode("+86", phone1, code);
                            }
                        }

                    }
                }
                break;
            // Starts the title chain: lists every level-one title, and a pick records its code and
            // name and then opens level two.
            case R.id.et_profession:

                if (null != professionNames) {

                    professionNames.clear();
                }
                // Rows are added in majorList order, so a row position indexes majorList directly.
                for (MajorZcInfo majorZcInfo : majorList) {
                    professionNames.add(majorZcInfo.getName());
                }

                AdapterView.OnItemClickListener ItemClickListener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view,
                                            int position, long id) {

                        majorId = majorList.get(position).getCode();
                        majorName = professionNames.get(position);
                        mEtProfession.setText(majorName);
                        Log.e("jl", "专业职称一级");
                        Log.e("jl", "专业id ： " + majorId + " , 专业name : " + majorName);
                        listPopup.dismiss();
                        // Cleared before loadSecondLevelTitles refills it, so the next popup holds
                        // only level-two rows.
                        professionNames.clear();
                        loadSecondLevelTitles();

                    }

                };
                listPopup = new ListPopup(ItemClickListener, popupWidth, popupHeight, anchorView, Gravity.BOTTOM, this, professionNames);
                listPopup.show();

                break;
            case R.id.btn_male:
                mBtn_female.setSelected(false);
                mBtn_male.setSelected(true);
                genderCode = "0";
                break;
            case R.id.btn_female:
                mBtn_female.setSelected(true);
                mBtn_male.setSelected(false);
                genderCode = "1";
                break;
            default:
                break;
        }
    }

    /**
     * "0" is male and "1" is female; this is the value sent as "gender" and saved after a
     * successful commit.
     */
    private String genderCode = "0";
    /**
     * Tag for a phone-binding check: success means the phone is already bound, failure lets the
     * code request go ahead.
     */
    private final String judgePhoneAction = "judge_phone";

    /**
     * Shows the level-two titles under the chosen level-one code. A code's parent is its leading
     * digits: below 1000 the first digit, above 1000 the first two. For example, "305" gives "3"
     * and "1203" gives "12", and a title is kept when that prefix equals majorId. Codes must parse
     * as integers.
     */
    private void loadSecondLevelTitles() {


        // Kept parallel to professionNames so a clicked row position maps to that title's own
        // code.
        final ArrayList<String> codes = new ArrayList<>();
        for (MajorZcInfo.TwoTitle title : twoTitleList) {
            if (Integer.parseInt(title.getCode()) < 1000) {
                subCode = title.getCode().substring(0, 1);

            } else if (Integer.parseInt(title.getCode()) > 1000) {
                subCode = title.getCode().substring(0, 2);

            }
            if (subCode.equals(majorId)) {

                Log.e("jl", "二级列表 ：strSub ： " + subCode + " , mMajorId : " + majorId + " , name : " + title.getName());
                professionNames.add(title.getName());
                codes.add(title.getCode());
            }

        }

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("jl", "专业职称二级");
                secondLevelName = professionNames.get(position);
                // The field shows the path chosen so far, e.g. level one then level two separated
                // by a space.
                mEtProfession.setText(majorName + " " + secondLevelName);
                listPopup.dismiss();
                professionNames.clear();
                // The level-two code becomes the prefix the third level is matched against.
                loadThirdLevelTitles(codes.get(position));

            }
        };
        listPopup = new ListPopup(itemClickListener, popupWidth, popupHeight, anchorView, Gravity.BOTTOM, this, professionNames);
        listPopup.show();
    }

    /**
     * Shows the level-three titles under a level-two code, using the same prefix rule one step
     * deeper: codes below 100000 take the first three digits, above take four. For example,
     * "30512" gives "305" and "120301" gives "1203". Only names are kept, since the chain ends
     * here.
     */
    private void loadThirdLevelTitles(String id) {
        for (MajorZcInfo.TwoTitle.ThreeTitle title : threeTitleList) {
            if (Integer.parseInt(title.getCode()) < 100000) {
                subCode = title.getCode().substring(0, 3);

            } else if (Integer.parseInt(title.getCode()) > 100000) {
                subCode = title.getCode().substring(0, 4);

            }
            if (subCode.equals(id)) {

                Log.e("jl", "三级列表 ：strSub ： " + subCode + " , 二级id : " + id + " , name : " + title.getName());
                professionNames.add(title.getName());

            }

        }

        AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("jl", "专业职称三级");
                thirdLevelName = professionNames.get(position);
                mEtProfession.setText(majorName + " " + secondLevelName + " " + thirdLevelName);
                listPopup.dismiss();
                // Picking a level-three title completes the chain; no further popup follows.
                professionNames.clear();

            }
        };
        listPopup = new ListPopup(itemClickListener, popupWidth, popupHeight, anchorView, Gravity.BOTTOM, this, professionNames);
        listPopup.show();
    }

    /**
     * Receives SMSSDK results and does no UI work itself; it only posts messages to handler, which
     * runs on the thread that created it.
     */
    private EventHandler smsCallback = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            super.afterEvent(event, result, data);
            Throwable throwable;

            // A result of 0 is handled as an error whose Throwable message is JSON. Only a
            // positive status with a non-empty detail posts message 2 to show it. On any parse or
            // cast failure message 2 shows the data as it came.
            if (result == 0) {
                try {
                    throwable = (Throwable) data;
                    throwable.printStackTrace();
                    JSONObject obj = new JSONObject(throwable.getMessage());
                    final String des = obj.optString("detail");//错误描述

                    int status = obj.optInt("status");//错误代码
                    if (status > 0 && !TextUtils.isEmpty(des)) {

                        Message message = handler.obtainMessage();
                        message.what = 2;
                        message.obj = des;
                        handler.sendMessage(message);
                        return;

                    }
                } catch (Exception e) {
                    handler.obtainMessage(2, String.valueOf(data)).sendToTarget();
                }

            }
            // A result of -1 is success: event 3 posts message 1, which submits the profile, and
            // event 2 posts message 0, which confirms the code was sent. Other events are ignored.
            if (result == -1) {//成功
                if (event == 3) {
                    handler.sendEmptyMessage(1);
                } else if (event == 2) {
                    handler.sendEmptyMessage(0);

                }
            }
        }

    };
    /**
     * Created during activity construction, so its messages run on the main thread, where toasts
     * and the submit request are started.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtil.showText(CompleteMaterialActivity.this, "获取验证码成功");
                    break;
                case 1:
                    // Reached only after SMS verification succeeded, so the profile is sent only
                    // with a verified phone.
                    submitUserInfo();
                    break;
                case 2:
                    String errorMessage = (String) msg.obj;
                    ToastUtil.showText(CompleteMaterialActivity.this, errorMessage);
                    break;
            }
        }
    };

    /**
     * Each tag carries a different list type in t, and the cast must match the request that used
     * that tag.
     */
    @Override
    public void onSuccess(String tag, final Object t) {
        super.onSuccess(tag, t);
        if (tag.equals("provice")) {
            final ArrayList<ProviceInfo.DataBean> mProvinceList = (ArrayList<ProviceInfo.DataBean>) t;
            professionNames.clear();
            // 只提供编号为 140000 的省份
            for (int i = 0; i < mProvinceList.size(); i++) {
                if (mProvinceList.get(i).getProvinceID() == 140000) {

                    professionNames.add(mProvinceList.get(i).getProvince());
                    provinceId = mProvinceList.get(i).getProvinceID() + "";
                    provinceName = mProvinceList.get(i).getProvince();
                    break;
                }
            }
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Stores the province, shows its name, then asks for its cities under tag
                    // "city".
                    preferences.putString("province", provinceName);
                    preferences.putString("provinceId", provinceId);
                    mEtProvice.setText(parent.getAdapter().getItem(position).toString());
                    listPopup.dismiss();
                    String url = "https://api.service.example:446/usersService.aspx";
                    RequestParams params = new RequestParams(url);
                    params.addBodyParameter("action", "findcity");
                    params.addBodyParameter("provinceId", provinceId);
                    httpClient.loadCities(null, CompleteMaterialActivity.this, "city", params);
                }
            };

            listPopup = new ListPopup(itemClickListener, popupWidth, popupHeight, anchorView, Gravity.BOTTOM, this, professionNames);
            listPopup.show();
        } else if ("city".equals(tag)) {
            professionNames.clear();
            final ArrayList<CityInfo.DataBean> mCityList = (ArrayList<CityInfo.DataBean>) t;
            // Row 0 is a fixed entry for province-level units, so at most one real city follows it
            // at row 1.
            professionNames.add("省属单位点击此项");
            // 只提供编号为 140900 的城市
            for (int i = 0; i < mCityList.size(); i++) {
                // provinceId must hold a numeric id here; it was set by the province step. As with
                // provinces, cityId and cityName are filled while building the list.
                if (mCityList.get(i).getFatherID() == Integer.parseInt(provinceId) &&
                        mCityList.get(i).getCityID() == 140900) {
                    professionNames.add(mCityList.get(i).getCity());
                    cityId = mCityList.get(i).getCityID() + "";
                    cityName = mCityList.get(i).getCity();
                    break;
                }
            }

            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 (province-level units) sets cityId to "0" and closes the popup, so no
                    // city is stored in preferences and no area list is requested.
                    if (position == 0) {
                        cityId = "0";
                        listPopup.dismiss();
                    } else {
                        preferences.putString("city", cityName);
                        preferences.putString("cityId", cityId);
                        // The city name is appended to the region text, so the field reads
                        // province then city.
                        mEtProvice.setText(mEtProvice.getText() + cityName);
                        listPopup.dismiss();
                        String url = "https://api.service.example:446/usersService.aspx";
                        RequestParams params = new RequestParams(url);
                        params.addBodyParameter("cityId", cityId);
                        params.addBodyParameter("action", "findarea");
                        // The reply opens the area chooser under tag "area".
                        httpClient.loadAreas(null, CompleteMaterialActivity.this, "area", params);
                    }
                }
            };
            listPopup = new ListPopup(itemClickListener, popupWidth, popupHeight, anchorView, Gravity.BOTTOM, this, professionNames);
            listPopup.show();
        } else if ("area".equals(tag)) {
            professionNames.clear();
            // Row 0 is a fixed entry for city-level units; real areas start at row 1.
            professionNames.add("市直属单位选择此项");
            final ArrayList<CountryInfo.DataBean> areas = (ArrayList<CountryInfo.DataBean>) t;
            for (int i = 0; i < areas.size(); i++) {
                professionNames.add(areas.get(i).getArea());
            }
            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Row 0 only closes the popup; areaId keeps its earlier value, "0" unless an
                    // area was picked before.
                    if (position == 0) {
                        listPopup.dismiss();
                    } else {
                        // Rows are offset by the fixed first entry, so position 3 reads
                        // areas.get(2).
                        areaId = areas.get(position - 1).getAreaID() + "";
                        areaName = areas.get(position - 1).getArea();
                        preferences.putString("area", areaName);
                        preferences.putString("areaId", areaId);
                        mEtProvice.setText(mEtProvice.getText() + areaName);
                        listPopup.dismiss();
                    }
                }
            };
            listPopup = new ListPopup(itemClickListener, popupWidth, popupHeight, anchorView, Gravity.BOTTOM, this, professionNames);
            listPopup.show();
        } else if (tag.equals("unit")) {
            // Unit rows follow the server order, so a row position indexes units directly.
            professionNames.clear();
            final ArrayList<UnitInfo.DataBean> units = (ArrayList<UnitInfo.DataBean>) t;
            for (int i = 0; i < units.size(); i++) {
                professionNames.add(units.get(i).getName());
            }

            AdapterView.OnItemClickListener itemClickListener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    unitId = units.get(position).getId() + "";
                    unitName = units.get(position).getName();
                    // Setting unitSubId alongside unitId satisfies the commit check that a unit
                    // was chosen.
                    unitSubId = "0";
                    preferences.putString("unit", unitName);
                    preferences.putString("unitId", unitId);
                    mEtUnity.setText(parent.getAdapter().getItem(position).toString());
                    listPopup.dismiss();
                }
            };
            // An empty reply shows a "no units for the chosen city" toast instead of an empty
            // popup.
            if (professionNames.size() == 0) {
                ToastUtil.showText(this, "所选城市没有单位");
            } else {
                listPopup = new ListPopup(itemClickListener, popupWidth, popupHeight, anchorView, Gravity.BOTTOM, this, professionNames);
                listPopup.show();
            }
        } else if (tag.equals("user_commit")) {
            // Gender is saved under the same " sexe" key the prefill path reads, and only after
            // the server accepted the update.
            preferences.putString(" sexe", genderCode);
            Intent it = new Intent();
            // flag decides where the user goes next: existing users to the home screen, others to
            // login.
            if (flag.equals("1")) {
                it.setClass(this, HomeActivity.class);
            } else {
                it.setClass(this, LogInActivity.class);
            }
            ActivityJumper.start(this, it, false);
        } else if (tag.equals(judgePhoneAction)) {
            // Success on the phone check means the number is already bound, so no code is
            // requested.
            ToastUtil.show(this, "手机号已经被绑定");
        }
    }

    @Override
    public void onFailure(String tag, Object t) {
        // Failure on the phone check means the number is free, so this repeats the send-code steps
        // from onClick.
        if (tag.equals(judgePhoneAction)) {
            String phone = mEtPhone.getText().toString().trim();
            if (TextUtils.isEmpty(phone) || !Validator.isPhoneNumber(phone)) {
                ToastUtil.showText(this, "请输入正确的手机号");
            } else {
                countDownHelper = new SendCodeTimer(mBtnCode);
                countDownHelper.start();
                preferences.putString("phone", phone);
                SMSSDK.getVerificationCode("+86", phone);
            }
        } else {
            // Any other failure is shown as a toast using t's text and also logged.
            ToastUtil.showText(this, t.toString());
            LogUtil.logError(this, "***erro***" + t.toString());
        }
    }

}
