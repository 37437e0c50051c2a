/*
 * Shows a questionnaire's questions as rows, each with the question text and a nested MyListView
 * of that question's options. Every bind builds a new QuestionAnswerAdapter over that question's
 * own option list. Selections made in the nested list are therefore written into the question's
 * beans and survive row recycling.
 */
package com.example.administrator.xinzhou.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.entity.QuestionnaireInfo;
import com.example.administrator.xinzhou.view.MyListView;

import java.util.ArrayList;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class QuestionnaireListAdapter extends BaseAdapter {
	private Context mContext;
	private ArrayList<QuestionnaireInfo.QuestionListBean> mList;
	private LayoutInflater mInflater;

	public QuestionnaireListAdapter(Context context, ArrayList<QuestionnaireInfo.QuestionListBean> list) {
		this.mContext = context;
		this.mList = list;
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
		QuestionnaireListHolder holder;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_activity_questionnaire, null);
			holder = new QuestionnaireListHolder();
			x.view().inject(holder, convertView);
			convertView.setTag(holder);
		} else {
			holder = (QuestionnaireListHolder) convertView.getTag();
		}
		holder.tvQuestion.setText(mList.get(position).getWjQuestion());
		// The cast needs getOptionList to hold an ArrayList; any other List type throws
		// ClassCastException here.
		ArrayList<QuestionnaireInfo.QuestionListBean.OptionListBean> list = (ArrayList<QuestionnaireInfo.QuestionListBean.OptionListBean>) mList.get(position).getOptionList();
		// A fresh adapter is made on each bind instead of being kept in the holder. This way a
		// recycled row never keeps the options of the question it showed before.
		QuestionAnswerAdapter mAdapter = new QuestionAnswerAdapter(list, mContext);
		holder.answerList.setAdapter(mAdapter);
		return convertView;
	}

	class QuestionnaireListHolder {
		@ViewInject(R.id.tv_question)
		TextView tvQuestion;
		@ViewInject(R.id.list_answer)
		MyListView answerList;
	}
}
