/*
 * Adapts the UCGameSdk library to BaseSdk. onCreate stores the activity, registers the event
 * receiver and initializes the SDK; after that, login, pay, logout and exit forward to
 * UCGameSdk.defaultSdk(). Results come back asynchronously through the @Subscribe methods, which
 * turn SDK events into ResultDispatcher calls on the login, pay and exit callback fields from
 * BaseSdk. A login success sends the session id to ThirdSdk.thirdLoginRequest, so the app's login
 * result comes from the backend and not straight from the SDK. onCreate must run first, because
 * the receiver and the SDK parameters depend on what it sets up.
 */
package com.elrevan.thirdsdk.ali;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.WSThirdPayRequset;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.thirdsdk.ThirdSdk;
import com.elrevan.thirdsdk.utils.ThirdInfo;
import com.elrevan.thirdsdk.utils.ThirdInit;
import com.elrevan.utils.AmountUtils;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.ResultDispatcher;
import com.elrevan.utils.Logger;

public class AliUCAloneSdk extends BaseSdk {

    private SDKEventReceiver receiver = new SDKEventReceiver() {
        /**
         * 初始化成功回调
         */
        @Subscribe(event = 1)
        private void onInitSucc() {
        }


        /**
         *  初始化失败回调
         */
        @Subscribe(event = 2)
        private void onInitFailed(final String msg) {
            // runOnUiThread makes the Toast show on the main thread whatever thread delivers the
            // event; the text is fixed and msg is not included.
            mActivity.runOnUiThread(new Runnable() {
                public void run() {
                    Toast.makeText(mActivity, ">> 初始化失败" , Toast.LENGTH_LONG).show();
                }
            });
        }

        /**
         * 登录成功回调，sid 作为第三方会话提交登录请求
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            try {
                // Only the session is set, so ThirdInfo's user id and name stay at their defaults
                // and thirdLoginRequest sends no thirdId or thirdName unless those defaults are
                // non-empty.
                ThirdInfo data = new ThirdInfo();
                data.setThirdSession(sid);
                ThirdSdk.thirdLoginRequest(mActivity, data, elreVanLoginCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        /**
         * 登录取消回调
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            // Every branch, empty text or not, with "取消" or not, reports LoginCannle.
            if (TextUtils.isEmpty(desc)) {
                ResultDispatcher.dispatchResult(elreVanLoginCallBack, ResultCode.LoginCannle);
            } else {
                if (desc.contains("取消")) {
                    ResultDispatcher.dispatchResult(elreVanLoginCallBack, ResultCode.LoginCannle);
                } else {
                    ResultDispatcher.dispatchResult(elreVanLoginCallBack, ResultCode.LoginCannle);
                }
            }
            Logger.info("elreVanSdk", "desc");
        }

        /**
         * 支付成功回调
         */
        @Subscribe(event = 7)
        private void onPaySucc(Bundle data) {
            // Success is dispatched before the Bundle is touched, so the reported result does not
            // depend on its contents.
            ResultDispatcher.dispatchResult(elreVanPayCallBack, ResultCode.SUCCESS);
            data.getString("response");
            data.putString("result", "00");
        }

        /**
         * 支付失败回调
         */
        @Subscribe(event = 8)
        private void onPayFail(String data) {
            // Empty text gives PayFail, text containing "Canceled" gives PayCannle, and any other
            // text gives PayFail.
            if (TextUtils.isEmpty(data)) {
                ResultDispatcher.dispatchResult(elreVanPayCallBack, ResultCode.PayFail);
            } else {
                if (data.contains("Canceled")) {
                    ResultDispatcher.dispatchResult(elreVanPayCallBack, ResultCode.PayCannle);
                } else {
                    ResultDispatcher.dispatchResult(elreVanPayCallBack, ResultCode.PayFail);
                }
            }

            Logger.info("elreVanSdk", "pay exit");
        }

        /**
         * 退出成功回调
         */
        @Subscribe(event = 15)
        private void onExit(String desc) {
            Logger.info("elreVanSdk", "ON_EXIT_SUCC");
            // Exit success and cancel map to SUCCESS and ExitCannle on the exit callback.
            ResultDispatcher.dispatchResult(elreVanExitCallBack, ResultCode.SUCCESS);
        }

        /**
         * 退出取消回调
         */
        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {
            ResultDispatcher.dispatchResult(elreVanExitCallBack, ResultCode.ExitCannle);
        }

        @Subscribe(event = 20)
        private void onExecutePrivilegeSucc(String data) {
            // Privilege results are only logged, and a failure is ignored.
            Logger.info("elreVanSdk", "data=" + data);
        }

        @Subscribe(event = 21)
        private void onExecutePrivilegeFailed(String data) {
        }
    };
    /**
     * Static, so it is shared by all instances and overwritten by each onCreate; the receiver's
     * toast uses it.
     */
    static Activity mActivity;

