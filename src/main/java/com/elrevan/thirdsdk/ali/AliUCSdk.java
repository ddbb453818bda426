/*
 * Connects the BaseSdk lifecycle to the UC game SDK. onCreate stores the activity in a static
 * field, starts the UC SDK with any pull-up data from the launching intent, and registers one
 * static event receiver. Login, pay, logout and exit are forwarded to UCGameSdk.defaultSdk(), and
 * their outcomes arrive later on the receiver, which turns them into ResultDispatcher calls on the
 * elreVan callbacks inherited from BaseSdk. Exceptions are printed, and for login and pay they are
 * also dispatched as error results.
 */
package com.elrevan.thirdsdk.ali;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.open.UCOrientation;
import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;

import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.bean.WSThirdPayRequset;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.thirdsdk.ThirdSdk;
import com.elrevan.thirdsdk.utils.ThirdInfo;
import com.elrevan.thirdsdk.utils.ThirdInit;
import com.elrevan.utils.AmountUtils;
import com.elrevan.utils.ResultCode;
import com.elrevan.utils.ResultDispatcher;

import java.util.HashMap;
import java.util.Map;

public class AliUCSdk extends BaseSdk {

    /**
     * Created by getInstance and stays null until that method runs.
     */
    static AliUCSdk aliUCSdk;

    /**
     * Bound to the main looper in onCreate, so it is null until then.
     */
    protected static Handler handler;

    /**
     * Read by the receiver's handlers, which have no activity of their own, and overwritten on
     * each ucSdkInit call.
     */
    static Activity mActivity;

