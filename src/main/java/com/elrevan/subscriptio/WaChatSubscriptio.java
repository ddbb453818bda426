/*
 * One shared instance keeps the activity from the latest getInstance call and the callback of a
 * pending request. startSubscriptio stores the callback and sends the request. WXEntryActivity
 * later passes every WeChat answer to onResp, which uses the callback once and clears it.
 * startSubscriptio must therefore run before an answer can be delivered, and a repeated answer is
 * ignored.
 */
package com.elrevan.subscriptio;

import android.app.Activity;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElrevanSDK;
import com.elrevan.utils.Logger;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.ResultDispatcher;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelbiz.SubscribeMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Asks WeChat for a one-time subscribe message (SubscribeMessage of WeChat's OpenSDK) and reports
 * WeChat's answer to the caller. WeChat answers through the app's com.og.wxapi.WXEntryActivity,
 * which hands the answer to onResp.
 */
public class WaChatSubscriptio implements IWXAPIEventHandler {
    // The scene the subscribe message is asked for; WeChat sends it back in the answer.
    private static final int SCENE = 1;

    /**
     * A single instance lets the callback stored by startSubscriptio be found again by the call
     * WXEntryActivity makes.
     */
    private static WaChatSubscriptio instance;

    private Activity activity;
    /**
     * The callback of the request in flight; null means nothing is waiting, and onResp then
     * ignores answers.
     */
    private ElreVanCallBack callBack;

    private WaChatSubscriptio() {
    }

    /**
     * Each call replaces the kept activity, including the call WXEntryActivity makes with itself.
     * The next startSubscriptio uses whichever activity was set last.
     */
    public static WaChatSubscriptio getInstance(Activity activity) {
        if (instance == null) {
            instance = new WaChatSubscriptio();
        }
        instance.activity = activity;
        return instance;
    }

    /**
     * Opens WeChat's subscribe page for the template. The uid goes in reserved, which WeChat sends
     * back. Without WeChat the callback hears NoWachat at once.
     */
    public void startSubscriptio(String uid, String templateId, ElreVanCallBack callBack) {
        // The same app id WXEntryActivity uses when it reads WeChat's answer.
        String appId = ElrevanSDK.getInitBean().getWx_app_id();
        IWXAPI api = WXAPIFactory.createWXAPI(activity, appId, false);
        // Without WeChat the callback is not stored, so nothing stays pending.
        if (!api.isWXAppInstalled()) {
            ResultDispatcher.dispatchResult(callBack, ResultCode.NoWachat);
            return;
        }
        api.registerApp(appId);
        // Stored before sendReq so an answer can find it. A second call before an answer replaces
        // the first callback, which then never hears back.
        this.callBack = callBack;
        SubscribeMessage.Req req = new SubscribeMessage.Req();
        req.scene = SCENE;
        req.templateID = templateId;
        req.reserved = uid;
        // The send result is only logged; the caller hears nothing here, and any answer comes
        // through onResp.
        boolean sent = api.sendReq(req);
        Logger.info("elreVanSdk", "startSubscriptio sendReq=" + sent);
    }

    /**
     * Requests coming from WeChat are ignored; only answers matter here.
     */
    @Override
    public void onReq(BaseReq req) {
    }

    /**
     * WeChat's answer: 200 with the openId, template, scene, action and reserved when the user
     * confirmed; -1 with the same data when the user cancelled or WeChat failed.
     */
    @Override
    public void onResp(BaseResp resp) {
        // Login or other answer types also arrive here from WXEntryActivity, and they are dropped.
        if (!(resp instanceof SubscribeMessage.Resp) || callBack == null) {
            return;
        }
        SubscribeMessage.Resp subscribe = (SubscribeMessage.Resp) resp;
        Map<String, Object> data = new HashMap<>();
        data.put("openId", subscribe.openId);
        data.put("templateID", subscribe.templateID);
        data.put("scene", subscribe.scene);
        data.put("action", subscribe.action);
        data.put("reserved", subscribe.reserved);
        ElreVanCallBack answered = callBack;
        // Cleared before dispatch, so a repeated answer or a call made from inside the callback
        // finds nothing pending.
        callBack = null;
        // Both checks must pass. An ERR_OK answer whose action is anything other than confirm
        // still goes to the error branch.
        if (subscribe.errCode == BaseResp.ErrCode.ERR_OK && "confirm".equals(subscribe.action)) {
            ResultDispatcher.dispatchResult(answered, ResultCode.SUCCESS, data);
        } else {
            ResultDispatcher.dispatchResult(answered, ResultCode.ERROR, subscribe.errStr, data);
        }
    }
}
