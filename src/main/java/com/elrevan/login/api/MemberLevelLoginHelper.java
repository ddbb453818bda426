package com.elrevan.login.api;

import android.app.Activity;
import com.elrevan.ElreVanCallBack;
import com.elrevan.init.common.bean.ElrevanLoginRequest;

// SKELETON
public class MemberLevelLoginHelper {
    public static void sendVerificationCode(Activity a, boolean h, ElrevanLoginRequest r, ElreVanCallBack c) {}
    public static void register(Activity a, boolean h, ElrevanLoginRequest r, ElreVanCallBack c) {}
    public static void userAction(Activity a, boolean h, ElrevanLoginRequest r, ElreVanCallBack c) {}
    public static void loginSpecial(Activity a, boolean h, ElrevanLoginRequest r, ElreVanCallBack c) {}
    public static void loginWithPassword(Activity a, boolean h, ElrevanLoginRequest r, ElreVanCallBack c) {}
    public static void resetPassword(Activity a, boolean h, ElrevanLoginRequest r, ElreVanCallBack c) {}
}
