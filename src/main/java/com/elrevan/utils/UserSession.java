/*
 * Keeps login and configuration state in a key-value store reached through
 * WSSharedPreferencesHelper. User data and the init bean are stored as JSON strings and parsed
 * again on every read, so each getter reflects the latest save; the last-visit date and two config
 * URLs are stored as plain text. Setters such as setToken and setChannelId read the stored object,
 * change one field and write it back. Every access goes through getPreferences, whose single
 * helper is created on first use and reused afterwards.
 */
package com.elrevan.utils;

import android.content.Context;
import android.text.TextUtils;

import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.InitBean;
import com.elrevan.init.common.bean.UserData;
import com.elrevan.init.common.utils.WSJsonParser;

import java.util.Calendar;
import java.util.Date;

public class UserSession {
    /**
     * Created once by getPreferences; the Context passed on that first call decides which context
     * backs the store, and later Context arguments are ignored.
     */
    private static WSSharedPreferencesHelper preferences;


    public static WSSharedPreferencesHelper getPreferences(Context mContext) {
        if (null == preferences) {
            if (mContext == null) {
                mContext = ElrevanSDK.getInstance().getContext();
            }
            preferences = WSSharedPreferencesHelper.getInstance(mContext);
        }
        return preferences;
    }


    public static void saveLastDate(Context mContext) {

        try {
            Calendar c = Calendar.getInstance();
            Date date = c.getTime();
            // Stored in Date.toString form, which getLastDate parses back.
            getPreferences(mContext).put("last_date", date.toString());

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public static Date getLastDate(Context mContext) {
        Date date = null;
        try {
            String time = getPreferences(mContext).get("last_date", "");
            if (!TextUtils.isEmpty(time)) {
                // Date(String) throws IllegalArgumentException on text it cannot parse; the catch
                // then leaves date null, the only way this method returns null.
                date = new Date(time);
            } else {
                Calendar c = Calendar.getInstance();
                // 昨天
                c.add(Calendar.DATE, -1);
                date = c.getTime();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

// =========================================


    /**
     * 保存用户信息到sp
     */
    public static void saveUserData(UserData userData) {

        try {
            String jsonBean = "";

            // A null userData stores "", which getUserData reads as no user; clearUserData relies
            // on this.
            if (userData != null) {
                jsonBean = WSJsonParser.bean2Json(userData);
            }

            // Uses the SDK context rather than a caller's, which only matters if the helper does
            // not exist yet.
            getPreferences(ElrevanSDK.getInstance().getContext()).put("WS_UserData", jsonBean);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static UserData getUserData(Context mContext) {

        if (mContext == null) {
            mContext = ElrevanSDK.getInstance().getContext();
        }

        UserData userData = null;
        try {
            String jsonBean = getPreferences(mContext).get("WS_UserData", "");
            // Empty text means no saved user; malformed JSON throws into the catch and also yields
            // null.
            if (!TextUtils.isEmpty(jsonBean)) {
                userData = WSJsonParser.getBeanFromJson(jsonBean, UserData.class);
            } else {
                userData = null;
            }

            return userData;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return userData;
    }

    public static UserData getUserData() {
        return getUserData(null);
    }


    /**
     * 清除保存的用户信息
     */
    public static void clearUserData() {
        // 删除用户信息
        saveUserData(null);
    }


    /**
     * 判断用登录户是否登录
     */
    public static boolean isLoggedIn() {
        return isLoggedIn(null);
    }

    public static boolean isLoggedIn(Context mContext) {
        UserData userData = getUserData(mContext);
        // Both token and user_id must be non-empty; either one alone does not count as logged in.
        return userData != null
                && !TextUtils.isEmpty(userData.token) && !TextUtils.isEmpty(userData.user_id);
    }

    /**
     * 获取用户登录的token
     */
    public static String getToken() {
        String token = "";
        UserData userData = getUserData();
        // Returns "" both when no user is stored and when the token is empty; the mobile, user id,
        // name and avatar getters follow the same rule.
        if (userData != null && !TextUtils.isEmpty(userData.token)) {
            token = userData.token;
        }
        return token;
    }

    /**
     * 获取用户手机号
     */
    public static String getMobile() {
        String mobile = "";
        UserData userData = getUserData();
        if (userData != null && !TextUtils.isEmpty(userData.mobile)) {
            mobile = userData.mobile;
        }
        return mobile;
    }

    /**
     * 获取用户id
     */
    public static String getUserId() {
        String userId = "";
        UserData userData = getUserData();
        if (userData != null && !TextUtils.isEmpty(userData.user_id)) {
            userId = userData.user_id;
        }
        return userId;
    }


    /**
     * 设置token
     */
    public static void setToken(String token) {
        UserData user = getUserData();
        // With no stored user this writes "" again, so the token is not kept until user data
        // exists.
        if (user != null) {
            user.token = token;
        }
        saveUserData(user);
    }


    // ========================================


    /**
     * 保存 InitBean 到SP
     */
    public static void saveInitBean(InitBean initBean, Context mContext) {
        try {
            String jsonBean = "";
            // Same convention as saveUserData: null stores "" and reads back as null.
            if (initBean != null) {
                jsonBean = WSJsonParser.bean2Json(initBean);
            }
            getPreferences(mContext).put("WS_InitBean", jsonBean);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 从SP获取 InitBean
     */
    public static InitBean getInitBean(Context mContext) {
        InitBean bean = null;
        try {
            String jsonBean = getPreferences(mContext).get("WS_InitBean", "");
            if (!TextUtils.isEmpty(jsonBean)) {
                bean = WSJsonParser.getBeanFromJson(jsonBean, InitBean.class);
            } else {
                bean = null;
            }

            return bean;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bean;
    }


    public static void setChannelId(Context mContext, String channelId) {
        try {
            InitBean bean = getInitBean(mContext);
            // With no stored InitBean this throws NullPointerException, which the catch swallows,
            // so nothing is saved.
            bean.setChannelId(channelId);
            saveInitBean(bean, mContext);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static String getChannelId(Context mContext) {
        String channelId = "";
        try {
            InitBean bean = getInitBean(mContext);
            // A missing bean gives ""; otherwise the bean's value is returned as is.
            if (bean == null) {
                return "";
            }
            channelId = bean.getChannelId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return channelId;
    }


    /**
     * 获取勋章数量
     */
    public static int getMedalBalance() {
        int medalBalance = 0;
        UserData userData = getUserData();
        if (userData != null) {
            // Converted through NumberUtils.toInteger with a default of 0; 0 is also returned when
            // no user is stored.
            medalBalance = NumberUtils.toInteger(userData.medal_balance, Integer.valueOf(0)).intValue();
        }

        return medalBalance;
    }

    /**
     * 获取货币数量
     */
    public static int getCurrencyAmount() {
        int amount = 0;
        UserData userData = getUserData();
        if (userData != null) {
            amount = NumberUtils.toInteger(userData.currency_amount, Integer.valueOf(0)).intValue();
        }

        return amount;
    }

    /**
     * 获取用户名称
     */
    public static String getName() {
        String name = "";
        UserData userData = getUserData();
        if (userData != null && !TextUtils.isEmpty(userData.name)) {
            name = userData.name;
        }
        return name;
    }

    /**
     * 获取用户头像
     */
    public static String getHeadImgUrl() {
        String headImgUrl = "";
        UserData userData = getUserData();
        if (userData != null && !TextUtils.isEmpty(userData.head_img_url)) {
            headImgUrl = userData.head_img_url;
        }
        return headImgUrl;
    }


    /**
     * 保存URL
     */
    public static void saveConfigUrls(String wsUrl, String gameUrl, Context mContext) {

        try {
            // Null and empty URLs are both stored as "", so the getters cannot tell a cleared URL
            // from one never saved.
            if (TextUtils.isEmpty(gameUrl)) {
                getPreferences(mContext).put("WS_Config_GameUrl", "");
            } else {
                getPreferences(mContext).put("WS_Config_GameUrl", gameUrl);
            }

            if (TextUtils.isEmpty(wsUrl)) {
                getPreferences(mContext).put("WS_Config_WSUrl", "");
            } else {
                getPreferences(mContext).put("WS_Config_WSUrl", wsUrl);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * 获取WSURL
     */
    public static String getWsUrl() {
        // Passes null, so this relies on the helper already existing or on the SDK context.
        return getPreferences(null).get("WS_Config_WSUrl", "");
    }

    /**
     * 获取GameURL
     */
    public static String getGameUrl() {
        return getPreferences(null).get("WS_Config_GameUrl", "");
    }
}
