/*
 * Shows the account balance and opens the money-related screens. On start it posts the
 * "findbanlance" action with the stored guid and uid, and onSuccess formats the first returned
 * balance into the text view. One click handler covers the back button and seven entries, each of
 * which opens its own activity.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.Validator;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.entity.MyBalanceInfo;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;

/**
 * 我的帐号
 */
@ContentView(R.layout.activity_myaccount)
public class MyAccountActivity extends BaseActivity2{

    @ViewInject(R.id.tv_account)
    private TextView tv_account;
    @ViewInject(R.id.include_myaccount_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    /**
     * Formatted balance text; it stays null until the "get_yu_e" response arrives.
     */
    private String balance;

    @Override
    protected void initData() {
        RequestParams params = new RequestParams("https://api.service.example:446/usersService.aspx");
        params.addBodyParameter("action", "findbanlance");
        params.addBodyParameter("guid", preferences.getString("guid",""));
        params.addBodyParameter("uid", preferences.getString("uid",""));
        // The tag "get_yu_e" is what onSuccess checks for before it reads the reply.
        new ApiRequester(this).loadMyBalance(this,"get_yu_e", params);
    }

    @Override
    protected void initView() {
        org.xutils.x.view().inject(this);
        tv_title.setText("我的账户");
    }

    @Override
    protected void initStatusBar() {
        super.initStatusBar();
        TitleBarHelper.getInstance().setup(this, includeView);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_myaccount;
    }

    /**
     * The back button finishes the screen; every other id maps to an activity in the switch, and
     * the intent is then launched.
     */
    @Event(value = {R.id.btn_left,R.id.tv_chongzhi,R.id.tv_tixian,R.id.tv_xiugaizhifumima,R.id.tv_daichong,R.id.tv_fapiaoguanli,R.id.tv_daifu,R.id.tv_tixianjilu})
    private void onClick(View view) {
        if(view.getId()==R.id.btn_left) {
            finish();
        }  else{
            Intent intent = new Intent();
            switch (view.getId()){
                case R.id.tv_chongzhi:
                    intent.setClass(this,RechargeActivity.class);
                    break;
                case R.id.tv_daichong:
                    intent.setClass(this,ReChargeForAnotherActivity.class);
                    // Passes the formatted balance as "count", which is null if the balance reply
                    // has not yet arrived.
                    intent.putExtra("count",balance);
                    break;
                case R.id.tv_daifu:
                    intent.setClass(this,DaiFuActivity.class);
                    break;
                case R.id.tv_fapiaoguanli:
                    intent.setClass(this,InvocieManageActivity.class);
                    break;
                case R.id.tv_tixian:
                    intent.setClass(this,WithdrawCrashActivity.class);
                    break;
                case R.id.tv_tixianjilu:
                    intent.setClass(this,RecordTixianActivity.class);
                    break;
                case R.id.tv_xiugaizhifumima:
                    intent.setClass(this,ChangePayPassWordActivity.class);
                    break;
            }
            ActivityJumper.jump(this,intent,true);
        }
    }

    @Override
    public void onSuccess(String subUrl, Object result) {
        super.onSuccess(subUrl, result);
        if(subUrl.equals("get_yu_e")) {
            MyBalanceInfo balanceInfo = (MyBalanceInfo) result;
            // Only the first data entry is read; its balance is boxed to a Double, formatted by
            // Validator.formatAmount, shown and kept for the recharge-for-another screen.
            balance = Validator.formatAmount(new Double(balanceInfo.getData().get(0).getBalance()));
            tv_account.setText(balance);
        }
    }
}
