/*
 * Runs the SDK's own payment as a chain of callbacks. createOrder posts the request to doWSPay and
 * hands the server's order to an OrderListener; billing passes that order to PayGate; a paid
 * answer from PayGate leads to checkOrder, which asks queryOrder before SUCCESS is reported. pay
 * chains all three steps without UI, while startPay makes the order and gives it to a PayDialog,
 * which calls billing itself. Any step that fails reports straight to the caller's callback and
 * stops the chain.
 */
package com.elrevan.paysdk.controller;

import android.app.Activity;
import android.text.TextUtils;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.bean.WSThirdPayRequset;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.paysdk.dialog.PayDialog;
import com.elrevan.utils.AmountUtils;
import com.elrevan.utils.ErrorCallbacks;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.ResultDispatcher;
import com.elrevan.utils.WSUtils;

import java.util.HashMap;
import java.util.Map;

import paygate.PayGate;

/**
 * Pay of the SDK's own channel: the order is made on the server (doWSPay), handed to billing
 * (PayGate), and a paid answer from billing counts only when the server says the order is paid
 * (queryOrder): SUCCESS then, with the order's data. Unpaid gives PayFail, a server refusal its
 * code and message, a network failure -3.
 */
public class PayController {
    /**
     * Kept from the constructor, but the methods use the activity passed to each call instead.
     */
    Activity activity;

    /** Gets the order the server made for a request. */
    public interface OrderListener {
        void onOrder(WSThirdPayRequset order);
    }

    public PayController(Activity activity) {
        this.activity = activity;
    }

    /**
     * The order and billing path without a dialog.
     */
    public void pay(final Activity activity, final boolean hideLoading, WSPayBeanRequest request, final ElreVanCallBack callBack) {
        // The same callBack is handed to every step, so whichever step ends the chain reports to
        // it.
        createOrder(activity, hideLoading, request, callBack, new OrderListener() {
            @Override
            public void onOrder(WSThirdPayRequset order) {
                billing(activity, hideLoading, order, callBack);
            }
        });
    }

    /**
     * For a dialog without product data: the order is made first, its name and price fill the
     * dialog, and the dialog's pay button hands it to billing.
     */
    public static void startPay(final Activity activity, final boolean hideLoading, final WSPayBeanRequest request, final PayDialog payDialog, final ElreVanCallBack callBack) {
        // A throwaway controller is enough because createOrder uses only its arguments and
        // ElrevanSDK's init bean.
        new PayController(activity).createOrder(activity, hideLoading, request, callBack, new OrderListener() {
            @Override
            public void onOrder(WSThirdPayRequset order) {
                payDialog.initPay(activity, hideLoading, request, callBack);
                // With the order set, the dialog's pay button goes straight to billing and does
                // not ask for a new order.
                payDialog.setOrder(order);
                payDialog.setPayCallBack(callBack);
                payDialog.show();
            }
        });
    }

    /**
     * 接口获取订单号（本地与服务器通信），payMentType 0 为本地弹框支付。A missing app id, channel
     * id, secret or user id gets the default error and makes no request.
     */
    public void createOrder(Activity activity, boolean hideLoading, WSPayBeanRequest request, final ElreVanCallBack callBack, final OrderListener orderListener) {
        // Besides the init values, the request itself must be non-null and carry a user id; an
        // empty string counts as missing.
        if (null != request && !TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_id()) && !TextUtils.isEmpty(ElrevanSDK.getInitBean().getChannelId())
                && !TextUtils.isEmpty(ElrevanSDK.getInitBean().getApp_secret()) && !TextUtils.isEmpty(request.getUserID())) {
            // The init values overwrite the request's own values, changing the caller's object in
            // place.
            request.setAppId(ElrevanSDK.getInitBean().getApp_id());
            request.setAppKey(ElrevanSDK.getInitBean().getApp_secret());
            request.setChannelId(ElrevanSDK.getInitBean().getChannelId());
            request.setPayMentType(0);
            Map map = new HashMap<>();
            // If the conversion fails, the empty map is still posted, and the server's answer
            // decides the result.
            try {
                map = WSUtils.objectToMap(request);
            } catch (Exception e) {
                e.printStackTrace();
            }
            GameSDKApiNetManager.getInstance().requestPost(activity, hideLoading, "doWSPay", WSThirdPayRequset.class, map, new SubscriberListener<GameSDKBaseResponse<WSThirdPayRequset>>() {
                @Override
                public void onNext(GameSDKBaseResponse<WSThirdPayRequset> t) {
                    try {
                        // An ok answer without data counts as a refusal and passes on the server's
                        // code and message.
                        if (t.isOk() && t.getData() != null) {
                            orderListener.onOrder(t.getData());
                        } else {
                            InitHelper.callbackResult(callBack, t.getCode(), t.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    InitHelper.callbackResult(callBack, -3, "通信错误");
                }
            });
        } else {
            ErrorCallbacks.sendError(callBack);
        }
    }

    /**
     * Hands the order to billing and reports its outcome.
     */
    public void billing(final Activity activity, final boolean hideLoading, final WSThirdPayRequset order, final ElreVanCallBack callBack) {
        // The order id, price and notify URL all come from the server's order, not from the
        // original request; the price goes to PayGate as text after AmountUtils.yuanToCents.
        PayGate.pay(activity, order.getOrderId(), AmountUtils.yuanToCents(order.getPayPrice()).toString(), order.getNotifyUrl(), new PayGate.PayListener() {
            @Override
            public void onPayFinished(String orderId, boolean paid) {
                // A paid answer still goes to the server for confirmation; an unpaid one ends here
                // with PayFail and no server query.
                if (paid) {
                    checkOrder(activity, hideLoading, order, callBack);
                } else {
                    ResultDispatcher.dispatchResult(callBack, ResultCode.PayFail);
                }
            }
        });
    }

    /**
     * Asks the server for the order's state: SUCCESS only when it says paid.
     */
    public void checkOrder(Activity activity, boolean hideLoading, WSThirdPayRequset order, final ElreVanCallBack callBack) {
        Map<String, String> map = new HashMap<>();
        // Both values come from the server's order, so the query names exactly the order that was
        // billed.
        map.put("orderId", order.getOrderId());
        map.put("userID", order.getUserID());
        GameSDKApiNetManager.getInstance().requestPost(activity, hideLoading, "queryOrder", Map.class, map, new SubscriberListener<GameSDKBaseResponse<Map>>() {
            @Override
            public void onNext(GameSDKBaseResponse<Map> t) {
                try {
                    // status must equal the string "paid"; a missing status or any other value
                    // leads to PayFail on the next branch.
                    if (t.isOk() && t.getData() != null && "paid".equals(t.getData().get("status"))) {
                        // The order's data map from queryOrder is passed on as the SUCCESS
                        // result's data.
                        ResultDispatcher.dispatchResult(callBack, ResultCode.SUCCESS, t.getData());
                    } else if (t.isOk()) {
                        ResultDispatcher.dispatchResult(callBack, ResultCode.PayFail);
                    } else {
                        // A refused query passes the server's code and message on, as createOrder
                        // does.
                        InitHelper.callbackResult(callBack, t.getCode(), t.getMessage());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                InitHelper.callbackResult(callBack, -3, "通信错误");
            }
        });
    }
}
