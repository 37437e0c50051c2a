/*
 * A single callback fired when input is complete.
 */
package com.example.administrator.xinzhou.listener;

public interface OnFinishInputListener {
    void onFinishInput();
}
