/*
 * Holds the single IWXAPI that WxLoginHelper uses; each call to init replaces it and registers the
 * app id again.
 */
package com.elrevan.login.hepler;

import android.app.Activity;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Registers the game's WeChat app id with WeChat's OpenSDK before each WeChat login; WeChat is
 * found by its package name, without checking its signature. The secret is not used on the phone:
 * the SDK server turns the auth code into the WeChat account.
 */
public class WxLoginInitHelper {

    /**
     * Package-visible so that WxLoginHelper in the same package can read it; it stays null until
     * init runs.
     */
    static IWXAPI api;

    public static void init(Activity activity, String wxAppId, String wxAppSecret) {
        api = WXAPIFactory.createWXAPI(activity, wxAppId, false);
        api.registerApp(wxAppId);
    }
}
