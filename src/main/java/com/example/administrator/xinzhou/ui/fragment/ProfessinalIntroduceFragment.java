/*
 * Shows the expert's photo. The file name comes from the expertPic field of the hosting
 * ClassResourceActivity and is loaded into img_pic with Glide, so this fragment must be hosted by
 * that activity or the cast fails.
 */
package com.example.administrator.xinzhou.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.example.administrator.xinzhou.R;
import com.example.administrator.xinzhou.ui.ClassResourceActivity;

/**
 * 专家介绍：专家照片
 */
public class ProfessinalIntroduceFragment extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_professinal_introduce, container, false);
        ClassResourceActivity host = (ClassResourceActivity) getActivity();
        ImageView img_pic = (ImageView) rootView.findViewById(R.id.img_pic);
        // The placeholder shows until the load finishes. dontAnimate swaps the image in without a
        // fade, and centerCrop fills the view by trimming the longer side.
        Glide.with(this).load("https://admin.learnapp.example:444/uploads/original/" + host.expertPic)
                .dontAnimate().placeholder(R.mipmap.img_news_demo).centerCrop().into(img_pic);
        return rootView;
    }
}
