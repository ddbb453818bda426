/*
 * Sends the level 7 account calls through GameSDKApiNetManager.requestPost and turns each answer
 * into an ElreVanResult for the caller's callback. loginWithPassword goes through LoginManager,
 * which calls back into userAction. userAction, and the WeChat and QQ helpers, share
 * postUserAction, which also stores the session. register, resetPassword and loginSpecial share
 * post, which checks three fields and writes the init values onto the request before sending.
 * Every request map except the SMS one is built from the request by WSUtils.objectToMap, through
 * toMap.
 */
package com.elrevan.login.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.bean.UserData;
import com.elrevan.init.common.bean.WSResultUser;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.utils.UserSession;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * The member_level 7 account (LoginManager.LEVEL_SPECIAL): a mobile number with a password. It
 * logs in with the password, registers and resets the password with an SMS code. Results arrive
 * as in LoginManager: 200 on success, the server's code on rejection, -3 on network failure, and
 * InitHelper.callbackError for missing input.
 */
public class MemberLevelLoginHelper {

    /**
     * 账号密码登录
     */
    public static void loginWithPassword(Activity activity, boolean isLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {
        // LoginManager checks the init values, copies them onto the request and hands level 7
        // back to userAction below.
        elrevanLoginRequest.setMember_level(LoginManager.LEVEL_SPECIAL);
        LoginManager.getInstance().userAction(activity, isLoading, elrevanLoginRequest, callBack);
    }

    /**
     * 用户行为：手机号加密码登录
     */
    public static void userAction(Activity activity, boolean isLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {
        // Exceptions thrown while checking or building the request are only printed, so on that
        // path the callback is not called.
        try {
            // Only mobile and password are checked here, and TextUtils.isEmpty counts both null
            // and "" as missing.
            if (TextUtils.isEmpty(elrevanLoginRequest.getMobile()) || TextUtils.isEmpty(elrevanLoginRequest.getPassword())) {
                InitHelper.callbackError(callBack);
                return;
            }
            // The whole request is posted, not just mobile and password, so the member level and
            // init values that LoginManager set are sent as well.
            postUserAction(activity, isLoading, toMap(elrevanLoginRequest), callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts userAction and, on success, keeps the login as LoginManager.userAction does: the user
     * data in UserSession, and weuser_id, token, nickName and lastLogin (the member level) under
     * "OnlyLogin", so the next login() auto-logs in. The WeChat and QQ helpers post their logins
     * here too.
     */
    public static void postUserAction(final Activity activity, boolean isLoading, final Map<String, String> postRequest, final ElreVanCallBack callBack) {
        // Posts to the userAction servlet, with the answer's data bound to WSResultUser; the
        // WeChat and QQ maps arrive here with thirdId already added.
        GameSDKApiNetManager.getInstance()
                .requestPost(activity, isLoading, "userAction", WSResultUser.class, postRequest,
                        new SubscriberListener<GameSDKBaseResponse<WSResultUser>>() {
                            @Override
                            public void onNext(GameSDKBaseResponse<WSResultUser> t) {
                                try {
                                    ElreVanResult elreVanResult = new ElreVanResult();
                                    // Success is whatever t.isOk() reports; the server's own code
                                    // is not inspected on this branch.
                                    if (t != null && t.isOk()) {
                                        // The bean is turned into JSON and back so that data is a
                                        // plain Map; under WSJsonParser's number policy, a numeric
                                        // weuser_id such as 12 stays 12, not 12.0.
                                        elreVanResult.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(t.getData()));
                                        // UserData is bound from that map through Gson, so only
                                        // the keys that match UserData's fields carry over into
                                        // the session.
                                        UserSession.saveUserData(WSJsonParser.getBeanFromMap(elreVanResult.data, UserData.class));
                                        WSSharedPreferencesHelper onlyLogin = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE);
                                        onlyLogin.put("weuser_id", elreVanResult.data.get("weuser_id"));
                                        onlyLogin.put("token", elreVanResult.data.get("token"));
                                        // nickName is written only when the answer has it, so
                                        // otherwise the nickName stored by an earlier login stays
                                        // in place.
                                        if (elreVanResult.data.containsKey("nickName")) {
                                            onlyLogin.put("nickName", elreVanResult.data.get("nickName"));
                                        }
                                        // lastLogin comes from the posted map, not from the
                                        // answer: LEVEL_SPECIAL for a password login, and the
                                        // member_level that the WeChat or QQ request carried, for
                                        // example 4 for WeChat.
                                        onlyLogin.put("lastLogin", postRequest.get("member_level"));
                                        // The caller gets 200 whatever success code the server
                                        // sent, together with the server's message.
                                        elreVanResult.code = 200;
                                        elreVanResult.msg = t.getMessage();
                                        callBack.onFinshed(elreVanResult);
                                    } else {
                                        // A rejection passes the server's code and message on
                                        // unchanged, and nothing is stored.
                                        elreVanResult.code = t.getCode();
                                        elreVanResult.msg = t.getMessage();
                                        callBack.onFinshed(elreVanResult);
                                    }
                                } catch (Exception e) {
                                    // An exception while storing the login is only printed; if it
                                    // comes before onFinshed, the caller gets no result.
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                // super logs the error first; the caller then gets the fixed code
                                // -3 whatever the cause.
                                super.onError(e);
                                InitHelper.callbackResult(callBack, -3, "通信错误");
                            }
                        });
    }

    /**
     * 发送验证码：注册和找回密码用
     */
    public static void sendVerificationCode(Activity activity, boolean isLoading, ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        try {
            // Only the mobile is required; the SMS request is always sent with level LEVEL_SPECIAL
            // and platform_id "10", whatever the request itself carries.
            if (TextUtils.isEmpty(elrevanLoginRequest.getMobile())) {
                InitHelper.callbackError(callBack);
                return;
            }
            // A fresh map with just these three keys is posted, so other request fields, such as
            // the password, are not sent.
            Map<String, String> postRequest = new HashMap<>();
            postRequest.put("mobile", elrevanLoginRequest.getMobile());
            postRequest.put("member_level", LoginManager.LEVEL_SPECIAL);
            postRequest.put("platform_id", "10");
            GameSDKApiNetManager.getInstance()
                    .requestPost(activity, isLoading, "sendMessage", WSResultUser.class, postRequest,
                            new SubscriberListener<GameSDKBaseResponse<WSResultUser>>() {
                                @Override
                                public void onNext(GameSDKBaseResponse<WSResultUser> t) {
                                    ElreVanResult elreVanResult = new ElreVanResult();
                                    if (t != null && t.isOk()) {
                                        // On success the server's message is replaced by a fixed
                                        // text.
                                        elreVanResult.msg = "验证码获取成功";
                                        elreVanResult.code = 200;
                                    } else {
                                        elreVanResult.msg = t.getMessage();
                                        elreVanResult.code = t.getCode();
                                    }
                                    // A single callback call covers both success and rejection.
                                    callBack.onFinshed(elreVanResult);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    InitHelper.callbackResult(callBack, -3, "通信错误");
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册：手机号、密码和验证码。The new account is not logged in; the dialog goes back to the
     * password login page.
     */
    public static void register(Activity activity, boolean isLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {
        post(activity, isLoading, "register", elrevanLoginRequest, callBack);
    }

    /**
     * 忘记密码：用验证码设置新密码
     */
    public static void resetPassword(Activity activity, boolean isLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {
        post(activity, isLoading, "resetPassword", elrevanLoginRequest, callBack);
    }

    /**
     * The level 7 call of ElrevanSDK.elreVanForgot (through LoginManager.loginSpecial): the
     * forgotten password is set anew with an SMS code.
     */
    public static void loginSpecial(Activity activity, boolean isLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {
        resetPassword(activity, isLoading, elrevanLoginRequest, callBack);
    }

    /**
     * register and resetPassword: mobile, password and validationCode are required; the first one
     * missing ends with callbackError and nothing is sent.
     */
    private static void post(Activity activity, boolean isLoading, String servletName, ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        try {
            if (TextUtils.isEmpty(elrevanLoginRequest.getMobile())
                    || TextUtils.isEmpty(elrevanLoginRequest.getPassword())
                    || TextUtils.isEmpty(elrevanLoginRequest.getValidationCode())) {
                InitHelper.callbackError(callBack);
                return;
            }
            // The level and ElrevanSDK's init values overwrite whatever the caller put there,
            // changing the caller's request object in place, so these calls always go out as level
            // 7 for the initialized app.
            elrevanLoginRequest.setMember_level(LoginManager.LEVEL_SPECIAL);
            elrevanLoginRequest.setAppId(ElrevanSDK.getInitBean().getApp_id());
            elrevanLoginRequest.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
            elrevanLoginRequest.setChannelId(ElrevanSDK.getInitBean().getChannelId());
            // servletName is "register" or "resetPassword"; both answers are read as WSResultUser.
            GameSDKApiNetManager.getInstance()
                    .requestPost(activity, isLoading, servletName, WSResultUser.class, toMap(elrevanLoginRequest),
                            new SubscriberListener<GameSDKBaseResponse<WSResultUser>>() {
                                @Override
                                public void onNext(GameSDKBaseResponse<WSResultUser> t) {
                                    ElreVanResult elreVanResult = new ElreVanResult();
                                    if (t != null && t.isOk()) {
                                        // Data is optional on success; without it, result.data
                                        // keeps ElreVanResult's default.
                                        if (t.getData() != null) {
                                            elreVanResult.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(t.getData()));
                                        }
                                        elreVanResult.code = 200;
                                    } else {
                                        elreVanResult.code = t.getCode();
                                    }
                                    // Unlike postUserAction, the server's message is passed on for
                                    // success and rejection alike.
                                    elreVanResult.msg = t.getMessage();
                                    // Nothing is stored here, so a registered account or a reset
                                    // password is not logged in by this call.
                                    callBack.onFinshed(elreVanResult);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    super.onError(e);
                                    InitHelper.callbackResult(callBack, -3, "通信错误");
                                }
                            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A failed conversion is printed and gives an empty map, and the request is still sent, with
     * no fields.
     */
    private static Map<String, String> toMap(ElrevanLoginRequest elrevanLoginRequest) {
        try {
            return WSUtils.objectToMap(elrevanLoginRequest);
        } catch (Exception e) {
            e.printStackTrace();
            return new HashMap<>();
        }
    }
}
