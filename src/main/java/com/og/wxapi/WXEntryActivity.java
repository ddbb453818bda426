/*
 * Every answer goes to both handlers, and each one filters out what is not its own. The activity
 * finishes after each intent, whether it arrived at creation or as a new intent.
 */
package com.og.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.elrevan.ElrevanSDK;
import com.elrevan.login.hepler.WxLoginHelper;
import com.elrevan.subscriptio.WaChatSubscriptio;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * The activity WeChat starts with its answers (<package>.wxapi.WXEntryActivity). It has no UI:
 * the OpenSDK reads the intent, a login answer goes to WxLoginHelper.handler and a subscribe
 * answer to WaChatSubscriptio, then it finishes.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    /**
     * Created in onCreate and reused by onNewIntent.
     */
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses the same app id as WaChatSubscriptio.startSubscriptio.
        api = WXAPIFactory.createWXAPI(this, ElrevanSDK.getInitBean().getWx_app_id(), false);
        api.handleIntent(getIntent(), this);
        finish();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the intent being handled.
        setIntent(intent);
        api.handleIntent(intent, this);
        finish();
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        WxLoginHelper.handler.onResp(resp);
        // getInstance(this) also makes this activity the subscription's kept activity. Answers
        // that are not subscribe answers are ignored there.
        WaChatSubscriptio.getInstance(this).onResp(resp);
    }
}
