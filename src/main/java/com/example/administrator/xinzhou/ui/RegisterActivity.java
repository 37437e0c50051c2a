/*
 * Drives a registration screen that collects name, account, password, region, unit, a three-level
 * professional title, gender and phone, then registers the user in two stages. Region and unit
 * lists come from server requests whose replies arrive in onRequestSuccess, keyed by an action
 * tag. Each reply opens a ListPopup built from the shared listItems list, and picking an entry
 * fires the next request (province, then city, then area). Title popups are filled locally from
 * parsed XML lists instead. On commit the input is validated and the SMS code is submitted to
 * SMSSDK; its callback, routed through handler, calls submitRegister, and the server's user_commit
 * success saves the profile to prefs and opens the login screen.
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
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.CryptoUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.ListPopup;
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
import org.xutils.x;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

@ContentView(R.layout.activity_register)
public class RegisterActivity extends BaseActivity2 {
    @ViewInject(R.id.include_register_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView mTitle;
    @ViewInject(R.id.et_name)
    private EditText mEtName;
    @ViewInject(R.id.et_account)
    private EditText mEtAccount;
    @ViewInject(R.id.et_pwd)
    private EditText mEtPwd;
    @ViewInject(R.id.et_pwd2)
    private EditText mEtPwd2;
    @ViewInject(R.id.et_province)
    private EditText mEtProvice;
    @ViewInject(R.id.et_unity)
    private EditText mEtUnity;
    @ViewInject(R.id.et_zyzc)
    private EditText mEtzyZc;
    @ViewInject(R.id.et_phone)
    private EditText mEtPhone;
    @ViewInject(R.id.et_code)
    private EditText mEtCode;
    @ViewInject(R.id.btn_male)
    private TextView mBtn_male;
    @ViewInject(R.id.btn_female)
    private TextView mBtn_female;
    @ViewInject(R.id.btn_sendCode)
    private Button mBtnCode;

    /**
     * Created in initData and used for the province, city, area and unit lookups; submitRegister
     * and validatePhone build their own ApiRequester instead.
     */
    private ApiRequester httpHelper;
    /**
     * Labels of the popup that is open now. Every popup reuses this one list: each step clears and
     * refills it, and item listeners read their choice from it by position, so it must not change
     * between showing a popup and handling its click.
     */
    public ArrayList<String> listItems;


    /**
     * Selection state set by the region and unit popups and sent by submitRegister; provinceId and
     * unitId stay null until chosen, which the commit checks test for.
     */
    private String provinceId;
    private String unitId;
    private String provinceName;
    private String cityName;
    private String unitName;
    private String skillGrade;
    private String post;
    private String areaName;
    /**
     * cityId and areaId start at "0", the value sent when no city or area is picked; the unit
     * click handler also resets empty values to "0".
     */
    private String areaId = "0";
    private String cityId = "0";

    /**
     * Started only after the phone check reports that the number is not yet bound; it is given
     * mBtnCode.
     */
    private SendCodeTimer codeTimer;
    /**
     * Action tag for the phone-binding check: a success reply with this tag means the number is
     * already bound, an error reply means it is free.
     */
    private final String judgePhoneAction = "judge_phone";
    private ListPopup popupList;
    private View inflatedView;
    /**
     * Screen width and half the screen height, read once in initView, size every ListPopup.
     */
    private int screenWidth;
    private int halfScreenHeight;

    //专业职称
    private String majorName;
    /**
     * majorId holds the chosen first-level title code; showSecondLevelMajors compares code
     * prefixes against it.
     */
    private String majorId;
    /**
     * Set to "1" by the female button and back to "0" by the male button; sent unchanged as the
     * gender field.
     */
    private String gender = "0"; // 默认性别为男性
    /**
     * Three flat title levels loaded in initData; levels 2 and 3 are linked to their parent only
     * through the leading digits of their codes.
     */
    private List<MajorZcInfo> majorList = null;
    private List<MajorZcInfo.TwoTitle> secondLevelList = null;
    private List<MajorZcInfo.TwoTitle.ThreeTitle> thirdLevelList = null;
    /**
     * Scratch prefix written while filtering title levels 2 and 3.
     */
    private String subCode = "";
    /**
     * mPassword is the plain password typed at commit; mUserPwd is its encrypted form, set in
     * submitRegister and stored to prefs after a successful commit.
     */
    private String mPassword ;
    private String mUserPwd;
    /**
     * Captured from the inputs when commit passes validation, then read later by submitRegister
     * and the user_commit branch, because registration finishes asynchronously.
     */
    private String userName;
    private String account;
    private String phone;
    /**
     * Moves SMS callbacks onto the thread that created the activity: what 0 shows the code-sent
     * toast, 1 starts the server registration, 2 shows the error text carried in obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtil.showTip(RegisterActivity.this, "获取验证码成功");
                    break;
                case 1:
                    // Reached only after SMSSDK confirms the typed code, so the server
                    // registration never runs with an unconfirmed code.
                    submitRegister();
                    break;
                case 2:
                    String errorMsg = (String) msg.obj;
                    ToastUtil.showTip(RegisterActivity.this, errorMsg);
                    break;
            }
        }
    };

    /**
     * 通过短信平台回调判断结果
     */
    private EventHandler smsListener = new EventHandler() {
        @Override
        public void afterEvent(int event, int result, Object data) {
            super.afterEvent(event, result, data);
            //出错时解析错误详情
            if (result == 0) {
                // On failure, data is taken as a Throwable whose message is JSON; a positive
                // status with a non-empty detail sends that detail as message 2 and returns. If
                // the cast or parse throws, the raw data string is sent instead; any other failure
                // shows nothing.
                try {
                    Throwable throwable = (Throwable) data;
                    throwable.printStackTrace();
                    JSONObject object = new JSONObject(throwable.getMessage());
                    String des = object.optString("detail");
                    int status = object.optInt("status");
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
            // Success result: event 3 is handled as a confirmed code and triggers registration,
            // event 2 as a code sent; other events are ignored.
            if (result == -1) {
                //回调完成
                //提交验证码成功
                if (event == 3) {
                    handler.sendEmptyMessage(1);
                } else if (event == 2) {
                    handler.sendEmptyMessage(0);
                }
            }
        }
    };

    @Override
    protected int getLayoutId() {
        // Returns the same layout as the @ContentView annotation.
        return R.layout.activity_register;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        mTitle.setText("注册");
        mBtn_male.setSelected(true);
        // A separate inflated copy of the layout, used only as the anchor view passed to every
        // ListPopup.
        inflatedView = getLayoutInflater().inflate(R.layout.activity_register, null);
        screenWidth = getWindowManager().getDefaultDisplay().getWidth();
        halfScreenHeight = getWindowManager().getDefaultDisplay().getHeight() / 2;

        // Registered here and unregistered in onDestroy, so SMS callbacks only reach a live
        // activity.
        SMSSDK.registerEventHandler(smsListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(smsListener);
    }

    @Override
    protected void initIncludeView() {
        super.initIncludeView();
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initData() {
        httpHelper = new ApiRequester(this);
        listItems = new ArrayList<String>();
        // Loads the title hierarchy from XZZJTitle.xml once; the three lists feed the title popups
        // in onClick, showSecondLevelMajors and showThirdLevelMajors.
        TitleXmlParser parser = TitleXmlParser.getInstance(this, "XZZJTitle.xml");
        majorList = parser.getFirstTitles();
        secondLevelList = parser.getSecondTitles();
        thirdLevelList = parser.getThirdTitles();
    }

    /**
     * Sends the registration form. Account and password are encrypted with CryptoUtil under the
     * same key validatePhone uses for the phone; if encryption throws, both fields are sent as
     * empty strings. The reply comes back to onRequestSuccess or onRequestError under the action
     * user_commit.
     */
    private void submitRegister() {
        mUserPwd = "";
        String mUserID = "";
        try {
            mUserID = CryptoUtil.encrypt(account, "12345678").trim();
            mUserPwd = CryptoUtil.encrypt(mPassword, "12345678").trim();
        } catch (Exception e) {
            e.printStackTrace();
        }

        RequestParams params = new RequestParams("https://api.training.example:446/usersService.aspx");
        params.addBodyParameter("action", "reg");
        params.addBodyParameter("name", userName);//姓名
        params.addBodyParameter("provinceid", provinceId);//省
        params.addBodyParameter("cityid", cityId);//市
        params.addBodyParameter("areaid", areaId);//县
        params.addBodyParameter("unitsid", unitId);//单位id
        params.addBodyParameter("unitname", unitName);//单位名称
        params.addBodyParameter("password", mUserPwd);//密码
        params.addBodyParameter("email", "");
        params.addBodyParameter("mobile", phone);//电话
        params.addBodyParameter("activeid", "xjzj20191209");
        params.addBodyParameter("userID", mUserID);//身份证
        params.addBodyParameter("gender", gender);//性别
        params.addBodyParameter("skillGrade", skillGrade);//职称等级
        params.addBodyParameter("post", post);//职位
        params.addBodyParameter("major", majorId);//个人专业职称
        Log.e("jl", "注册提交, mMajorId : " + majorId);
        // A fresh requester is made here, with this activity as the callback target.
        new ApiRequester(this).commitUserInfo(null, this, "user_commit", params);
    }

    @Override
    public void onRequestSuccess(String action, Object data) {
        super.onRequestSuccess(action, data);
        // Province reply: only the entry whose province ID is 140000 is offered, and its ID and
        // name are saved as the selection while the list is built, before any tap.
        if (action.equals("provice")) {//省份
            ArrayList<ProviceInfo.DataBean> province = (ArrayList<ProviceInfo.DataBean>) data;
            listItems.clear();
            for (int i = 0; i < province.size(); i++) {
                if (province.get(i).getProvinceID() == 140000) {
                    listItems.add(province.get(i).getProvince());
                    provinceId = "" + province.get(i).getProvinceID();
                    provinceName = province.get(i).getProvince();
                    break;
                }
            }
            // The popup holds at most that one entry, so the click stores the already saved
            // province and requests its cities under the tag city.
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    prefs.put("province", provinceName);
                    prefs.put("provinceId", provinceId);
                    mEtProvice.setText(parent.getAdapter().getItem(position).toString());
                    popupList.dismiss();

                    //获取城市信息
                    RequestParams params = new RequestParams("https://api.training.example:446/usersService.aspx");
                    params.addBodyParameter("action", "findcity");
                    params.addBodyParameter("provinceId", provinceId);
                    httpHelper.loadCities(null, RegisterActivity.this, "city", params);
                }
            };
            popupList = new ListPopup(listener, screenWidth, halfScreenHeight, inflatedView, Gravity.BOTTOM, this, listItems);
            popupList.show();

        } else if ("city".equals(action)) {//城市
            // City reply: index 0 is a fixed entry for province-level units, followed by at most
            // one city whose parent is the chosen province and whose ID is 140900; finding it
            // already sets cityId and cityName. provinceId must hold a numeric string here, as set
            // by the province step.
            listItems.clear();
            final ArrayList<CityInfo.DataBean> city = (ArrayList<CityInfo.DataBean>) data;
            listItems.add("省属单位点击此项");
            for (int i = 0; i < city.size(); i++) {
                if (city.get(i).getFatherID() == Integer.parseInt(provinceId) && city.get(i).getCityID() == 140900) {
                    listItems.add(city.get(i).getCity());
                    cityId = "" + city.get(i).getCityID();
                    cityName = city.get(i).getCity();
                    break;
                }
            }

            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Picking index 0 resets cityId to "0" and ends the chain without an area
                    // request; any other index appends the city name to the region field and
                    // requests its areas.
                    if (position == 0) {
                        cityId = "0";
                        popupList.dismiss();
                    } else {
                        prefs.put("city", cityName);
                        prefs.put("cityId", cityId);
                        mEtProvice.setText(mEtProvice.getText() + cityName);
                        popupList.dismiss();
                        //获取县区信息
                        RequestParams params = new RequestParams("https://api.training.example:446/usersService.aspx");
                        params.addBodyParameter("cityId", cityId);
                        params.addBodyParameter("action", "findarea");
                        httpHelper.loadAreas(null, RegisterActivity.this, "area", params);
                    }
                }
            };

            popupList = new ListPopup(listener, screenWidth, halfScreenHeight, inflatedView, Gravity.BOTTOM, this, listItems);
            popupList.show();

        } else if ("area".equals(action)) {//县区
            // Area reply: index 0 is a fixed entry for units directly under the city, so every
            // area entry sits one position later than in country.
            listItems.clear();
            listItems.add("市直属单位选择此项");
            final ArrayList<CountryInfo.DataBean> country = (ArrayList<CountryInfo.DataBean>) data;
            for (int i = 0; i < country.size(); i++) {
                listItems.add(country.get(i).getArea());
            }
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (position == 0) {
                        popupList.dismiss();
                    } else {
                        // Maps the popup index back to the data list: tapping position 3 reads
                        // country.get(2). Index 0 leaves areaId at its previous value.
                        int pos = position - 1;
                        areaId = country.get(pos).getAreaID() + "";
                        areaName = country.get(pos).getArea();
                        prefs.put("area", areaName);
                        prefs.put("areaId", areaId);
                        mEtProvice.setText(mEtProvice.getText() + areaName);
                        popupList.dismiss();
                    }
                }
            };
            popupList = new ListPopup(listener, screenWidth, halfScreenHeight, inflatedView, Gravity.BOTTOM, this, listItems);
            popupList.show();
        } else if (action.equals("unit")) {//单位
            // Unit reply: names are listed in the same order as unit, so the tapped position
            // indexes both.
            listItems.clear();
            final ArrayList<UnitInfo.DataBean> unit = (ArrayList<UnitInfo.DataBean>) data;
            for (int i = 0; i < unit.size(); i++) {
                listItems.add(unit.get(i).getName());
            }
            AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    unitId = unit.get(position).getId() + "";
                    unitName = unit.get(position).getName();
                    prefs.put("unit", unitName);
                    prefs.put("unitId", unitId);
                    mEtUnity.setText(parent.getAdapter().getItem(position).toString());
                    popupList.dismiss();
                }
            };
            // An empty reply only shows a toast; the listener above is then never attached.
            if (listItems.size() == 0) {
                ToastUtil.showTip(this, "所选城市没有单位");
            } else {
                popupList = new ListPopup(listener, screenWidth, halfScreenHeight, inflatedView, Gravity.BOTTOM, this, listItems);
                popupList.show();
            }
        } else if (action.equals("user_commit")) {//注册提交
            // Registration accepted: the server text is shown, and the profile, including the
            // encrypted password, is saved to prefs before moving to the login screen.
            ToastUtil.showMessage(this, data.toString());
            prefs.put("userName", userName);
            prefs.put("userCard", account);
            prefs.put("passWord", mUserPwd);
            prefs.put("provinceId", provinceId);
            prefs.put("cityId", cityId);
            prefs.put("areaId", areaId);
            prefs.put("unitId", unitId);
            prefs.put("phone", phone);
            prefs.put("zhicdj", skillGrade);
            prefs.put("zhicname", post);
            prefs.put("majorname", majorName);
            prefs.put("majorid", majorId);
            prefs.put("unit", unitName);

            Intent intent = new Intent();
            intent.setClass(this, LogInActivity.class);
            ActivityJumper.jump(this, intent, false);
        } else if (action.equals(judgePhoneAction)) {//手机号验证
            ToastUtil.showMessage(this, "手机号已经被绑定");
        }

    }

    @Override
    public void onRequestError(String action, Object data) {
        // An error reply to the phone check is treated as an unbound number: after the format
        // check, the countdown starts on the send button, the phone is saved and SMSSDK is asked
        // for a code with "+86". Errors for any other action are shown and logged.
        if (action.equals(judgePhoneAction)) {
            //手机号未被绑定，发送验证码
            String phoneNum = mEtPhone.getText().toString().trim();
            if (!TextUtils.isEmpty(phoneNum) && Validator.isMobileNumber(phoneNum)) {
                codeTimer = new SendCodeTimer(mBtnCode);
                codeTimer.start();
                prefs.put("phone", phoneNum);
                SMSSDK.getVerificationCode("+86", phoneNum);
            } else {
                ToastUtil.showTip(this, "请输入正确的手机号");
            }
        }else {
            ToastUtil.showTip(this, data.toString());
            LogUtil.logError(this,"***erro***"+data.toString());

        }
    }


    /**
     * Single click handler for the buttons and for the region, unit and title fields, which open
     * popups instead of taking typed input.
     */
    @Event(value = {R.id.btn_left, R.id.btn_commit, R.id.et_unity, R.id.btn_male, R.id.btn_female, R.id.btn_sendCode,
            R.id.et_zyzc,R.id.et_province})
    private void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_left:
                finish();
                break;
            case R.id.btn_commit:
                // Commit checks run in order and stop at the first failure: account format, both
                // passwords present and equal, password strength, name, province, unit, all three
                // title levels, phone format and a non-empty code. Only when all pass is the code
                // sent to SMSSDK; registration itself waits for that callback.
                account = mEtAccount.getText().toString().trim();
                mPassword = mEtPwd.getText().toString().trim();
                String mPassword2 = mEtPwd2.getText().toString().trim();
                if(!Validator.isValidAccount(account)){
                    ToastUtil.showMessage(this,"请输入18位由字母或者数字组成的账号");
                    return;
                }

                if (!TextUtils.isEmpty(mPassword) && !TextUtils.isEmpty(mPassword2)) {
                    if (mPassword.equals(mPassword2)) {
                        // A weak password returns here without a toast from this method.
                        boolean complexity = Validator.isWeakPassword(RegisterActivity.this, mPassword);
                        if (complexity) {
                            return;
                        } else if(!Validator.isValidPassword(mPassword)) {
                            ToastUtil.showMessage(this, "请使用6-15位数字加字母作为密码");
                            return;
                        }

                        userName = mEtName.getText().toString().trim();
                        if (userName.equals("") || userName == null) {
                            ToastUtil.showMessage(this, "请填写姓名");
                            return;
                        }

                        if (provinceId == null) {
                            ToastUtil.showMessage(this, "请选择省份");
                            return;
                        }
                        if (unitId == null) {
                            ToastUtil.showMessage(this, "请选择单位");
                            return;
                        }
                        // All three title levels must be picked; skillGrade and post are set only
                        // by the second and third popups.
                        if (skillGrade == null || post == null || majorId == null) {
                            ToastUtil.showMessage(this, "请选择个人专业职称");
                            return;
                        }

                        phone = mEtPhone.getText().toString().trim();
                        if (!Validator.isMobileNumber(phone)) {
                            ToastUtil.showMessage(this, "请输入正确的手机号");
                            return;
                        }

                        String passWord = mEtCode.getText().toString().trim();
                        if (passWord == null || passWord.equals("")) {
                            ToastUtil.showMessage(this, "请输入验证码");
                            return;
                        }

                        // The result arrives in smsListener; success there leads to submitRegister
                        // with the fields captured above.
                        SMSSDK.submitVerificationCode("+86", phone, passWord);
                    } else {
                        ToastUtil.showMessage(this, "两次输入的密码不一致");
                    }
                } else {
                    ToastUtil.showMessage(this, "密码不能为空");
                }
                break;
            case R.id.et_province:
                //选择省份
                mEtUnity.setText("");//选择省份成功清空单位
                // The province list is requested under the tag provice, the spelling
                // onRequestSuccess checks for.
                RequestParams params = new RequestParams("https://api.training.example:446/usersService.aspx");
                params.addBodyParameter("action", "findprovice");
                httpHelper.loadProvinces(null, RegisterActivity.this,"provice", params);
                break;
            case R.id.et_unity:
                //选择单位
                if (!TextUtils.isEmpty(provinceId) && !"".equals(provinceId)) {
                    RequestParams params2 = new RequestParams("https://api.training.example:446/usersService.aspx");
                    params2.addBodyParameter("action", "initdepartment");
                    if (TextUtils.isEmpty(cityId) || "".equals(cityId)) {
                        cityId = "0";
                    }
                    if (TextUtils.isEmpty(areaId) || "".equals(areaId)) {
                        areaId = "0";
                    }
                    prefs.put("city", cityName);
                    prefs.put("area", areaName);
                    prefs.put("cityId", cityId);
                    prefs.put("areaId", areaId);
                    params2.addBodyParameter("areaid", areaId);
                    params2.addBodyParameter("cityId", cityId);
                    params2.addBodyParameter("provinceid", provinceId);
                    LogUtil.log("main", "***params =" + params2+"\n"+areaName);
                    httpHelper.loadUnits(null, RegisterActivity.this, "unit", params2);
                } else {
                    ToastUtil.showTip(this, "请先选择省份");
                }
                break;

            case R.id.et_zyzc:
                // Fills the shared list with first-level titles in majorList order, so the tapped
                // position indexes majorList directly.
                if (listItems != null) listItems.clear();
                for (MajorZcInfo bean : majorList) {
                    listItems.add(bean.getName());
                }
                AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        majorId = majorList.get(position).getCode();
                        // The name is read before listItems is cleared below; reversing these
                        // steps would read from the emptied list.
                        majorName = listItems.get(position);
                        mEtzyZc.setText(majorName);
                        Log.e("jl", "专业职称一级");
                        Log.e("jl", "专业id ： " + majorId + " , 专业name : " + majorName);
                        popupList.dismiss();
                        // 获取二级列表
                        listItems.clear();
                        showSecondLevelMajors();
                    }
                };
                popupList = new ListPopup(listener, screenWidth, halfScreenHeight, inflatedView, Gravity.BOTTOM, RegisterActivity.this, listItems);
                popupList.show();
                break;
            case R.id.btn_male:
                mBtn_female.setSelected(false);
                mBtn_male.setSelected(true);
                gender = "0";
                break;
            case R.id.btn_female:
                mBtn_female.setSelected(true);
                mBtn_male.setSelected(false);
                gender = "1";
                break;
            case R.id.btn_sendCode:
                validatePhone();
                break;
        }
    }

    /**
     * Lists second-level titles whose code prefix matches majorId. Codes under 1000 use their
     * first digit and codes over 1000 their first two, so with majorId "3" code "305" matches, and
     * with majorId "12" code "1203" matches. ids is filled in step with listItems, so a click
     * position maps to its code.
     */
    private void showSecondLevelMajors() {
        final ArrayList<String> ids = new ArrayList<String>();// 存储二级列表id
        for (MajorZcInfo.TwoTitle twoTitle : secondLevelList) {
            if (Integer.parseInt(twoTitle.getCode()) < 1000) {
                subCode = twoTitle.getCode().substring(0, 1);
            } else if (Integer.parseInt(twoTitle.getCode()) > 1000) {
                subCode = twoTitle.getCode().substring(0, 2);
            }
            if (subCode.equals(majorId)) {
                Log.e("jl", "二级列表 ：strSub ： " + subCode + " , mMajorId : " + majorId + " , name : " + twoTitle.getName());
                listItems.add(twoTitle.getName());
                ids.add(twoTitle.getCode());
            }
        }
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("jl", "专业职称二级");
                // Read before the clear below; the matching code from ids is then passed to the
                // third level.
                skillGrade = listItems.get(position);
                mEtzyZc.setText(majorName + " " + skillGrade);
                popupList.dismiss();

                // 获取三级列表
                listItems.clear();
                String tempId = ids.get(position);
                showThirdLevelMajors(tempId);
            }
        };
        popupList = new ListPopup(listener, screenWidth, halfScreenHeight, inflatedView, Gravity.BOTTOM, RegisterActivity.this, listItems);
        popupList.show();
    }

    /**
     * Lists third-level titles under the second-level code ID. Codes under 100000 use their first
     * three digits and larger ones their first four, so ID "305" matches "30501" and ID "1203"
     * matches "120301".
     */
    private void showThirdLevelMajors(String ID) {
        for (MajorZcInfo.TwoTitle.ThreeTitle threeTitle : thirdLevelList) {
            if (Integer.parseInt(threeTitle.getCode()) < 100000) {
                subCode = threeTitle.getCode().substring(0, 3);
            } else if (Integer.parseInt(threeTitle.getCode()) > 100000) {
                subCode = threeTitle.getCode().substring(0, 4);
            }
            if (subCode.equals(ID)) {
                Log.e("jl", "三级列表 ：strSub ： " + subCode + " , 二级id : " + ID + " , name : " + threeTitle.getName());
                listItems.add(threeTitle.getName());
            }
        }
        AdapterView.OnItemClickListener listener = new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Log.e("jl", "专业职称三级");
                // Completes the title: post is the last of the three values commit requires.
                post = listItems.get(position);
                mEtzyZc.setText(majorName + " " + skillGrade + " " + post);
                popupList.dismiss();
                listItems.clear();

            }
        };
        popupList = new ListPopup(listener, screenWidth, halfScreenHeight, inflatedView, Gravity.BOTTOM, RegisterActivity.this, listItems);
        popupList.show();
    }

    /**
     * Asks the server whether the phone is bound, sending it encrypted; the answer comes back
     * under judgePhoneAction, where an error reply means free. The number is neither trimmed nor
     * format-checked here; that happens in onRequestError. If encryption throws, no request is
     * made.
     */
    private void validatePhone() {
        String phoneNum = mEtPhone.getText().toString();
        try {
            String mPhone = CryptoUtil.encrypt(phoneNum, "12345678");
            RequestParams params = new RequestParams("https://api.training.example:446/usersService.aspx");
            params.addBodyParameter("action", "validatemobile");
            params.addBodyParameter("mobile", mPhone);
            LogUtil.log("main","params ="+params);
            new ApiRequester(this).addToShoppingCart(HttpMethod.POST, this, judgePhoneAction, params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
