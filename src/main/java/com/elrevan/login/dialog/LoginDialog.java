/*
 * Shows a full-screen login dialog that offers WeChat, QQ, tourist, phone plus SMS code and
 * account plus password sign-in, along with account registration and password reset. The
 * constructor sizes the window and inflates a portrait or landscape layout. It then hides login
 * types listed in an assets config and marks the type used last. onClick either swaps which page
 * layout is visible or builds an ElrevanLoginRequest and passes it to LoginManager or
 * MemberLevelLoginHelper. Their callbacks forward a 200 result to the static loginCallBack and
 * close the dialog, or show a toast. show installs the back-key and cancel handling, and does
 * nothing when the config left no login type.
 */
package com.elrevan.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.utils.WSJsonParser;
import com.elrevan.login.api.LoginManager;
import com.elrevan.login.api.MemberLevelLoginHelper;
import com.elrevan.login.utils.CountDownTimerUtils;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.utils.DeviceUtil;
import com.elrevan.utils.ResourceUtils;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.elrevan.utils.WSUtils;

import java.util.Map;

/**
 * Login dialog that switches between four pages inside one window: the main page of login types
 * (mainLayout), phone plus SMS code, account plus password (elrevanLayout), and a register /
 * forgot-password form that both share registerLayout.
 */
public class LoginDialog extends Dialog implements View.OnClickListener {

    /**
     * True while the main page can be reached. loadLoginConfig clears it when it opens a single
     * page directly, so leaving that page cancels the dialog instead of returning to the main
     * page.
     */
    boolean backToMain = true;
    /**
     * One countdown field shared by both send-code buttons. Each successful send stores a new
     * timer here, so resetForm cancels whichever countdown was started last, whichever button it
     * drives.
     */
    CountDownTimerUtils smsTimer;
    /**
     * Static, so the callback set through setCallBack on any instance is the one every dialog
     * reports successful logins to.
     */
    static ElreVanCallBack loginCallBack;
    /**
     * Chooses in submitRegister between resetPassword (true) and register (false). The
     * forgot-password and register links set it before showing the shared form.
     */
    boolean forgotMode;

    /**
     * View ids are looked up by resource name at runtime in initViews; onClick compares the
     * clicked view's id against them.
     */
    int touristId, wechatId, phoneId, qqId, backOneId, backTwoId, backThirdId, logoId, titleId, phoneEditId, codeEditId, sendCodeId, loginPhoneId;

    int elrevanId, wsPhoneEditId, wsPsEditId, wsLoginBtnId, forgotId, registId;

    int backFourId, titleFourId, regSendCodeId, regCodeEditId, regPsEditId, regPhoneEditId, submitId;

    int dialogBaseId, ws1LayoutId, wxLayoutId, qqLayoutId, touristLayoutId, ws2LayoutId;
    /**
     * Ids of the per-type "last used" marker images that showLastLoginIcon makes visible.
     */
    int wxLastId, qqLastId, ykLastId, wsLastId, phoneLastId;

    int bottomOneId, bottomTwoId, bottomThirdId, bottomFourId;

    /**
     * Counts the WX, QQ, TOURIST and ELREVAN_WS sections still visible. The PHONE section is hidden
     * without changing it. showLastLoginIcon divides the screen width by this count.
     */
    int visibleTypeCount = 4;

    /**
     * Portrait or landscape layout resource chosen in initViews and passed to setContentView.
     */
    int layoutId;
    EditText phoneEdit, codeEdit, wsPhoneEdit, wsPsEdit, regPhoneEdit, regPsEdit, regCodeEdit;
    LinearLayout mainLayout, phoneLoginLayout, elrevanLayout, registerLayout;
    ImageView logoView;

    /**
     * Cleared by loadLoginConfig when every login type is hidden; show then skips super.show, so
     * the dialog never appears.
     */
    boolean enabled = true;
    TextView sendCodeButton, registerTitleView, submitButton, regSendCodeButton;
    RelativeLayout phoneLayout, wxLayout, qqLayout, touristLayout, ws2Layout;
    LinearLayout rootLayout;
    TextView titleView;
    /**
     * Host Activity, used for toasts, screen measurements, preferences and the login helper calls.
     */
    Activity activity = null;

