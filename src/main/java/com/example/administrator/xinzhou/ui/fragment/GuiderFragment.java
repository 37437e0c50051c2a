/*
 * Shows one guide-page image whose drawable resource ID is passed in the fragment arguments.
 */
package com.example.administrator.xinzhou.ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.administrator.xinzhou.R;

/**
 * 引导页内容
 */
public class GuiderFragment extends BaseFragment {


    private View rootView;
    private ImageView imageView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_guider, null);
        imageView = (ImageView) rootView.findViewById(R.id.imge);
        showBackground();

        return rootView;
    }

    private void showBackground() {

        // Needs an arguments Bundle holding an int "res". getInt returns 0 when the key is absent,
        // and this line throws when no arguments were set.
        int res = getArguments().getInt("res");
        imageView.setBackgroundResource(res);
    }
}
