/*
 * A CountDownTimer bound to one TextView, which it relabels on every tick and again when the count
 * ends; the caller starts it with start().
 */
package com.elrevan.login.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

/**
 * Counts down on a send-code button: while it runs the button shows the seconds left and takes no
 * clicks; when it ends the button can send again.
 */
public class CountDownTimerUtils extends CountDownTimer {

    private TextView mTextView;

    public CountDownTimerUtils(TextView textView, long millisInFuture, long countDownInterval) {
        super(millisInFuture, countDownInterval);
        this.mTextView = textView;
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Set on every tick, because the first tick is what turns the button off; there is no
        // separate start hook.
        mTextView.setClickable(false);
        // Integer division floors the seconds: 59,500 ms left shows as 59.
        mTextView.setText(millisUntilFinished / 1000 + "秒后重新获取");
    }

    @Override
    public void onFinish() {
        mTextView.setText("重新获取验证码");
        mTextView.setClickable(true);
    }
}
