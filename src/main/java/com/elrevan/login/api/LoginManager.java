/*
 * Routes the SDK's account operations to helper classes or to POST requests sent through
 * GameSDKApiNetManager, choosing by the request's member level; these operations are token
 * auto-login, SMS verification codes, registration, login, phone binding and special-level login.
 * Each network path builds a string map and posts it under an action name: "autoLogin",
 * "sendMessage", "register", "userAction" or "bindPhone". The GameSDKBaseResponse is turned into
 * an ElreVanResult with code 200 on success, the server's own code on failure, or -3 when the
 * request itself fails. Successful auto-login and userAction responses are also saved through
 * UserSession. userAction additionally keeps the token and user id in the "OnlyLogin" preferences.
 * login always goes through userAction, and register does too for level "4"; userAction refuses to
 * run until the init bean holds an app id, a secret and a channel.
 */
package com.elrevan.login.api;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.bean.UserData;
import com.elrevan.init.common.bean.WSResultUser;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.login.dialog.AutoLoginDialog;
import com.elrevan.login.dialog.LoginDialog;
import com.elrevan.login.hepler.WSQQLoginHelper;
import com.elrevan.login.hepler.WxLoginHelper;
import com.elrevan.login.hepler.WxLoginInitHelper;
import com.elrevan.utils.ErrorCallbacks;
import com.elrevan.utils.UserSession;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Lazily created singleton with no state of its own; each method's work is carried by the request
 * object and the callback passed in.
 */
public class LoginManager {

    /**
     * Shared instance, created on the first getInstance call; being public and non-final, it can
     * also be read or replaced from outside.
     */
    public static LoginManager instance;

    /**
     * Member level that register passes on to userAction, which then hands it to the WeChat
     * helpers rather than to a server POST.
     */
    public static final String LEVEL_WECHAT = "4";

    /**
     * Member level that userAction hands to the QQ login helper.
     */
    public static final String LEVEL_QQ = "6";

    /**
     * Member level that sendVerificationCode, register, userAction and loginSpecial all delegate
     * to MemberLevelLoginHelper; autoLogin and bindPhone ignore it.
     */
    public static final String LEVEL_SPECIAL = "7";

    public static LoginManager getInstance() {
        // The assignment inside the conditional creates the instance on the first call; later
        // calls return the stored one.
        return instance == null ? instance = new LoginManager() : instance;
    }

    /**
     * Token auto-login that never opens the fallback LoginDialog, because it passes
     * comesFromAnimation as false.
     */
    public void autoLogin(final Activity activity, final boolean isLoading,
                          String token, final ElreVanCallBack callBack) {
        autoLoginAndShow(activity, isLoading, token, callBack, false);
    }

