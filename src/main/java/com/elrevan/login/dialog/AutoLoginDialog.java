/*
 * Shows a full-screen dialog that cannot be cancelled by touch or back key, showing the stored
 * account name and a spinning loader. After a three-second countdown it calls
 * LoginManager.autoLoginAndShow with the token saved in the "OnlyLogin" preferences. Tapping the
 * switch-account view during the countdown clears the stored user id, nickname and token, stops
 * the timer, and replaces this dialog with a LoginDialog that reuses the same callback. The
 * callback and the current dialog are held in static fields, which each new construction or
 * setCallBack call overwrites, and the timer, click handler and cancelInstance read them from
 * there.
 */
package com.elrevan.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElrevanSDK;
import com.elrevan.login.api.LoginManager;
import com.elrevan.utils.ResourceUtils;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

public class AutoLoginDialog extends Dialog {

    /**
     * Serves as the context for preferences, display size and dp conversion, and is passed on to
     * LoginManager and LoginDialog.
     */
    private Activity activity;
    LinearLayout contentLayout;
    LinearLayout bottomLayout;
    LinearLayout topLayout;
    FrameLayout centerLayout;
    ImageView loadingImage;
    TextView switchAccountView;
    /**
     * Kept as a field so the switch-account handler can cancel it before it fires.
     */
    CountDownTimer countDownTimer;
    /**
     * The constructor already starts the timer, but onFinish reads this field only when it fires.
     * Calling setCallBack right after construction, as LoginSdk does, therefore still takes
     * effect.
     */
    static ElreVanCallBack callBack;
    /**
     * Overwritten by every constructor call, so cancelInstance reaches only the most recently
     * created dialog.
     */
    static AutoLoginDialog instance;

    public AutoLoginDialog(Activity activity) {
        super(activity,ResourceUtils.getStyleId("ws_pay_showSelfDialog"));
        this.activity = activity;
        instance = this;
        setFullScreenFlags();
        initView();
    }

    public void setCallBack(ElreVanCallBack elreVanCallBack){
        callBack = elreVanCallBack;
    }

