/*
 * Wraps one rewarded video and turns its load, error, complete and close events into ResultCode
 * results for a caller's callback. Before a load on Android M and later, it checks both storage
 * permissions. If either is missing, it parks the callback and asks under AdTencent, then resumes
 * the load when onRequestPermissionsResult sees the answer.
 */
package com.elrevan.ad;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.support.v4.app.ActivityCompat;

import com.elrevan.ElreVanCallBack;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.ResultDispatcher;

import adnetwork.RewardVideoAd;

/**
 * Holds the rewarded video and asks for the storage permissions the ad network needs (its video
 * cache) under BaseSdk.AdTencent before a load. ElrevanSDK hands it every permission result;
 * MainActivity sends a refusal under AdTencent to the app's settings.
 */
public class BaseAd {
    /**
     * Order matters: load checks index 0 and index 1 by position.
     */
    private static final String[] PERMISSIONS = {
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };

    private final RewardVideoAd video = new RewardVideoAd();
    /**
     * One slot: a second load while a request is open replaces the first callback, which then gets
     * nothing.
     */
    private ElreVanCallBack pendingCallBack;

    void load(Activity activity, ElreVanCallBack callBack) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                && (ActivityCompat.checkSelfPermission(activity, PERMISSIONS[0]) != PackageManager.PERMISSION_GRANTED
                || ActivityCompat.checkSelfPermission(activity, PERMISSIONS[1]) != PackageManager.PERMISSION_GRANTED)) {
            pendingCallBack = callBack;
            ActivityCompat.requestPermissions(activity, PERMISSIONS, BaseSdk.AdTencent);
            return;
        }
        video.load(listener(callBack));
    }

    void show(Activity activity, String adId, ElreVanCallBack callBack) {
        video.show(activity, adId, listener(callBack));
    }

    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Results for other request codes, or with no load waiting, are ignored, so every
        // permission result can be handed in.
        if (requestCode != BaseSdk.AdTencent || pendingCallBack == null) {
            return;
        }
        ElreVanCallBack callBack = pendingCallBack;
        // Cleared before acting, so a second delivery of the same result does nothing.
        pendingCallBack = null;
        // An empty result, as when the request is interrupted, counts as refused; [0, -1] also
        // refuses, because one denial clears the flag.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            video.load(listener(callBack));
        } else {
            ResultDispatcher.dispatchResult(callBack, ResultCode.AdGetFail, "缺少必要的权限");
        }
    }

    /**
     * A new listener per call, so each load or show reports only to its own callback.
     */
    private static RewardVideoAd.Listener listener(final ElreVanCallBack callBack) {
        return new RewardVideoAd.Listener() {
            @Override
            public void onLoad() {
                ResultDispatcher.dispatchResult(callBack, ResultCode.AdEncouragLoadSucces);
            }

            @Override
            public void onError(int code, String message) {
                ResultDispatcher.dispatchResult(callBack, ResultCode.AdGetFail, message);
            }

            @Override
            public void onComplete() {
                ResultDispatcher.dispatchResult(callBack, ResultCode.AdEncouragPlayCompletion);
            }

            @Override
            public void onClose() {
                ResultDispatcher.dispatchResult(callBack, ResultCode.AdEncouragClose);
            }
        };
    }
}
