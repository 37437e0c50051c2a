/*
 * Lists elective course items with a name and a class-hour count, plus a checkbox tied to each
 * bean's check flag unless type is 0. On every bind, items whose ismark is 未考试 are forced checked,
 * made non-clickable and reported to the CountChangeListener method for the current type. User
 * taps on the other boxes write the bean's flag and call that same method, so the caller can
 * recount after either change. The checkbox carries the bean itself as its tag, not the position.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.listener.CountChangeListener;
import com.example.administrator.xinzhou.ui.entity.StudyCenterDetailInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class StudyCenter1DetailAdapter extends BaseAdapter {

    private Context mContext;
    private ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> mList;
    // 0 hides the checkbox; 1 and 2 select which callback is notified
    private int type;
    private LayoutInflater mInflater;
    /**
     * Notified after a check flag changes; type decides whether onTypeOneCheckChanged or
     * onTypeTwoCheckChanged is called.
     */
    private CountChangeListener callBack;

    public StudyCenter1DetailAdapter(Context context, ArrayList<StudyCenterDetailInfo.DataBean.SelectiveZListBean> list, int type, CountChangeListener countChangeListener) {
        this.mContext = context;
        this.mList = list;
        this.type = type;
        this.callBack = countChangeListener;
        mInflater = LayoutInflater.from(mContext);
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

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        final StudyCenterDetailInfo.DataBean.SelectiveZListBean mData = mList.get(position);
        StudyCenter1DetailHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_studycener_notbuy1, null);
            holder = new StudyCenter1DetailHolder();
            x.view().inject(holder, convertView);
            convertView.setTag(holder);
        } else {
            holder = (StudyCenter1DetailHolder) convertView.getTag();
        }
        if (type == 0) {
            holder.checkBox.setVisibility(View.GONE);
        } else {
            holder.checkBox.setVisibility(View.VISIBLE);
            // getIsmark must not be null. This branch runs on every bind, so the listener fires
            // each time such a row is drawn. For example, scrolling it back into view in type 1
            // calls onTypeOneCheckChanged again.
            if (mData.getIsmark().equals("未考试")) {
                holder.checkBox.setClickable(false);
                // The bean flag is set before the isCheck test below, so a 未考试 item always shows
                // as checked.
                mData.setCheck(true);
                if (type == 1) {
                    callBack.onTypeOneCheckChanged();
                } else if (type == 2) {
                    callBack.onTypeTwoCheckChanged();
                }
            } else {
                holder.checkBox.setClickable(true);
            }
            // setChecked here also fires the injected listener, but the change does not come from
            // a press, so the handler's isPressed test skips it.
            if (mData.isCheck()) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }

        }
        holder.study_progress.setVisibility(View.GONE);
        holder.tv_className.setText(mData.getName());
        holder.tv_classTime.setText("课时：" + mData.getClasscount());
        // The handler reads the bean back from this tag and updates it directly, with no position
        // lookup.
        holder.checkBox.setTag(mData);
        return convertView;
    }

    class StudyCenter1DetailHolder {
        @ViewInject(R.id.checkbox)
        private CheckBox checkBox;

        @ViewInject(R.id.tv_className)
        private TextView tv_className;

        @ViewInject(R.id.study_progress)
        private TextView study_progress;

        @ViewInject(R.id.tv_classTime)
        private TextView tv_classTime;

        @Event(value = R.id.checkbox, type = CompoundButton.OnCheckedChangeListener.class)
        private void onCheckedChange(CompoundButton buttonView, boolean isChecked) {
            // Only changes the user presses through are acted on. Checked states set by getView do
            // not write flags or call the listener from here.
            if (buttonView.isPressed()) {
            StudyCenterDetailInfo.DataBean.SelectiveZListBean mData = (StudyCenterDetailInfo.DataBean.SelectiveZListBean) buttonView.getTag();
            mData.setCheck(isChecked);
            if (type == 1) {
                callBack.onTypeOneCheckChanged();
            } else if (type == 2) {
                callBack.onTypeTwoCheckChanged();
            }
            }
        }

    }
}