    /**
     * All ids are resolved by name at runtime. If any step throws, for example a view that is not
     * found, the exception is printed and the rest is skipped, including startCountDown, so no
     * auto-login happens.
     */
    void initView() {
        try {
            int layoutId = ResourceUtils.getLayoutId("ws_sdk_do_auto_login");
            int auto_login_loding = ResourceUtils.getViewId("auto_login_loding");
            int auto_login_xml = ResourceUtils.getViewId("auto_login_xml");
            int auto_login_name = ResourceUtils.getViewId("auto_login_name");
            int auto_login_switch = ResourceUtils.getViewId("auto_login_switch");
            int auto_login_bottom = ResourceUtils.getViewId("auto_login_bottom");
            int login_top = ResourceUtils.getViewId("auto_login_top");
            int auto_login_center = ResourceUtils.getViewId("auto_login_center");
            this.getWindow().setGravity(Gravity.CENTER);
            this.setContentView(layoutId);
            // Together with disableBackKey, this leaves the timer, switch-account and
            // cancelInstance as the ways out of the dialog.
            setCanceledOnTouchOutside(false);

            loadingImage = findViewById(auto_login_loding);
            TextView txName = findViewById(auto_login_name);
            contentLayout = findViewById(auto_login_xml);
            switchAccountView = findViewById(auto_login_switch);
            bottomLayout = findViewById(auto_login_bottom);
            topLayout = findViewById(login_top);
            centerLayout = findViewById(auto_login_center);
            String nickName = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).get("nickName", "");
            // When the nickname is empty, the user id is shown instead. If both are empty, the
            // label is blank.
            if (TextUtils.isEmpty(nickName)){
                nickName = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).get("weuser_id", "");
            }
            txName.setText(nickName);
            WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
            // Raw pixel height, so the margins derived from it are applied with setPxMargins, not
            // converted from dp.
            int height = wm.getDefaultDisplay().getHeight();
            // On a display 1920 px high, verticalMargin is 384 px, and the top and center layouts
            // each get 288 px (384*3/4).
            int verticalMargin = height/5;
            // The init bean's orientation flag chooses the layout. When true, the sizes scale with
            // screen height; otherwise they are fixed dp values.
            if (ElrevanSDK.getInitBean().isOrientation()){
                setDpMargins(switchAccountView,0,40,0,0,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                // The 30 dp side margins are converted to pixels, while the vertical margins are
                // already pixels.
                setPxMargins(contentLayout,WSUtils.dip2px(activity,30),verticalMargin,WSUtils.dip2px(activity,30),verticalMargin,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
                setPxMargins(topLayout,0,0,0,0,LinearLayout.LayoutParams.MATCH_PARENT,verticalMargin*3/4);
                setPxMargins(centerLayout,0,0,0,0,LinearLayout.LayoutParams.MATCH_PARENT,verticalMargin*3/4);
            }else{
                setDpMargins(switchAccountView,0,20,0,0,LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
                setDpMargins(contentLayout,50,40,50,40,LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT);
            }

            startRotateAnimation();
            disableBackKey();

            switchAccountView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing all three keys empties the token, so the next LoginSdk.login call
                    // shows LoginDialog instead of this dialog.
                    WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("weuser_id","");
                    WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("nickName", "");
                    WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).put("token", "");
                    // The timer is cancelled first so that onFinish cannot start an auto-login
                    // after the user has chosen another account.
                    countDownTimer.cancel();
                    AutoLoginDialog.this.cancel();
                    LoginDialog loginMainDialog = new LoginDialog(activity);
                    loginMainDialog.setCallBack(callBack);
                    loginMainDialog.show();
                }
            });
            startCountDown();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 开始自动登录计时
     */
    private void startCountDown() {
        // 3000 ms in total with 1000 ms ticks. Because onTick is empty, only onFinish has any
        // effect.
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The token is read when the timer fires, not when the dialog is built, and the
                // boolean flags are passed as given.
                String token = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE).get("token", "");
                LoginManager.getInstance().autoLoginAndShow(activity, true, token, callBack, true);
            }
        };
        countDownTimer.start();
    }

    private void startRotateAnimation() {
        RotateAnimation rotate = new RotateAnimation(0, 360, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);// 创建旋转动画
        rotate.setInterpolator(new LinearInterpolator()); // 设置插值器
        // The repeat count is Animation.INFINITE, so the spinner turns once every 1.5 s for as
        // long as the dialog is shown.
        rotate.setDuration(1500);// 设置动画持续周期
        rotate.setRepeatCount(Animation.INFINITE);// 设置重复次数
        rotate.setFillAfter(false);// 动画执行完后是否停留在执行完的状态
        rotate.setStartOffset(0);// 执行前的等待时间
        loadingImage.setAnimation(rotate);
        loadingImage.startAnimation(rotate);
    }

    /**
     * Each margin is converted from dp to pixels. Width and height are passed unchanged because
     * the callers pass MATCH_PARENT or WRAP_CONTENT constants. New LayoutParams replace the view's
     * existing ones.
     */
    private void setDpMargins(View view,int left, int top, int right, int bottom, int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
        layoutParams.setMargins(WSUtils.dip2px(activity, left),WSUtils.dip2px(activity, top),WSUtils.dip2px(activity, right),WSUtils.dip2px(activity, bottom));
        view.setLayoutParams(layoutParams);
    }

    /**
     * Same as setDpMargins, but for values already in pixels, such as those computed from the
     * screen height.
     */
    private void setPxMargins(View view,int left, int top, int right, int bottom, int width, int height) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(width,height);
        layoutParams.setMargins(left,top,right,bottom);
        view.setLayoutParams(layoutParams);
    }

    /**
     * Static, so it can close the dialog without a reference to it. Clearing instance makes repeat
     * calls do nothing.
     */
    public static void cancelInstance(){
        if (instance != null){
            instance.cancel();
            instance=null;
        }
    }

    public void disableBackKey() {
        setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Returning true consumes the back key. Other keys return false and go on to
                // default handling.
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });
    }

    private void setFullScreenFlags() {
        // Applies the fullscreen window flag only on KitKat (API 19) and later.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }

}
