package com.elrevan.subscriptio;

import android.app.Activity;
import com.elrevan.ElreVanCallBack;

// SKELETON
public class WaChatSubscriptio {
    public static WaChatSubscriptio getInstance(Activity a) { return new WaChatSubscriptio(); }
    public void startSubscriptio(String uid, String templateId, ElreVanCallBack c) {}
}
