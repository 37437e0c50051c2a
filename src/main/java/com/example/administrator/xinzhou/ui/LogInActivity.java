/*
 * Shows the login screen, signs the user in and stores the returned profile. When the screen
 * starts it asks for runtime permissions and wires up the clickable views. If saved credentials
 * exist, it fills the form, decrypts the saved password, re-encrypts both values and posts a login
 * request. A manual login first checks the input, then encrypts it and sends the same request
 * through ApiRequester, which reports back through onSuccess or onError. On status "0" the profile
 * is copied into preferences and HomeActivity opens; on status "2" the app goes to
 * CompleteMaterialActivity instead.
 */
package com.example.administrator.xinzhou.ui;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.CryptoUtil;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.NetworkUtil;
import com.example.administrator.xinzhou.utils.PrefsHelper;
import com.example.administrator.xinzhou.utils.Validator;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.entity.LoginInfo;
import com.gyf.barlibrary.ImmersionBar;
import com.yanzhenjie.permission.Action;
import com.yanzhenjie.permission.AndPermission;

import java.util.List;

import org.xutils.http.RequestParams;

/**
 * One onClick serves the forget-password layout, the activate and login buttons and the contact
 * view, all of which are registered in initView.
 */
public class LogInActivity extends BaseActivity2 implements View.OnClickListener{

    // 忘记密码模块
    private LinearLayout forgetLayout;
    // 登陆模块
    private EditText passwordEdit;
    private EditText phoneEdit;
    private TextView loginButton,activateButton;
    /**
     * Holds the plain account while it is being validated and the encrypted form once encryption
     * succeeds; onSuccess saves whatever this field holds at that moment.
     */
    private String account;//手机号或身份证号

    /**
     * After a successful manual login this holds the encrypted password, and that ciphertext is
     * what onSuccess writes to "passWord" and initData later decrypts.
     */
    private String password;//密码

    // 两次点击返回键的时间，用于判断是否退出应用
    private static long lastBackTime = -1;
    private static long currentBackTime = -1;

    private TextView contactServiceView;



