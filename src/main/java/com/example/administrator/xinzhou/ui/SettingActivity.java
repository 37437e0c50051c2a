/*
 * Settings screen that shows the stored user profile, opens an edit screen for each field, changes
 * and uploads the avatar, reports and clears cached data, and logs out. loadUserInfo fills the
 * rows from prefs, onClick starts each edit screen with its own request code, and onActivityResult
 * refreshes the matching row from the returned extras, falling back to the values kept in the
 * fields. Work off the main thread (the avatar download and the cache clear) reports back through
 * the shared handler, which does all the view updates. A picked photo reaches onBitmapPicked, goes
 * through handler message 1 to the upload, and onRequestSuccess stores the server's reply as the
 * new avatar name for later avatar loads.
 */
package com.example.administrator.xinzhou.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.text.TextUtils;
import android.util.Base64;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.example.administrator.xinzhou.MyApplication;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.common.ActivityLauncher;
import com.example.administrator.xinzhou.utils.BitmapUtil;
import com.example.administrator.xinzhou.utils.CacheCleaner;
import com.example.administrator.xinzhou.utils.FileCacheUtil;
import com.example.administrator.xinzhou.utils.FileSizeUtils;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.PhotoPicker;
import com.example.administrator.xinzhou.utils.ProgressDialogHelper;
import com.example.administrator.xinzhou.utils.PropertiesManager;
import com.example.administrator.xinzhou.utils.StorageUtils;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.Validator;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.entity.MediarList;
import com.example.administrator.xinzhou.ui.entity.TaskList;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.List;
import java.util.Properties;

import org.kymjs.kjframe.Core;
import org.kymjs.kjframe.utils.FileUtils;
import org.xutils.DbManager;
import org.xutils.ex.DbException;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 设置页面
 */
@ContentView(R.layout.activity_setting)
public class SettingActivity extends BaseActivity2 implements ActivityLauncher, PhotoPicker.Callback
{
    @ViewInject(R.id.include_setting_view)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;

    @ViewInject(R.id.img_pic)
    private ImageView mAvatar;
    @ViewInject(R.id.view)
    private View mView;

    @ViewInject(R.id.tv_cache)
    private TextView tv_cache;
    @ViewInject(R.id.tv_name)
    private TextView tv_name;
    @ViewInject(R.id.tv_id)
    private TextView tv_id;
    @ViewInject(R.id.tv_studentId)
    private TextView tv_studentId;
    @ViewInject(R.id.tv_gender)
    private TextView tv_gender;
    @ViewInject(R.id.tv_address)
    private TextView tv_address;
    @ViewInject(R.id.tv_unity)
    private TextView tv_unity;
    @ViewInject(R.id.tv_phone)
    private TextView tv_phone;
    @ViewInject(R.id.tv_zcDj)
    private TextView tv_zcDj;
    @ViewInject(R.id.tv_zcName)
    private TextView tv_zcName;
    @ViewInject(R.id.tv_major)
    private TextView tv_major;

    @ViewInject(R.id.tv_logout)
    private TextView tv_logout;

    /**
     * Shared between the download thread, the photo picker callback and the handler; the handler
     * cases read it after it has been set, and replace it with a bundled image when it is null.
     */
    private Bitmap avatarBitmap;
    private File avatarFile;

    /**
     * The binder is checked in onServiceConnected and the connection is unbound and dropped once
     * the update reaches 100 percent.
     */
    private Intent pendingIntent = null;
    private ServiceConnection serviceConnection = null;
    private UpdateApkService updateService = null;

    private ProgressDialogHelper progressDialog;

    /**
     * Values loaded by loadUserInfo; onActivityResult falls back to these when an edit screen
     * returns an empty value.
     */
    private String userName, maskedCard, gender, province, city, area, unit, maskedPhone, professionalRank, professionalName, majorName;
    private String headPicUrl;
    private String emptyText = "";

