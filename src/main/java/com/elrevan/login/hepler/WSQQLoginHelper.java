package com.elrevan.login.hepler;

import android.app.Activity;
import android.content.Intent;
import com.elrevan.ElreVanCallBack;
import com.elrevan.init.common.bean.ElrevanLoginRequest;

// SKELETON
public class WSQQLoginHelper {
    public static void initQQLoginHelper(Activity a) {}
    public static void qqLogin(Activity a, ElrevanLoginRequest r, ElreVanCallBack c) {}
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {}
}
