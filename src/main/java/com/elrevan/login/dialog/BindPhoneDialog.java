/*
 * Shows a full-width dialog anchored to the bottom of the screen, where the user enters a phone
 * number and an SMS code to bind to the account identified by a token. The get-code button checks
 * the number and asks LoginManager.sendVerificationCode for a code; after a 200 result it starts a
 * 60-second countdown on the button. The bind button checks both fields and calls
 * LoginManager.bindPhone with the stored token. A 200 bind result dismisses the dialog and
 * forwards the result to the login callback; other results appear as a toast. Cancelling the
 * dialog reports code -1 through the static login callback.
 */
package com.elrevan.login.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Build;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrevan.ElreVanCallBack;
import com.elrevan.ElreVanResult;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.login.api.LoginManager;
import com.elrevan.login.utils.CountDownTimerUtils;
import com.elrevan.thirdsdk.BaseSdk;
import com.elrevan.utils.ResourceUtils;
import com.elrevan.utils.WSUtils;

public class BindPhoneDialog extends Dialog {

    Activity hostActivity = null;
    /**
     * Both of these fields are static, so each new dialog overwrites the callback and token that
     * every instance reads in its cancel listener and bind result.
     */
    static ElreVanCallBack loginCallBack;
    static String token;
    EditText phoneEdit;
    EditText codeEdit;
    TextView getCodeButton;

    /**
     * Stores the activity and, in the static fields, the token and callback; then sets fullscreen
     * and builds the view.
     */
    public BindPhoneDialog(Activity context, String token, ElreVanCallBack loginCallBack) {
        super(context, ResourceUtils.getStyleId("ws_pay_showSelfDialog"));
        this.hostActivity = context;
        this.loginCallBack = loginCallBack;
        this.token = token;
        hideStatusBar();
        initView();
    }

    /**
     * The listener reports code -1 with a cancel message to the static loginCallBack, not to the
     * parameter passed in.
     */
    public void setCancelCallback(final ElreVanCallBack loginCallBack) {
        this.setOnCancelListener(new OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                ElreVanResult elreVanResult = new ElreVanResult();
                elreVanResult.code = -1;
                elreVanResult.msg = "取消绑定";
                BindPhoneDialog.loginCallBack.onFinshed(elreVanResult);
            }
        });
    }

    void initView() {
        try {
            // Layout and view ids are resolved by name through ResourceUtils, so these resource
            // names must exist; any exception in this method is only logged.
            int dialogId = ResourceUtils.getLayoutId("ws_sdk_do_bind_dialog");
            int backId = ResourceUtils.getViewId("ws_pay_back");
            int codeEditId = ResourceUtils.getViewId("login_edt_code");
            int getCodeId = ResourceUtils.getViewId("login_btn_code");
            int bindId = ResourceUtils.getViewId("login_btn_phone");
            int phoneEditId = ResourceUtils.getViewId("login_edt_phone");

            this.getWindow().setGravity(Gravity.CENTER);
            this.setContentView(dialogId);
            // Touching outside does not cancel, so the cancel listener runs only through the back
            // button or the back key.
            this.setCanceledOnTouchOutside(false);

            phoneEdit = (EditText) findViewById(phoneEditId);
            codeEdit = (EditText) findViewById(codeEditId);

            TextView bindButton = (TextView) findViewById(bindId);
            bindButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The number must be non-empty and pass WSUtils.isPhone before the code field
                    // is checked; the token comes from the static field set in the constructor.
                    if (TextUtils.isEmpty(phoneEdit.getText().toString()) || !WSUtils.isPhone(phoneEdit.getText().toString())) {
                        Toast.makeText(hostActivity, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    } else if (TextUtils.isEmpty(codeEdit.getText().toString())) {
                        Toast.makeText(hostActivity, "请输入验证码", Toast.LENGTH_SHORT).show();
                    } else {
                        ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
                        elrevanLoginRequest.setMobile(phoneEdit.getText().toString());
                        elrevanLoginRequest.setValidationCode(codeEdit.getText().toString());
                        elrevanLoginRequest.setToken(token);
                        bindPhone(elrevanLoginRequest);
                    }
                }
            });

            getCodeButton = (TextView) findViewById(getCodeId);
            getCodeButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(phoneEdit.getText().toString()) || !WSUtils.isPhone(phoneEdit.getText().toString())) {
                        Toast.makeText(hostActivity, "请输入正确手机号", Toast.LENGTH_SHORT).show();
                    } else {
                        sendCode(phoneEdit.getText().toString());
                    }
                }
            });

            ImageView backButton = (ImageView) findViewById(backId);
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // cancel rather than dismiss is used so that the listener delivers the -1
                    // cancel result.
                    BindPhoneDialog.this.cancel();
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private void bindPhone(ElrevanLoginRequest elrevanLoginRequest) {
        LoginManager.getInstance().bindPhone(hostActivity, false, elrevanLoginRequest, new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult elreVanResult) {
                // Only code 200 closes the dialog; other results keep it open and show the server
                // message when there is one.
                if (elreVanResult.code == 200) {
                    BindPhoneDialog.this.dismiss();
                    loginCallBack.onFinshed(elreVanResult);
                } else {
                    if (!TextUtils.isEmpty(elreVanResult.msg)) {
                        Toast.makeText(hostActivity, elreVanResult.msg, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    private void sendCode(String phone) {
        ElrevanLoginRequest elrevanLoginRequest = new ElrevanLoginRequest();
        elrevanLoginRequest.setMobile(phone);
        LoginManager.getInstance().sendVerificationCode(hostActivity, false, elrevanLoginRequest, new ElreVanCallBack() {
            @Override
            public void onFinshed(ElreVanResult elreVanResult) {
                if (elreVanResult.code == 200) {
                    // Counts down 60000 ms in 1000 ms steps on the get-code button; a failed send
                    // starts no countdown and shows nothing.
                    new CountDownTimerUtils(getCodeButton, 60000L, 1000L).start();
                }
            }
        });
    }

    @Override
    public void show() {
        // The cancel listener is installed again on every show, with BaseSdk.elreVanLoginCallBack
        // as the argument.
        setCancelCallback(BaseSdk.elreVanLoginCallBack);
        super.show();
        // Attributes are changed after super.show so they apply to the created window: bottom
        // gravity, full width, height fitted to the content and no decor padding. This replaces
        // the center gravity set in initView.
        WindowManager.LayoutParams params = this.getWindow().getAttributes();
        params.gravity = Gravity.BOTTOM;

        //宽度全屏
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.getWindow().getDecorView().setPadding(0, 0, 0, 0);
        this.getWindow().setAttributes(params);
    }

    private void hideStatusBar() {
        //--------隐藏掉状态栏
        //4.4版本以上适配
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
    }
}
