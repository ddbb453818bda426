/*
 * Holds the SDK's constants plus two settings read from the asset elrevan/ws_sdk_config.json: the
 * server base URL and the logging switch. Both are computed by static initializers the first time
 * the class is used, with the context held by ElrevanSDK at that moment, so that context must be
 * set first. getGameUrl then prefers a URL from UserSession over the file value.
 */
package com.elrevan;

import android.text.TextUtils;

import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.utils.UserSession;
import com.elrevan.utils.WSUtils;

import java.util.Map;

/**
 * 初始化配置
 */

public class SdkConfig {
    /**
     * 协议版本
     */
    public static final String protocolVersion = "1.0.0";

    public static final String platformPrefix = "ANDROID_";

    /**
     * 服务端地址，拼接好的网络请求地址
     */
    public static final String baseUrl = readBaseUrl();

    public static final String defaultBaseUrl = "https://game.sdk.example:18080";

    /**
     * 是否开启日志
     */
    public static boolean isOpenLog = readIsOpenLog();

    public static final String userIdKey = "weuser_id";

    public static final String nickNameKey = "nickName";

    public static final String tokenKey = "token";

    public static final String lastLoginKey = "lastLogin";

    /**
     * sdk是否生效
     */
    public static boolean isEnabled = true;

    public static final String sdkVersion = "1.3.1";

    /**
     * 平台同步码
     */
    public static final String platformCode = "10";
    public static final String defaultCode = "0";

    /**
     * A non-empty session URL wins; otherwise the base URL from the file or its default is
     * returned.
     */
    public static final String getGameUrl() {
        String gameUrl = UserSession.getGameUrl();
        return TextUtils.isEmpty(gameUrl) ? baseUrl : gameUrl;
    }

    /**
     * Falls back to defaultBaseUrl in each of these cases: empty file content, a null or empty
     * parsed map, a missing BaseUrl key, an empty value, or a value whose String cast fails.
     */
    public static final String readBaseUrl() {
        String url = "";
        String data = WSUtils.getFromAssets(ElrevanSDK.getInstance().mActivity, "elrevan/ws_sdk_config.json");
        if (!TextUtils.isEmpty(data)) {
            Map<String, Object> mapData = WSJsonParser.getMapForJson(data);
            if (mapData != null && mapData.size() > 0) {
                try {
                    if (mapData.containsKey("BaseUrl")) {
                        url=(String) mapData.get("BaseUrl");
                        if (!TextUtils.isEmpty(url)) {
                            return url;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                url=defaultBaseUrl;
            }else{
                url=defaultBaseUrl;
            }
        } else {
            url= defaultBaseUrl;
        }
        return url;
    }

    /**
     * Returns true only when IS_OPEN_LOG holds a Boolean true. Empty content, a null or empty map,
     * a missing key, a false value or a failed cast all give false.
     */
    public static final boolean readIsOpenLog() {
        boolean openLog = false;
        String data = WSUtils.getFromAssets(ElrevanSDK.getInstance().mActivity, "elrevan/ws_sdk_config.json");
        if (!TextUtils.isEmpty(data)) {
            Map<String, Object> mapData = WSJsonParser.getMapForJson(data);
            if (mapData != null && mapData.size() > 0) {
                try {
                    if (mapData.containsKey("IS_OPEN_LOG")) {
                        openLog = (boolean) mapData.get("IS_OPEN_LOG");
                        if (openLog) {
                            return true;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return false;
            }
        } else {
            return false;
        }
        return openLog;
    }
}
