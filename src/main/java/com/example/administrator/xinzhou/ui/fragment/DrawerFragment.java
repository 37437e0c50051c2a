/*
 * Drawer panel showing the user's avatar, unit and name, with entries for account, orders,
 * settings, favourites, courses, cart, downloads and a call to the service line. In onCreateView,
 * xUtils injects the layout, the annotated views and the click bindings. initData then fills the
 * text from prefs and posts message 0 to load the avatar. Tapping the avatar opens a picker whose
 * result returns through onActivityResult and PhotoPicker to onBitmapPicked. That method stores
 * the bitmap and posts message 1 to show and upload it.
 */
package com.example.administrator.xinzhou.ui.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v4.graphics.drawable.RoundedBitmapDrawableFactory;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.common.ActivityLauncher;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.BitmapUtil;
import com.example.administrator.xinzhou.utils.PhotoPicker;
import com.example.administrator.xinzhou.utils.Validator;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.ui.BaseActivity2;
import com.example.administrator.xinzhou.ui.DownloadManagerActivity1;
import com.example.administrator.xinzhou.ui.HomeActivity;
import com.example.administrator.xinzhou.ui.MyAccountActivity;
import com.example.administrator.xinzhou.ui.MyClassActivity;
import com.example.administrator.xinzhou.ui.MyCollectActivity;
import com.example.administrator.xinzhou.ui.OrderActivity;
import com.example.administrator.xinzhou.ui.SettingActivity;
import com.example.administrator.xinzhou.ui.ShoppingCarActivity;
import com.gyf.barlibrary.ImmersionBar;
import com.loopj.android.http.RequestParams;

import java.io.File;

import org.xutils.view.annotation.ViewInject;

/**
 * Names the layout that x.view().inject inflates in onCreateView.
 */
@org.xutils.view.annotation.ContentView(R.layout.fragment_drawer_home)
public class DrawerFragment extends BaseFragment implements PhotoPicker.Callback {

