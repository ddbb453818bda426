package com.elrevan.login.hepler;

import android.app.Activity;
import com.elrevan.ElreVanCallBack;
import com.elrevan.init.common.bean.ElrevanLoginRequest;

// SKELETON
public class WxLoginHelper {
    public static void login(Activity a, ElrevanLoginRequest r, ElreVanCallBack c) {}
}
