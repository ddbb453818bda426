/*
 * Drives WeChat login in two steps that share static state. login stores the activity, request and
 * callback and sends an auth request through WxLoginInitHelper.api; later, handler.onResp takes
 * WeChat's answer and posts the auth code through MemberLevelLoginHelper.postUserAction.
 * WxLoginInitHelper.init must have run, or login reports NoWachat. A second login before the
 * answer replaces the first, whose callback is then never called.
 */
package com.elrevan.login.hepler;

import android.app.Activity;

import com.elrevan.ElreVanCallBack;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.login.api.MemberLevelLoginHelper;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.ResultDispatcher;
import com.elrevan.utils.WSUtils;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;

import java.util.Map;

/**
 * WeChat login (member_level 4): asks WeChat for an auth code, then logs in with the code as the
 * account's thirdId. Without WeChat installed the callback gets ResultCode.NoWachat.
 */
public class WxLoginHelper {

    static Activity activity;
    static ElrevanLoginRequest loginRequest;
    /** The login waiting for WeChat's answer; null when none is. */
    static ElreVanCallBack loginCallBack;

    public static void login(Activity activity, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {
        // A null api means init has not run; that case and a missing WeChat app get the same
        // result.
        if (WxLoginInitHelper.api == null || !WxLoginInitHelper.api.isWXAppInstalled()) {
            ResultDispatcher.dispatchResult(callBack, ResultCode.NoWachat);
            return;
        }
        // Stored before sendReq because WeChat answers later, through handler, rather than through
        // this call.
        WxLoginHelper.activity = activity;
        loginRequest = elrevanLoginRequest;
        loginCallBack = callBack;
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        WxLoginInitHelper.api.sendReq(req);
    }

    /**
     * Takes WeChat's answer, which the app's com.og.wxapi.WXEntryActivity hands on.
     */
    public static final IWXAPIEventHandler handler = new IWXAPIEventHandler() {
        @Override
        public void onReq(BaseReq baseReq) {
        }

        @Override
        public void onResp(BaseResp baseResp) {
            // Answers with no login waiting, and answers that are not SendAuth responses, are
            // dropped.
            if (loginCallBack == null || !(baseResp instanceof SendAuth.Resp)) {
                return;
            }
            ElreVanCallBack callBack = loginCallBack;
            // Cleared before dispatching, so a repeated answer for the same login is ignored and
            // the callback runs once.
            loginCallBack = null;
            if (baseResp.errCode == BaseResp.ErrCode.ERR_OK) {
                try {
                    Map<String, String> postRequest = WSUtils.objectToMap(loginRequest);
                    // Unlike QQ, which sends the openid, this sends WeChat's auth code as thirdId.
                    postRequest.put("thirdId", ((SendAuth.Resp) baseResp).code);
                    MemberLevelLoginHelper.postUserAction(activity, false, postRequest, callBack);
                } catch (Exception e) {
                    e.printStackTrace();
                    ResultDispatcher.dispatchResult(callBack, ResultCode.LoginFail);
                }
            } else if (baseResp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL) {
                ResultDispatcher.dispatchResult(callBack, ResultCode.LoginCannle);
            } else {
                // Any other code, such as a denied authorization, becomes LoginFail with WeChat's
                // errStr as the message.
                ResultDispatcher.dispatchResult(callBack, ResultCode.LoginFail, baseResp.errStr);
            }
        }
    };
}