    /**
     * Message codes for the handler; 0 and 1 are also used there, for a downloaded avatar and a
     * picked avatar.
     */
    private final int MSG_CLEAR_OK = 1001;
    private final int MSG_CLEAR_FAIL = 1002;
    /**
     * Request codes for startActivityForResult; each edit screen has its own code so
     * onActivityResult knows which row to refresh.
     */
    private final int REQUEST_EDIT_NAME = 10010;
    private final int REQUEST_EDIT_PHONE = 10011;
    private final int REQUEST_EDIT_STUDENT_ID = 10012;
    private final int REQUEST_EDIT_CARD = 10013;
    private final int REQUEST_EDIT_UNITY = 10014;
    private final int REQUEST_EDIT_ADDRESS = 10015;
    private final int REQUEST_EDIT_GENDER = 10016;
    private final int REQUEST_EDIT_MAJOR = 10017;
    private final int REQUEST_EDIT_ZC_NAME = 10018;
    private final int REQUEST_EDIT_ZC_DJ = 10019;

    private final String className = getClass().getCanonicalName();
    /**
     * Created on the thread that builds the activity, so the worker threads below post here
     * instead of touching views directly.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case MSG_CLEAR_OK:
                    ToastUtil.show(SettingActivity.this,"清除成功");
                    break;
                case MSG_CLEAR_FAIL:
                    ToastUtil.show(SettingActivity.this,"清除失败");
                    break;

                case 0:
                    if (avatarBitmap == null) {
                        // A failed download or empty pick leaves the bitmap null, so a bundled
                        // image is shown instead.
                        avatarBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.background);
                    }
                    Bitmap defaultHealthyTypeIcon = BitmapUtil.toRoundBitmap(avatarBitmap);
                    // The avatar is cropped to a circle and then scaled to 80 by 80 before
                    // display.
                    mAvatar.setImageBitmap(BitmapUtil.zoomImage(defaultHealthyTypeIcon, 80.0, 80.0));
                    break;
                case 1:
                    // show the picked avatar and upload it as Base64
                    if (avatarBitmap == null) {
                        avatarBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.background);
                    }
                    // The raw bytes are taken from the square bitmap, so the upload holds the
                    // uncropped image while only the view gets the round version.
                    byte[] image = BitmapUtil.bitmapToBytes(avatarBitmap);
                    Bitmap iconBitmap = BitmapUtil.toRoundBitmap(avatarBitmap);
                    mAvatar.setImageBitmap(BitmapUtil.zoomImage(iconBitmap, 80.0, 80.0));
                    String base64Str = Base64.encodeToString(image, Base64.DEFAULT);
                    base64Str = base64Str.replace(" ", "");
                    RequestParams params = new RequestParams();
                    params.put("uid", prefs.getString("uid", emptyText));
                    params.put("guid", prefs.getString("guid", emptyText));
                    params.put("action", "appfaceupload");
                    // The tag "post_header" passed below is what onRequestSuccess matches to store
                    // the reply as the new avatar name.
                    params.put("type", "2");
                    params.put("facestream", base64Str);
                    ApiRequester requester = new ApiRequester(SettingActivity.this);
                    String url = "https://api.edu-portal.example:446/uploadheadpic.aspx";
                    requester.uploadHeadPic(SettingActivity.this, "post_header", params, url);

                    break;

            }
        }
    };

    @Override
    protected void loadUserInfo() {
        // Each read gives a fallback, so a missing key shows "暂无信息" (no information) instead of an
        // empty row.
        userName = prefs.getString("userName", "暂无信息");
        tv_name.setText("姓    名：" + userName);
        tv_studentId.setText("学    号：" + prefs.getString("studentId", "暂无信息"));
        String ss = prefs.getString("userCard", emptyText);
        if (!ss.equals(emptyText)) {
            // Keeps the first 2 and the last 4 characters, hiding the rest, so an 18-character
            // card (or an older 15-digit one) shows as 2 characters, 12 asterisks and 4 characters.
            // A stored value shorter than 4 characters makes substring throw.
            maskedCard = ss.substring(0, 2) + "************" + ss.substring(ss.length() - 4);
            tv_id.setText("身份证：" + maskedCard);
        } else {
            tv_id.setText("身份证：暂无信息");
        }
        // The key is read exactly as written here; only the value "1" shows female, and any other
        // value, including the default "0", shows male.
        gender = prefs.getString(" sexe", "0");
        if (gender.equals("1")) {
            tv_gender.setText("性    别：女");
        } else {
            tv_gender.setText("性    别：男");
        }
        province = prefs.getString("province", "暂无信息");
        city = prefs.getString("city", "暂无信息");
        area = prefs.getString("area", "暂无信息");
        tv_address.setText("所在地：" + province + city + area);

        unit = prefs.getString("unit", "暂无信息");
        tv_unity.setText("单    位：" + unit);

        String phoneNum = prefs.getString("phone", emptyText);
        // Masking keeps the first three and the last four of eleven characters, so 13812345678
        // shows as 138****5678; substring(7, 11) needs at least eleven characters.
        if (!phoneNum.equals(emptyText) && Validator.isPhoneNumber(phoneNum)) {
            maskedPhone = phoneNum.substring(0, 3) + "****" + phoneNum.substring(7, 11);
        } else {
            maskedPhone = "暂无信息";
        }
        tv_phone.setText("手机号：" + maskedPhone);
        professionalRank = prefs.getString("zhicdj", emptyText);
        professionalName = prefs.getString("zhicname", emptyText);
        majorName = prefs.getString("majorname", emptyText);
        // All three professional values must be present before any of their rows is set; if one is
        // missing, all three rows keep their layout text.
        if (!professionalRank.equals(emptyText) && !professionalName.equals(emptyText) && !majorName.equals(emptyText)) {

            tv_zcDj.setText("职称等级：" + professionalRank);
            tv_zcName.setText("职称名称：" + professionalName);
            tv_major.setText("专    业：" + majorName);
        }
    }

    @Override
    protected void initData() {

        x.view().inject(this);
        // When the bound binder is the update service's LocalBinder, this activity registers as
        // its listener so onUpdateProgress receives progress.
        serviceConnection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                if (service instanceof UpdateApkService.LocalBinder) {
                    updateService = ((UpdateApkService.LocalBinder) service).getService(SettingActivity.this);
                    updateService.setUpdateListener(SettingActivity.this);
                }
            }

            @Override
            public void onServiceDisconnected(ComponentName componentName) {
            }
        };
        tv_title.setText(getString(R.string.setting));
        headPicUrl = prefs.getString("headpic", emptyText);
        // The stored file name is appended to a fixed base path to form the full download address.
        headPicUrl = "https://admin.edu-portal.example:444/uploads/original/" + headPicUrl;
        // The download runs off the main thread; it then posts message 0 so the handler shows the
        // result on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                avatarBitmap = BitmapUtil.getBitmapFromUrl(headPicUrl);
                handler.sendEmptyMessage(0);
            }
        }).start();

        //获取当前总的缓存大小
        updateCacheSize();
    }
    @Override
    protected void initSettingView() {
        super.initSettingView();
        // The title bar is set up after the parent's setup so the helper acts on the included
        // layout.
        TitleBarHelper.getInstance().setupTitleBar(this, includeView);
    }
    @Event({R.id.tv_logout, R.id.tv_cache, R.id.btn_edit_phone, R.id.btn_edit_card, R.id.btn_edit_unity,
            R.id.btn_edit_address, R.id.btn_left, R.id.btn_editPic,R.id.tv_change_psw, R.id.tv_feedback,R.id.btn_edit_gender,
            R.id.btn_edit_major, R.id.btn_edit_zcName,R.id.btn_edit_zcDj,
            R.id.btn_edit_name, R.id.btn_edit_studentId
    })
    private void onClick(View view) {

        Intent intent;
        switch (view.getId()) {
            case R.id.tv_logout:
                // The listener runs only for the positive button; cancelling leaves the session
                // and data untouched.
                createConfirmDialog(this, "退出登录，下载的视频也会被删除，您确定退出吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        logout();
                    }
                }).show();
                break;
            case R.id.btn_left:
                finish();
                break;
            case R.id.tv_feedback:
                intent = new Intent(this, FeedBackActivity.class);
                ActivityJumper.jump(SettingActivity.this, intent, true);
                break;
            case R.id.tv_change_psw:
                intent = new Intent(this, ChanageLoginPswActivity.class);
                ActivityJumper.jump(this, intent,true);
                break;
            case R.id.btn_edit_name:
                // Name and student ID open without a fade transition; the other edit screens
                // override the transition with a fade.
                startActivityForResult(new Intent(this, EditNameActivity.class), REQUEST_EDIT_NAME);
                break;
            case R.id.btn_edit_studentId:
                startActivityForResult(new Intent(this, EditStudentIdActivity.class), REQUEST_EDIT_STUDENT_ID);
                break;
            case R.id.btn_edit_phone:
                startActivityForResult(new Intent(this, EditPhoneActvity.class), REQUEST_EDIT_PHONE);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_edit_card:
                startActivityForResult(new Intent(this, EditCardActivity.class), REQUEST_EDIT_CARD);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_edit_address:
                startActivityForResult(new Intent(this, EditAddressActivity.class), REQUEST_EDIT_ADDRESS);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.tv_cache:
                createConfirmDialog(this, "是否清空缓存?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearCache();
                        // The label is set to "0KB" right away, before the background clear
                        // finishes; the toast from the handler reports the real outcome.
                        tv_cache.setText("0KB");
                    }
                }).show();


                break;
            case R.id.btn_edit_unity:
                startActivityForResult(new Intent(this, EditUnityActivity.class), REQUEST_EDIT_UNITY);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_edit_gender:
                startActivityForResult(new Intent(this, EditGenderActivity.class), REQUEST_EDIT_GENDER);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_edit_major:
                startActivityForResult(new Intent(this, ChangeMajorActivity.class), REQUEST_EDIT_MAJOR);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.btn_edit_zcName:
                startActivityForResult(new Intent(this, ChangeProfessionalActivity.class), REQUEST_EDIT_ZC_NAME);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            case R.id.btn_edit_zcDj:
                startActivityForResult(new Intent(this, ChangeProfessionalDJActivity.class), REQUEST_EDIT_ZC_DJ);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;

            case R.id.btn_editPic:
                // This activity is passed as the photo callback, so a picked image comes back
                // through onActivityResult and then onBitmapPicked.
                ToastUtil.showPhotoPopup(mView, SettingActivity.this, null, SettingActivity.this, null);
                break;
            default:
                break;

        }

    }

    private int selectedIndex = -1;

    private int selectedOffset = -1;
    private boolean isUpdating = false;

    @Override
    public void onUpdateProgress(int currentProgress) {
        // Progress reports are ignored until a progress dialog exists.
        if (progressDialog == null) return;

        progressDialog.setProgress(currentProgress);
        if (isUpdating) {
            progressDialog.setMessage("正在更新 " + currentProgress + " % ......");
        }

        // At 100 percent the dialog closes and the service is unbound; the connection is then set
        // to null.
        if (currentProgress == 100) {
            Toast.makeText(this, "已完成更新", Toast.LENGTH_SHORT).show();
            progressDialog.dismiss();
            unbindService(serviceConnection);
            serviceConnection = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void logout() {
        // Downloaded video files are deleted for each task row before the rows go, because the
        // video IDs are read from those rows.
        DbManager db = x.getDb(((MyApplication) getApplication()).getDaoConfig());
        try {
            List<TaskList> taskLists = db.findAll(TaskList.class);
            if (taskLists != null) {
                for (int i = 0; i < taskLists.size(); i++) {
                    FileCacheUtil.deleteVideoFiles(taskLists.get(i).videoId);
                }
            }
            db.delete(TaskList.class);
            db.delete(MediarList.class);
        } catch (DbException e) {
            e.printStackTrace();
        }
        // Only the card and the passwords are cleared. The other profile values stay in prefs.
        prefs.putString("userCard", emptyText);
        prefs.putString("passWord", emptyText);
        prefs.putString("loginPwd", emptyText);
        // Every open activity is closed before the login screen starts, so back cannot return to
        // the signed-in screens.
        ActivityJumper.finishAll();
        Intent intent = new Intent(this, LogInActivity.class);
        ActivityJumper.jump(this, intent, false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        String card;
        switch (requestCode) {
            // Camera, gallery and crop results all go to the photo picker, which ends by calling
            // onBitmapPicked.
            case PhotoPicker.REQUEST_CAMERA:
            case PhotoPicker.REQUEST_GALLERY:
            case PhotoPicker.REQUEST_CROP: {
                PhotoPicker.getInstance().handleResult(this, null, requestCode, resultCode, data);
                break;
            }
            case REQUEST_EDIT_NAME:
                // Each edit case reads its extra from data, so these branches expect the edit
                // screen to have returned a result Intent; an empty extra keeps the value loaded
                // earlier.
                String name = data.getStringExtra("name");
                tv_name.setText("姓    名：" + (TextUtils.isEmpty(name) ? userName : name));
                break;
            case REQUEST_EDIT_STUDENT_ID:
                String studentId = data.getStringExtra("studentId");
                tv_studentId.setText("学    号：" + (studentId == null || studentId.trim().isEmpty() ? prefs.getString("studentId", "暂无信息") : studentId));
                break;
            case REQUEST_EDIT_PHONE: {
                String phoneNumber = data.getStringExtra("phoneNumber");

                LogUtil.debug("main", "*****phoneNumber = " + phoneNumber);
                if (TextUtils.isEmpty(phoneNumber)) {
                    tv_phone.setText("手机号：" + maskedPhone);
                } else {
                    // A returned number is shown as entered, without the masking that loadUserInfo
                    // applies.
                    tv_phone.setText("手机号：" + phoneNumber);
                }

                break;
            }
            case REQUEST_EDIT_CARD: {
                card = data.getStringExtra("card");
                if (card == null || card.equals(emptyText)) {
                    tv_id.setText("身份证：" + maskedCard);
                } else {
                    // Unlike loadUserInfo, this masking uses fixed positions 14 to 18, so the
                    // returned card must have at least 18 characters.
                    card = card.substring(0, 2) + "************" + card.substring(14, 18);
                    tv_id.setText("身份证：" + card);
                }
                break;
            }
            case REQUEST_EDIT_UNITY: {
                // The local unit shadows the field, so this.unit is needed for the fallback to the
                // loaded value.
                String unit = data.getStringExtra("unit");
                if (unit == null || unit.equals(emptyText)) {
                    tv_unity.setText("单    位：" + this.unit);
                } else {
                    tv_unity.setText("单    位：" + unit);
                }
                break;
            }
            case REQUEST_EDIT_ADDRESS:
                String address = data.getStringExtra("address");
                if (TextUtils.isEmpty(address)) {
                    tv_address.setText("所在地：" + province + city + area);
                } else {
                    tv_address.setText("所在地：" + address);
                }
                break;
            case REQUEST_EDIT_GENDER:
                // The extra is compared against "1" in the same way as the gender read in
                // loadUserInfo.
                if (data.getStringExtra("gender").equals("1")) {
                    tv_gender.setText("性    别：女");
                } else {
                    tv_gender.setText("性    别：男");
                }
                break;
            case REQUEST_EDIT_MAJOR:
                String majorName = data.getStringExtra("major");
                if (TextUtils.isEmpty(majorName)) {
                    // The field this.majorName holds the value loaded from prefs, while the local
                    // holds what the edit screen returned.
                    tv_major.setText("专    业：" + this.majorName);
                } else {
                    tv_major.setText("专    业：" + majorName);
                }
                break;
            case REQUEST_EDIT_ZC_NAME:
                String zcName = data.getStringExtra("zcName");
                if (TextUtils.isEmpty(zcName)) {
                    tv_zcName.setText("职称名称：" + professionalName);
                } else {
                    tv_zcName.setText("职称名称：" + zcName);
                }
                break;

            case REQUEST_EDIT_ZC_DJ:
                String zcDj = data.getStringExtra("zcDj");
                if (TextUtils.isEmpty(zcDj)) {
                    tv_zcDj.setText("职称等级：" + professionalRank);
                } else {
                    tv_zcDj.setText("职称等级：" + zcDj);
                }
                break;
        }
    }

    @Override
    public void onBitmapPicked(Bitmap bitmap) {
        this.avatarBitmap = bitmap;
        // The bitmap is stored before the message is posted, because the handler case 1 reads the
        // field.
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onFilePicked(File file) {
        // The file is only kept in a field; display and upload use the bitmap passed to
        // onBitmapPicked.
        this.avatarFile = file;

    }



    private void updateCacheSize() {

        File filesDir = getFilesDir();
        File cacheDir = getCacheDir();
        // The databases directory is built from a fixed path prefix and the package name, unlike
        // the other two directories.
        File dbDir = new File("/data/data/" + getPackageName() + "/databases");

        long cacheSize = 0;
        cacheSize += FileSizeUtils.getDirSize(filesDir);
        cacheSize += FileSizeUtils.getDirSize(cacheDir);
        cacheSize += FileSizeUtils.getDirSize(dbDir);

        // External storage is counted only on API level 8 or later; on older devices the total
        // covers internal directories only.
        if (isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
            cacheSize += FileSizeUtils.getDirSize(StorageUtils.getExternalCacheDir(this));
            cacheSize += FileSizeUtils.getDirSize(new File(FileUtils.getSDCardPath() + File.separator + getPackageName() + "/cache"));
        }

        // A total of zero shows "0KB" directly; any positive byte count is formatted by
        // FileSizeUtils.
        String cacheSizeText = cacheSize > 0 ? FileSizeUtils.formatFileSize(cacheSize) : "0KB";
        tv_cache.setText(cacheSizeText);
    }

    /**
     * Compares the running device's API level to the requested one, for example 23 against FROYO
     * (8) gives true.
     */
    public static boolean isSdkAtLeast(int requestVersion) {
        int version = Build.VERSION.SDK_INT;
        if (version >= requestVersion) {
            return true;
        }
        return false;
    }