    @Override
    public void login(Activity activity) {
        SDKParams params = new SDKParams();
        // Offline login is turned off. An uninitialized SDK or a missing activity is reported as
        // ResultCode.ERROR with the exception's message.
        params.put("offline_login", false);
        try {
            UCGameSdk.defaultSdk().login(activity, params);
        } catch (AliNotInitException e) {
            ResultDispatcher.dispatchResult(elreVanLoginCallBack, ResultCode.ERROR, e.getMessage());
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            ResultDispatcher.dispatchResult(elreVanLoginCallBack, ResultCode.ERROR, e.getMessage());
        }
    }

    @Override
    public void pay(Activity activity, WSThirdPayRequset wsThirdPayRequset) {
        //UC SDK支付SDK接口调用数据设置
        SDKParams sdkParams = new SDKParams();
        // Fields of the backend order returned by wsThirdPay are mapped onto the SDK's pay
        // parameters.
        sdkParams.put("app_name", wsThirdPayRequset.getGameName());//游戏名称
        sdkParams.put("product_name", wsThirdPayRequset.getProductName());//商品名称
        // The price goes through AmountUtils.yuanToCents and is sent as its string form.
        sdkParams.put("order_amount", AmountUtils.yuanToCents(wsThirdPayRequset.getPayPrice()).toString());//商品金额
        sdkParams.put("notify_url", wsThirdPayRequset.getNotifyUrl());//通知 URL
        sdkParams.put("attach_info", wsThirdPayRequset.getPassback());//透传参数
        sdkParams.put("cp_order_id", wsThirdPayRequset.getOrderId());//订单号

        try {
            // An exception is logged and reported to elreVanPayCallBack as a failed payment.
            UCGameSdk.defaultSdk().pay(activity, sdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            Logger.info("elreVanSdk", "charge failed - Exception: " + e.toString() + "\n");
            ResultDispatcher.dispatchResult(elreVanPayCallBack, ResultCode.PayFail, e.getMessage());
        }
    }

    @Override
    public void logout(Activity activity) {
        try {
            // Logout and exit pass null parameters. Their exceptions are only printed, so no
            // callback fires in those cases; otherwise exit results arrive through events 15 and
            // 16.
            UCGameSdk.defaultSdk().logout(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void exit(Activity activity) {
        try {
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        } catch (AliNotInitException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onCreate(Activity activity) {
        mActivity = activity;
        UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        ucSdkInit(activity);
    }

    private void ucSdkInit(Activity activity) {
        //初始化SDK所需的参数信息
        //游戏ID
        ParamInfo gpi = new ParamInfo();
        // The game id is read as an int through ThirdInit, unlike the string form used for
        // ThirdAppid in wsThirdPay.
        gpi.setGameId(ThirdInit.getIntGanmeId(activity));

        //游戏横竖屏方向
        if (ElrevanSDK.getInitBean().isOrientation()) {
            gpi.setOrientation(UCOrientation.PORTRAIT);
        } else {
            gpi.setOrientation(UCOrientation.LANDSCAPE);
        }

        //初始化SDK工程数据配置
        SDKParams sdkParams = new SDKParams();
        sdkParams.put("gameParams", gpi);
        try {
            // Only AliLackActivityException is caught here; init success or failure arrives later
            // through events 1 and 2.
            UCGameSdk.defaultSdk().initSdk(activity, sdkParams);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
        }
    }
}
