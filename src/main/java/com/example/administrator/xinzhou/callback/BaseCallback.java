/*
 * Gives xUtils request callbacks default behaviour: success and cancellation do nothing and errors
 * are only logged, while onFinished, which xUtils calls after success, error or cancel alike,
 * hides the shared loading indicator.
 */
package com.example.administrator.xinzhou.callback;

import com.example.administrator.xinzhou.utils.LogUtil;
import com.example.administrator.xinzhou.utils.ToastUtil;

import org.xutils.common.Callback;

/**
 * Base of the request callbacks: closes the loading dialog when a request ends.
 */
public class BaseCallback<T> implements Callback.CommonCallback<T> {

    @Override
    public void onSuccess(T result) {
    }

    @Override
    public void onError(Throwable ex, boolean isOnCallback) {
        LogUtil.error("BaseCallback", String.valueOf(ex));
    }

    @Override
    public void onCancelled(Callback.CancelledException cex) {
    }

    @Override
    public void onFinished() {
        ToastUtil.dismissLoading();
    }
}
