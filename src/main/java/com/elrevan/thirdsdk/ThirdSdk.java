/*
 * Connects a third-party channel SDK to the backend for login and payment. thirdLoginRequest sends
 * the channel's user id, name and session as a "userAction" POST and passes the server's user data
 * to the caller. wsThirdPay first posts the order to "doThirdWSPay", then hands the returned order
 * to the channel's own pay flow. The two methods share state through the "thirdLogin"
 * SharedPreferences file: a successful login stores thirdSession and thirdId there, and pay reads
 * them back into the order. Both read app id, secret and channel id from ElrevanSDK.getInitBean(),
 * so SDK initialization has to happen before either is called.
 */
package com.elrevan.thirdsdk;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.SdkConfig;
import com.elrevan.init.common.bean.UserData;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.bean.WSResultUser;
import com.elrevan.init.common.bean.WSThirdPayRequset;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.thirdsdk.utils.ThirdInfo;
import com.elrevan.thirdsdk.utils.ThirdInit;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.UserSession;
import com.elrevan.utils.WSUtils;
import com.elrevan.utils.ResourceUtils;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.ErrorCallbacks;
import com.elrevan.utils.ResultDispatcher;

import java.util.HashMap;
import java.util.Map;

public class ThirdSdk {
    /**
     * The listener gets a result from onNext when the response is non-null, or from onError with
     * code -3. A null response, or an exception thrown inside onNext, ends without calling it.
     */
    public static void thirdLoginRequest(final Activity activity, final ThirdInfo data, final ElreVanCallBack loginListener) {
        Map map = new HashMap<>();
        ElrevanLoginRequest requset = new ElrevanLoginRequest();
        try {
            // If objectToMap throws, map stays the empty HashMap created above, so the request
            // still goes out with only the fields added below.
            map = WSUtils.objectToMap(requset);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // platform_id and member_level are sent as these fixed strings on every login.
        map.put("platform_id", "10");
        // Id, name and session are only put when non-empty, so the server sees those keys absent
        // rather than blank.
        if (!TextUtils.isEmpty(data.getUserId()))
            map.put("thirdId", data.getUserId());
        if (!TextUtils.isEmpty(data.getUserName()))
            map.put("thirdName", data.getUserName());
        map.put("member_level", "5");
        map.put("appId", ElrevanSDK.getInitBean().getApp_id());
        map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        if (!TextUtils.isEmpty(data.getThirdSession()))
            map.put("thirdSession", data.getThirdSession());
        try {
            // getDeviceId throws a SecurityException when phone-state permission is missing; the
            // catch lets login go ahead without platform_uuid.
            TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            String imei = tm.getDeviceId();
            map.put("platform_uuid", imei);
        } catch (Exception e) {
            e.printStackTrace();
        }
        GameSDKApiNetManager.getInstance().requestPost(activity, "userAction", WSResultUser.class, map, new SubscriberListener<GameSDKBaseResponse<WSResultUser>>() {
            @Override
            public void onNext(GameSDKBaseResponse<WSResultUser> t) {
                try {
                    if (t != null) {
                        ElreVanResult result = new ElreVanResult();
                        if (t != null && t.isOk()) {
                            result.data = new HashMap<>();
                            // The response bean goes through JSON into a Map so result.data holds
                            // plain key/value pairs; this replaces the HashMap assigned just
                            // above.
                            result.data = WSJsonParser.getMapFromJson(WSJsonParser.bean2Json(t.getData()));
                            // A normal login gets 200, and a login that ThirdInfo marks as an
                            // account switch gets 201, so the caller can tell them apart by code.
                            if (!data.isAccountSwitch()) {
                                result.code = 200;
                            } else {
                                result.code = 201;
                            }
                            result.msg = t.getMessage();
                            // The session is only stored when present, so a login without one
                            // keeps the previously stored value. thirdId is written on every
                            // success, whatever its value.
                            if (!TextUtils.isEmpty(data.getThirdSession())) {
                                WSSharedPreferencesHelper.getInstance(activity, "thirdLogin", Context.MODE_PRIVATE).put("thirdSession", data.getThirdSession());
                            }
                            WSSharedPreferencesHelper.getInstance(activity, "thirdLogin", Context.MODE_PRIVATE).put("thirdId", data.getUserId());
                            // weuser_id from the server goes into the separate "OnlyLogin" file.
                            // The map is also saved as UserData in the session before the listener
                            // runs, so the callback can rely on the session being set.
                            WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("weuser_id", result.data.get("weuser_id"));
                            UserSession.saveUserData(WSJsonParser.getBeanFromMap(result.data, UserData.class));
                            loginListener.onFinshed(result);
                        } else {
                            // On a server-side failure, the server's code and message are passed
                            // on unchanged and data stays unset.
                            result.code = t.getCode();
                            result.msg = t.getMessage();
                            loginListener.onFinshed(result);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                try {
                    ElreVanResult result = new ElreVanResult();
                    // A transport failure is reported as code -3 carrying the throwable's message.
                    result.code = -3;
                    result.msg = e.getMessage();
                    loginListener.onFinshed(result);
                } catch (Exception e1) {
                    e1.printStackTrace();
                }
            }
        });
    }

    /**
     * 接口获取订单号后调用第三方本地支付
     *
     * @param activity
     * @param hideToast
     * @param requset
     * @param callBack
     */
    public static void wsThirdPay(final Activity activity, final boolean hideToast, final WSPayBeanRequest requset, final ElreVanCallBack callBack) {
        // A null request, or a missing app id, channel id, secret or user id, skips the network
        // call and reports through ErrorCallbacks.sendError(callBack).
        if (null != requset) {
            Map map = new HashMap<>();
            if (!TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_id()) && !TextUtils.isEmpty(ElrevanSDK.getInitBean().getChannelId()) && !TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_secret()) && !TextUtils.isEmpty(requset.getUserID())) {
                // The credentials are copied into the request so they are serialized along with
                // it.
                requset.setAppId(ElrevanSDK.getInitBean().getApp_id());
                requset.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
                requset.setChannelId(ElrevanSDK.getInitBean().getChannelId());
                /**
                 * 第一个接口获取weiSAIorder（本地与服务器通信）0==走本地弹框支付
                 */
                requset.setPayMentType(0);
                try {
                    // If reading the channel game id fails, ThirdAppid stays unset and the order
                    // is still sent.
                    requset.setThirdAppid(ThirdInit.getStrGanmeId(activity));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // When SdkConfig.isEnabled is false, the notify URL is cleared before sending.
                if (!SdkConfig.isEnabled) {
                    requset.setNotifyUrl("");
                }
                try {
                    // As in login, a failed conversion sends an empty map.
                    map = WSUtils.objectToMap(requset);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                GameSDKApiNetManager.getInstance().requestPost(activity, hideToast, "doThirdWSPay", WSThirdPayRequset.class, map, new SubscriberListener<GameSDKBaseResponse<WSThirdPayRequset>>() {
                    @Override
                    public void onNext(GameSDKBaseResponse<WSThirdPayRequset> t) {
                        try {
                            ElreVanResult result = new ElreVanResult();
                            if (t != null && t.isOk()) {
                                //检测支付配置
                                String third_login_channelId;
                                // The channel id is read again after the reply. When it is empty,
                                // a toast with the localized "ws_user_login_error_market" string
                                // is shown and the method returns without calling callBack.
                                third_login_channelId = ElrevanSDK.getInitBean().getChannelId();
                                if (TextUtils.isEmpty(third_login_channelId)) {
                                    try {
                                        int user_login_error_market = ResourceUtils.getStringId("ws_user_login_error_market");
                                        Toast.makeText(activity, activity.getResources().getString(user_login_error_market), Toast.LENGTH_LONG).show();
                                    } catch (Resources.NotFoundException e) {
                                        e.printStackTrace();
                                    }
                                    return;
                                }
                                WSThirdPayRequset payRequset = t.getData();
                                if (null != payRequset) {
                                    // The session and channel user id saved by the last successful
                                    // thirdLoginRequest are attached to the order. A key that was
                                    // never stored reads back as "", and that field is left as the
                                    // server sent it.
                                    String thirdSession = WSSharedPreferencesHelper.getInstance(activity, "thirdLogin", Context.MODE_PRIVATE).get("thirdSession", "");
                                    if (!TextUtils.isEmpty(thirdSession)) {
                                        payRequset.setThirdSession(thirdSession);
                                    }
                                    String thirdId = WSSharedPreferencesHelper.getInstance(activity, "thirdLogin", Context.MODE_PRIVATE).get("thirdId", "");
                                    if (!TextUtils.isEmpty(thirdId)) {
                                        payRequset.setThirdUserId(thirdId);
                                    }
                                    payRequset.setUserID(requset.getUserID());
                                    // The caller's user id is added and the order goes to the
                                    // channel SDK's pay. callBack is not called on this path; the
                                    // pay outcome comes through the channel implementation.
                                    ThirdBaseInit.getBase().pay(activity, payRequset);
                                } else {
                                    // A success status with no data is reported like a failure,
                                    // using the server's code and message.
                                    result.code = t.getCode();
                                    result.msg = t.getMessage();
                                    callBack.onFinshed(result);
                                }
                            } else {
                                result.code = t.getCode();
                                result.msg = t.getMessage();
                                callBack.onFinshed(result);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        // A transport failure is reported as -3 with a fixed message rather than
                        // the throwable's text.
                        ErrorCallbacks.sendError(callBack, -3, "通信错误");
                    }
                });
            } else {
                ErrorCallbacks.sendError(callBack);
            }
        } else {
            ErrorCallbacks.sendError(callBack);
        }
    }
}