    /**
     * The order matters. initViews must find the views before loadLoginConfig hides them.
     * loadLoginConfig must lower visibleTypeCount before showLastLoginIcon uses it to size the
     * marker.
     */
    public LoginDialog(Activity context) {
        // The dialog theme is resolved by style name at runtime.
        super(context, ResourceUtils.getStyleId("ws_pay_showSelfDialog"));
        activity = context;
        setFullscreen();
        initViews();
        loadLoginConfig();
        showLastLoginIcon();
    }

    /**
     * Stores into the static field, which replaces the callback for all instances.
     */
    public void setCallBack(ElreVanCallBack elreVanCallBack) {
        loginCallBack = elreVanCallBack;
    }

    /**
     * Back is handled on key release only. The main page cancels the dialog. The phone and account
     * pages return to the main page when backToMain is set, and cancel otherwise. The
     * register/forgot form always returns to the account page. Returning true consumes the release
     * so the default back handling does not also run.
     */
    public void bindKeyListener() {
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {

                    if (event.getAction() == KeyEvent.ACTION_UP)

                    {
                        // isShown is true only when the view and all its ancestors are visible, so
                        // it tells which page is currently on screen.
                        if (mainLayout.isShown()) {
                            dialog.cancel();
                            return false;

                        } else if (phoneLoginLayout.isShown()) {
                            if (backToMain) {
                                phoneLoginLayout.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.VISIBLE);
                            } else {

                                dialog.cancel();
                            }
                        } else if (elrevanLayout.isShown()) {
                            if (backToMain) {
                                elrevanLayout.setVisibility(View.GONE);
                                mainLayout.setVisibility(View.VISIBLE);
                            } else {
                                dialog.cancel();
                            }
                        } else if (registerLayout.isShown()) {
                            registerLayout.setVisibility(View.GONE);
                            elrevanLayout.setVisibility(View.VISIBLE);
                        }
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public void bindCancelListener(final ElreVanCallBack callBack) {
        // Any cancel, whether by back key or back button, reports code -6 to
        // BaseSdk.elreVanLoginCallBack rather than to loginCallBack.
        this.setOnCancelListener(new OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                ElreVanResult elreVanResult = new ElreVanResult();
                elreVanResult.code = -6;
                elreVanResult.msg = "登录取消";
                BaseSdk.elreVanLoginCallBack.onFinshed(elreVanResult);
            }

        });
    }

