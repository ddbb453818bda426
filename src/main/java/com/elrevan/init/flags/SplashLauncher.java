/*
 * Builds a SplashDialog for the activity and shows it; the callback fires when the sequence ends.
 */
package com.elrevan.init.flags;

import android.app.Activity;

import com.elrevan.ElreVanCallBack;

public class SplashLauncher {
    public static void show(Activity activity, ElreVanCallBack callBack) {
        SplashDialog splashScreenDialog = new SplashDialog(activity, callBack);
        splashScreenDialog.show();
    }

}
