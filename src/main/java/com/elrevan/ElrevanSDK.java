/*
 * Facade that a game calls into. A lazily created singleton holds a context, the init
 * configuration and the latest role data. Most public calls log and then forward to the channel
 * object from ThirdBaseInit.getBase(), to LoginManager, PayController, ProductUtils or
 * ShareController, or to AdSdk when that class is present. Callbacks reach the channel through the
 * add*Listener methods and sit in BaseSdk's static fields, which is why the callback overloads
 * register before they delegate. Login and pay screens must be opened from the main thread. While
 * the splash dialog is showing, login and auto-login only set pending flags on SplashDialog.
 */
package com.elrevan;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.Toast;

import com.elrevan.ad.AdSdk;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.bean.InitBean;
import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.bean.WSInitBean;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.subscribers.ProgressSubscriber;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.init.flags.SplashDialog;
import com.elrevan.init.flags.SplashLauncher;
import com.elrevan.login.LoginSdk;
import com.elrevan.login.api.LoginManager;
import com.elrevan.paysdk.controller.PayController;
import com.elrevan.product.ProductUtils;
import com.elrevan.share.ShareController;
import com.elrevan.share.ShareDestination;
import com.elrevan.share.ShareEntry;
import com.elrevan.share.ShareListener;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.thirdsdk.ThirdBaseInit;
import com.elrevan.thirdsdk.ThirdGo;
import com.elrevan.thirdsdk.ThirdSdk;
import com.elrevan.utils.Logger;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

public class ElrevanSDK {
    /**
     * The single shared instance: getInstance creates it, and initStatistics and getInitBean also
     * assign it.
     */
    private static ElrevanSDK mElrevanSDK = null;
    private static final int TIME_DIFFERENCE = 60 * 60 * 1000;
    /**
     * Despite its name this holds a Context. It is first the base context from the Application's
     * attachBaseContext, then the application context once initStatistics runs. SdkConfig reads it
     * when it loads its config file.
     */
    public Context mActivity;
    /**
     * Init configuration from InitHelper.readInitBean; getInitBean fills it in lazily when
     * initStatistics left it null.
     */
    public InitBean mloginBean;
    /**
     * Last role data passed to setPayInitData or submitRoleData; it stays null until one of them
     * gets a non-null bean.
     */
    public ThirdInitBean thirdInitBean;

    /**
     * Private, so getInstance is the only way to create the object.
     */
    private ElrevanSDK() {
    }

    /**
     * 初始化统计
     */
    public static void initStatistics(Context application) {
        initStatistics(application, null);
    }

