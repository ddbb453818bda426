/*
 * Defines the abstract base that each channel adapter extends. A host forwards Activity lifecycle,
 * activity-result, permission, key and Application callbacks to it. Subclasses must implement
 * onCreate, login, logout, exit and the WSThirdPayRequset pay overload, while most other hooks
 * default to doing nothing or returning false. Listener registration writes static fields, so
 * every instance shares one listener per kind. Activity results and permission results are routed
 * on to ElreVanSdkUtil, WSQQLoginHelper and ImagePicker.
 */
package com.elrevan.thirdsdk;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Build;
import android.view.KeyEvent;
import android.view.ViewGroup;

import com.alravia.ElreVanSdkUtil;
import com.alravia.ImagePicker;
import com.elrevan.ElreVanCallBack;
import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.bean.WSPayBeanRequest;
import com.elrevan.init.common.bean.WSThirdPayRequset;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.login.hepler.WSQQLoginHelper;
import com.elrevan.utils.Logger;

public abstract class BaseSdk {
    public static final String TAG = "elreVanSdk";

    /**
     * Static, so the five callbacks are shared by every BaseSdk instance and stay referenced until
     * replaced; elreVanInitCallBack has no setter in this class.
     */
    public static ElreVanCallBack elreVanInitCallBack;
    public static ElreVanCallBack elreVanLoginCallBack;
    public static ElreVanCallBack elreVanPayCallBack;
    public static ElreVanCallBack elreVanLogoutCallBack;
    public static ElreVanCallBack elreVanExitCallBack;

    /**
     * Each add method assigns rather than appends, so a second call drops the earlier listener.
     */
    public void addLogoutListener(ElreVanCallBack elreVanCallBack) {
        elreVanLogoutCallBack = elreVanCallBack;
    }


    public void addLoginListener(ElreVanCallBack elreVanCallBack) {
        elreVanLoginCallBack = elreVanCallBack;
    }

    public void addExitListener(ElreVanCallBack elreVanCallBack) {
        elreVanExitCallBack = elreVanCallBack;
    }


    public void addPayListener(ElreVanCallBack elreVanCallBack) {
        elreVanPayCallBack = elreVanCallBack;
    }

    public abstract void onCreate(Activity mActivity);

    public abstract void login(Activity mActivity);

    /**
     * The default ignores the request, so a subclass that overrides only the abstract
     * WSThirdPayRequset overload does nothing for this one.
     */
    public void pay(Activity mActivity, WSPayBeanRequest wsPayBeanRequest) {

    }

    public abstract void pay(Activity mActivity, WSThirdPayRequset wsThirdPayRequset);


    public abstract void logout(Activity mActivity);

    public abstract void exit(Activity mActivity);


    public void onStart(Activity mActivity) {

    }

    public void onResume(Activity mActivity) {

    }

    public void onPause(Activity mActivity) {

    }

    public void onStop(Activity mActivity) {

    }

    public void onRestart(Activity mActivity) {

    }

    public void onDestroy(Activity mActivity) {

    }

    // return true:阻止系统back键默认动作，反之则可
    public boolean onBackPressed(Activity mActivity) {
        return false;
    }

    public void onNewIntent(Activity mActivity, Intent intent) {

    }

