package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the QQ connect SDK's entry point (QQ's SDK is not served by Maven Central). QQ is a
 * sign-in service whose app this machine lacks: a login answers onError "未安装QQ", unless a
 * test's own call to grantSignIn has the QQ user grant the next sign-in, which then answers
 * onComplete with that user's openid. The answer comes at once, so no QQ activity is started and
 * no activity result is QQ's.
 */
public class Tencent {
    public static final int ERROR_QQ_NOT_INSTALLED = -1;

    /** The openid the next login is granted for, set by grantSignIn; null while none is. */
    private static String grantedOpenId;

    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        // The context argument is ignored in this stub, unlike the QQ connect SDK, whose instance
        // uses the context it is given.
        return new Tencent(appId);
    }

    /** Test hook: the QQ user with this openid grants the next sign-in. */
    public static void grantSignIn(String openId) {
        grantedOpenId = openId;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        // The scope argument is ignored in this stub, unlike the QQ connect SDK, which asks the QQ
        // user to grant the permissions that scope names.
        String openId = grantedOpenId;
        grantedOpenId = null;
        if (openId == null) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, "未安装QQ", "app " + appId + ": QQ is not installed"));
            return ERROR_QQ_NOT_INSTALLED;
        }
        try {
            JSONObject response = new JSONObject();
            response.put("ret", 0);
            response.put("openid", openId);
            response.put("access_token", Long.toHexString(System.nanoTime()));
            listener.onComplete(response);
        } catch (JSONException e) {
            listener.onError(new UiError(ERROR_QQ_NOT_INSTALLED, e.getMessage(), null));
        }
        return 0;
    }

    /** False: no QQ activity is ever started here, so no result is QQ's. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }
}
