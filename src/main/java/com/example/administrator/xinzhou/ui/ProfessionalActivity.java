/*
 * Lists experts with photo, name and description, and opens ImageShowActivity when a photo is
 * tapped. initData posts findexpert for the first 100 experts with the stored guid and uid.
 * onRequestSuccess refills experts and notifies ExpertAdapter, which reads that same list, so no
 * second copy exists. Each photo URL is PIC_URL with the expert's pic appended.
 */
package com.example.administrator.xinzhou.ui;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.http.ApiRequester;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.ui.entity.ProfessionalInfo;
import com.example.administrator.xinzhou.utils.TitleBarHelper;
import com.example.administrator.xinzhou.utils.ToastUtil;

import java.util.ArrayList;

import org.xutils.http.RequestParams;
import org.xutils.view.annotation.ContentView;
import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * 专家团队：点击照片全屏查看
 */
@ContentView(R.layout.activity_professional)
public class ProfessionalActivity extends BaseActivity2 {
    /**
     * getPic() is appended with no separator, so it must be a bare file name or a relative path.
     */
    private static final String PIC_URL = "https://admin.learnapp.example:444/uploads/original/";
    @ViewInject(R.id.include_professional)
    private LinearLayout includeView;
    @ViewInject(R.id.tv_title)
    private TextView tv_title;
    @ViewInject(R.id.lv_expert)
    private ListView lv_expert;
    private ArrayList<ProfessionalInfo.DataBean> experts = new ArrayList<>();
    private ExpertAdapter adapter;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_professional;
    }

    @Override
    protected void initView() {
        x.view().inject(this);
        tv_title.setText("专家团队");
        adapter = new ExpertAdapter();
        lv_expert.setAdapter(adapter);
    }

    @Override
    protected void initTitleBar() {
        TitleBarHelper.getInstance().init(this, includeView);
    }

    @Override
    protected void initData() {
        RequestParams params = new RequestParams("https://api.service.example:446/expertService.aspx");
        params.addBodyParameter("action", "findexpert");
        params.addBodyParameter("guid", prefs.getString("guid", ""));
        params.addBodyParameter("uid", prefs.getString("uid", ""));
        params.addBodyParameter("pagesize", "100");
        params.addBodyParameter("currentpage", "1");
        new ApiRequester(this).loadProfessionals(null, this, "expert_list", params);
    }

    @Event(R.id.btn_left)
    private void onClick(View view) {
        finish();
    }

    @Override
    public void onRequestSuccess(String tag, Object o) {
        super.onRequestSuccess(tag, o);
        ProfessionalInfo info = (ProfessionalInfo) o;
        // Refilled in place instead of replaced, because the adapter reads this same list object.
        experts.clear();
        if (info.getData() != null) {
            experts.addAll(info.getData());
        }
        // Needed after experts changes; without it the ListView keeps the old row count.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onRequestFailed(String tag, Object o) {
        super.onRequestFailed(tag, o);
        ToastUtil.show(this, String.valueOf(o));
    }

    /**
     * Reads experts directly. getItemId returns the position because rows have no other stable id.
     */
    private class ExpertAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return experts.size();
        }

        @Override
        public Object getItem(int position) {
            return experts.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Inflates a row only when no recycled view is offered; a recycled row gets all its
            // fields set again below.
            if (convertView == null) {
                convertView = LayoutInflater.from(ProfessionalActivity.this).inflate(R.layout.item_s1_expert, parent, false);
            }
            ProfessionalInfo.DataBean expert = experts.get(position);
            // final so the click listener below can capture this row's URL.
            final String url = PIC_URL + expert.getPic();
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(expert.getName());
            ((TextView) convertView.findViewById(R.id.tv_description)).setText(expert.getDescription());
            ImageView img_pic = (ImageView) convertView.findViewById(R.id.img_pic);
            // Shows the placeholder while loading, then the photo center-cropped with no fade. On
            // a recycled view, Glide replaces the earlier request for the same ImageView.
            Glide.with(ProfessionalActivity.this).load(url).dontAnimate().placeholder(R.mipmap.img_news_demo).centerCrop().into(img_pic);
            // A new listener is set on every bind and replaces the one from the row's earlier use,
            // so a recycled row opens its current expert's photo.
            img_pic.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(ProfessionalActivity.this, ImageShowActivity.class);
                    intent.putExtra("url", url);
                    ActivityJumper.jump(ProfessionalActivity.this, intent, true);
                }
            });
            return convertView;
        }
    }
}
