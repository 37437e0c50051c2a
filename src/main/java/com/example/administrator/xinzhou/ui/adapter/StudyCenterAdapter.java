/*
 * Lists the user's training courses. Each row shows the title, the days left until training end
 * and exam end with the number in red, a status image, and a label on the watch-class button. The
 * image and label are chosen from the purchase, qualification and exam-day values. The test-center
 * button is tagged with the row's bean. Its xUtils click handler opens ClassofExamActivity with
 * the course id for bought courses only, and shows a toast instead when the course is unbought or
 * when both learning settings and progress are "0". The constructor casts the context, so the
 * adapter works only inside StudyCenterActivity.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.manager.ActivityJumper;
import com.example.administrator.xinzhou.utils.ToastUtil;
import com.example.administrator.xinzhou.utils.Validator;
import com.example.administrator.xinzhou.ui.ClassofExamActivity;
import com.example.administrator.xinzhou.ui.StudyCenterActivity;
import com.example.administrator.xinzhou.ui.entity.StudyCenterInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudyCenterAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<StudyCenterInfo.DataBean> mList;
    private LayoutInflater mInflater;
    private StudyCenterActivity activity;

    public StudyCenterAdapter(Context context, ArrayList<StudyCenterInfo.DataBean> list) {
        this.mContext = context;
        this.mList = list;
        mInflater = LayoutInflater.from(mContext);
        // Any context other than StudyCenterActivity throws ClassCastException; this activity is
        // passed to ActivityJumper when the exam screen is opened.
        activity = (StudyCenterActivity) context;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * One layout serves every row, so any recycled view can be reused for any position.
     */
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final StudyCenterInfo.DataBean mData = mList.get(position);
        StudyCenterHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_list_studycenter, null);
            holder = new StudyCenterHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (StudyCenterHolder) convertView.getTag();
        }
        holder.tv_title.setText(mData.getName());
        // Negative day counts are shown as 0.
        String text = "距离培训结束：" + mData.getTrainend() + "天";
        if (mData.getTrainend() < 0) {
            text = "距离培训结束：" + 0 + "天";
        }
        // Start 7 is the length of the 7-character prefix, and the end is the index of the
        // trailing 天. For example, 距离培训结束：12天 has length 10, so 7 and 9 are passed.
        Validator.setPartColor(mContext, holder.tv_train, 7, text.length() - 1, text, R.color.txt_red);
        String text2 = "距离考试结束：" + mData.getMarkend() + "天";
        if (mData.getMarkend() < 0) {
            text2 = "距离考试结束：" + 0 + "天";
        }
        Validator.setPartColor(mContext, holder.tv_test, 7, text2.length() - 1, text2, R.color.txt_red);
        // isbuy 0 gives img_weigoumai and 开始选课. A bought course with isqualified 0 gives
        // img_yiwancheng and 查看课程. Otherwise the exam days decide. For example, isbuy 1,
        // isqualified 1 and markend 5 give img_zaixue and 开始学习.
        if (mData.getIsbuy() == 0) {
            holder.img_pic.setBackgroundResource(R.mipmap.img_weigoumai);
            holder.btn_watchClass.setText("开始选课");
        } else {
            if (mData.getIsqualified() == 0) {
                holder.img_pic.setBackgroundResource(R.mipmap.img_yiwancheng);
                holder.btn_watchClass.setText("查看课程");
            } else {
                // The raw markend is tested here, not the 0 shown for negatives; any value of 0 or
                // less gives img_weiwancheng and 查看课程.
                if (mData.getMarkend() <= 0) {
                    holder.img_pic.setBackgroundResource(R.mipmap.img_weiwancheng);
                    holder.btn_watchClass.setText("查看课程");
                } else {
                    holder.img_pic.setBackgroundResource(R.mipmap.img_zaixue);
                    holder.btn_watchClass.setText("开始学习");
                }
            }
        }
        // Tagged on each bind so the click handler gets the bean of the row the recycled view
        // shows now.
        holder.btn_testCenter.setTag(mData);
        return convertView;
    }

    class StudyCenterHolder {
        @ViewInject(R.id.btn_watchClass)
        private TextView btn_watchClass;

        @ViewInject(R.id.btn_testCenter)
        private TextView btn_testCenter;

        @ViewInject(R.id.img_pic)
        private ImageView img_pic;


        @ViewInject(R.id.tv_title)
        private TextView tv_title;

        @ViewInject(R.id.tv_end_train)
        private TextView tv_train;

        @ViewInject(R.id.tv_end_test)
        private TextView tv_test;

        @Event(R.id.btn_testCenter)
        private void onClick(View view) {
            Intent intent = new Intent();
            StudyCenterInfo.DataBean mData = (StudyCenterInfo.DataBean) view.getTag();
            switch (view.getId()) {
                case R.id.btn_testCenter:
                    if (mData.getIsbuy() == 1) {
                        // Both strings must be non-null. A course with learning setting "0" is
                        // blocked while its progress is "0"; any other setting skips the progress
                        // check.
                        if (mData.getLearningSettings().equals("0")) {
                            if (mData.getLearningProgress().equals("0")) {
                                ToastUtil.showToast(mContext, "未学完课程不允许考试哦");
                                return;
                            }
                        }
                        intent.setClass(mContext, ClassofExamActivity.class);
                        // The id is sent as a string extra under the key "id".
                        intent.putExtra("id", mData.getId() + "");
                        ActivityJumper.getInstance().startActivity(activity, intent, true);
                    } else {
                        ToastUtil.showToast(mContext, "你未购买此课程");
                    }
                    break;
            }
        }
    }
}
