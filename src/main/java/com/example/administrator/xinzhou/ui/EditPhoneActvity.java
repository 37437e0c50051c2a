/*
 * Changes the user's mobile number in two stages, gated by an SMS code. The send-code button first
 * asks the server whether the number is bound. A failed reply to that check starts the countdown
 * and the SMSSDK code request, while a successful reply only warns. Confirm submits the typed code
 * to SMSSDK; smsListener then posts to handler, whose message 1 runs submitPhone to post the new
 * number with the stored profile. Server replies reach onRequestSuccess or onRequestFailed, told
 * apart by judgePhoneTag and changePhoneTag, and every exit returns a phoneNumber extra with
 * RESULT_CANCELED.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.CryptoUtil;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.SendCodeTimer;
import com.example.administrator.xinzhou.utils.Validator;
import com.example.administrator.xinzhou.http.ApiRequester;

import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.HttpMethod;
import org.xutils.http.RequestParams;

/**
 * 修改手机号
 */
@ContentView(R.layout.activity_edit_phone_actvity)
public class EditPhoneActvity extends BaseActivity2 {

    @ViewInject(R.id.et_phoneNumber)
    private EditText mEt_phone;     //手机号码
    @ViewInject(R.id.et_code)
    private EditText mEt_code;       //验证码
    @ViewInject(R.id.btn_sendCode)
    private Button mBtn_sendCode;  //发送验证码

    @ViewInject(R.id.tv_title)
    private TextView tv_title;   //标题
    @ViewInject(R.id.include_edit_phone_activity_view)
    private LinearLayout includeView;


    /**
     * Set from the box on confirm and again when the bound check fails; this is the number handed
     * to SMSSDK.
     */
    private String phone;  //手机号码
    private final String judgePhoneTag = "judge_phone";
    private final String changePhoneTag = "change_phone";


