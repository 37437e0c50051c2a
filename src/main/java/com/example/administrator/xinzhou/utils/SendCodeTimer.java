/*
 * Disables the send button and counts down once a second from 60, showing the remaining seconds on
 * it. When the count ends, it restores the button's label and enables it again.
 */
package com.example.administrator.xinzhou.utils;

import android.os.CountDownTimer;
import android.widget.Button;

/**
 * The 60 s wait before a verification code can be sent again, shown on the send button.
 */
public class SendCodeTimer {
    private final Button button;
    private CountDownTimer timer;

    public SendCodeTimer(Button button) {
        this.button = button;
    }

    public void start() {
        // Calling start again cancels the running timer first, so two timers never write to the
        // button.
        if (timer != null) {
            timer.cancel();
        }
        button.setEnabled(false);
        button.setText("60s后重发");
        timer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Ticks arrive a few milliseconds early, so the value is rounded: 58990 ms shows
                // 59, where truncating would show 58.
                button.setText(Math.round(millisUntilFinished / 1000.0) + "s后重发");
            }

            @Override
            public void onFinish() {
                button.setText("获取验证码");
                button.setEnabled(true);
            }
        };
        timer.start();
    }
}
