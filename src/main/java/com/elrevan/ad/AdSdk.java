package com.elrevan.ad;

import android.app.Activity;
import android.content.Context;
import com.elrevan.ElreVanCallBack;

// SKELETON
public class AdSdk {
    public static BaseAd baseAd = new BaseAd();
    private static final AdSdk instance = new AdSdk();
    public static AdSdk getInstance() { return instance; }
    public static void adInit(Context c, ElreVanCallBack cb) {}
    public static void adIsPay(Activity a, String u, ElreVanCallBack cb) {}
    public static void behavior(Activity a, String id, ElreVanCallBack cb) {}
    public void onResume(Activity a) {}
    public void onPause(Activity a) {}
}
