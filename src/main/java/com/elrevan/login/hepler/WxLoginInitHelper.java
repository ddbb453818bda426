package com.elrevan.login.hepler;

import android.app.Activity;

// SKELETON
public class WxLoginInitHelper {
    public static void init(Activity a, String appId, String secret) {}
}
