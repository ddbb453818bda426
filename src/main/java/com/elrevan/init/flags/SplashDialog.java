/*
 * Full-screen dialog that cycles through splash images, then reports completion and runs any login
 * requested meanwhile. The constructor shows ws_splash_logo and loops a Handler through
 * ws_splash_logo_1, _2 and so on every 3000 ms until a name is missing. onSplashFinished then
 * fires the callback and consults the static pending flags.
 */
package com.elrevan.init.flags;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.widget.ImageView;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.utils.ResourceUtils;

public class SplashDialog extends Dialog {
    /**
     * Static state shared by all instances and read by onSplashFinished; splashShowing is true
     * from construction until the sequence ends.
     */
    public static boolean loginShowPending = false;
    public static boolean autoLoginPending = false;
    public static boolean splashShowing = false;
    static boolean hideLoading;
    static String autoLoginToken;
    static ElreVanCallBack autoLoginCallback;
    Activity activity = null;
    ImageView logoView;
    int logoIndex = 1;
    int logoResId;
    final int delayMillis = 3000;
    private ElreVanCallBack callBack;

    public SplashDialog(Activity activity, ElreVanCallBack callBack) {
        super(activity, ResourceUtils.getStyleId("ws_pay_showSelfDialog"));
        setFullScreen();
        splashShowing = true;
        this.activity = activity;
        this.callBack = callBack;
        int layoutId = ResourceUtils.getLayoutId("ws_sdk_splash_screen_dialog");
        int logoViewId = ResourceUtils.getViewId("img_splash_screen");
        setContentView(layoutId);
        logoView = findViewById(logoViewId);
        logoResId = ResourceUtils.getDrawableOrMipmapId("ws_splash_logo");
        if (logoResId != 0) {
            logoView.setImageResource(logoResId);
            // A no-argument Handler binds to the current thread's Looper, so the dialog must be
            // built on a thread that has one.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: with logo, _1 and _2 present, images change at 3 s and 6 s, then _3
                    // returns 0 at 9 s and the dialog closes.
                    int nextLogoResId = ResourceUtils.getDrawableOrMipmapId("ws_splash_logo_" + logoIndex);
                    if (nextLogoResId == 0) {
                        cancel();
                        splashShowing = false;
                        logoIndex = 1;
                        onSplashFinished("");
                    } else {
                        logoView.setImageResource(nextLogoResId);
                        logoIndex++;
                        handler.postDelayed(this, delayMillis);
                    }
                }
            }, delayMillis);

        } else {
            // Without a base logo the callback fires inside the constructor, and show then does
            // nothing.
            onSplashFinished("");
        }
    }


    /**
     * The stored values are read only when the splash ends, so they must be set before then.
     */
    public static void setAutoLoginParams(boolean hideLoad, String token, ElreVanCallBack elreVanCallback) {
        hideLoading = hideLoad;
        autoLoginToken = token;
        autoLoginCallback = elreVanCallback;
    }

    //设置全屏
    private void setFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * 禁用返回键
     */
    public void disableBackKey() {
        setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Consumes both down and up events of the back key; other keys pass through.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    @Override
    public void show() {
        if (logoResId != 0) {
            disableBackKey();
            super.show();
            // Size, background and padding are applied after super.show(), filling the screen with
            // no inset.
            WindowManager.LayoutParams layoutParams = this.getWindow().getAttributes();
            layoutParams.gravity = Gravity.CENTER;
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            layoutParams.height = WindowManager.LayoutParams.MATCH_PARENT;
            this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
            this.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.getWindow().setAttributes(layoutParams);
        }

    }


    /**
     * callBack is called without a null check and is notified with code 200 before either deferred
     * login runs; both run if both flags are set.
     */
    private void onSplashFinished(String msg) {
        ElreVanResult result = new ElreVanResult();
        result.code = 200;
        result.msg = msg;
        splashShowing = false;
        callBack.onFinshed(result);
        if (loginShowPending) {
            ElrevanSDK.getInstance().elreVanLoginShow(activity);
        }
        if (autoLoginPending) {
            ElrevanSDK.getInstance().elreVanAutoLogin(activity, hideLoading, autoLoginToken, autoLoginCallback);
        }
    }
}
