/*
 * Drives QQ sign-in through Tencent's SDK. initQQLoginHelper must run first to create the shared
 * Tencent instance. qqLogin starts a sign-in with a fresh listener, and the host activity must
 * pass its activity results to onActivityResult so that QQ's answer reaches that listener. On
 * success the openid is added to the request map, and MemberLevelLoginHelper.postUserAction
 * finishes the login and stores the session.
 */
package com.elrevan.login.hepler;

import android.app.Activity;
import android.content.Intent;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.login.api.MemberLevelLoginHelper;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.ResultDispatcher;
import com.elrevan.utils.WSUtils;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

import java.util.Map;

/**
 * QQ login (member_level 6): QQ signs the user in, then the SDK logs in with the QQ openid as the
 * account's thirdId. QQ's errors reach the callback as ResultCode.LoginFail with QQ's message.
 */
public class WSQQLoginHelper {

    /**
     * Must be set by initQQLoginHelper before qqLogin, which calls login on it directly.
     */
    static Tencent mTencent;
    /** The listener of the running QQ sign-in, which QQ's activity result is handed to. */
    static IUiListener loginListener;

    public static void initQQLoginHelper(Activity activity) {
        // The Tencent instance is created with the application context rather than the activity
        // passed in.
        mTencent = Tencent.createInstance(ElrevanSDK.getInitBean().getQq_app_id(), activity.getApplicationContext());
    }

    public static void qqLogin(final Activity activity, final ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        // Each call replaces the listener, so only the newest sign-in receives QQ's answer.
        loginListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                try {
                    Map<String, String> postRequest = WSUtils.objectToMap(elrevanLoginRequest);
                    // response is read as a JSONObject holding openid; any other shape, or a
                    // missing openid, throws into the catch and the callback gets LoginFail.
                    postRequest.put("thirdId", ((JSONObject) response).getString("openid"));
                    MemberLevelLoginHelper.postUserAction(activity, false, postRequest, callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    ResultDispatcher.dispatchResult(callBack, ResultCode.LoginFail);
                }
            }

            @Override
            public void onError(UiError uiError) {
                ResultDispatcher.dispatchResult(callBack, ResultCode.LoginFail, uiError.errorMessage);
            }

            @Override
            public void onCancel() {
                ResultDispatcher.dispatchResult(callBack, ResultCode.LoginCannle);
            }
        };
        mTencent.login(activity, "all", loginListener);
    }

    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Before the first qqLogin there is no listener, so an activity result is not passed to
        // Tencent.
        if (loginListener != null) {
            Tencent.onActivityResultData(requestCode, resultCode, data, loginListener);
        }
    }
}
