/*
 * Lists the answer options of one questionnaire question as rows. Each row is a text view with a
 * light green background when the option's select flag is set and a white one otherwise. getView
 * stores the row position as the text view's tag, and the click handler that xUtils binds reads it
 * back to find which option was tapped. Tapping a selected option clears it. Tapping any other
 * option clears every flag and then sets only that one. notifyDataSetChanged then redraws all rows
 * from the flags.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.ui.entity.QuestionnaireInfo;

import java.util.ArrayList;

import org.xutils.view.annotation.Event;
import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuestionAnswerAdapter extends BaseAdapter {
	/**
	 * These option beans are shared with the caller, and the click handler writes their select
	 * flags straight into these objects.
	 */
	private ArrayList<QuestionnaireInfo.QuestionListBean.OptionListBean> mList;
	private Context mContext;
	private LayoutInflater mInflater;

	public QuestionAnswerAdapter(ArrayList<QuestionnaireInfo.QuestionListBean.OptionListBean> list, Context context) {
		this.mList = list;
		this.mContext = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		QuestionAnswerHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_question_answer, null);
			holder = new QuestionAnswerHolder();
			// xUtils fills the holder's @ViewInject field and binds its @Event method once for
			// each newly inflated row; recycled rows get the holder back from the view tag.
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (QuestionAnswerHolder) convertView.getTag();
		}
		holder.mtvAnswer.setText(mList.get(position).getWoption());
		if (mList.get(position).isSelect()) {
			holder.mtvAnswer.setBackgroundResource(R.color.light_green);
		} else {
			holder.mtvAnswer.setBackgroundResource(R.color.white);
		}
		// A recycled view shows different positions over time, so the position is re-tagged on
		// every bind; onClick depends on this tag being current.
		holder.mtvAnswer.setTag(position);
		return convertView;
	}

	/**
	 * Inner class, so its injected click method can reach the adapter's list and
	 * notifyDataSetChanged.
	 */
	class QuestionAnswerHolder {
		@ViewInject(R.id.tv_answer)
		TextView mtvAnswer;

		@Event(value = R.id.tv_answer, type = View.OnClickListener.class)
		private void onClick(View view) {
			Integer position = (Integer) view.getTag();
			LogUtil.log("main", "***position = " + position);
			if (mList.get(position).isSelect()) {
				mList.get(position).setSelect(false);
				view.setBackgroundResource(R.color.white);
			} else {
				// Clearing every flag first leaves one option selected. For example, with option 1
				// selected, tapping option 3 clears both, then sets only 3.
				for (QuestionnaireInfo.QuestionListBean.OptionListBean optionListBean : mList) {
					optionListBean.setSelect(false);
				}
				mList.get(position).setSelect(true);
				view.setBackgroundResource(R.color.light_green);
			}
			notifyDataSetChanged();
		}
	}
}