    /**
     * Class.forName throws rather than returning null when a class is missing, and the single
     * catch ends the method. So if ElreVanSdkUtil is absent, WSQQLoginHelper is not called either.
     */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        try {
            if (Class.forName("com.alravia.ElreVanSdkUtil") != null) {
                // No filtering by requestCode happens here, so both helpers receive every activity
                // result.
                ElreVanSdkUtil.onActivityResult(activity, requestCode, resultCode, data);
            }
            if (Class.forName("com.elrevan.login.hepler.WSQQLoginHelper") != null) {
                WSQQLoginHelper.onActivityResult(requestCode, resultCode, data);
            }

        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }

    }


    /**
     * Only logs the bean as JSON under TAG; any exception from serializing or logging is printed
     * and swallowed, so the caller never sees it.
     */
    public void submitRoleData(Activity activity, ThirdInitBean thirdInitBean) {
        try {
            Logger.info(TAG, WSJsonParser.bean2Json(thirdInitBean));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * onRequestPermissionsResult switches on the first two codes, and both of its branches pass
     * PICK_FROM_CAMERA on to ImagePicker.
     */
    public final static int REQ_WRITE_EXTERNAL_STORAGE = 11011;
    public final static int REQ_PERM_CAMERA = 11013;
    public final static int PICK_FROM_CAMERA = 100991; // 从照相机拍摄的请求码
    public final static int CROP_FROM_PICK = 100992; // 剪裁的请求码
    public final static int PICK_FROM_FILE = 100993;// 从相册获取的请求码
    public final static int AdTencent = 100994;


    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        // Matching uses the request code and the first returned permission name only; grantResults
        // is not read here, and other request codes fall through with no action.
        switch (requestCode) {
            case REQ_WRITE_EXTERNAL_STORAGE:
                // The length check covers the empty arrays Android returns when the permission
                // request is interrupted; in that case nothing is called.
                if (permissions.length > 0
                        && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    ImagePicker.pickAfterStoragePermission(activity, PICK_FROM_CAMERA, ImagePicker.titleRes, ImagePicker.messageRes);
                }
                break;
            case REQ_PERM_CAMERA:
                if (permissions.length > 0
                        && permissions[0].equals(Manifest.permission.CAMERA)) {
                    // The same PICK_FROM_CAMERA code is used after either permission, so the
                    // resulting activity result arrives under that code whichever path started it.
                    ImagePicker.pickAfterCameraPermission(activity, PICK_FROM_CAMERA, ImagePicker.titleRes, ImagePicker.messageRes);
                }
                break;
        }
    }


    /**
     * The default ad hooks do nothing and never invoke elreVanCallBack. A caller waiting on it gets
     * no answer unless a subclass overrides the hook.
     */
    public void AdVideoShow(Activity mActivity, String AdId, ElreVanCallBack elreVanCallBack) {

    }

    public void AdIntersititialShow(Activity mActivity, String AdId, ElreVanCallBack elreVanCallBack) {

    }

    public void AdBannerShow(Activity mActivity, String AdId, ViewGroup view, ElreVanCallBack elreVanCallBack) {

    }

    public void AdSplashShow(Activity mActivity, String AdId, ViewGroup view, ElreVanCallBack elreVanCallBack) {

    }

    //=========================== Application中的回调===========================
    public void initApplication(Application application) {
    }

    /**
     * Like the other Application hooks below, this is an empty default that a subclass overrides
     * only when its channel needs it.
     */
    public void attachAppBaseContext(Application application, Context base) {
    }

    /**
     * Application 的 onConfigurationChanged 回调的方法
     */
    public void onConfigurationChanged(Application application, Configuration newConfig) {
    }

    /**
     * Application 的 onLowMemory 回调的方法
     */
    public void onLowMemory(Application application) {

    }

    /**
     * Application 的 onTrimMemory 回调的方法
     */
    public void onTrimMemory(Application application, int level) {

    }

    /**
     * Application 的 onTerminate 回调的方法
     */
    public void onAppTerminate(Application application) {

    }

    //=========================== Activity中的回调===========================

    public void onLowMemory(Context context) {

    }

    /**
     * Activity 的 onConfigurationChanged 回调的方法
     */
    public void onConfigurationChanged(Activity mActivity, Configuration newConfig) {
    }

    /**
     * Android 物理按键的回调方法
     */
    public boolean onKeyDown(Activity activity, int keyCode, KeyEvent event) {
        // Returning false reports the key as not handled by this adapter, leaving the event to the
        // caller.
        return false;
    }
}
