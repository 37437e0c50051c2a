/*
 * Lets a screen receive tagged request results, where the tag tells which request finished.
 */
package com.example.administrator.xinzhou.callback;

public interface ResultCallback {
    void onSuccess(String tag, Object result);

    void onFailure(String tag, Object error);
}