    /**
     * 自动登录，失败时可弹出登录窗口
     */
    public void autoLoginAndShow(final Activity activity, final boolean isLoading,
                                 String token, final ElreVanCallBack callBack, final boolean comesFromAnimation) {

        try {
            // A null or empty token sends no request and reports the generic error through
            // InitHelper.callbackError.
            if (!TextUtils.isEmpty(token)) {
                Map<String, String> map = new HashMap<>();
                // The fixed platform id "10" is also sent by sendMessage and bindPhone.
                map.put("platform_id", "10");
                map.put("token", token);
                GameSDKApiNetManager.getInstance()
                        .requestPost(activity, isLoading, "autoLogin", WSResultUser.class, map,
                                new SubscriberListener<GameSDKBaseResponse<WSResultUser>>() {
                                    @Override
                                    public void onNext(GameSDKBaseResponse<WSResultUser> t) {
                                        try {
                                            ElreVanResult elreVanResult = new ElreVanResult();
                                            if (t != null && t.isOk()) {
                                                elreVanResult.data = new HashMap<>();
                                                // The response bean goes to JSON and back to a map
                                                // so callers receive the user fields as data; that
                                                // same map is then converted to UserData and stored
                                                // as the session.
                                                elreVanResult.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(t.getData()));
                                                UserSession.saveUserData(WSJsonParser.getBeanFromMap(elreVanResult.data, UserData.class));
                                                // Code 200 is the success value that callers such as
                                                // BindPhoneDialog test for.
                                                elreVanResult.code = 200;
                                                elreVanResult.msg = t.getMessage();
                                                callBack.onFinshed(elreVanResult);
                                            } else {
                                                // A non-OK response passes the server's code and
                                                // message through unchanged.
                                                elreVanResult.code = t.getCode();
                                                elreVanResult.msg = t.getMessage();
                                                callBack.onFinshed(elreVanResult);
                                                // The callback learns of the failure first; only
                                                // then, and only on the animated auto-login path,
                                                // does the full LoginDialog open with the same
                                                // callback so the user can log in by hand.
                                                if (comesFromAnimation) {
                                                    LoginDialog loginMainDialog = new LoginDialog(activity);
                                                    loginMainDialog.setCallBack(callBack);
                                                    loginMainDialog.show();
                                                }
                                            }
                                            // Runs after both success and failure, so the
                                            // auto-login dialog closes either way. An exception
                                            // thrown earlier in this try reports -1 and closes it.
                                            AutoLoginDialog.cancelInstance();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                            InitHelper.callbackError(callBack);
                                            AutoLoginDialog.cancelInstance();
                                        }
                                    }

                                    @Override
                                    public void onError(Throwable e) {
                                        super.onError(e);
                                        // A transport failure reports code -3 with a fixed
                                        // communication-error message.
                                        InitHelper.callbackResult(callBack, -3, "通信错误");
                                    }
                                });
            } else {
                InitHelper.callbackError(callBack);
            }
        } catch (Exception e) {
            // An exception raised while building or queueing the request is only logged, and this
            // catch sends no result to the callback.
            e.printStackTrace();
        }

    }

    /**
     * 发送验证码
     */
    public void sendVerificationCode(final Activity activity, final boolean isLoading, ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        try {
            // Level "7" requests are handed to MemberLevelLoginHelper; every other level needs a
            // mobile number.
            if (!TextUtils.isEmpty(elrevanLoginRequest.getMember_level()) && elrevanLoginRequest.getMember_level().equals(LEVEL_SPECIAL)) {
                MemberLevelLoginHelper.sendVerificationCode(activity, isLoading, elrevanLoginRequest, callBack);
            } else {
                Map<String, String> postRequest = new HashMap<>();
                // The name is optional and is sent only when non-empty.
                if (!TextUtils.isEmpty(elrevanLoginRequest.getName())) {
                    postRequest.put("name", elrevanLoginRequest.getName());
                }
                // Without a mobile number no request is made, and the callback gets the generic
                // error.
                if (!TextUtils.isEmpty(elrevanLoginRequest.getMobile())) {
                    postRequest.put("mobile", elrevanLoginRequest.getMobile());
                    postRequest.put("platform_id", "10");
                    GameSDKApiNetManager.getInstance()
                            .requestPost(activity, isLoading, "sendMessage", WSResultUser.class, postRequest,
                                    new SubscriberListener<GameSDKBaseResponse<WSResultUser>>() {
                                        @Override
                                        public void onNext(GameSDKBaseResponse<WSResultUser> t) {
                                            try {
                                                ElreVanResult elreVanResult = new ElreVanResult();
                                                if (t != null && t.isOk()) {
                                                    // On success the server message is replaced by a
                                                    // fixed confirmation text.
                                                    elreVanResult.msg = "验证码获取成功";
                                                    elreVanResult.code = 200;
                                                    callBack.onFinshed(elreVanResult);
                                                } else {
                                                    elreVanResult.msg = t.getMessage();
                                                    elreVanResult.code = t.getCode();
                                                    callBack.onFinshed(elreVanResult);
                                                }
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            super.onError(e);
                                            InitHelper.callbackResult(callBack, -3, "通信错误");
                                        }
                                    });
                } else {
                    InitHelper.callbackError(callBack);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 注册用户
     */
    public void register(final Activity activity, final boolean isLoading, ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        try {
            Map postRequest = new HashMap<>();
            // Level "4" is treated as a login through userAction, and level "7" goes to
            // MemberLevelLoginHelper; any other non-empty level registers through the server.
            if (!TextUtils.isEmpty(elrevanLoginRequest.getMember_level())) {
                if (elrevanLoginRequest.getMember_level().equals(LEVEL_WECHAT)) {
                    userAction(activity, isLoading, elrevanLoginRequest, callBack);
                    return;
                }
                if (elrevanLoginRequest.getMember_level().equals(LEVEL_SPECIAL)) {
                    MemberLevelLoginHelper.register(activity, isLoading, elrevanLoginRequest, callBack);
                    return;
                }
                // The app id, secret and channel from the init bean are copied onto the request
                // before it is flattened, so they travel in the posted map.
                elrevanLoginRequest.setAppId(ElrevanSDK.getInitBean().getApp_id());
                elrevanLoginRequest.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
                elrevanLoginRequest.setChannelId(ElrevanSDK.getInitBean().getChannelId());
                try {
                    // If objectToMap throws, postRequest stays the empty map created above, and
                    // only the fields put explicitly afterwards are sent.
                    postRequest = WSUtils.objectToMap(elrevanLoginRequest);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Level "2" must carry both a name and a password; the first one missing ends the
                // call with the generic error before any request is made.
                if (elrevanLoginRequest.getMember_level().equals("2")) {
                    if (TextUtils.isEmpty(elrevanLoginRequest.getName())) {
                        InitHelper.callbackError(callBack);
                        return;
                    }
                    postRequest.put("name", elrevanLoginRequest.getName());
                    if (TextUtils.isEmpty(elrevanLoginRequest.getPassword())) {
                        InitHelper.callbackError(callBack);
                        return;
                    }
                    postRequest.put("password", elrevanLoginRequest.getPassword());
                }

                if (TextUtils.isEmpty(elrevanLoginRequest.getMember_level())) {
                    InitHelper.callbackError(callBack);
                    return;
                } else {
                    // Writing member_level explicitly keeps it in the map even when the conversion
                    // above failed.
                    postRequest.put("member_level", elrevanLoginRequest.getMember_level());
                }
            } else {
                // A null or empty member level fails at once with the generic error.
                InitHelper.callbackError(callBack);
                return;
            }

            GameSDKApiNetManager.getInstance()
                    .requestPost(activity, isLoading, "register", WSResultUser.class, postRequest,
                            new SubscriberListener<GameSDKBaseResponse<WSResultUser>>() {
                                @Override
                                public void onNext(GameSDKBaseResponse<WSResultUser> t) {
                                    try {
                                        ElreVanResult elreVanResult = new ElreVanResult();
                                        if (t != null && t.isOk()) {
                                            elreVanResult.data = new HashMap<>();
                                            // The registration result is returned to the caller as
                                            // a map but, unlike in autoLogin and userAction, it is
                                            // not stored as the session.
                                            elreVanResult.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(t.getData()));
                                            elreVanResult.code = 200;
                                            elreVanResult.msg = t.getMessage();
                                            callBack.onFinshed(elreVanResult);
                                        } else {
                                            elreVanResult.code = t.getCode();
                                            elreVanResult.msg = t.getMessage();
                                            callBack.onFinshed(elreVanResult);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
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
     * 登录：用户行为
     */
    public void login(final Activity activity, final boolean isLoading, ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {

        // The wrapper forwards every result unchanged, so login behaves exactly like userAction
        // with the caller's callback.
        userAction(activity, isLoading, elrevanLoginRequest, new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult elreVanResult) {
                callBack.onFinshed(elreVanResult);
            }
        });
    }

    /**
     * 用户行为
     *
     * @param activity          上下文
     * @param isLoading         是否等待显示
     * @param elrevanLoginRequest 登录数据model
     * @param callBack          回调监听
     */
    public void userAction(final Activity activity, final boolean isLoading, ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        try {
            Map postRequest = new HashMap<>();
            // All three init values must be non-empty; otherwise ErrorCallbacks reports the
            // failure, and neither a helper nor a request runs.
            if (TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_id())
                    || TextUtils.isEmpty(ElrevanSDK.getInitBean().getChannelId())
                    || TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_secret()))
            {
                ErrorCallbacks.sendError(callBack);
                return;
            }

            elrevanLoginRequest.setAppId(ElrevanSDK.getInitBean().getApp_id());
            elrevanLoginRequest.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
            elrevanLoginRequest.setChannelId(ElrevanSDK.getInitBean().getChannelId());
            if (!TextUtils.isEmpty(elrevanLoginRequest.getMember_level())) {
                postRequest.put("member_level", elrevanLoginRequest.getMember_level());
                // For WeChat, the helper is first initialised with the Wx app id and secret from
                // the init bean. The request and callback then pass to WxLoginHelper, and this
                // method returns without a server POST.
                if (elrevanLoginRequest.getMember_level().equals(LEVEL_WECHAT)) {
                    WxLoginInitHelper.init(activity, ElrevanSDK.getInitBean().getWx_app_id(), ElrevanSDK.getInitBean().getWx_app_secret());
                    WxLoginHelper.login(activity, elrevanLoginRequest, callBack);
                    return;
                }
                // QQ follows the same pattern: the helper is initialised, then the request and
                // callback go to qqLogin, with no server POST here.
                if (elrevanLoginRequest.getMember_level().equals(LEVEL_QQ)) {
                    WSQQLoginHelper.initQQLoginHelper(activity);
                    WSQQLoginHelper.qqLogin(activity, elrevanLoginRequest, callBack);
                    return;
                }
                if (elrevanLoginRequest.getMember_level().equals(LEVEL_SPECIAL)) {
                    MemberLevelLoginHelper.userAction(activity, isLoading, elrevanLoginRequest, callBack);
                    return;
                }
            }
            try {
                // Any other level, or an empty one, posts the whole request as a map to
                // "userAction". If objectToMap throws, the map built above is sent, holding at
                // most member_level.
                postRequest = WSUtils.objectToMap(elrevanLoginRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameSDKApiNetManager.getInstance()
                    .requestPost(activity, isLoading, "userAction", WSResultUser.class, postRequest,
                            new SubscriberListener<GameSDKBaseResponse<WSResultUser>>() {
                                @Override
                                public void onNext(GameSDKBaseResponse<WSResultUser> t) {
                                    try {
                                        ElreVanResult elreVanResult = new ElreVanResult();
                                        if (t != null && t.isOk()) {
                                            elreVanResult.data = new HashMap<>();
                                            elreVanResult.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(t.getData()));

                                            //保存登录信息
                                            UserSession.saveUserData(WSJsonParser.getBeanFromMap(elreVanResult.data, UserData.class));
                                            // The user id, the token, the nickName (only when the
                                            // response has that key) and the member level of this
                                            // request (as "lastLogin") go into the private
                                            // "OnlyLogin" preferences; when nickName is absent,
                                            // any value stored under it earlier is left as it was.
                                            WSSharedPreferencesHelper.getInstance(activity,"OnlyLogin",Context.MODE_PRIVATE)
                                                    .put("weuser_id",elreVanResult.data.get("weuser_id"));
                                            WSSharedPreferencesHelper.getInstance(activity,"OnlyLogin",Context.MODE_PRIVATE)
                                                    .put("token",elreVanResult.data.get("token"));
                                            if (elreVanResult.data.containsKey("nickName")) {
                                                WSSharedPreferencesHelper.getInstance(activity,"OnlyLogin",Context.MODE_PRIVATE)
                                                        .put("nickName",elreVanResult.data.get("nickName"));
                                            }
                                            WSSharedPreferencesHelper.getInstance(activity,"OnlyLogin",Context.MODE_PRIVATE)
                                                    .put("lastLogin",elrevanLoginRequest.getMember_level());
                                            elreVanResult.code = 200;
                                            elreVanResult.msg = t.getMessage();
                                            callBack.onFinshed(elreVanResult);
                                        } else {
                                            elreVanResult.code = t.getCode();
                                            elreVanResult.msg = t.getMessage();
                                            callBack.onFinshed(elreVanResult);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                        // A failure while parsing or storing still reaches the
                                        // callback with the generic error, which the register and
                                        // bindPhone handlers do not do.
                                        InitHelper.callbackError(callBack);
                                    }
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
     * 绑定手机号
     */
    public void bindPhone(final Activity activity, final boolean isLoading, ElrevanLoginRequest elrevanLoginRequest, final ElreVanCallBack callBack) {
        try {
            Map postRequest = new HashMap<>();
            elrevanLoginRequest.setAppId(ElrevanSDK.getInitBean().getApp_id());
            elrevanLoginRequest.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
            elrevanLoginRequest.setChannelId(ElrevanSDK.getInitBean().getChannelId());
            try {
                postRequest = WSUtils.objectToMap(elrevanLoginRequest);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Mobile, validation code and token are each required and checked in that order; the
            // first one missing ends the call with the generic error. Each is also put explicitly,
            // so it is present even if objectToMap failed.
            if (TextUtils.isEmpty(elrevanLoginRequest.getMobile())) {
                InitHelper.callbackError(callBack);
                return;
            }
            postRequest.put("mobile", elrevanLoginRequest.getMobile());
            if (TextUtils.isEmpty(elrevanLoginRequest.getValidationCode())) {
                InitHelper.callbackError(callBack);
                return;
            }
            postRequest.put("validationCode", elrevanLoginRequest.getValidationCode());
            if (TextUtils.isEmpty(elrevanLoginRequest.getToken())) {
                InitHelper.callbackError(callBack);
                return;
            }
            postRequest.put("token", elrevanLoginRequest.getToken());

            // Same platform id as in autoLogin and sendMessage.
            postRequest.put("platform_id", "10");

            GameSDKApiNetManager.getInstance()
                    .requestPost(activity, isLoading, "bindPhone", WSResultUser.class, postRequest,
                            new SubscriberListener<GameSDKBaseResponse<WSResultUser>>() {
                                @Override
                                public void onNext(GameSDKBaseResponse<WSResultUser> t) {
                                    try {
                                        ElreVanResult elreVanResult = new ElreVanResult();
                                        if (t != null && t.isOk()) {
                                            // On success the server message is replaced by a fixed
                                            // confirmation text.
                                            elreVanResult.msg = "绑定成功";
                                            elreVanResult.code = 200;
                                            callBack.onFinshed(elreVanResult);
                                        } else {
                                            elreVanResult.msg = t.getMessage();
                                            elreVanResult.code = t.getCode();
                                            callBack.onFinshed(elreVanResult);
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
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
     * 特殊方式登陆
     *
     * @param activity          上下文
     * @param isLoading         是否等待显示
     * @param elrevanLoginRequest 登录数据model
     * @param callBack          回调监听
     */
    public void loginSpecial(Activity activity, boolean isLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack callBack) {
        // Only level "7" does anything; any other level, or an empty one, returns without calling
        // the callback.
        if (!TextUtils.isEmpty(elrevanLoginRequest.getMember_level())) {
            if (LEVEL_SPECIAL.equals(elrevanLoginRequest.getMember_level())) {
                MemberLevelLoginHelper.loginSpecial(activity, isLoading, elrevanLoginRequest, callBack);
            }
        }
    }

}
