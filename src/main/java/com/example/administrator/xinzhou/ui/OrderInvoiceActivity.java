/*
 * Form for requesting an invoice for an order. The order code and total come from intent extras,
 * and the name field is filled from the saved user name. The radio group switches between company
 * ("1") and personal ("2"). Each switch clears every field and shows or hides the company-only
 * block. Submit checks that a name was entered, puts the fields into one JSON object inside an
 * array and posts it as userselectjson with action submitopeninvoice. The server's reply is shown
 * as a toast.
 */
package com.example.administrator.xinzhou.ui;

import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioGroup;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.http.ApiRequester;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;
import org.xutils.http.RequestParams;

/**
 * 订单开发票
 */
@ContentView(R.layout.activity_order_invoice)
public class OrderInvoiceActivity extends BaseActivity2 implements RadioGroup.OnCheckedChangeListener {
    @ViewInject(R.id.order_invoice_qyLin)
    private LinearLayout qyLin;
    @ViewInject(R.id.order_invoice_typeRg)
    private RadioGroup radioGroup;
    @ViewInject(R.id.order_invoice_nameEdit)
    private EditText nameEdit;
    @ViewInject(R.id.order_invoice_unitEdit)
    private EditText unitEdit;
    @ViewInject(R.id.order_invoice_codeEdit)
    private EditText nsrCodeEdit;
    @ViewInject(R.id.order_invoice_bankEdit)
    private EditText bankEdit;
    @ViewInject(R.id.order_invoice_bankNumEdit)
    private EditText bankCodeEdit;
    @ViewInject(R.id.order_invoice_yearEdit)
    private EditText yearEdit;
    @ViewInject(R.id.order_invoice_addressEdit)
    private EditText addressEdit;
    @ViewInject(R.id.order_invoice_emailEdit)
    private EditText emailEdit;
    @ViewInject(R.id.order_invoice_teleEdit)
    private EditText teleEdit;

    /**
     * Both stay null unless both extras are given. On Android, JSONObject.put with a null value
     * removes the key, so "ordercode" and "total" would then be left out.
     */
    private String orderCode;
    private String total;
    /**
     * Starts as company. onCheckedChanged changes it only when the checked button changes.
     */
    private String invoiceType = "1";//发票类型 1为企业 2为个人

    @Override
    protected int getLayoutId() {
        return R.layout.activity_order_invoice;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        // Both extras must be present; if only one is there, neither field is assigned.
        if (getIntent().hasExtra("order") && getIntent().hasExtra("total")) {
            orderCode = getIntent().getStringExtra("order");
            total = getIntent().getStringExtra("total");
        }
        // The default name is used when no "userName" has been saved.
        String uname = prefs.getString("userName", "示例用户");
        if (uname.equals("") && uname.isEmpty()) {
            nameEdit.setText("");
        } else {
            nameEdit.setText(uname);
        }
        // The listener is added after the name is filled in. Any later switch clears the form, the
        // name included.
        radioGroup.setOnCheckedChangeListener(this);
    }

    @Override
    protected void initData() {

    }

    @Event(value = {R.id.order_invoice_commitBtn})
    private void onClick(View v) {
        switch (v.getId()) {
            case R.id.order_invoice_commitBtn:
                // Only the name is required, and readText trims it, so a name of spaces counts as
                // empty. Every other field may be blank.
                if (readText(nameEdit).equals("") || readText(nameEdit).isEmpty()) {
                    ToastUtil.showMessage(OrderInvoiceActivity.this, "请先填写完整！");
                } else {
                    //提交数据！
                    String realname = readText(nameEdit);//姓名
                    String unit = readText(unitEdit);//单位
                    String identNum = readText(nsrCodeEdit);//纳税人编码
                    String openingbank = readText(bankEdit);//开户行
                    String accountNumber = readText(bankCodeEdit);//账号
                    String qyYears = readText(yearEdit);//注册年限
                    String qAddress = readText(addressEdit);//地址
                    String qEmail = readText(emailEdit);//邮箱
                    String qMobile = readText(teleEdit);//电话

                    JSONArray jsonArray = new JSONArray();
                    try {
                        JSONObject jsonObject = new JSONObject();

                        // Every invoice type sends these keys. Example: for a personal invoice the
                        // object holds qyYears, qAddress, qEmail, qMobile, realname, ordercode,
                        // total and invoiceType "2". A company invoice also adds unit, identNum,
                        // Openingbank and AccountNumber.
                        jsonObject.put("qyYears", qyYears);//注册年限
                        jsonObject.put("qAddress", qAddress);//地址
                        jsonObject.put("qEmail", qEmail);//邮箱
                        jsonObject.put("qMobile", qMobile);//电话
                        jsonObject.put("realname", realname);//个人姓名
                        jsonObject.put("ordercode", orderCode);//订单编号
                        jsonObject.put("total", total);//金额
                        if (invoiceType.equals("1")) {//1为企业
                            jsonObject.put("unit", unit);//单位
                            jsonObject.put("identNum", identNum);//识别号
                            jsonObject.put("Openingbank", openingbank);//开户行
                            jsonObject.put("AccountNumber", accountNumber);//账号
                            jsonObject.put("invoiceType", invoiceType);//1=企业发票、2个人发票
                        } else if (invoiceType.equals("2")) {//2个人发票
                            jsonObject.put("invoiceType", invoiceType);//1=企业发票、2个人发票
                        }
                        // The server receives an array that holds one object at index 0.
                        jsonArray.put(0, jsonObject);

                        RequestParams invoiceParmams = new RequestParams("https://api.service.example:446/openinvoice.aspx");
                        invoiceParmams.addBodyParameter("action", "submitopeninvoice");
                        invoiceParmams.addBodyParameter("guid", prefs.getString("guid", ""));
                        invoiceParmams.addBodyParameter("uid", prefs.getString("uid", ""));
                        invoiceParmams.addBodyParameter("userselectjson", jsonArray.toString());//jsonArry对象
                        Log.e("dev", "开发票接口 ： " + invoiceParmams);
                        new ApiRequester(this).submitInvoice(this, "order_open_invoice_flag", invoiceParmams);

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                break;
        }
    }

    @Override
    public void onSuccess(String api, Object object) {
        super.onSuccess(api, object);
        // Success and error replies are filtered by the request tag, and both show the server's
        // text as is.
        if (api.equals("order_open_invoice_flag")) {
            ToastUtil.showMessage(this, object.toString());

        }
    }

    @Override
    public void onError(String api, Object object) {
        super.onError(api, object);
        if (api.equals("order_open_invoice_flag")) {
            ToastUtil.showMessage(this, object.toString());
        }

    }

    private String readText(EditText editText) {
        return editText.getText().toString().trim();
    }

    private void clearForm() {//清空数据
        nameEdit.setText("");
        unitEdit.setText("");
        nsrCodeEdit.setText("");
        bankEdit.setText("");
        bankCodeEdit.setText("");
        yearEdit.setText("");
        addressEdit.setText("");
        emailEdit.setText("");
        teleEdit.setText("");
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int checkedId) {//显示隐藏企业个人所需填写内容
        // Runs before the type is set, so the visible fields are always empty after a switch.
        clearForm();
        // An id other than these two buttons leaves invoiceType and the block's visibility as they
        // were.
        if (checkedId == R.id.order_invoice_qyBtn) {
            invoiceType = "1";
            qyLin.setVisibility(View.VISIBLE);
        } else if (checkedId == R.id.order_invoice_grBtn) {
            invoiceType = "2";
            qyLin.setVisibility(View.GONE);
        }
    }
}
