package com.elrevan.paysdk.dialog;

import android.app.Activity;
import android.app.Dialog;
import com.elrevan.ElreVanCallBack;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import java.util.Map;

// SKELETON
public class PayDialog extends Dialog {
    public PayDialog(Activity a) { super(a); }
    public PayDialog(Activity a, Map<String, Object> product) { super(a); }
    public void initPay(Activity a, boolean h, WSPayBeanRequest r, ElreVanCallBack c) {}
    public void setPayCallBack(ElreVanCallBack c) {}
    public void onActivityStop(Activity a) {}
    public void onActivityRestart(Activity a) {}
    public void onConfigurationChanged() {}
}
