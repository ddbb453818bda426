/*
 * Reads SDK setup values from the host app's manifest meta-data into an InitBean and checks that
 * the login bean held by the ElrevanSDK singleton has the required values. It reports problems
 * through toasts and reports outcomes through ElreVanCallBack. isInitValid shows the first missing
 * requirement via showToast, and callbackError passes callbackResult a code of -1 with an empty
 * message.
 */
package com.elrevan.init;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.InitBean;
import com.elrevan.init.common.bean.WSInitBean;
import com.elrevan.utils.ResourceUtils;

public class InitHelper {
    /**
     * Meta-data names looked up in the manifest's application element; readInitBean reads all of
     * them except the WX SDK type.
     */
    public static final String APP_ID_KEY = "WS_APP_ID";
    public static final String APP_SECRET_KEY = "WS_APP_SECRET";
    public static final String WX_APP_ID_KEY = "WX_APP_ID";
    public static final String CHANNEL_ID_KEY = "WS_CHANNEL_ID";
    public static final String WX_APP_SECRET_KEY = "WX_APP_SECRET";
    public static final String WX_CALLBACK_URL_KEY = "WX_CALLBACK_URL";
    public static final String WX_SDK_TYPE_KEY = "WX_SDK_TYPE";
    public static final String ORIENTATION_KEY = "WS_APP_ORIENTATION";
    public static final String QQ_APP_ID_KEY = "QQ_APP_ID";

    /**
     * 读取manifest文件填入参数
     */
    public static InitBean readInitBean(Context context, WSInitBean initData) throws PackageManager.NameNotFoundException {
        InitBean initBean = new InitBean();
        // A NameNotFoundException from this lookup is the only failure that reaches the caller;
        // everything after it is caught.
        ApplicationInfo applicationInfo = context.getPackageManager().getApplicationInfo(
                context.getPackageName(), PackageManager.GET_META_DATA);
        // If the app declares no meta-data, metaData is null and the first containsKey throws, so
        // the catch returns a bean with nothing set, orientation included. A throw midway leaves
        // later keys unset.
        try {
            if (applicationInfo.metaData.containsKey(APP_ID_KEY)) {
                // toString accepts any stored type, so a numeric manifest value such as 10001
                // becomes "10001".
                initBean.setApp_id(applicationInfo.metaData.get(APP_ID_KEY).toString());
            }
            if (applicationInfo.metaData.containsKey(CHANNEL_ID_KEY)) {
                initBean.setChannelId(applicationInfo.metaData.get(CHANNEL_ID_KEY).toString());
            }
            if (applicationInfo.metaData.containsKey(WX_CALLBACK_URL_KEY)) {
                initBean.setCallback_url(applicationInfo.metaData.get(WX_CALLBACK_URL_KEY).toString());
            }
            if (applicationInfo.metaData.containsKey(APP_SECRET_KEY)) {
                initBean.setApp_secret(applicationInfo.metaData.get(APP_SECRET_KEY).toString());
            }
            if (applicationInfo.metaData.containsKey(WX_APP_ID_KEY)) {
                initBean.setWx_app_id(applicationInfo.metaData.get(WX_APP_ID_KEY).toString());
            }
            if (applicationInfo.metaData.containsKey(WX_APP_SECRET_KEY)) {
                initBean.setWx_app_secret(applicationInfo.metaData.get(WX_APP_SECRET_KEY).toString());
            }
            // A missing key means true; a present non-boolean value reads as false, because
            // Bundle.getBoolean returns its default on a type mismatch.
            if (applicationInfo.metaData.containsKey(ORIENTATION_KEY)) {
                initBean.setOrientation(applicationInfo.metaData.getBoolean(ORIENTATION_KEY));
            } else {
                initBean.setOrientation(true);
            }
            if (applicationInfo.metaData.containsKey(QQ_APP_ID_KEY)) {
                // Read as an int: 12345 gives "12345", while a value stored as a string makes
                // getInt return 0, giving "0".
                initBean.setQq_app_id("" + applicationInfo.metaData.getInt(QQ_APP_ID_KEY));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return initBean;
    }

    /**
     * 判断初始化参数是否正确 channelId app_id app_secret
     */

    public static boolean isInitValid(Context context) {
        try {
            int login_error_init = ResourceUtils.getStringId("ws_user_login_error_init");
            int login_error_market = ResourceUtils.getStringId("ws_user_login_error_market");
            int login_error_appid = ResourceUtils.getStringId("ws_user_login_error_appid");
            int login_error_appsecret = ResourceUtils.getStringId("ws_user_login_error_appsecret");
            // Checks stop at the first failure, so only one toast appears: null bean, then empty
            // channel id, app id and app secret. TextUtils.isEmpty treats null and "" alike.
            if (ElrevanSDK.getInstance().mloginBean == null) {
                showToast(context, login_error_init);
                return false;
            }
            if (TextUtils.isEmpty(ElrevanSDK.getInstance().mloginBean.getChannelId())) {
                showToast(context, login_error_market);
                return false;
            }
            if (TextUtils.isEmpty(ElrevanSDK.getInstance().mloginBean.getApp_id())) {
                showToast(context, login_error_appid);
                return false;
            }
            if (TextUtils.isEmpty(ElrevanSDK.getInstance().mloginBean.getApp_secret())) {
                showToast(context, login_error_appsecret);
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }


    /**
     * Needs a thread with a Looper, normally the main thread, for the Toast to be created.
     */
    public static void showToast(Context context, int errorResId) {
        Toast.makeText(context, context.getResources().getString(errorResId), Toast.LENGTH_LONG).show();
    }

    public static void callbackError(ElreVanCallBack callBack) {
        callbackResult(callBack, -1, "");
    }

    public static void callbackResult(ElreVanCallBack callBack, int code, String errorMsg) {
        // A null callback is ignored; an exception thrown by the callback is printed and not
        // passed on.
        try {
            if (callBack != null) {
                ElreVanResult elreVanResult = new ElreVanResult();
                elreVanResult.code = code;
                // A null message becomes "" so receivers never see msg as null.
                if (TextUtils.isEmpty(errorMsg)) {
                    elreVanResult.msg = "";
                } else {
                    elreVanResult.msg = errorMsg;
                }
                callBack.onFinshed(elreVanResult);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