    /**
     * One static receiver serves every AliUCSdk instance, and its handlers only run once onCreate
     * has registered it.
     */
    static SDKEventReceiver receiver = new SDKEventReceiver() {

        /**
         * 初始化成功回调
         */
        @Subscribe(event = 1)
        private void onInitSucc() {

        }

        /**
         * 初始化失败回调
         */
        @Subscribe(event = 2)
        private void onInitFailed(String data) {
            // Only a toast is shown, so no elreVan callback receives an init failure.
            Toast.makeText(mActivity, "init failed", Toast.LENGTH_SHORT).show();
        }

        /**
         * 登录成功回调
         */
        @Subscribe(event = 4)
        private void onLoginSucc(String sid) {
            // The UC session id becomes thirdSession for the server-side login. The final login
            // result reaches elreVanLoginCallBack from thirdLoginRequest. If this block throws, the
            // exception is only printed and nothing is dispatched.
            try {
                ThirdInfo data = new ThirdInfo();
                data.setThirdSession(sid);
                ThirdSdk.thirdLoginRequest(mActivity, data, elreVanLoginCallBack);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        /**
         * 登录失败回调
         */
        @Subscribe(event = 5)
        private void onLoginFailed(String desc) {
            // The UC-provided description is passed through as the error message.
            ResultDispatcher.dispatchResult(elreVanLoginCallBack, ResultCode.ERROR, desc);
        }

        @Subscribe(event = 7)
        private void onCreateOrderSucc(OrderInfo orderInfo) {
            // SUCCESS is dispatched when this event fires, and the OrderInfo argument is not
            // passed on.
            ResultDispatcher.dispatchResult(elreVanPayCallBack, ResultCode.SUCCESS, "订单生成成功");
        }

        @Subscribe(event = 8)
        private void onPayUserExit(OrderInfo orderInfo) {
            // Reported as PayCannle with no message.
            ResultDispatcher.dispatchResult(elreVanPayCallBack, ResultCode.PayCannle);
        }

        /**
         * 注销成功时回调
         */
        @Subscribe(event = 13)
        private void onLogoutSucc() {
            ResultDispatcher.dispatchResult(elreVanLogoutCallBack, ResultCode.SUCCESS, "注销成功");
        }

        /**
         * 注销失败时回调
         */
        @Subscribe(event = 14)
        private void onLogoutFailed() {
            // LogoutFail is sent without a message.
            ResultDispatcher.dispatchResult(elreVanLogoutCallBack, ResultCode.LogoutFail);
        }

        /**
         * 退出成功时回调
         */
        @Subscribe(event = 15)
        private void onExit(String desc) {
            // The UC description is ignored and a fixed message is sent instead.
            ResultDispatcher.dispatchResult(elreVanExitCallBack, ResultCode.SUCCESS, "退出成功");
        }

        /**
         * 退出取消时回调
         */
        @Subscribe(event = 16)
        private void onExitCanceled(String desc) {
            ResultDispatcher.dispatchResult(elreVanExitCallBack, ResultCode.ExitCannle);
        }
    };

    @Override
    public void onCreate(Activity activity) {
        try {
            // Set first so that ucSdkInit and the receiver have an activity to use.
            mActivity = activity;
            // The pull-up data may be null when the intent carries neither a data URI nor a data
            // extra.
            ucNetworkAndInitUCGameSDK(activity,getPullupInfo(activity.getIntent()));
            handler = new Handler(Looper.getMainLooper());   //使用主线程的Looper 来创建handler
            // Registration comes after initSdk. If init throws anything other than
            // AliLackActivityException, the outer catch skips both the handler and the
            // registration.
            UCGameSdk.defaultSdk().registerSDKEventReceiver(receiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns nothing, so the instance can only be reached through aliUCSdk.
     */
    public static void getInstance() {
        if (aliUCSdk == null) {
            aliUCSdk = new AliUCSdk();
        }
    }

    @Override
    public void login(Activity activity) {
        try {
            // The result comes back through the receiver's login events, not through this call.
            // An exception here is reported as a login error.
            UCGameSdk.defaultSdk().login(activity, null);
        } catch (AliLackActivityException e) {
            e.printStackTrace();
            ResultDispatcher.dispatchResult(elreVanLoginCallBack, ResultCode.ERROR, e.getMessage());
        } catch (AliNotInitException e) {
            e.printStackTrace();
            ResultDispatcher.dispatchResult(elreVanLoginCallBack, ResultCode.ERROR, e.getMessage());
        }
    }

    @Override
    public void logout(Activity activity) {
        try {
            // Failures are only printed, so LogoutFail can only come from the receiver.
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
            // Every exception is caught and printed, and the exit result comes only from the
            // receiver.
            UCGameSdk.defaultSdk().exit(activity, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void pay(Activity activity, WSThirdPayRequset wsThirdPayRequset) {

        Map<String, String> paramMap = new HashMap<String, String>();

        paramMap.put("callbackInfo", wsThirdPayRequset.getPassback()); // 透传属性
        paramMap.put("notifyUrl", wsThirdPayRequset.getNotifyUrl()); // 服务器到服务器同步通知URL地址
        // The price goes through AmountUtils.yuanToCents and is sent as its string form.
        paramMap.put("amount", AmountUtils.yuanToCents(wsThirdPayRequset.getPayPrice()).toString());
        paramMap.put("cpOrderId", wsThirdPayRequset.getOrderId());
        paramMap.put("accountId", wsThirdPayRequset.getThirdUserId());
        // signType is fixed, and the signature itself arrives already computed in the request.
        paramMap.put("signType","MD5");

        final SDKParams mSdkParams = new SDKParams();
        Map<String, Object> mMap = new HashMap<String, Object>();
        // The string map is copied into an object map for SDKParams.putAll. The sign is added
        // afterwards, so it never enters paramMap.
        mMap.putAll(paramMap);

        mSdkParams.putAll(mMap);
        mSdkParams.put("sign", wsThirdPayRequset.getThirdSign()); // 签名信息

        try {
            // Order and cancel results reach elreVanPayCallBack through the receiver's order events.
            UCGameSdk.defaultSdk().pay(activity, mSdkParams);
        } catch (Exception e) {
            e.printStackTrace();
            // Only exceptions thrown by the call itself are reported here, and later outcomes come
            // from the receiver.
            ResultDispatcher.dispatchResult(elreVanPayCallBack, ResultCode.PayFail, e.getMessage());
        }


    }

    @Override
    public void submitRoleData(Activity activity, ThirdInitBean thirdInitBean) {
        try {
            final SDKParams mSdkParams = new SDKParams();
            mSdkParams.put("roleId", thirdInitBean.getGameRoleId());
            mSdkParams.put("roleName", thirdInitBean.getGameName());
            try {
                // If this step fails, it is printed and roleLevel is left out while the remaining
                // fields are still submitted.
                mSdkParams.put("roleLevel", (long) thirdInitBean.getGameLevel());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // roleCTime first holds the role id. The next line replaces it with the parsed
            // creation time, so if parsing fails the role id stays.
            mSdkParams.put("roleCTime", thirdInitBean.getGameRoleId());
            try {
                // Long.valueOf throws NumberFormatException on non-numeric text, for example
                // "abc".
                mSdkParams.put("roleCTime", Long.valueOf(thirdInitBean.getRoleCreatTime()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            mSdkParams.put("zoneId", thirdInitBean.getAreaId());
            mSdkParams.put("zoneName", thirdInitBean.getAreaName());

            try {
                // Submission failures are only printed.
                UCGameSdk.defaultSdk().submitRoleData(activity, mSdkParams);
            } catch (AliNotInitException e) {
                e.printStackTrace();
            } catch (AliLackActivityException e) {
                e.printStackTrace();
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
    }

    /**
     * Prefers the intent's data URI string and falls back to the "data" extra when that string is
     * null or empty. For example, with no URI and data="x" it returns "x", and a null intent gives
     * null.
     */
    private static String getPullupInfo(Intent intent) {
        String pullUpInfo = null;
        if (intent != null) {
            pullUpInfo = intent.getDataString();

            if (TextUtils.isEmpty(pullUpInfo)) {
                pullUpInfo = intent.getStringExtra("data");
            }

        }
        return pullUpInfo;
    }

    /**
     * UC sdk 初始化
     */
    public static void ucNetworkAndInitUCGameSDK(Activity activity, String pullUpInfo) {

            ucSdkInit(activity, pullUpInfo);

    }

    private static void ucSdkInit(Activity activity, String pullUpInfo) {
        mActivity=activity;
        final ParamInfo gameParamInfo = new ParamInfo();
        // 游戏ID从manifest中读取
        gameParamInfo.setGameId(ThirdInit.getIntGanmeId(mActivity));

        // 设置游戏的横竖屏方向
        Configuration mConfiguration = activity.getResources().getConfiguration();
        // Any orientation other than landscape or portrait leaves ParamInfo's orientation unset.
        if (mConfiguration.orientation == Configuration.ORIENTATION_LANDSCAPE) { // 横屏
            gameParamInfo.setOrientation(UCOrientation.LANDSCAPE);
        } else if (mConfiguration.orientation == Configuration.ORIENTATION_PORTRAIT) {
            gameParamInfo.setOrientation(UCOrientation.PORTRAIT);
        }

        SDKParams mSDKParams = new SDKParams();
        // 初始化接口调用
        mSDKParams.put("gameParams", gameParamInfo);
        mSDKParams.put("pullup_info", pullUpInfo); //拉起码相关信息

        try {
            // Only AliLackActivityException is caught here. Other exceptions propagate to
            // onCreate's catch.
            UCGameSdk.defaultSdk().initSdk(mActivity, mSDKParams);
        } catch (AliLackActivityException e1) {
            e1.printStackTrace();
        }
    }

}