    /**
     * Every lookup and listener binding sits in one try block. An exception prints its stack trace
     * and skips the remaining wiring, leaving any later fields unset.
     */
    void initViews() {
        try {
            // isOrientation true selects the portrait layout, and also the portrait widths used
            // further down.
            if (ElrevanSDK.getInitBean().isOrientation()) {
                layoutId = ResourceUtils.getLayoutId("ws_sdk_do_main_dialog_portrait");
            } else {
                layoutId = ResourceUtils.getLayoutId("ws_sdk_do_main_dialog_landscape");
            }
            touristId = ResourceUtils.getViewId("ws_login_main_tourist");
            wechatId = ResourceUtils.getViewId("ws_login_main_wachat");
            phoneId = ResourceUtils.getViewId("ws_login_main_phone");
            qqId = ResourceUtils.getViewId("ws_login_main_qq");
            backOneId = ResourceUtils.getViewId("ws_pay_back_one");
            backTwoId = ResourceUtils.getViewId("ws_pay_back_two");
            bottomOneId = ResourceUtils.getViewId("login_bottom_one");
            logoId = ResourceUtils.getViewId("login_top_logo");
            bottomTwoId = ResourceUtils.getViewId("login_bottom_two");
            titleId = ResourceUtils.getViewId("login_top_text");
            phoneEditId = ResourceUtils.getViewId("login_edt_phone");
            codeEditId = ResourceUtils.getViewId("login_edt_code");
            sendCodeId = ResourceUtils.getViewId("login_btn_code");
            loginPhoneId = ResourceUtils.getViewId("login_btn_phone");

            elrevanId = ResourceUtils.getViewId("ws_login_main_elrevan");

            backThirdId = ResourceUtils.getViewId("ws_login_back_third");
            bottomThirdId = ResourceUtils.getViewId("login_bottom_third");

            wsPhoneEditId = ResourceUtils.getViewId("ws_login_edt_phone");
            wsPsEditId = ResourceUtils.getViewId("ws_login_edt_ps");
            wsLoginBtnId = ResourceUtils.getViewId("ws_login_btn");
            bottomFourId = ResourceUtils.getViewId("login_bottom_four");
            registId = ResourceUtils.getViewId("ws_login_regist");
            forgotId = ResourceUtils.getViewId("ws_login_forgot");
            backFourId = ResourceUtils.getViewId("ws_login_back_four");
            titleFourId = ResourceUtils.getViewId("ws_login_title_four");
            regSendCodeId = ResourceUtils.getViewId("ws_login_btn_code_regist_forgot");
            regCodeEditId = ResourceUtils.getViewId("ws_login_edt_code_regist_forgot");
            regPsEditId = ResourceUtils.getViewId("ws_login_edt_ps_regist_forgot");
            regPhoneEditId = ResourceUtils.getViewId("ws_phone_edt_regist_forgot");
            submitId = ResourceUtils.getViewId("ws_login_btn_regist_forgot");

            dialogBaseId = ResourceUtils.getViewId("dialog_ll_base");
            ws1LayoutId = ResourceUtils.getViewId("login_ll_ws1");
            wxLayoutId = ResourceUtils.getViewId("login_ll_wx");
            qqLayoutId = ResourceUtils.getViewId("login_ll_qq");
            touristLayoutId = ResourceUtils.getViewId("login_ll_tourist");
            ws2LayoutId = ResourceUtils.getViewId("login_ll_ws2");

            wxLastId = ResourceUtils.getViewId("ws_login_wx_last");
            qqLastId = ResourceUtils.getViewId("ws_login_qq_last");
            ykLastId = ResourceUtils.getViewId("ws_login_yk_last");
            wsLastId = ResourceUtils.getViewId("ws_login_ws_last");
            phoneLastId = ResourceUtils.getViewId("ws_login_phone_last");

            // The window fills the screen with no decor padding. ADJUST_PAN pans the content when
            // the soft keyboard opens instead of resizing it.
            WindowManager.LayoutParams windowParams = getWindow().getAttributes();
            windowParams.gravity = Gravity.CENTER;
            windowParams.width = WindowManager.LayoutParams.MATCH_PARENT;
            windowParams.height = WindowManager.LayoutParams.MATCH_PARENT;

            getWindow().getDecorView().setPadding(0, 0, 0, 0);
            getWindow().setAttributes(windowParams);
            getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);

            // Must come before the findViewById calls, which search this content view.
            setContentView(layoutId);
            setCanceledOnTouchOutside(false);
            rootLayout = findViewById(dialogBaseId);
            // The root is pinned to the full screen height in pixels. FrameLayout params are used
            // because they are applied to the root inside the dialog's content frame.
            FrameLayout.LayoutParams rootParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    DeviceUtil.getScreenHeight(activity));
            rootLayout.setLayoutParams(rootParams);
            mainLayout = (LinearLayout) findViewById(bottomOneId);
            phoneLoginLayout = (LinearLayout) findViewById(bottomTwoId);
            elrevanLayout = (LinearLayout) findViewById(bottomThirdId);

            logoView = (ImageView) findViewById(logoId);
            titleView = (TextView) findViewById(titleId);

