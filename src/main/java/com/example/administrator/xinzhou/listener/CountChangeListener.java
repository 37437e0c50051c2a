/*
 * Callbacks for check changes in two categories and for the start of a request.
 */
package com.example.administrator.xinzhou.listener;

public interface CountChangeListener {
    void onTypeOneCheckChanged();

    void onTypeTwoCheckChanged();

    void onRequestStart();
}