    private View rootView;
    /**
     * The latest picked bitmap. onBitmapPicked sets it before posting message 1, and the handler
     * reads it there.
     */
    private Bitmap avatarBitmap;
    /**
     * Full avatar URL, built in initData from the uploads base path and the saved "headpic" value.
     */
    private String avatarUrl;
    @ViewInject(R.id.img_avatar)
    private ImageView mAvatar;
    @ViewInject(R.id.user_unity)
    private TextView mTv_unit;
    @ViewInject(R.id.user_name)
    private TextView mTv_userName;
    private Context context;
    private BaseActivity2 activity;
    private String servicePhone = "4000000000";
    /**
     * A Handler created without a Looper argument binds to the looper of the thread that
     * constructs the fragment, so both messages run on that thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    //设置头像
                    Glide.with(context).load(avatarUrl).asBitmap().override(150, 150).error(R.drawable.avatar_bg).placeholder(R.drawable.avatar_bg).centerCrop().into(new BitmapImageViewTarget(mAvatar) {
                        @Override
                        protected void setResource(Bitmap resource) {
                            RoundedBitmapDrawable circularBitmapDrawable = RoundedBitmapDrawableFactory.create(activity.getResources(), resource);
                            circularBitmapDrawable.setCircular(true);
                            mAvatar.setImageDrawable(circularBitmapDrawable);
                        }
                    });

                    break;
                // Message 1 comes from onBitmapPicked. If no bitmap was picked, the bundled
                // background image is used instead.
                case 1:
                    if (avatarBitmap == null){
                        avatarBitmap = BitmapFactory.decodeResource(activity.getResources(), R.mipmap.background);
                    }
                    // The upload uses the bytes of the full picked bitmap. Only a compressed copy,
                    // scaled to 80x80, is shown in the view.
                    byte[] basePic = BitmapUtil.toByteArray(avatarBitmap);
                    Bitmap bitmap = BitmapUtil.compressBitmap(avatarBitmap);
                    mAvatar.setImageBitmap(BitmapUtil.scaleBitmap(bitmap, 80.0, 80.0));
                    // The Base64 text of the image, with spaces removed, is sent as "facestream"
                    // together with uid, guid, action and type "2".
                    String facestream = Base64.encodeToString(basePic, Base64.DEFAULT).replace(" ", "");
                    RequestParams params = new RequestParams();
                    params.put("uid", prefs.getString("uid", ""));
                    params.put("guid", prefs.getString("guid", ""));
                    params.put("action", "appfaceupload");
                    params.put("type", "2");
                    params.put("facestream", facestream);
                    // Casting context to HomeActivity means this upload needs that host activity.
                    // The reply is tagged "post_header".
                    new ApiRequester(context).uploadHeadPic((HomeActivity) context, "post_header", params, "https://api.learnapp.example:446/uploadheadpic.aspx");
                    break;
            }

        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // inject inflates the @ContentView layout, fills the @ViewInject fields and binds the
        // @Event method. Those fields are null until this call returns.
        rootView = org.xutils.x.view().inject(this, inflater, container);
        ImmersionBar.with(this).titleBar(rootView.findViewById(R.id.placholder_view_draw)).transparentStatusBar().init();
        View view = rootView;
        context = getContext();
        // The host must be a BaseActivity2 or this cast throws. activity supplies the resources
        // for the round avatar and the fallback image.
        activity = (BaseActivity2) getActivity();
        initData();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    private void initData() {
        // The saved picture name is appended to the uploads base path to form the URL loaded by
        // message 0.
        avatarUrl = prefs.getString("headpic", "");
        avatarUrl = "https://admin.learnapp.example:444/uploads/original/" + avatarUrl;

        // Posting message 0 moves the Glide load to the handler instead of running it inline here.
        handler.sendEmptyMessage(0);
        // Saved unit and user name fill the header, with fixed defaults when none are stored.
        String unitName = prefs.getString("unit", "青木内部");
        String userName = prefs.getString("userName", "青木");
        mTv_unit.setText(unitName);
        mTv_userName.setText(userName);
    }


    /**
     * xUtils binds this private method as the click handler for every listed ID, including the
     * avatar.
     */
    @org.xutils.view.annotation.Event(value = {R.id.account_layout, R.id.order_layout, R.id.img_avatar, R.id.settng_layout, R.id.myfavorte_layout, R.id.myclass_layout, R.id.shopping_layout, R.id.slide_qservice_lin, R.id.download_layout})
    private void onClick(View view) {
        Intent intent = new Intent();
        if (view.getId() == R.id.img_avatar) {
            // An avatar tap shows the picker with this fragment as the callback; picks come back
            // through onActivityResult.
            ToastUtil.showAvatarPicker(rootView, getActivity(), this, this, null);
        } else {
            switch (view.getId()) {
                case R.id.account_layout://我的账户
                    intent.setClass(context, MyAccountActivity.class);
                    break;
                case R.id.order_layout://我的订单
                    intent.setClass(context, OrderActivity.class);
                    break;
                case R.id.settng_layout://设置
                    intent.setClass(context, SettingActivity.class);
                    break;
                case R.id.myfavorte_layout://我的收藏
                    intent.setClass(context, MyCollectActivity.class);
                    break;
                case R.id.myclass_layout://我的课程
                    intent.setClass(context, MyClassActivity.class);
                    break;
                case R.id.shopping_layout://购物车
                    intent.setClass(context, ShoppingCarActivity.class);
                    break;
                case R.id.slide_qservice_lin://联系客服
                    // ACTION_DIAL opens the dialer with the number filled in; it does not place
                    // the call itself.
                    intent.setAction(Intent.ACTION_DIAL);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setData(Uri.parse("tel:" + servicePhone));
                    break;

                case R.id.download_layout://下载管理
                    intent.setClass(context, DownloadManagerActivity1.class);
                    break;
            }
            // Launches only when Validator.canResolve accepts the intent; otherwise the tap does
            // nothing.
            if (Validator.canResolve(getActivity(), intent)) {
                ActivityLauncher.start(getActivity(), intent, true);
            }
        }
    }


    @Override
    public void onBitmapPicked(Bitmap bitmap) {
        avatarBitmap = bitmap;
        handler.sendEmptyMessage(1);
    }

    @Override
    public void onFilePicked(File file) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards every activity result to PhotoPicker, passing this fragment as the callback for
        // the picked result.
        PhotoPicker.getInstance().handleResult(getActivity(), this, requestCode, resultCode, data);
    }


}
