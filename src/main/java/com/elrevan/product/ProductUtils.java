/*
 * Posts a user's id to one of two list routes through the SDK network manager and turns the answer
 * into an ElreVanResult for the caller. The two public methods only choose the route name and the
 * result key. requestList does the rest: it builds the parameters, sends the post, stores the raw
 * product text and parses the list. Results go to the callback, never back as a return value.
 */
package com.elrevan.product;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.utils.WSSharedPreferencesHelper;

import java.util.HashMap;
import java.util.Map;

/**
 * The server's product list and a user's pay records. The manager hands a list answer on as its
 * JSON text: the product list is kept as that text under "payProductList", where LoginSdk.pay
 * looks a product up, and both lists reach the callback parsed, under "productList" and
 * "trackerList".
 */
public class ProductUtils {

    /**
     * Route getProductList; only this route's answer is also written to preferences for later pay
     * lookups.
     */
    public static void getProductList(Activity activity, String userId, boolean hideLoading, ElreVanCallBack callBack) {
        requestList(activity, "getProductList", "productList", userId, hideLoading, callBack);
    }

    /**
     * Route getPayTracker; its list reaches the callback but is never stored.
     */
    public static void getPayTracker(Activity activity, String userId, boolean hideLoading, ElreVanCallBack callBack) {
        requestList(activity, "getPayTracker", "trackerList", userId, hideLoading, callBack);
    }

    /**
     * Posts the user's id to a list route; the parsed list reaches the callback under dataKey, and
     * the product list is also cached for LoginSdk.pay.
     */
    private static void requestList(final Activity activity, final String servletName, final String dataKey, String userId, boolean hideLoading, final ElreVanCallBack callBack) {
        // The id is added only when non-empty, so a null or empty id posts a request with no
        // userID field at all.
        Map<String, String> map = new HashMap<>();
        if (!TextUtils.isEmpty(userId)) {
            map.put("userID", userId);
        }
        // Asking for String.class keeps the answer's data as raw JSON text, which is what gets
        // stored and then parsed.
        GameSDKApiNetManager.getInstance().requestPost(activity, hideLoading, servletName, String.class, map, new SubscriberListener<GameSDKBaseResponse<String>>() {
            @Override
            public void onNext(GameSDKBaseResponse<String> t) {
                try {
                    ElreVanResult result = new ElreVanResult();
                    // An ok answer whose data is empty takes the else branch, so the caller hears
                    // the server's own code rather than 200.
                    if (t != null && t.isOk() && !TextUtils.isEmpty(t.getData())) {
                        if ("getProductList".equals(servletName)) {
                            // The text is stored before it is parsed, so the stored text stays in
                            // place even if parsing the list then throws.
                            WSSharedPreferencesHelper.getInstance(activity, "payProductList", Context.MODE_PRIVATE).put("payProductList", t.getData());
                        }
                        result.data = new HashMap<>();
                        result.data.put(dataKey, WSJsonParser.getList(t.getData()));
                        // Success is reported as 200 whatever code the server sent alongside the
                        // data.
                        result.code = 200;
                        result.msg = t.getMessage();
                    } else {
                        result.code = t.getCode();
                        result.msg = t.getMessage();
                    }
                    callBack.onFinshed(result);
                } catch (Exception e) {
                    // If parsing or the callback itself throws, the exception is only printed and
                    // no result follows.
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                // A transport failure reaches the callback as code -3 with a fixed message, after
                // the listener's own onError has run.
                InitHelper.callbackResult(callBack, -3, "通信错误");
            }
        });
    }
}