    public AlertDialog.Builder createConfirmDialog(Context context, String
            content, DialogInterface.OnClickListener listener) {
        AlertDialog.Builder alertDialog = createAlertBuilder(context);
        // The message goes through Html.fromHtml, so callers may pass HTML markup in content.
        alertDialog.setMessage(Html.fromHtml(content));
        alertDialog.setPositiveButton("确定", listener);
        // A null listener on the negative button means it only dismisses the dialog.
        alertDialog.setNegativeButton("取消", null);
        return alertDialog;
    }

    public static AlertDialog.Builder createAlertBuilder(Context context) {
        return new AlertDialog.Builder(context);
    }

    public void clearCache() {
        // The clear runs off the main thread; any exception becomes MSG_CLEAR_FAIL, otherwise
        // MSG_CLEAR_OK, and the handler shows the toast.
        new Thread() {
            @Override
            public void run() {
                Message msg = new Message();
                try {
                    doClearCache();
                    msg.what = MSG_CLEAR_OK;
                } catch (Exception e) {
                    e.printStackTrace();
                    msg.what = MSG_CLEAR_FAIL;
                }
                handler.sendMessage(msg);
            }
        }.start();
    }

    public void doClearCache() {
        // Databases, internal cache, files and shared preferences are deleted in turn, so a
        // failure in one step skips the steps after it.
        CacheCleaner.cleanDatabases(this);

        CacheCleaner.cleanInternalCache(this);
        CacheCleaner.cleanFiles(this);
        CacheCleaner.cleanSharedPreference(this);
        if (isSdkAtLeast(Build.VERSION_CODES.FROYO)) {
            File externalCacheDir = StorageUtils.getExternalCacheDir(this);
            // A null external cache directory throws here; clearCache catches it and reports
            // failure.
            CacheCleaner.cleanCustomCache(externalCacheDir.getPath());
        }
        // drop temporary entries kept in the properties store
        Properties props = getProperties();
        for (Object key : props.keySet()) {
            String _key = key.toString();
            if (_key.startsWith("temp")) {
                // Each matching key is removed on its own through the properties manager.
                removeKeys(new String[]{_key});
            }
        }
        // The last step clears the image cache of the imported image framework.
        Core.getKJBitmap().cleanCache();
    }

    public Properties getProperties() {
        return PropertiesManager.getInstance(this).getProperties();
    }

    public void removeKeys(String... keys) {
        PropertiesManager.getInstance(this).remove(keys);
    }

    @Override
    public void onRequestSuccess(String tag, Object responseInfo) {
        super.onRequestSuccess(tag, responseInfo);

        // Only the avatar upload's tag is handled here; other tags get only the parent's handling.
        if (tag.equals("post_header")) {
            responseInfo = responseInfo.toString();
            ToastUtil.show(this,"修改成功");
            // The response text becomes the stored avatar name, which initData appends to the base
            // path the next time it builds the avatar address.
            prefs.putString("headpic", ((String) responseInfo));
        }

    }

    @Override
    protected int getLayoutId() {
        // Returns the same layout that the class annotation names.
        return R.layout.activity_setting;
    }
}
