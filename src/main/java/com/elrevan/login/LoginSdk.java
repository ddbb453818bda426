/*
 * Connects the BaseSdk account, payment and lifecycle hooks to this SDK's own dialogs. login
 * chooses between a manual login dialog and an auto-login dialog, depending on whether a token is
 * stored in the "OnlyLogin" preferences. pay looks up the requested product in a product list
 * cached as JSON. On a match it opens a PayDialog built from that entry; otherwise it hands the
 * request to PayController.startPay. The static payDialog holds the most recently created payment
 * dialog, so onStop, onRestart and onConfigurationChanged can forward activity events to it, while
 * logout and exit just report fixed results to their inherited callbacks.
 */
package com.elrevan.login;

import android.app.Activity;
import android.content.Context;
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

public class LoginSdk extends BaseSdk{
    /**
     * Static, so the field is shared by every LoginSdk instance. Each pay call replaces it, so
     * lifecycle events reach only the latest dialog.
     */
    static PayDialog payDialog = null;
    /**
     * Callable without an instance. Errors from building or showing the dialog are only printed,
     * and the caller gets no return value that signals failure.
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
        // The null check covers activity stops that arrive before any pay call has created a
        // dialog.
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
            // An empty default means no stored token and leads to the manual login dialog. Any
            // non-empty token, even an expired one, leads to the auto-login dialog.
            String token = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).get("token", "");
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
    public void pay(Activity activity, WSPayBeanRequest payRequest) {
        try {
            // When no list is cached, the empty default sends the request to the PayController
            // fallback further down.
            String productListJson = WSSharedPreferencesHelper.getInstance(activity, "payProductList", Context.MODE_PRIVATE).get("payProductList", "");
            if (!TextUtils.isEmpty(productListJson)){
                boolean productFound = false;
                List<Map<String, Object>> productList = WSJsonParser.getList(productListJson);
                // Product id takes precedence: the product-code search runs only when productId is
                // empty. For example, productId "p1" with no entry for "p1" never tries
                // productCode, even if that code is present in the list.
                if (!TextUtils.isEmpty(payRequest.getProductId()) && !productList.isEmpty()){
                    for (int i = 0; i < productList.size(); i++){
                        Map<String, Object> product = productList.get(i);
                        // Entries without the key are skipped, and the first match wins. The
                        // stored value is compared through toString(), so a non-string value
                        // matches by its text form.
                        if (product.containsKey("productid")){
                            if (payRequest.getProductId().equals(product.get("productid").toString())){
                                payDialog = new PayDialog(activity, product);
                                productFound = true;
                                break;
                            }
                        }
                    }
                } else if (!TextUtils.isEmpty(payRequest.getProductCode()) && !productList.isEmpty()){
                    for (int i = 0; i < productList.size(); i++){
                        Map<String, Object> product = productList.get(i);
                        if (product.containsKey("product_code")){
                            if (payRequest.getProductCode().equals(product.get("product_code").toString())){
                                payDialog = new PayDialog(activity, product);
                                productFound = true;
                                break;
                            }
                        }
                    }
                }
                // A request that matches no cached entry gets a dialog with no product, and
                // PayController drives the payment through it.
                if (!productFound) {
                    payDialog = new PayDialog(activity);
                    PayController.startPay(activity, false, payRequest, payDialog, elreVanPayCallBack);
                } else {
                    // The matched dialog is initialised with the request and callback before
                    // show(), so it is complete when it appears.
                    payDialog.initPay(activity, false, payRequest, elreVanPayCallBack);
                    payDialog.setPayCallBack(elreVanPayCallBack);
                    payDialog.show();
                }
            }else {
                // Same fallback as an unmatched product, used when no product list has been
                // cached.
                payDialog = new PayDialog(activity);
                PayController.startPay(activity, false, payRequest, payDialog, elreVanPayCallBack);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void logout(Activity activity) {
        try{
            // Reports a fixed success result straight away. Nothing here touches the stored login
            // token.
            ElreVanResult result = new ElreVanResult();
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
            // Reports a fixed result to the exit callback without finishing the activity.
            ElreVanResult result = new ElreVanResult();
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
        // The base handling runs first, then the payment dialog, if one exists, is told to adjust
        // to the new configuration.
        super.onConfigurationChanged(mActivity, newConfig);
        if (payDialog != null){
            payDialog.onConfigurationChanged();
        }
    }
}