            registerLayout = (LinearLayout) findViewById(bottomFourId);
            phoneLayout = (RelativeLayout) findViewById(ws1LayoutId);
            ViewGroup.LayoutParams phoneLayoutParams = phoneLayout.getLayoutParams();
            if (ElrevanSDK.getInitBean().isOrientation()) {
                // Phone section width is the screen width minus a margin, e.g. at 1080px and
                // density 3: 1080 - 240 = 840 in portrait, 1080 - 300 = 780 in landscape.
                phoneLayoutParams.width = WSUtils.getScreenWidth(activity) - WSUtils.dip2px(activity, 80);
            } else {
                phoneLayoutParams.width = WSUtils.getScreenWidth(activity) - WSUtils.dip2px(activity, 100);
            }
            phoneLayout.setLayoutParams(phoneLayoutParams);
            wxLayout = (RelativeLayout) findViewById(wxLayoutId);
            qqLayout = (RelativeLayout) findViewById(qqLayoutId);
            touristLayout = (RelativeLayout) findViewById(touristLayoutId);
            ws2Layout = (RelativeLayout) findViewById(ws2LayoutId);

            wsPhoneEdit = (EditText) findViewById(wsPhoneEditId);
            wsPsEdit = (EditText) findViewById(wsPsEditId);

            ImageView tourist = (ImageView) findViewById(touristId);
            tourist.setOnClickListener(this);
            ImageView wechat = (ImageView) findViewById(wechatId);
            wechat.setOnClickListener(this);
            LinearLayout phone = (LinearLayout) findViewById(phoneId);
            int width = WSUtils.getScreenWidth(activity);
            ViewGroup.LayoutParams phoneParams = phone.getLayoutParams();
            if (ElrevanSDK.getInitBean().isOrientation()) {
                // The phone entry takes half the screen width in portrait and a third in
                // landscape, e.g. 540px or 360px on a 1080px screen.
                phoneParams.width = width / 2;
            } else {
                phoneParams.width = width / 3;
            }
            phoneParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            phone.setLayoutParams(phoneParams);
            phone.setOnClickListener(this);
            ImageView qqLogin = (ImageView) findViewById(qqId);
            qqLogin.setOnClickListener(this);
            ImageView wsLogin = (ImageView) findViewById(elrevanId);
            wsLogin.setOnClickListener(this);
            TextView wsBtnLogin = (TextView) findViewById(wsLoginBtnId);
            wsBtnLogin.setOnClickListener(this);


            TextView wsForgot = (TextView) findViewById(forgotId);
            wsForgot.setOnClickListener(this);

            TextView wsRegist = (TextView) findViewById(registId);
            wsRegist.setOnClickListener(this);

            ImageView wsBack = (ImageView) findViewById(backFourId);
            wsBack.setOnClickListener(this);

            registerTitleView = (TextView) findViewById(titleFourId);
            submitButton = (TextView) findViewById(submitId);
            submitButton.setOnClickListener(this);
            regPhoneEdit = (EditText) findViewById(regPhoneEditId);

            regPsEdit = (EditText) findViewById(regPsEditId);

            regCodeEdit = (EditText) findViewById(regCodeEditId);
            regSendCodeButton = (TextView) findViewById(regSendCodeId);
            regSendCodeButton.setOnClickListener(this);


            phoneEdit = (EditText) findViewById(phoneEditId);
            codeEdit = (EditText) findViewById(codeEditId);
            TextView loginPhone = (TextView) findViewById(loginPhoneId);
            loginPhone.setOnClickListener(this);
            sendCodeButton = (TextView) findViewById(sendCodeId);
            sendCodeButton.setOnClickListener(this);

            ImageView back = (ImageView) findViewById(backOneId);
            back.setOnClickListener(this);

