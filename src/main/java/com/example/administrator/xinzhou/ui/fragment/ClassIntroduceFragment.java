/*
 * Shows the host activity's description and englishDescription in two text views, reading them
 * once when the view is built.
 */
package com.example.administrator.xinzhou.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.ClassResourceActivity;

/**
 * 课程简介
 */
public class ClassIntroduceFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_class_introduce, container, false);
        // This cast throws ClassCastException if the fragment sits in any other activity, and text
        // changed on the host later does not appear until the view is recreated.
        ClassResourceActivity host = (ClassResourceActivity) getActivity();
        ((TextView) rootView.findViewById(R.id.tv_description)).setText(host.description);
        ((TextView) rootView.findViewById(R.id.tv_edescription)).setText(host.englishDescription);
        return rootView;
    }
}
