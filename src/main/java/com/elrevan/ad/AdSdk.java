/*
 * Fronts rewarded video for the SDK. adInit starts the ad network once. adIsPay posts the user to
 * the server's adIsPay route and then either reports the ad-free purchase or loads a video.
 * behavior shows the loaded video for a slot. Load and show both go through the one shared BaseAd,
 * which may stop for a storage permission request before loading; only onResume and onPause need
 * the singleton.
 */
package com.elrevan.ad;

import android.app.Activity;
import android.content.Context;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.utils.Logger;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.ResultDispatcher;

import java.util.HashMap;
import java.util.Map;

import adnetwork.RewardVideoAd;

/**
 * Rewarded videos, ElrevanSDK's AdEncourag* calls, on the ad network's SDK: adInit once from the
 * Application, adIsPay asks the SDK server whether the user bought the ad-free option and
 * otherwise loads a video, behavior plays it for an ad slot. baseAd holds the video.
 */
public class AdSdk {
    /**
     * Static and shared, so every caller loads and shows the same video.
     */
    public static BaseAd baseAd = new BaseAd();
    private static final AdSdk instance = new AdSdk();

    public static AdSdk getInstance() {
        return instance;
    }

    public static void adInit(Context context, ElreVanCallBack callBack) {
        try {
            RewardVideoAd.init(context, ElrevanSDK.getInitBean().getApp_id());
            // Any exception from init reports InitFail instead of reaching the Application.
            ResultDispatcher.dispatchResult(callBack, ResultCode.SUCCESS);
        } catch (Exception e) {
            Logger.error("elreVanSdk", "adInit " + e);
            ResultDispatcher.dispatchResult(callBack, ResultCode.InitFail);
        }
    }

    public static void adIsPay(final Activity activity, String userId, final ElreVanCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        map.put("appId", ElrevanSDK.getInitBean().getApp_id());
        map.put("channelId", ElrevanSDK.getInitBean().getChannelId());
        map.put("user_id", userId);
        GameSDKApiNetManager.getInstance().requestPost(activity, true, "adIsPay", Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
            @Override
            public void onNext(GameSDKBaseResponse<Map> response) {
                // A failure code goes straight to the callback; a missing is_pay, or one that is
                // not a JSON true, counts as not paid and loads a video.
                if (!response.isOk()) {
                    InitHelper.callbackResult(callBack, response.getCode(), response.getMessage());
                } else if (Boolean.TRUE.equals(response.getData().get("is_pay"))) {
                    ResultDispatcher.dispatchResult(callBack, ResultCode.AdISPay);
                } else {
                    // The load reports to this same callback, so one adIsPay call can end in
                    // AdISPay, AdEncouragLoadSucces or AdGetFail.
                    baseAd.load(activity, callBack);
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // -3 marks a transport failure, apart from the server's own codes.
                InitHelper.callbackResult(callBack, -3, "通信错误");
            }
        });
    }

    /**
     * @param adId 广告位id
     */
    public static void behavior(Activity activity, String adId, ElreVanCallBack callBack) {
        baseAd.show(activity, adId, callBack);
    }

    /** A playing video holds while the game's activity is paused. */
    public void onResume(Activity activity) {
        RewardVideoAd.onResume(activity);
    }

    public void onPause(Activity activity) {
        RewardVideoAd.onPause(activity);
    }
}
