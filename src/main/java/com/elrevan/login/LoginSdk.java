package com.elrevan.login;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.bean.WSThirdPayRequset;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.login.dialog.AutoLoginDialog;
import com.elrevan.login.dialog.BindPhoneDialog;
import com.elrevan.login.dialog.LoginDialog;
import com.elrevan.paysdk.controller.PayController;
import com.elrevan.paysdk.dialog.PayDialog;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.utils.WSSharedPreferencesHelper;

import java.util.List;
import java.util.Map;

/**
 * Login and payment entry point: login picks auto-login or manual login from the stored token, and
 * pay picks a product-specific or generic pay dialog.
 */
public class LoginSdk extends BaseSdk{
    /**
     * Static so the stop, restart and configuration-change callbacks can reach the dialog from the
     * latest pay() call; each pay() call replaces it.
     */
    static PayDialog payDialog = null;
    /**
     * Any exception is printed and swallowed, so the callback is not invoked when the dialog
     * cannot be built.
     */
    public  static void showBindDialog(Activity activity, String token, ElreVanCallBack elreVanCallBack) {
        try {
            BindPhoneDialog bindDialog = new BindPhoneDialog(activity, token, elreVanCallBack);
            bindDialog.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreate(Activity activity) {

    }

    @Override
    public void onStart(Activity activity) {

    }

    @Override
    public void onResume(Activity activity) {

    }

    @Override
    public void onPause(Activity activity) {

    }

    @Override
    public void onStop(Activity activity) {
        // Stays null until pay() has run at least once.
        if (payDialog != null)
            payDialog.onActivityStop(activity);
    }

    @Override
    public void onDestroy (Activity activity) {

    }

    @Override
    public void onNewIntent(Activity activity, Intent intent) {

    }

    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        super.onActivityResult(activity, requestCode, resultCode, data);
    }

    @Override
    public void onRestart(Activity activity) {
        if (payDialog != null)
            payDialog.onActivityRestart(activity);
    }

    @Override
    public void login(Activity activity) {
        try{
            // A non-empty token under "OnlyLogin" leads to auto-login; an empty or missing token
            // leads to the manual login dialog.
            String token = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", 0).get("token", "");
            if(TextUtils.isEmpty(token)){
                LoginDialog loginMainDialog = new LoginDialog(activity);
                loginMainDialog.setCallBack(elreVanLoginCallBack);
                loginMainDialog.show();
            }else{
                AutoLoginDialog autoLoginDialog = new AutoLoginDialog(activity);
                autoLoginDialog.setCallBack(elreVanLoginCallBack);
                autoLoginDialog.show();
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void pay(Activity activity, WSThirdPayRequset wsThirdPayRequset) {

    }

    @Override
    public void pay(Activity activity, WSPayBeanRequest wsThirdPayRequset) {
        try {
            // An empty or missing cached product list skips matching and goes straight to the
            // generic pay path.
            String strData = WSSharedPreferencesHelper.getInstance(activity, "payProductList", 0).get("payProductList", "");
            if (!TextUtils.isEmpty(strData)){
                boolean ishasData = false;
                List<Map<String, Object>> listData = WSJsonParser.getList(strData);
                // The product id takes precedence. The product code is tried only when the id is
                // empty, not when the id has no match.
                if (!TextUtils.isEmpty(wsThirdPayRequset.getProductId()) && !listData.isEmpty()){
                    for (int i = 0; i < listData.size(); i++){
                        Map<String, Object> mapData = listData.get(i);
                        // The first entry whose value matches wins, and entries without the key
                        // are skipped.
                        if (mapData.containsKey("productid")){
                            if (wsThirdPayRequset.getProductId().equals(mapData.get("productid").toString())){
                                payDialog = new PayDialog(activity, mapData);
                                ishasData = true;
                                break;
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(wsThirdPayRequset.getProductCode()) && !listData.isEmpty()){
                    for (int i = 0; i < listData.size(); i++){
                        Map<String, Object> mapData = listData.get(i);
                        if (mapData.containsKey("product_code")){
                            if (wsThirdPayRequset.getProductCode().equals(mapData.get("product_code").toString())){
                                payDialog = new PayDialog(activity, mapData);
                                ishasData = true;
                                break;
                            }
                        }
                    }
                }
                // With no matching product, PayController drives payment with a dialog that has no
                // product data.
                if (!ishasData) {
                    payDialog = new PayDialog(activity);
                    PayController.startPay(activity, false, wsThirdPayRequset, payDialog, elreVanPayCallBack);
                } else {
                    // A matched product's dialog is set up and shown directly, without
                    // PayController.
                    payDialog.initPay(activity, false, wsThirdPayRequset, elreVanPayCallBack);
                    payDialog.setPayCallBack(elreVanPayCallBack);
                    payDialog.show();
                }
            }else {
                payDialog = new PayDialog(activity);
                PayController.startPay(activity, false, wsThirdPayRequset, payDialog, elreVanPayCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Activity activity) {
        try{
            ElreVanResult result = new ElreVanResult();
            // Logout shows no UI and always reports code 200 to the logout callback.
            result.code = 200;
            result.msg = "注销成功";
            elreVanLogoutCallBack.onFinshed(result);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void exit(Activity activity) {
        try{
            ElreVanResult result = new ElreVanResult();
            // Exit reports code 100, not 200, and shows no UI.
            result.code = 100;
            result.msg = "无界面退出成功";
            elreVanExitCallBack.onFinshed(result);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public void submitRoleData(Activity activity, ThirdInitBean thirdInitBean) {

    }

    @Override
    public void onConfigurationChanged(Activity mActivity, Configuration newConfig) {
        super.onConfigurationChanged(mActivity, newConfig);
        if (payDialog != null){
            payDialog.onConfigurationChanged();
        }
    }
}
