package com.elrevan.paysdk.controller;

import android.app.Activity;
import com.elrevan.ElreVanCallBack;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.paysdk.dialog.PayDialog;

// SKELETON
public class PayController {
    public PayController(Activity a) {}
    public void pay(Activity a, boolean h, WSPayBeanRequest r, ElreVanCallBack c) {}
    public static void startPay(Activity a, boolean h, WSPayBeanRequest r, PayDialog d, ElreVanCallBack c) {}
}