    /**
     * Stores the application context in the singleton, sets up the network manager with a new
     * ProgressSubscriber, then reads the init bean, using the preset bean if one is given. Every
     * failure is printed and swallowed, including a NameNotFoundException from readInitBean. In
     * that case mloginBean stays null and getInitBean retries later.
     */
    @Deprecated
    public static void initStatistics(Context application, WSInitBean mloginBean) {
        try {
            mElrevanSDK = getInstance();
            mElrevanSDK.mActivity = application;
            GameSDKApiNetManager.initNetApiManger(application, new ProgressSubscriber());
            int pid = android.os.Process.myPid();
            ActivityManager mActivityManager = (ActivityManager) application.getSystemService(Context.ACTIVITY_SERVICE);
            String processName = "";
            for (ActivityManager.RunningAppProcessInfo appProcess : mActivityManager.getRunningAppProcesses()) {
                if (appProcess.pid == pid) {
                    processName = appProcess.processName;
                    break;
                }
            }
            mElrevanSDK.mloginBean = InitHelper.readInitBean(application, mloginBean);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public Context getContext() {
        return mActivity;
    }

    public void setContext(Context context) {
        mActivity = context;
    }

    /**
     * Creates the singleton if needed and, when no bean is cached, reads one using the stored
     * context. A NameNotFoundException leaves the result null, so every call keeps retrying until
     * a read succeeds.
     */
    public static InitBean getInitBean() {
        if (mElrevanSDK == null) {
            mElrevanSDK = ElrevanSDK.getInstance();
        }
        if (mElrevanSDK.mloginBean == null) {
            try {
                mElrevanSDK.mloginBean = InitHelper.readInitBean(mElrevanSDK.mActivity, null);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }
        return mElrevanSDK.mloginBean;
    }

    /**
     * Double-checked creation: the outer test avoids taking the lock once the instance exists. The
     * inner test, under the class lock, stops two threads from both constructing one.
     */
    public static ElrevanSDK getInstance() {
        try {
            if (null == mElrevanSDK) {
                synchronized (ElrevanSDK.class) {
                    if (null == mElrevanSDK) {
                        mElrevanSDK = new ElrevanSDK();
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return mElrevanSDK;
    }

    /**
     * Permission results go to the channel first, then to AdSdk.baseAd when the ad module is on
     * the classpath.
     */
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Logger.info("elreVanSdk","onRequestPermissionsResult");
        ThirdBaseInit.getBase().onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
        try {
            Class adClass = Class.forName("com.elrevan.ad.AdSdk");
            if(adClass != null){
                AdSdk.baseAd.onRequestPermissionsResult(activity, requestCode, permissions, grantResults);
            }
        } catch (ClassNotFoundException e) {
        }
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        Logger.info("elreVanSdk","onActivityResult");
        ThirdBaseInit.getBase().onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onNewIntent(Activity activity, Intent intent) {
        Logger.info("elreVanSdk","onNewIntent");
        ThirdBaseInit.getBase().onNewIntent(activity, intent);
    }

    /**
     * Returns the channel's answer unchanged.
     */
    public Boolean onBackPressed(Activity mActivity) {
        Logger.info("elreVanSdk","onBackPressed");
        return ThirdBaseInit.getBase().onBackPressed(mActivity);
    }

    public static void onDestroy(Activity mActivity) {
        Logger.info("elreVanSdk","onDestroy");
        ThirdBaseInit.getBase().onDestroy(mActivity);
    }

    /**
     * On API 23 and above this asks for READ_PHONE_STATE with request code 1 whenever it is
     * denied, so the prompt can return on every start. Exceptions from the check are printed, and
     * the channel's onStart runs in every case.
     */
    public static void onStart(Activity mActivity) {
        Logger.info("elreVanSdk","onStart");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_DENIED) {
                    ActivityCompat.requestPermissions(mActivity, new String[]{Manifest.permission.READ_PHONE_STATE}, 1);
                }
                Logger.info("elreVanSdk","requestPermissions");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        ThirdBaseInit.getBase().onStart(mActivity);
    }

    /**
     * The ad module is resumed after the channel, and only when com.elrevan.ad.BaseAd loads by
     * name. Any exception from the lookup or from the resume call is swallowed.
     */
    public static void onResume(Activity mActivity) {
        Logger.info("elreVanSdk","onResume");
        ThirdBaseInit.getBase().onResume(mActivity);
        try {
            Class adClass = Class.forName("com.elrevan.ad.BaseAd");
            if(adClass != null){
                AdSdk.getInstance().onResume(mActivity);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Mirrors onResume: first the channel, then the ad module if present, with exceptions
     * swallowed.
     */
    public static void onPause(Activity mActivity) {
        Logger.info("elreVanSdk","onPause");
        ThirdBaseInit.getBase().onPause(mActivity);
        try {
            Class adClass = Class.forName("com.elrevan.ad.BaseAd");
            if(adClass != null){
                AdSdk.getInstance().onPause(mActivity);
            }
        } catch (Exception e) {
        }
    }

    public static void onStop(Activity mActivity) {
        Logger.info("elreVanSdk","onStop");
        ThirdBaseInit.getBase().onStop(mActivity);
    }

    public static void onRestart(Activity mActivity) {
        Logger.info("elreVanSdk","onRestart");
        ThirdBaseInit.getBase().onRestart(mActivity);
    }

    public static void onConfigurationChanged(Activity mActivity, Configuration newConfig) {
        Logger.info("elreVanSdk","onConfigurationChanged");
        ThirdBaseInit.getBase().onConfigurationChanged(mActivity, newConfig);
    }

    public static void onCreate(Activity mActivity) {
        Logger.info("elreVanSdk","onCreate");
        ThirdBaseInit.getBase().onCreate(mActivity);
    }

    public void elreVanLogoutShow(Activity activity) {
        Logger.info("elreVanSdk","elreVanLogoutShow");
        ThirdBaseInit.getBase().logout(activity);
    }

    /**
     * Registers the callback before the channel's logout runs, so it is in place for that call.
     */
    public void elreVanLogoutShow(Activity activity, final ElreVanCallBack callBack) {
        addLogoutListener(callBack);
        elreVanLogoutShow(activity);
    }

    /**
     * Same pattern as logout: the exit listener is registered first, then exit is triggered.
     */
    public void elreVanExit(Activity activity, ElreVanCallBack callBack) {
        addExitListener(callBack);
        elreVanExit(activity);
    }

    public void elreVanExit(Activity activity) {
        Logger.info("elreVanSdk","elreVanExit");
        ThirdBaseInit.getBase().exit(activity);
    }

    /**
     * Every shorter overload ends in the four-argument form, with isVertical defaulting to false
     * and loginType to 0.
     */
    public void elreVanLoginShow(Activity context) {
        elreVanLoginShow(context, false, 0, null);
    }

    public void elreVanLoginShow(Activity context, boolean isVertical, ElreVanCallBack callBack) {
        elreVanLoginShow(context, isVertical, 0, callBack);
    }

    public void elreVanLoginShow(Activity context, final ElreVanCallBack callBack) {
        elreVanLoginShow(context, false, 0, callBack);
    }

    public void elreVanLoginShow(Activity context, int loginType, final ElreVanCallBack callBack) {
        elreVanLoginShow(context, false, loginType, callBack);
    }

    public void elreVanLoginShow(Activity context, boolean isVertical, int loginType, final ElreVanCallBack callBack) {
        Logger.info("elreVanSdk","elreVanLoginShow");
        // Off the main thread the only effect is the toast from askForMainThread; the callback is
        // not registered and login does not start.
        if (!WSUtils.isMainThread()) {
            askForMainThread(context);
        } else {
            //加监听key
            if (BaseSdk.elreVanLoginCallBack == null && callBack != null) {
                // A callback is registered here only while BaseSdk holds none, so a later callback
                // passed to this method is ignored. addLoginListener forwards without that check.
                ThirdBaseInit.getBase().addLoginListener(callBack);
            }
            // While the splash dialog is up, the channel login is not opened; only
            // loginShowPending is set.
            if (!SplashDialog.splashShowing) {
                //根据渠道进行登录
                ThirdBaseInit.getBase().login(context);
            } else {
                SplashDialog.loginShowPending = true;
            }
        }
    }

    /** Off the main thread: the toast is shown on the UI thread and the caller returns. */
    private static void askForMainThread(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, "请在主线程中调用", Toast.LENGTH_SHORT).show();
            }
        });
    }

    /**
     * Same effect as submitRoleData without the JSON log line. A null bean is ignored; otherwise
     * it becomes thirdInitBean and is sent to the channel.
     */
    public void setPayInitData(Activity activity, ThirdInitBean initBean) {
        Logger.info("elreVanSdk","setPayInitData");
        if (initBean != null) {
            mElrevanSDK.thirdInitBean = initBean;
            ThirdBaseInit.getBase().submitRoleData(activity, initBean);
        }
    }

    public void submitRoleData(Activity activity, ThirdInitBean initBean) {
        Logger.info("elreVanSdk","setPayInitData");
        if (initBean != null) {
            mElrevanSDK.thirdInitBean = initBean;
            ThirdBaseInit.getBase().submitRoleData(activity, initBean);
            Logger.info("elreVanSdk", WSJsonParser.bean2Json(initBean));
        }
    }

    /**
     * Reads the singleton field directly, so getInstance or initStatistics must already have run.
     * It returns null until role data has been submitted.
     */
    public static ThirdInitBean getThirdInitBean() {
        return mElrevanSDK.thirdInitBean;
    }

    /**
     * A pay callback is added only while BaseSdk has none, so the first one registered is the one
     * used for later payments.
     */
    public void elreVanPayShow(Activity activity, WSPayBeanRequest payBean, ElreVanCallBack callBack) {
        if (BaseSdk.elreVanPayCallBack == null) {
            addPayListener(callBack);
        }
        elreVanPayShow(activity, payBean);
    }

    /**
     * There are three outcomes. Off the main thread only the toast appears. An empty user ID
     * finishes at once with code -1 through the registered pay callback, or silently when none is
     * registered. Otherwise the channel picked by ThirdBaseInit.getThirdGo handles the payment.
     */
    public void elreVanPayShow(Activity activity, WSPayBeanRequest wsPayBean) {
        Logger.info("elreVanSdk","elreVanPayShow");
        if (!WSUtils.isMainThread()) {
            askForMainThread(activity);
        } else if (TextUtils.isEmpty(wsPayBean.getUserID())) {
            ElreVanResult result = new ElreVanResult();
            result.code = -1;
            result.msg = "用户id为空";
            if (BaseSdk.elreVanPayCallBack != null) {
                BaseSdk.elreVanPayCallBack.onFinshed(result);
            }
        } else {
            ThirdGo thirdGo = ThirdBaseInit.getThirdGo();
            // The elrevan and vivo_alone channels pay through the channel object. Every other
            // channel goes through ThirdSdk.wsThirdPay, with the BaseSdk pay callback passed
            // explicitly and false as its boolean argument.
            switch (thirdGo) {
                case elrevan:
                    //自定义
                    ThirdBaseInit.getBase().pay(activity, wsPayBean);
                    break;
                case vivo_alone:
                    //VIVO
                    ThirdBaseInit.getBase().pay(activity, wsPayBean);
                    break;
                default:
                    //各个渠道的支付
                    ThirdSdk.wsThirdPay(activity, false, wsPayBean, BaseSdk.elreVanPayCallBack);
                    break;
            }
        }
    }

    /**
     * These account methods skip the channel layer and call LoginManager directly with the given
     * callback; hideLoading is passed through unchanged.
     */
    public void elreVanLogin(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack elreVanCallBack) {
        LoginManager.getInstance().login(activity, hideLoading, elrevanLoginRequest, elreVanCallBack);
    }

    public void wsSaiRegist(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack elreVanCallBack) {
        LoginManager.getInstance().register(activity, hideLoading, elrevanLoginRequest, elreVanCallBack);
    }


    public void elreVanGetCode(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack elreVanCallBack) {
        LoginManager.getInstance().sendVerificationCode(activity, hideLoading, elrevanLoginRequest, elreVanCallBack);
    }

    public void elreVanForgot(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack elreVanCallBack) {
        LoginManager.getInstance().loginSpecial(activity, hideLoading, elrevanLoginRequest, elreVanCallBack);
    }

    /**
     * Uses whatever login callback BaseSdk currently holds, which is null if none was registered.
     */
    public void elreVanAutoLogin(Activity activity, boolean hideLoading, String token) {
        elreVanAutoLogin(activity, hideLoading, token, BaseSdk.elreVanLoginCallBack);
    }

    /**
     * Like login, auto-login does not start while the splash dialog is showing. Only
     * autoLoginPending is set, and the token is not kept by this method.
     */
    public void elreVanAutoLogin(Activity activity, boolean hideLoading, String token, ElreVanCallBack elreVanCallBack) {
        if (!SplashDialog.splashShowing) {
            LoginManager.getInstance().autoLogin(activity, hideLoading, token, elreVanCallBack);
        }else {
            SplashDialog.autoLoginPending = true;
        }
    }

    public void elreVanShare(Activity context, ShareDestination destination, ShareEntry entry, ShareListener listener) {
        Logger.info("elreVanSdk","elreVanShare");
        ShareController.share(context, destination, entry, listener);
    }

    public void elreVanBindPhone(Activity activity, boolean hideLoading, ElrevanLoginRequest elrevanLoginRequest, ElreVanCallBack elreVanCallBack) {
        Logger.info("elreVanSdk","elreVanBindPhone");
        LoginManager.getInstance().bindPhone(activity, hideLoading, elrevanLoginRequest, elreVanCallBack);
    }

    /**
     * 显示绑定手机界面
     */
    public void elreVanBindPhoneShow(Activity activity, String tokenKey, ElreVanCallBack elreVanCallBack) {
        Logger.info("elreVanSdk","elreVanBindPhoneShow");
        LoginSdk.showBindDialog(activity, tokenKey, elreVanCallBack);
    }

    /**
     * Only logs the flag; SdkConfig.isOpenLog is left as it was.
     */
    @Deprecated
    public void setLogConfig(boolean isOpenLog) {
        Logger.info("elreVanSdk", isOpenLog +"");
    }

    /**
     * A new PayController is built for each call, bound to the given activity, outside the channel
     * layer.
     */
    public void elreVanPay(Activity activity, boolean hideLoading, WSPayBeanRequest wsPayBeanRequest, ElreVanCallBack elreVanCallBack) {
        PayController controller = new PayController(activity);
        controller.pay(activity, hideLoading, wsPayBeanRequest, elreVanCallBack);
    }

    public void elreVanGetProductList(Activity context, String userId, boolean hideLoading, ElreVanCallBack callBack) {
        Logger.info("elreVanSdk","elreVanGetProductList");
        ProductUtils.getProductList(context, userId, hideLoading, callBack);
    }

    public void elreVanGetTracker(Activity context, String userId, boolean hideLoading, ElreVanCallBack callBack) {
        ProductUtils.getPayTracker(context, userId, hideLoading, callBack);
    }

    /**
     * Same constant that getVersion returns.
     */
    public String getSdkVersion() {
        Logger.info("elreVanSdk","getSdkVersion");
        return SdkConfig.sdkVersion;
    }

    /**
     * A null or empty phone is ignored; otherwise it is put under payPhone in the private
     * configure preferences.
     */
    public void setConfigure(Activity activity, String payPhone) {
        Logger.info("elreVanSdk","setConfigure");
        if (!TextUtils.isEmpty(payPhone)) {
            WSSharedPreferencesHelper.getInstance(activity, "configure", Context.MODE_PRIVATE).put("payPhone", payPhone);

        }
    }

    /**
     * The listener methods forward to the channel object and add no null or duplicate checks of
     * their own.
     */
    public void addLoginListener(final ElreVanCallBack callBack) {
        Logger.info("elreVanSdk","addLoginListener");
        ThirdBaseInit.getBase().addLoginListener(callBack);
    }

    public void addLogoutListener(final ElreVanCallBack callBack) {
        Logger.info("elreVanSdk","addLogoutListener");
        ThirdBaseInit.getBase().addLogoutListener(callBack);
    }

    public void addExitListener(final ElreVanCallBack callBack) {
        Logger.info("elreVanSdk","addExitListener");
        ThirdBaseInit.getBase().addExitListener(callBack);
    }

    public void addPayListener(final ElreVanCallBack callBack) {
        Logger.info("elreVanSdk","addPayListener");
        ThirdBaseInit.getBase().addPayListener(callBack);
    }

    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        Logger.info("elreVanSdk","onKeyDown");
        return ThirdBaseInit.getBase().onKeyDown(activity, keyCode, event);
    }

    public static String getVersion() {
        Logger.info("elreVanSdk","getVersion");
        return SdkConfig.sdkVersion;
    }


    /**
     * While SplashLauncher's dialog is showing, the login and auto-login methods above defer
     * through SplashDialog's pending flags.
     */
    public void splashScreenShow(Activity activity, ElreVanCallBack callBack) {
        Logger.info("elreVanSdk","splashScreenShow");
        SplashLauncher.show(activity, callBack);
    }


    /**
     * Video, interstitial, banner and splash ads go through the channel object. The rewarded-ad
     * methods below call AdSdk directly instead.
     */
    public void AdVideoShow(Activity activity, String AdId, ElreVanCallBack elreVanCallBack) {
        Logger.info("elreVanSdk","AdVideoShow");
        ThirdBaseInit.getBase().AdVideoShow(activity,AdId,elreVanCallBack);
    }

    public void AdIntersititialShow(Activity activity, String AdId, ElreVanCallBack elreVanCallBack) {
        Logger.info("elreVanSdk","AdIntersititialShow");
        ThirdBaseInit.getBase().AdIntersititialShow(activity,AdId,elreVanCallBack);
    }

    public void AdBannerShow(Activity activity, String AdId, ViewGroup viewGroup, ElreVanCallBack elreVanCallBack) {
        Logger.info("elreVanSdk","AdBannerShow");
        ThirdBaseInit.getBase().AdBannerShow(activity,AdId,viewGroup,elreVanCallBack);
    }


    public void AdSplashShow(Activity activity, String AdId, ViewGroup viewGroup, ElreVanCallBack elreVanCallBack) {
        Logger.info("elreVanSdk","AdSplashShow");
        ThirdBaseInit.getBase().AdSplashShow(activity,AdId,viewGroup,elreVanCallBack);
    }

    /**
     * Each rewarded-ad method first loads com.elrevan.ad.AdSdk by name, so the SDK still runs
     * without the ad module. A missing class or any exception from the call is swallowed, and the
     * callback is not invoked by this code in that case.
     */
    public void AdEncouragLoad(Activity context, String userId, ElreVanCallBack elreVanCallBack) {
        Logger.info("elreVanSdk","AdEncouragLoad");
        try {
            Class adClass = Class.forName("com.elrevan.ad.AdSdk");
            if(adClass != null){
                AdSdk.adIsPay(context, userId, elreVanCallBack);
            }
        } catch (Exception e) {
        }
    }

    /**
     * @param ws_advertise_id 广告位id
     */
    public void AdEncouragShow(Activity activity, String ws_advertise_id, ElreVanCallBack elreVanCallBack) {
        Logger.info("elreVanSdk","AdEncouragShow");
        try {
            Class adClass = Class.forName("com.elrevan.ad.AdSdk");
            if(adClass != null){
                AdSdk.behavior(activity, ws_advertise_id, elreVanCallBack);
            }
        } catch (Exception e) {
        }
    }


    /**
     * ElreVanApplication.onCreate calls this with a null callback.
     */
    public void AdEncouragInit(Context context, ElreVanCallBack elreVanCallBack) {
        Logger.info("elreVanSdk","AdEncouragInit");
        try {
            Class adClass = Class.forName("com.elrevan.ad.AdSdk");
            if(adClass != null){
                AdSdk.adInit(context, elreVanCallBack);
            }
        } catch (Exception e) {
        }
    }
}