    private SendCodeTimer countdownTimer;  //计时器
    /**
     * Created while the activity is built, so it delivers on that thread; SMS callbacks hand their
     * UI work to it with what 0 for a sent code, 1 for a verified code and 2 for an error text in
     * obj.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    ToastUtil.showTip(EditPhoneActvity.this, "获取验证码成功");
                    break;
                case 1: //提交手机号到业务服务器
                    // submitPhone is reached only through this case, so the server update goes out
                    // only after SMSSDK has accepted the code.
                    submitPhone();

                    break;
                case 2:
                    String detail = (String) msg.obj;
                    ToastUtil.showTip(EditPhoneActvity.this, detail);
                    break;
                default:
                    break;
            }
        }
    };



    @Override
    protected void initView() {

        x.view().inject(this);
        tv_title.setText("修改手机号");

        // Paired with the unregister in onDestroy; smsListener is set by a field initializer, so
        // it is already non-null here.
        SMSSDK.registerEventHandler(smsListener);   //注册sdk短信回调
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        SMSSDK.unregisterEventHandler(smsListener);   //注销sdk短信回调
    }

    @Override
    protected void initData() {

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
            R.id.btn_sendCode,
            R.id.btn_makesure
    })
    private void OnClick(View view) {
        switch (view.getId()) {

            case R.id.btn_left:   //返回


                String phoneNumber = "";//未修改：返回空值，设置页仍显示原手机号

                if (phoneNumber == null){
                    phoneNumber = " ";

                }

                // Same result as onBackPressed: an empty extra with RESULT_CANCELED.
                Intent intent = new Intent();
                intent.putExtra("phoneNumber", phoneNumber);
                setResult(RESULT_CANCELED, intent);

                finish();

                break;

            case R.id.btn_sendCode:    //获取验证码
                checkPhoneBound();
                break;
            case R.id.btn_makesure:  //确认

                // Both boxes are read again here, so a number edited after the code was sent is
                // the one that gets verified and later saved.
                String code = mEt_code.getText().toString().trim();
                phone = mEt_phone.getText().toString().trim();

                // isEmpty is checked first, so Validator.isMobile is only reached with non-empty
                // text.
                if (TextUtils.isEmpty(phone) || !Validator.isMobile(phone)) {
                    ToastUtil.showTip(this, "请输入正确的手机号");
                    return;
                }
                if (TextUtils.isEmpty(code)) {
                    ToastUtil.showTip(this, "验证码不能为空");
                    return;
                }

                // 提交验证码，其中的code表示验证码，如“1357”
                SMSSDK.submitVerificationCode("+86", phone, code);

                break;

            default:
                break;
        }


    }

    /**
     * 判断手机号是否被绑定
     */
    private void checkPhoneBound() {
        // The raw box text is encrypted with CryptoUtil and sent as mobile; the format check for
        // this path happens later, in onRequestFailed.
        String phone = mEt_phone.getText().toString();
        String phoneEncode = null;
        try {
            phoneEncode = CryptoUtil.encrypt(phone, "12345678");
            RequestParams params=new RequestParams("https://api.service.example:446/usersService.aspx");
            params.addBodyParameter("action", "validatemobile");
            params.addBodyParameter("mobile", phoneEncode);
            LogUtil.log("main", "params ="+params);
            new ApiRequester(this).addToShoppingCart(HttpMethod.POST, this, judgePhoneTag,params);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改手机号，失败则会弹出错误原因
     */
    private void submitPhone(){
        // Reads the box again rather than the phone field; all other fields come from prefs, with
        // "" or "0" for missing keys.
        String et_phone = mEt_phone.getText().toString();

        RequestParams params=new RequestParams("https://api.service.example:446/usersService.aspx");
        params.addBodyParameter("action", "updateusers");
        params.addBodyParameter("idnumber",prefs.get("userCard", ""));
        params.addBodyParameter("guid", prefs.get("guid", ""));
        params.addBodyParameter("uid", prefs.get("uid",""));
        params.addBodyParameter("mobile", et_phone);
        params.addBodyParameter("name", prefs.get("userName", ""));
        params.addBodyParameter("email", "");
        params.addBodyParameter("unitsid",prefs.get("unitId",""));
        params.addBodyParameter("studentId", prefs.get("studentId",""));  //学号
        params.addBodyParameter("gender", prefs.get(" sexe","0"));
        params.addBodyParameter("provinceid", prefs.get("provinceId","0"));
        params.addBodyParameter("cityid", prefs.get("cityId",""));
        params.addBodyParameter("areaid", prefs.get("areaId",""));
        params.addBodyParameter("unitsname", prefs.get("unit",""));

        LogUtil.log("main", "****params ="+params);

        new ApiRequester(this).addToShoppingCart(HttpMethod.POST, this, changePhoneTag,params);

    }

    private EventHandler smsListener = new EventHandler() {  //验证码回调
        @Override
        public void afterEvent(int event, int result, Object data) {
            super.afterEvent(event, result, data);
            // On error, data is cast to a Throwable whose message is parsed as JSON; when status
            // is above 0 and detail is non-empty, detail goes out through what 2 and the method
            // returns.
            if (result == 0) {  //出错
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
                    // If the cast or the JSON parse throws, the raw data text is shown instead,
                    // and the log line after the try is still reached.
                    handler.obtainMessage(2, String.valueOf(data)).sendToTarget();
                }
                LogUtil.log(EditPhoneActvity.this, "****回调出错****");
            }
            if (result == -1) {  //完成
                LogUtil.log(EditPhoneActvity.this, "****回调完成****");
                // Only a finished verification moves on to the server update; a finished code
                // request just shows the what 0 toast.
                if (event == 3) {  //提交验证码
                    handler.sendEmptyMessage(1);

                    LogUtil.log(EditPhoneActvity.this, "****提交成功****");
                } else if (event == 2) {  //获取验证码
                    handler.sendEmptyMessage(0);
                    LogUtil.log(EditPhoneActvity.this, "****提交成功****");
                }
            }
        }
    };


    @Override
    public void onRequestFailed(String url, Object errorMsg) {
        super.onRequestFailed(url, errorMsg);

        /*
        *
        * 如果手机号没有被绑定，发送手机号验证，然后发送请求服务器
         *
         * */
        if (url.equals(judgePhoneTag)) {
            // The number format is checked here, after the bound check, because this is the point
            // where a code is about to be sent.
            phone = mEt_phone.getText().toString().trim();
            if (TextUtils.isEmpty(phone)  || !Validator.isMobile(phone)) {
                ToastUtil.showTip(this, "请输入正确的手机号");
                return;
            }
            // Created once and reused, so each later send restarts the same SendCodeTimer on
            // mBtn_sendCode.
            if (countdownTimer == null) {
                countdownTimer = new SendCodeTimer(mBtn_sendCode);
            }
            countdownTimer.start();
            // 请求发送短信验证码
            SMSSDK.getVerificationCode("+86", phone);

        } else {

            // Any failure under another tag is a failed update: the screen shows errorMsg, returns
            // an empty extra and closes.
            String phoneNumber = "";//修改失败：返回空值，设置页仍显示原手机号

            if (phoneNumber == null){
                phoneNumber = " ";

            }

            Intent intent = new Intent();
            intent.putExtra("phoneNumber", phoneNumber);
            setResult(RESULT_CANCELED, intent);

            // errorMsg must be non-null here, since toString is called on it.
            ToastUtil.showToast(EditPhoneActvity.this, "修改失败!"+errorMsg.toString());

            finish();
        }

    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_edit_phone_actvity;
    }

    @Override
    public void onRequestSuccess(String url, Object result) {
        super.onRequestSuccess(url, result);
        /**
         * 判断手机是否被注册
         * 请求服务器，修改手机号
         * */
        if (url.equals(judgePhoneTag)){
            // A successful check means the number is taken: no code is sent and the screen stays
            // open.
            ToastUtil.showToast(EditPhoneActvity.this, "手机号已经被绑定");

        }

        /*
        * 修改手机号成功
        * */
        else {

            ToastUtil.showToast(EditPhoneActvity.this, "修改手机号成功！");
            // The box text is saved under phone in prefs and also returned, so the caller gets the
            // number that was submitted.
            String phoneNumber = mEt_phone.getText().toString();//从手机号码所在的TextView里面获取要修改的手机号
            if (phoneNumber == null || phoneNumber.equals("")){
                phoneNumber = "";
            }
            LogUtil.log("main", "*****phone = "+ phoneNumber);

            prefs.put("phone", phoneNumber);
            Intent intent = new Intent();
            intent.putExtra("phoneNumber", phoneNumber);
            setResult(RESULT_CANCELED, intent);
            finish();

        }

    }

    @Override
    public void onBackPressed() {   //监听手机按键

        // Same as the back button: an empty extra, so the caller keeps showing its old number.
        String phoneNumber = "";
        Intent intent = new Intent();
        intent.putExtra("phoneNumber", phoneNumber);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

}
