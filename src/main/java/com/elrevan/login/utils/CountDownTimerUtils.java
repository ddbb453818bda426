package com.elrevan.login.utils;

import android.os.CountDownTimer;
import android.widget.TextView;

// SKELETON
public class CountDownTimerUtils extends CountDownTimer {
    public CountDownTimerUtils(TextView view, long millisInFuture, long countDownInterval) { super(millisInFuture, countDownInterval); }
    public void onTick(long m) {}
    public void onFinish() {}
}
