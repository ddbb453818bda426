/*
 * Builds form maps for red packet requests and posts them through the GameSDKApiNetManager
 * singleton, turning each reply into an ElreVanResult handed to the caller's ElreVanCallBack. All
 * methods except bindStatus add the app id, app key and channel id read from
 * ElrevanSDK.getInitBean(), so the SDK must be initialised before those run. Success is mapped to
 * code 200, a server failure keeps the server's code and message, and a transport error gives a
 * negative code: -3 in the first three methods, -1 in the other four. Results arrive
 * asynchronously in the listener, never as return values.
 */
package com.elrevan.subscriptio;

import android.app.Activity;
import android.content.Context;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

/**
 * Static network calls for the red packet feature. Each one posts a form map and reports through
 * ElreVanCallBack.onFinshed, with code 200 on success.
 */
public class WachatRedNet {
    /**
     * Asks the server about the red packet state for uid at the HttpCode.isSendRed endpoint; hide
     * is passed through to requestPost unchanged. Exceptions thrown while building or sending the
     * request are only printed, and this method does not report them to the callback itself.
     */
    public static void isSendRed(final Activity activity, String uid, boolean hide, final ElreVanCallBack callBack) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("appId", ElrevanSDK.getInitBean().getApp_id());
            map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
            map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
            map.put("user_id", uid);
            // Map.class tells the manager how to parse the response body, so on success the parsed
            // Map is what ends up in the result data.
            GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.isSendRed, hide, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
                @Override
                public void onNext(GameSDKBaseResponse<Map> response) {
                    ElreVanResult elreVanResult = new ElreVanResult();
                    try {
                        // isOk() alone decides success; the code 200 is set here by this class and
                        // is not read from the response.
                        if (response != null && response.isOk()) {
                            elreVanResult.data = new HashMap();
                            elreVanResult.code = 200;
                            elreVanResult.msg = response.getMessage();
                            // The result data is exactly what getData() returned, which may be
                            // null.
                            elreVanResult.data = response.getData();
                        } else {
                            elreVanResult.code = response.getCode();
                            elreVanResult.msg = response.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Runs on every onNext path, including when reading the response throws,
                        // so the caller gets one result per reply; fields left unset keep
                        // ElreVanResult's defaults.
                        callBack.onFinshed(elreVanResult);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Lets the base listener handle the error first, then reports code -3 with a
                    // fixed message through InitHelper.
                    super.onError(e);
                    InitHelper.callbackResult(callBack, -3, "通信错误");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Fetches the red packet list for uid at HttpCode.getRedList; record goes in as an Integer,
     * which the raw Map allows next to the String values. The mapping matches isSendRed apart from
     * the data check below.
     */
    public static void getRedList(final Activity activity, String uid, int record, boolean hide, final ElreVanCallBack callBack) {
        try {
            Map map = new HashMap();
            map.put("appId", ElrevanSDK.getInitBean().getApp_id());
            map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
            map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
            map.put("user_id", uid);
            map.put("record", record);
            GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.getRedList, hide, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
                @Override
                public void onNext(GameSDKBaseResponse<Map> response) {
                    ElreVanResult elreVanResult = new ElreVanResult();
                    try {
                        if (response != null && response.isOk()) {
                            elreVanResult.code = 200;
                            elreVanResult.msg = response.getMessage();
                            // Only non-null data is copied to the result; a null getData() sets
                            // result data to null while the code stays 200, so a success may
                            // arrive with no data.
                            if (response.getData() != null && !"".equals(response.getData())) {
                                elreVanResult.data = new HashMap();
                                elreVanResult.data = response.getData();
                            } else {
                                elreVanResult.data = null;
                            }
                        } else {
                            elreVanResult.code = response.getCode();
                            elreVanResult.msg = response.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Fires once per reply whichever branch ran, and also after an exception
                        // in either branch.
                        callBack.onFinshed(elreVanResult);
                    }
                }

                @Override
                public void onError(Throwable e) {
                    // Transport failures report -3, the same as isSendRed and getRedConfig.
                    super.onError(e);
                    InitHelper.callbackResult(callBack, -3, "通信错误");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the red packet configuration for the app; no user id is sent, only the three values
     * from the init bean.
     */
    public static void getRedConfig(final Activity activity, boolean hide, final ElreVanCallBack callBack) {
        try {
            Map<String, String> map = new HashMap<>();
            map.put("appId", ElrevanSDK.getInitBean().getApp_id());
            map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
            map.put("channelId", ElrevanSDK.getInitBean().getChannelId());

            GameSDKApiNetManager.getInstance().requestPost(activity, HttpCode.getRedConfig, hide, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
                @Override
                public void onNext(GameSDKBaseResponse<Map> response) {
                    ElreVanResult elreVanResult = new ElreVanResult();
                    try {
                        if (response != null && response.isOk()) {
                            elreVanResult.data = new HashMap();
                            elreVanResult.code = 200;
                            elreVanResult.msg = response.getMessage();
                            elreVanResult.data = response.getData();
                        } else {
                            elreVanResult.code = response.getCode();
                            elreVanResult.msg = response.getMessage();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // The callback still receives the result if mapping fails partway, with
                        // whatever fields were set before the exception.
                        callBack.onFinshed(elreVanResult);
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
     * Posts a send request to the path send/RedPack, using the overload that takes hide before a
     * path string instead of an HttpCode value. Nothing here is wrapped in try, so an exception
     * while building the map or calling requestPost reaches the caller.
     */
    public static void sendRedPacket(final Activity mContext, final String userID, String token, String nick_name, int cash, boolean hide,
                                     final ElreVanCallBack callBack) {
        Map map = new HashMap();
        map.put("user_id", userID);
        // cash is stored as an Integer; the raw Map allows mixed value types.
        map.put("cash", cash);
        map.put("token", token);

        try {
            // Percent-encodes the nick name as UTF-8 before it goes into the form, for example a
            // space becomes a plus sign. UTF-8 is a charset every Java platform must support, so
            // the catch leaves the raw name in place only in theory.
            nick_name = URLEncoder.encode(nick_name, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        map.put("nick_name", nick_name);
        map.put("appId", ElrevanSDK.getInitBean().getApp_id());
        map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        GameSDKApiNetManager.getInstance().requestPost(mContext, hide, "send/RedPack", Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
            @Override
            public void onNext(GameSDKBaseResponse<Map> response) {
                try {
                    ElreVanResult result = new ElreVanResult();
                    // Success carries a fixed message and no data; the server's message is used
                    // only on failure.
                    if (response != null && response.isOk()) {
                        result.code = 200;
                        result.msg = "完成";
                    } else {
                        result.code = response.getCode();
                        result.msg = response.getMessage();
                    }
                    // The callback call sits inside the try, so it is skipped if building the
                    // result throws.
                    callBack.onFinshed(result);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // Transport errors here report code -1 rather than the -3 used by the first three
                // methods.
                ElreVanResult result = new ElreVanResult();
                result.code = -1;
                result.msg = "网络错误";
                callBack.onFinshed(result);
            }
        });
    }


    /**
     * Queries binding status for userID and redpackettype at the path redpacket/bindStatus under
     * HttpCode.wsRedHttp, with hide fixed to false. Only these two fields are sent; the init bean
     * values are not added here.
     */
    public static void bindStatus(final Context mContext, String userID, int redpackettype, final ElreVanCallBack callBack) {
        Map map = new HashMap();
        map.put("user_id", userID);
        map.put("redpackettype", redpackettype);
        GameSDKApiNetManager.
                getInstance().
                requestPost(
                        mContext,
                        HttpCode.wsRedHttp, "redpacket/bindStatus", false,
                        Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
                            @Override
                            public void onNext(GameSDKBaseResponse<Map> response) {
                                try {
                                    ElreVanResult result = new ElreVanResult();
                                    if (response != null && response.isOk()) {
                                        result.code = 200;
                                        result.msg = "完成";
                                        // The server data is passed on, so callers read the status
                                        // from result.data.
                                        result.data = response.getData();
                                    } else {
                                        result.code = response.getCode();
                                        result.msg = response.getMessage();
                                    }
                                    callBack.onFinshed(result);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onError(Throwable e) {
                                super.onError(e);
                                ElreVanResult result = new ElreVanResult();
                                result.code = -1;
                                result.msg = "网络错误";
                                callBack.onFinshed(result);
                            }
                        });
    }


    /**
     * Sends the account, encoded nick name, cash and packet type, plus the init bean values, to
     * the path redpacket/sendRedPacket under HttpCode.wsRedHttp, with hide fixed to false.
     */
    public static void bindAccount(final Context mContext, String userID, String account, String nick_name, int cash, int redpackettype, final ElreVanCallBack callBack) {
        Map map = new HashMap();
        map.put("user_id", userID);
        map.put("account", account);
        try {
            // Same UTF-8 encoding as sendRedPacket, but any Exception is caught here; if encoding
            // throws, the original value is sent unchanged.
            nick_name = URLEncoder.encode(nick_name, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("nick_name", nick_name);
        map.put("cash", cash);
        map.put("redpackettype", redpackettype);
        map.put("appId", ElrevanSDK.getInitBean().getApp_id());
        map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        map.put("channelId", ElrevanSDK.getInitBean().getChannelId());

        GameSDKApiNetManager.getInstance().
                requestPost(mContext, HttpCode.wsRedHttp, "redpacket/sendRedPacket", false, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
                    @Override
                    public void onNext(GameSDKBaseResponse<Map> response) {
                        try {
                            ElreVanResult result = new ElreVanResult();
                            // Success returns code 200 with a fixed message and no data.
                            if (response != null && response.isOk()) {
                                result.code = 200;
                                result.msg = "完成";

                            } else {
                                result.code = response.getCode();
                                result.msg = response.getMessage();
                            }
                            callBack.onFinshed(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ElreVanResult result = new ElreVanResult();
                        result.code = -1;
                        result.msg = "网络错误";
                        callBack.onFinshed(result);
                    }
                });
    }

    /**
     * Takes the same fields as bindAccount but posts to the path redpacket/bindAccount. The two
     * methods differ only in that path and in this one forwarding the server data on success.
     */
    public static void bindAliName(final Context mContext, String userID, String account, String nick_name, int cash, int redpackettype, final ElreVanCallBack callBack) {
        Map map = new HashMap();
        map.put("user_id", userID);
        map.put("account", account);
        try {
            nick_name = URLEncoder.encode(nick_name, "UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
        }
        map.put("nick_name", nick_name);
        map.put("cash", cash);
        map.put("redpackettype", redpackettype);
        map.put("appId", ElrevanSDK.getInitBean().getApp_id());
        map.put("appKey", ElrevanSDK.getInitBean().getApp_secret());
        map.put("channelId", ElrevanSDK.getInitBean().getChannelId());

        GameSDKApiNetManager.getInstance().
                requestPost(mContext, HttpCode.wsRedHttp, "redpacket/bindAccount", false, Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
                    @Override
                    public void onNext(GameSDKBaseResponse<Map> response) {
                        try {
                            ElreVanResult result = new ElreVanResult();
                            if (response != null && response.isOk()) {
                                result.code = 200;
                                result.msg = "完成";
                                // Success data from the server is forwarded in result.data.
                                result.data = response.getData();
                            } else {
                                result.code = response.getCode();
                                result.msg = response.getMessage();
                            }

                            callBack.onFinshed(result);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        ElreVanResult result = new ElreVanResult();
                        result.code = -1;
                        result.msg = "网络错误";
                        // Each transport error yields one callback with code -1 and a fixed
                        // message.
                        callBack.onFinshed(result);
                    }
                });
    }


}