            ImageView backTwo = (ImageView) findViewById(backTwoId);
            backTwo.setOnClickListener(this);
            ImageView backThird = (ImageView) findViewById(backThirdId);
            backThird.setOnClickListener(this);

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    /**
     * Runs a social, tourist or SMS login through LoginManager.userAction. On code 200 the dialog
     * is dismissed and the result goes to loginCallBack. On any other code the server message is
     * toasted, and nothing is shown when that message is empty.
     */
    private void loginWithRequest(ElrevanLoginRequest elrevanLoginRequest) {
        LoginManager.getInstance().userAction(activity, false, elrevanLoginRequest, new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
                if (result.code == 200) {
                    LoginDialog.this.dismiss();
                    result.data.get("");
                    loginCallBack.onFinshed(result);

                } else if (!TextUtils.isEmpty(result.msg)) {

                    Toast.makeText(activity, result.msg, Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * Asks LoginManager to send an SMS code. On success a 60 s countdown ticking every 1 s starts
     * on the phone page's send button; on failure a fixed toast appears.
     */
    private void sendSmsCode(String mobile) {
        ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
        elrevanLoginRequest.setMobile(mobile);
        LoginManager.getInstance().sendVerificationCode(activity, true, elrevanLoginRequest, new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult result) {
                if (result.code == 200) {
                    smsTimer = new CountDownTimerUtils(sendCodeButton, 60000, 1000);
                    smsTimer.start();
                } else {
                    Toast.makeText(activity, "验证码发送失败", Toast.LENGTH_SHORT).show();
                }
            }
        });

    }

    /**
     * The key and cancel listeners are bound on every show, each call replacing the previous
     * listener.
     */
    @Override
    public void show() {
        if (enabled) {
            bindCancelListener(BaseSdk.elreVanLoginCallBack);
            bindKeyListener();
            super.show();
        }

    }

    /**
     * Dispatches by comparing ids in an if chain, because the ids are runtime fields, not
     * constants, and cannot be switch case labels.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == wechatId) { //微信登录
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            // Member level values sent here match those showLastLoginIcon reads: LEVEL_WECHAT for
            // WeChat, "3" for tourist, LEVEL_QQ for QQ and "1" for phone.
            elrevanLoginRequest.setMember_level(LoginManager.LEVEL_WECHAT);
            loginWithRequest(elrevanLoginRequest);

        } else if (id == touristId) { //游客登录
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            elrevanLoginRequest.setMember_level("3");
            loginWithRequest(elrevanLoginRequest);

        } else if (id == phoneId) {
            // The phone entry only opens the phone page when the main page is on screen.
            if (mainLayout.isShown()) {
                showPhoneLogin();

            }
        } else if (id == qqId) {  //QQ
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            elrevanLoginRequest.setMember_level(LoginManager.LEVEL_QQ);
            loginWithRequest(elrevanLoginRequest);

        } else if (id == loginPhoneId) {  //验证码登录
            // The phone must be non-empty and pass WSUtils.isPhone before the code is checked; the
            // first failing check toasts and stops.
            if (TextUtils.isEmpty(phoneEdit.getText().toString()) || !WSUtils.isPhone(phoneEdit.getText().toString())) {
                Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
            } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
            } else {
                ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
                elrevanLoginRequest.setMobile(phoneEdit.getText().toString());
                elrevanLoginRequest.setMember_level("1");
                elrevanLoginRequest.setValidationCode(codeEdit.getText().toString());
                loginWithRequest(elrevanLoginRequest);

            }
        } else if (id == sendCodeId) {  //发送验证码
            if (TextUtils.isEmpty(phoneEdit.getText().toString()) || !WSUtils.isPhone(phoneEdit.getText().toString())) {
                Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();

            } else {
                sendSmsCode(phoneEdit.getText().toString());
            }

        } else if (id == backTwoId) {  //返回到主页面
            if (backToMain) {
                phoneLoginLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            } else {
                this.cancel();
            }
        } else if (id == backOneId) {
            // The main page's back button cancels, so the cancel listener reports code -6.
            this.cancel();

        } else if (id == backThirdId) {
            if (backToMain) {
                elrevanLayout.setVisibility(View.GONE);
                mainLayout.setVisibility(View.VISIBLE);
            } else {
                this.cancel();
            }
        } else if (id == elrevanId) {
            showElrevanLogin();

        } else if (id == wsLoginBtnId) { //微赛账号登录
            loginByPassword();
        } else if (id == registId) { //注册
            // Entering register mode clears the form and stops any running countdown. The
            // send-code button is then given its initial text and made clickable so a new code can
            // be requested.
            forgotMode = false;
            resetForm();
            registerTitleView.setText("微赛账号注册");
            submitButton.setText("注   册");
            regSendCodeButton.setText("获取验证码");
            regSendCodeButton.setClickable(true);
            registerLayout.setVisibility(View.VISIBLE);
            elrevanLayout.setVisibility(View.GONE);
        } else if (id == forgotId) {  //忘记密码
            // Same form as register, switched to password reset by forgotMode; only the title and
            // submit label differ.
            forgotMode = true;
            resetForm();
            registerTitleView.setText("忘记密码");
            submitButton.setText("修改密码");
            regSendCodeButton.setText("获取验证码");
            regSendCodeButton.setClickable(true);
            registerLayout.setVisibility(View.VISIBLE);
            elrevanLayout.setVisibility(View.GONE);

        } else if (id == backFourId) {
            registerLayout.setVisibility(View.GONE);
            elrevanLayout.setVisibility(View.VISIBLE);
        } else if (id == submitId) {
            submitRegister();
        } else if (id == regSendCodeId) {
            sendRegisterCode();
        }

    }

    /**
     * Validates the phone, then the password, and sends both through
     * MemberLevelLoginHelper.loginWithPassword with no member level set. On 200 the result is
     * forwarded before the dismiss; other codes toast result.getMsg().
     */
    private void loginByPassword() { //使用微赛账号登录
        String wsPhone = wsPhoneEdit.getText().toString();
        String ps = wsPsEdit.getText().toString();
        if (TextUtils.isEmpty(wsPhone) || !WSUtils.isPhone(wsPhone)) {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(ps)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            elrevanLoginRequest.setMobile(wsPhone);
            elrevanLoginRequest.setPassword(ps);
            MemberLevelLoginHelper.loginWithPassword(activity, true, elrevanLoginRequest, new ElreVanCallBack() {
                @Override
                public void onFinshed(ElreVanResult result) {
                    if (result.code == 200) {

                        loginCallBack.onFinshed(result);
                        LoginDialog.this.dismiss();

                    } else {
                        Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                    }

                }
            });

        }
    }

    /**
     * Checks the phone, then the password, then the code, and toasts the first failure. A valid
     * form sends all three to resetPassword or register according to forgotMode. Success returns
     * to the account page with a toast but leaves the dialog open and does not log in.
     */
    private void submitRegister() {  //注册 或者修改密码
        String wsPhone = regPhoneEdit.getText().toString();
        String ps = regPsEdit.getText().toString();

        String code = regCodeEdit.getText().toString();
        if (TextUtils.isEmpty(wsPhone) || !WSUtils.isPhone(wsPhone)) {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(ps)) {
            Toast.makeText(activity, "密码不能为空", Toast.LENGTH_SHORT).show();
        } else if (TextUtils.isEmpty(code)) {
            Toast.makeText(activity, "验证码不能为空", Toast.LENGTH_SHORT).show();
        } else {
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            elrevanLoginRequest.setMobile(wsPhone);
            elrevanLoginRequest.setPassword(ps);
            elrevanLoginRequest.setValidationCode(code);
            if (forgotMode) {
                MemberLevelLoginHelper.resetPassword(activity, true, elrevanLoginRequest, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult result) {
                        if (result.code == 200) {
                            Toast.makeText(activity, "修改密码成功", Toast.LENGTH_SHORT).show();
                            registerLayout.setVisibility(View.GONE);
                            elrevanLayout.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            } else {
                MemberLevelLoginHelper.register(activity, true, elrevanLoginRequest, new ElreVanCallBack() {
                    @Override
                    public void onFinshed(ElreVanResult result) {
                        if (result.code == 200) {
                            Toast.makeText(activity, "注册成功", Toast.LENGTH_SHORT).show();
                            registerLayout.setVisibility(View.GONE);
                            elrevanLayout.setVisibility(View.VISIBLE);
                        } else {
                            Toast.makeText(activity, result.getMsg(), Toast.LENGTH_SHORT).show();
                        }

                    }
                });
            }


        }
    }

    /**
     * Sends the register/reset code through MemberLevelLoginHelper. On success it starts the same
     * 60 s countdown on the form's own button and stores it in the shared smsTimer.
     */
    private void sendRegisterCode() { //发送注册 或者修改密码的验证码
        String wsPhone = regPhoneEdit.getText().toString();
        if (TextUtils.isEmpty(wsPhone) || !WSUtils.isPhone(wsPhone)) {
            Toast.makeText(activity, "请输入正确的手机号", Toast.LENGTH_SHORT).show();
        } else {
            ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
            elrevanLoginRequest.setMobile(wsPhone);
            MemberLevelLoginHelper.sendVerificationCode(activity, true, elrevanLoginRequest, new ElreVanCallBack() {
                @Override
                public void onFinshed(ElreVanResult result) {
                    if (result.code == 200) {
                        smsTimer = new CountDownTimerUtils(regSendCodeButton, 60000, 1000);
                        smsTimer.start();
                    } else {
                        Toast.makeText(activity, "验证码发送失败", Toast.LENGTH_SHORT).show();
                    }
                }
            });


        }

    }

    /**
     * Stops the latest countdown if one exists and empties the three register/forgot fields.
     */
    private void resetForm() { //重置注册表单
        if (smsTimer != null) {
            smsTimer.cancel();
        }
        regPhoneEdit.setText("");
        regCodeEdit.setText("");
        regPsEdit.setText("");
    }

    /**
     * Reads the assets file through ElrevanSDK's activity, not this dialog's. A missing or empty
     * file, or one without a LOGIN key, leaves every type visible and visibleTypeCount at 4. The
     * LOGIN value is parsed again from its string form.
     */
    private void loadLoginConfig() {
        String sdkConfig = WSUtils.getFromAssets(ElrevanSDK.getInstance().mActivity, "elrevan/ws_sdk_config.json");
        if (!TextUtils.isEmpty(sdkConfig)) {
            Map<String, Object> config = WSJsonParser.getMapForJson(sdkConfig);
            if (config.containsKey("LOGIN")) {
                Map<String, Object> loginConfig = WSJsonParser.getMapForJson(config.get("LOGIN").toString());
                // A key set to 1 hides the section the next blocks show, e.g. "WX": 1 hides
                // wxLayout.
                boolean phoneHidden = isLoginTypeHidden("PHONE", loginConfig);
                boolean wxHidden = isLoginTypeHidden("WX", loginConfig);
                boolean qqHidden = isLoginTypeHidden("QQ", loginConfig);
                boolean touristHidden = isLoginTypeHidden("TOURIST", loginConfig);
                boolean wsHidden = isLoginTypeHidden("ELREVAN_WS", loginConfig);
                if (phoneHidden) {
                    phoneLayout.setVisibility(View.GONE);

                }
                if (wxHidden) {
                    wxLayout.setVisibility(View.GONE);
                    visibleTypeCount -= 1;

                }
                if (qqHidden) {
                    qqLayout.setVisibility(View.GONE);
                    visibleTypeCount -= 1;
                }
                if (touristHidden) {
                    touristLayout.setVisibility(View.GONE);
                    visibleTypeCount -= 1;
                }
                if (wsHidden) {
                    ws2Layout.setVisibility(View.GONE);
                    visibleTypeCount -= 1;
                }
                // When WX, QQ and TOURIST are all hidden, the one page left is opened directly.
                // With PHONE shown and ELREVAN_WS hidden it is phone login; with PHONE hidden and
                // ELREVAN_WS shown it is account login. With both hidden the dialog is disabled;
                // with both shown the main page offers the two.
                if (wxHidden && qqHidden && touristHidden) {
                    if (phoneHidden == false && wsHidden == true) {
                        showPhoneLogin();
                        backToMain = false;
                    } else if (phoneHidden == true && wsHidden == false) {
                        showElrevanLogin();
                        backToMain = false;
                    } else if (phoneHidden && wsHidden) {
                        // With every type hidden, show becomes a no-op and a long toast is the
                        // only feedback.
                        enabled = false;
                        Toast.makeText(activity, "请选择至少一个登录方式", Toast.LENGTH_LONG).show();
                    }

                }


            }

        }

    }

    /**
     * A missing key means the type is shown. The value is read through its text, so 1 or "1" hides
     * the type and any other integer shows it. Text that is not an integer makes Integer.valueOf
     * throw NumberFormatException.
     */
    private boolean isLoginTypeHidden(String key, Map<String, Object> map) {
        return map.containsKey(key) && 1 == Integer.valueOf(map.get(key).toString()).intValue();
    }

    /**
     * Opening the phone page clears the previous code and makes the send button clickable again;
     * the phone number is kept.
     */
    private void showPhoneLogin() {
        mainLayout.setVisibility(View.GONE);
        phoneLoginLayout.setVisibility(View.VISIBLE);
        codeEdit.setText("");
        sendCodeButton.setClickable(true);
    }

    /**
     * Opening the account page keeps whatever phone and password were typed before.
     */
    private void showElrevanLogin() {
        elrevanLayout.setVisibility(View.VISIBLE);
        mainLayout.setVisibility(View.GONE);
    }

    /**
     * The fullscreen flag is set only on API 19 and above.
     */
    private void setFullscreen() {
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }


    /**
     * Reads "lastLogin" from the "OnlyLogin" preferences, default "0", and matches it against the
     * member level codes sent at login. The phone case shows its marker and returns before any
     * resizing. A value matching no case shows no marker.
     */
    private void showLastLoginIcon() {
        String lastLogin = WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", Context.MODE_PRIVATE)
                .get("lastLogin", "0");
        ImageView imageView = null;
        switch (lastLogin) {
            case LoginManager.LEVEL_WECHAT:
                imageView = (ImageView) findViewById(wxLastId);
                break;
            case LoginManager.LEVEL_QQ:
                imageView = (ImageView) findViewById(qqLastId);
                break;
            case "3":
                imageView = (ImageView) findViewById(ykLastId);
                break;
            case LoginManager.LEVEL_SPECIAL:
                imageView = (ImageView) findViewById(wsLastId);
                break;
            case "1": //手机号
                imageView = (ImageView) findViewById(phoneLastId);
                imageView.setVisibility(View.VISIBLE);
                return;

        }
        if (imageView != null) {
            imageView.setVisibility(View.VISIBLE);
            int width = WSUtils.getScreenWidth(activity);
            // 所有方式都被隐藏时避免除以零
            int halfSlotWidth = (width - WSUtils.dip2px(activity, 100)) / (Math.max(visibleTypeCount, 1) * 2);

            int imageW;
            // The 60dp threshold is 180px at density 3, so the marker shrinks only when half a
            // slot is narrower than that.
            if (halfSlotWidth < WSUtils.dip2px(activity, 60)) {
                // The 30 here is raw pixels, not dp. With a 1080px width, density 3 and
                // visibleTypeCount 4: halfSlotWidth = (1080 - 300) / 8 = 97, which is below 180, so
                // imageW = 67.
                imageW = halfSlotWidth - 30;
            } else {
                // Wider slots cap the marker at 60dp, e.g. 180px wide and 90px tall in landscape
                // at density 3.
                imageW = WSUtils.dip2px(activity, 60);
            }
            // Only landscape repositions the marker: imageW wide, half as tall, offset by 10dp
            // plus halfSlotWidth. In the example above that is 67x33 at left 127, top 30.
            if (!ElrevanSDK.getInitBean().isOrientation()) {
                RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(imageW, imageW / 2);
                params.leftMargin = WSUtils.dip2px(activity, 10) + halfSlotWidth;
                params.topMargin = WSUtils.dip2px(activity, 10);
                imageView.setLayoutParams(params);
            }
        }
    }
}