    /**
     * 请求应用权限
     */
    private void requestAppPermissions() {
        // The grant callback does nothing; only a denial changes the flow, by showing a dialog
        // that offers the app's settings page.
        AndPermission.with(this).runtime()
                .permission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.ACCESS_FINE_LOCATION,
                        Manifest.permission.READ_SMS,
                        Manifest.permission.READ_CONTACTS)
                .onGranted(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                    }
                })
                .onDenied(new Action<List<String>>() {
                    @Override
                    public void onAction(List<String> data) {
                        // Both buttons finish this activity; the positive button opens the system
                        // app-details screen first.
                        new android.app.AlertDialog.Builder(LogInActivity.this)
                                .setTitle("权限获取失败")
                                .setMessage("没有权限该功能不能使用，是否进入应用设置中进行权限中设置!")
                                .setPositiveButton("好的", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        Uri packageURI = Uri.parse("package:" + "com.example.administrator.xinzhou");
                                        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageURI);
                                        startActivity(intent);
                                        finish();
                                    }
                                })
                                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        finish();
                                    }
                                }).create().show();
                    }
                }).start();
    }

     @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void initData() {
        // "userCard" is the decrypted ID number that onSuccess stored, not the typed account, so
        // an automatic login signs in with that ID number.
        account = preferences.getString("userCard","");
        password = preferences.getString("passWord","");
        try {
            // If decryption throws, the stored string is kept unchanged and is what fills the
            // password box.
            password = CryptoUtil.decrypt(password,"12345678");
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A saved value in either field is enough to fill the form and attempt a login. This step
        // needs phoneEdit and passwordEdit to be already bound by initView.
        if(!account.equals("") || !password.equals("")){
            phoneEdit.setText(account);
            passwordEdit.setText(password);
            // A network type of -1 is treated as offline, so only a toast is shown and no request
            // is made.
            if(NetworkUtil.getNetworkType(this) == -1){
                ToastUtil.show(this, "请连接网络！");
            }else{
                try {
                    // The values were just decrypted for display, so they are encrypted again
                    // before being sent.
                    account = CryptoUtil.encrypt(account,"12345678");
                    password = CryptoUtil.encrypt(password,"12345678");
                } catch (Exception e) {
                    e.printStackTrace();
                }
                RequestParams param = new RequestParams("https://api.service.example:446/usersService.aspx");
                param.addBodyParameter("action", "login");
                // Any newline characters in the encrypted values are removed before they go into
                // the request body; the manual path trims them instead.
                param.addBodyParameter("username",account.replaceAll("\n",""));
                param.addBodyParameter("password", password.replaceAll("\n",""));
                // The reply comes back under the tag "login" to onSuccess or onError below.
                new ApiRequester(this).login(null,this, "login", param);
            }
        }
    }

    @SuppressLint("WrongViewCast")
    @Override
    protected void initView() {
        //键盘弹出时平移界面
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

        // 请求应用权限
        requestAppPermissions();

        // 注入控件
        org.xutils.x.view().inject(this);
        // 忘记密码模块
        forgetLayout = (LinearLayout) findViewById(R.id.forget_layout);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        // 登录模块
        loginButton =  (TextView) findViewById(R.id.btn_login);

        // 激活按钮
        activateButton = (TextView)findViewById(R.id.btn_activate);

        contactServiceView = (TextView) findViewById(R.id.contact_serviceq_tv);

        contactServiceView.setOnClickListener(this);
        forgetLayout.setOnClickListener(this);
        activateButton.setOnClickListener(this);
        loginButton.setOnClickListener(this);

        RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_login;
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        ImmersionBar.with(this).transparentNavigationBar()
                .barColor(R.color.titlebar_color2)
                .transparentStatusBar()
                .init();
    }

    @Override
    public void onClick(View v) {
        // The network type is read on every click, but only the login case uses it.
        int netType = NetworkUtil.getNetworkType(this);
        switch (v.getId()) {
            case R.id.forget_layout:
                Intent findPassWordIntent = new Intent(this,FindPassWord1Activity.class);
                ActivityJumper.jump(this,findPassWordIntent,true);
                break;

            // 激活用户按钮
            case R.id.btn_activate:
                Intent activateIntent = new Intent(this,RegisterActivity.class);
                ActivityJumper.jump(this,activateIntent,true);
                break;
            // 点击登陆按钮
            case R.id.btn_login:
                if (netType == -1) {
                    ToastUtil.show(this, "请连接网络！");
                } else {
                    account = phoneEdit.getText().toString().trim();
                    password = passwordEdit.getText().toString().trim();

                    // The account is rejected only if it is neither a valid phone number nor a
                    // valid ID card number.
                    if (!Validator.isPhoneNumber(account)&&!Validator.isIdCardNumber(account)) {
                        ToastUtil.show(this, "请输入正确的手机号或者身份证号码");
                    } else if (TextUtils.isEmpty(password)) {
                        ToastUtil.show(this, "请输入密码后登录");
                    } else {
                        try {
                            // From here on, account and password hold ciphertext, and onSuccess
                            // saves those encrypted values.
                            account = CryptoUtil.encrypt(account, "12345678").trim();
                            password = CryptoUtil.encrypt(password, "12345678").trim();
                        } catch (Exception e) {
                            e.printStackTrace();
                            // The error is logged and the request below is still sent with
                            // whatever the two fields hold.
                            LogUtil.logError(LogInActivity.this , "*****"+e.getMessage());
                        }
                        RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
                        params.addBodyParameter("action", "login");
                        params.addBodyParameter("username", account);
                        params.addBodyParameter("password", password);
                          new ApiRequester(this).login(null,this, "login", params);
                    }
                }
                break;
            case R.id.contact_serviceq_tv:
                Intent qIntent = new Intent(this,QserviceActivity.class);
                startActivity(qIntent);
                break;

            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // For example, presses at 1000 ms and then 2500 ms are 1500 ms apart, which is within
        // 2000, so the app exits. A second press at 3500 ms instead is 2500 ms apart, so the toast
        // shows again and that press becomes the new reference time.
        if(lastBackTime == -1) {
            ToastUtil.show(this, "再次点击退出应用");
            lastBackTime = System.currentTimeMillis();
        } else {
            currentBackTime = System.currentTimeMillis();
            if(currentBackTime - lastBackTime > 2000) {
                ToastUtil.show(this, "再次点击退出应用");
                lastBackTime = currentBackTime;
            } else {
                // This ends the whole process, not just this activity.
                System.exit(0);
            }
        }
    }



    @Override
    public void onError(String subUrl, Object error) {
        // The error object is shown as its toString text, whatever type ApiRequester passes.
        ToastUtil.show(this,error.toString());
    }

    @Override
    public void onSuccess(String subUrl, Object result) {
        Intent i = new Intent();
        // The login call is expected to deliver a LoginInfo; any other status leaves the user on
        // this screen with no message.
        LoginInfo info = (LoginInfo) result;
        Log.e("jl","登录 ："+info.toString());
        String code = info.getStatus();
        LoginInfo.DataBean data  = info.getData();
        // Statuses "0" and "2" both save the encrypted account and password under loginName and
        // loginPwd through PrefsHelper.
        if (code.equals("0") || code.equals("2") ) {
            PrefsHelper.getInstance(this).put("loginName",account);
            PrefsHelper.getInstance(this).put("loginPwd",password);
        }
        //登录成功后跳转到界面
        if (code.equals("0")) {
            // cardId stays empty if the returned ID number cannot be decrypted, and that empty
            // value is then stored as userCard.
            String cardId = "";
            try {
                cardId = CryptoUtil.decrypt(data.getIdnumber(),"12345678");
            } catch (Exception e) {
                e.printStackTrace();
            }
            Log.e("jl"," 登录界面： "+data.toString());

            preferences.put("userName", data.getName());
            // This value is what initData reads back as the account for the next automatic login.
            preferences.put("userCard", cardId);
            preferences.put("province",data.getProvince());
            preferences.put("city",data.getCity());
            preferences.put("cityId",data.getCityid());
            preferences.put("area",data.getArea());
            preferences.put("areaId", data.getAreaid());
            preferences.put("unit", data.getUnitsname());
            preferences.put("phone", data.getMobile());
            preferences.put("uid", data.getUID());
            preferences.put("guid", data.getGUID());
            preferences.put("headpic",data.getHeadpic());
            preferences.put("discheat",data.getDischeat());
            preferences.put("paypassword",data.getPaypassword());
            preferences.put("studentId",data.getStudentId());
            preferences.put("unitId",data.getUnitsid());
            // The key is written with a leading space, so any reader of this preference must use
            // exactly the same string.
            preferences.put(" sexe",data.getGender());
            preferences.put("provinceId",data.getProvinceid());
            preferences.put("isTrain",data.getIsTrain());
            // This stores the encrypted password held in the field, which matches the decryption
            // step in initData.
            preferences.put("passWord",password);
            // 登陆成功
            ToastUtil.show(this, "登录成功！");
            i.setClass(this, HomeActivity.class);
            ActivityJumper.jump(this,i,false);
        } else if(code.equals("2")){
            String cardId = "";
            try {
                cardId = CryptoUtil.decrypt(data.getIdnumber(),"12345678");
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Stores the same profile fields as status "0" except cityId, areaId and isTrain, and
            // shows no success toast.
            preferences.put("userCard", cardId);
            preferences.put("userName", data.getName());
            preferences.put("province",data.getProvince());
            preferences.put("city",data.getCity());
            preferences.put("area",data.getArea());
            preferences.put("unit", data.getUnitsname());
            preferences.put("phone", data.getMobile());
            preferences.put("uid", data.getUID());
            preferences.put("guid", data.getGUID());
            preferences.put("headpic",data.getHeadpic());
            preferences.put("discheat",data.getDischeat());
            preferences.put("paypassword",data.getPaypassword());
            preferences.put("studentId",data.getStudentId());
            preferences.put("unitId",data.getUnitsid());
            preferences.put(" sexe",data.getGender());
            preferences.put("provinceId",data.getProvinceid());
            preferences.put("passWord",password);

            // 跳转到完善资料界面
            i.setClass(this, CompleteMaterialActivity.class);
            // The flag "1" tells CompleteMaterialActivity that it was opened from login.
            i.putExtra("flag","1");
            ActivityJumper.jump(this,i,true);
        }
    }


}
