/*
 * Base for fragments that receive ResultCallback results: success goes to onDataLoaded and failure
 * goes to onMessageReceived, both empty hooks for subclasses to override.
 */
package com.example.administrator.xinzhou.ui.fragment;

import android.content.Context;
import android.support.v4.app.Fragment;

import com.example.administrator.xinzhou.callback.ResultCallback;
import com.example.administrator.xinzhou.utils.PrefsHelper;

public class BaseFragment extends Fragment implements ResultCallback {
    protected PrefsHelper prefs;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // prefs is assigned only here, so it is null until the fragment attaches.
        prefs = PrefsHelper.getInstance(context);
    }

    @Override
    public void onSuccess(String tag, Object result) {
        onDataLoaded(tag, result);
    }

    @Override
    public void onFailure(String tag, Object error) {
        onMessageReceived(tag, error);
    }

    public void onDataLoaded(String tag, Object result) {
    }

    public void onMessageReceived(String tag, Object result) {
    }
}
