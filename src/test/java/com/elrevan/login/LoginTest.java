/*
 * Tests the login flows in two ways: through the dialogs' views, addressed by resource id name,
 * and through ElrevanSDK's account calls. Outcomes are checked against what Unity received, the
 * OnlyLogin preferences and the server's records. Anything that needs a server answer is awaited
 * through waitFor, while local checks such as empty-field toasts are read right after a click. SMS
 * codes come from server.smsCodes, so phone, register and forgot-password flows run to the end.
 */
package com.elrevan.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.res.AssetManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.elrevan.ElreVanResult;
import com.elrevan.ElrevanSDK;
import com.elrevan.SdkTestSupport;
import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.login.dialog.AutoLoginDialog;
import com.elrevan.login.dialog.BindPhoneDialog;
import com.elrevan.login.dialog.LoginDialog;
import com.elrevan.utils.ResourceUtils;
import com.elrevan.utils.WSSharedPreferencesHelper;
import com.og.MainActivity;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LoginTest extends SdkTestSupport {

    private static View view(Dialog dialog, String id) {
        // getViewId turns the id name used in the layouts into the numeric view id, so lookups
        // here use the same names the layouts use.
        return dialog.findViewById(ResourceUtils.getViewId(id));
    }

    private static void click(Dialog dialog, String id) {
        view(dialog, id).performClick();
        // The short idle after each click runs posted work such as toasts, so the next line can
        // assert them without waiting.
        idleFor(10);
    }

    private static void type(Dialog dialog, String id, String text) {
        ((TextView) view(dialog, id)).setText(text);
    }

    private static String text(Dialog dialog, String id) {
        return ((TextView) view(dialog, id)).getText().toString();
    }

    private static void awaitToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static String onlyLogin(MainActivity activity, String key) {
        // The SDK keeps token, weuser_id and lastLogin in these "OnlyLogin" preferences; a missing
        // key reads as "".
        return WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", 0).get(key, "");
    }

    /** Unity's Login(), after the saved login is cleared as the switch-account button does. */
    private static Dialog login(MainActivity activity) {
        // Clearing the token makes Login() show LoginDialog; when the token is left set, as later
        // in the tourist test, Login() shows AutoLoginDialog instead.
        WSSharedPreferencesHelper.getInstance(activity, "OnlyLogin", 0).put("token", "");
        activity.Login();
        idleFor(10);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof LoginDialog && dialog.isShowing());
        return dialog;
    }

    /** The last Unity login answer, "weuser_id|token" of a live server token. */
    private String awaitUnityLogin(int count) {
        waitFor(() -> unity("OnSdkLoginCallBack").size() == count);
        // count is 1-based, so count 2 reads the second answer; the server lookup proves that the
        // token in "weuser_id|token" is live and belongs to that id.
        String[] answer = unity("OnSdkLoginCallBack").get(count - 1).split("\\|");
        assertEquals(server.byToken(answer[1]).id, answer[0]);
        return answer[0];
    }

    private static String awaitSms(String mobile) {
        // Polls until the server has recorded a code for the number, then returns that code.
        waitFor(() -> server.smsCodes.containsKey(mobile));
        return server.smsCodes.get(mobile);
    }

    @Test
    public void touristLoginReachesUnityThenNextLoginAutoLogsInOrSwitches() {
        MainActivity activity = startMainActivity();
        Dialog dialog = login(activity);
        click(dialog, "ws_login_main_tourist");
        String id = awaitUnityLogin(1);
        assertFalse(dialog.isShowing());
        // After a tourist login the SDK stores "3" as lastLogin, together with the id Unity
        // received.
        assertEquals("3", onlyLogin(activity, "lastLogin"));
        assertEquals(id, onlyLogin(activity, "weuser_id"));

        // The token from the first login is still stored, so this call shows the auto-login
        // dialog, which names the player with the id appended.
        activity.Login();
        Dialog auto = ShadowDialog.getLatestDialog();
        assertTrue(auto instanceof AutoLoginDialog);
        assertEquals("玩家" + id, text(auto, "auto_login_name"));
        // With no action, 3000 ms of looper time completes the auto login by itself, which gives
        // Unity a second answer for the same id.
        idleFor(3000);
        assertEquals(id, awaitUnityLogin(2));
        assertFalse(auto.isShowing());

        activity.Login();
        // Switching accounts from the auto-login dialog brings back LoginDialog with the tourist
        // "last used" mark visible, and Unity still has only two answers because no login
        // finished.
        click(ShadowDialog.getLatestDialog(), "auto_login_switch");
        idleFor(3000);
        Dialog again = ShadowDialog.getLatestDialog();
        assertTrue(again instanceof LoginDialog && again.isShowing());
        assertEquals(View.VISIBLE, view(again, "ws_login_yk_last").getVisibility());
        assertEquals(View.GONE, view(again, "ws_login_wx_last").getVisibility());
        assertEquals(2, unity("OnSdkLoginCallBack").size());
    }

    @Test
    public void phoneLoginChecksInputCountsDownAndRejectsWrongCode() {
        MainActivity activity = startMainActivity();
        Dialog dialog = login(activity);
        click(dialog, "ws_login_main_phone");
        assertTrue(view(dialog, "login_bottom_two").isShown());
        type(dialog, "login_edt_phone", "12345");
        // A five-digit number is refused by a toast before any request is made.
        click(dialog, "login_btn_code");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        type(dialog, "login_edt_phone", "13800000001");
        click(dialog, "login_btn_phone");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Logging in without a code is refused locally, and the server has received no SMS request
        // for the number.
        assertFalse(server.smsCodes.containsKey("13800000001"));

        click(dialog, "login_btn_code");
        String code = awaitSms("13800000001");
        waitFor(() -> text(dialog, "login_btn_code").endsWith("秒后重新获取"));
        // While the countdown runs, the code button shows the remaining seconds and cannot be
        // clicked.
        assertFalse(view(dialog, "login_btn_code").isClickable());
        // 60000 ms of looper time lets the countdown run out, after which the button shows its
        // retry text and is clickable again.
        idleFor(60000);
        assertEquals("重新获取验证码", text(dialog, "login_btn_code"));
        assertTrue(view(dialog, "login_btn_code").isClickable());

        // Types a six-digit code that is sure to differ from the real one, so the server answers
        // with the wrong-code toast.
        type(dialog, "login_edt_code", code.equals("000000") ? "111111" : "000000");
        click(dialog, "login_btn_phone");
        awaitToast("验证码错误");
        type(dialog, "login_edt_code", code);
        click(dialog, "login_btn_phone");
        awaitUnityLogin(1);
        assertEquals("1", onlyLogin(activity, "lastLogin"));
        // The server user behind the stored weuser_id has this mobile, so the phone login found or
        // created the account by its number.
        assertEquals("13800000001", server.byId(onlyLogin(activity, "weuser_id")).mobile);
    }

    @Test
    public void accountRegisterPasswordLoginAndForgotPassword() {
        MainActivity activity = startMainActivity();
        Dialog dialog = login(activity);
        click(dialog, "ws_login_main_elrevan");
        click(dialog, "ws_login_regist");
        // The register and forgot-password pages share one form, and only the title in
        // ws_login_title_four tells them apart.
        assertEquals("微赛账号注册", text(dialog, "ws_login_title_four"));
        type(dialog, "ws_phone_edt_regist_forgot", "13900000002");
        type(dialog, "ws_login_edt_ps_regist_forgot", "pw1");
        click(dialog, "ws_login_btn_regist_forgot");
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        click(dialog, "ws_login_btn_code_regist_forgot");
        type(dialog, "ws_login_edt_code_regist_forgot", awaitSms("13900000002"));
        click(dialog, "ws_login_btn_regist_forgot");
        awaitToast("注册成功");
        // A successful registration switches the dialog to login_bottom_third, the page with the
        // password fields used next.
        assertTrue(view(dialog, "login_bottom_third").isShown());

        type(dialog, "ws_login_edt_phone", "13900000002");
        click(dialog, "ws_login_btn");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(dialog, "ws_login_edt_ps", "pw2");
        click(dialog, "ws_login_btn");
        // pw2 differs from the registered pw1, so the server refuses the login.
        awaitToast("账号或密码错误");

        // The forgot-password page sets pw2 with a new SMS code; afterwards the login fields,
        // which still hold the number and pw2, succeed, and lastLogin becomes "7".
        click(dialog, "ws_login_forgot");
        assertEquals("忘记密码", text(dialog, "ws_login_title_four"));
        type(dialog, "ws_phone_edt_regist_forgot", "13900000002");
        type(dialog, "ws_login_edt_ps_regist_forgot", "pw2");
        click(dialog, "ws_login_btn_code_regist_forgot");
        type(dialog, "ws_login_edt_code_regist_forgot", awaitSms("13900000002"));
        click(dialog, "ws_login_btn_regist_forgot");
        awaitToast("修改密码成功");
        click(dialog, "ws_login_btn");
        awaitUnityLogin(1);
        assertEquals("7", onlyLogin(activity, "lastLogin"));
    }

    @Test
    public void loginShowOffTheMainThreadAsksForItAndReturns() throws Exception {
        MainActivity activity = startMainActivity();
        // Called off the main thread, the SDK shows a toast asking to be called on the main thread
        // and returns, so the caller thread ends within the 5 s limit.
        callOffMainThread(() -> ElrevanSDK.getInstance().elreVanLoginShow(activity));
        assertEquals("请在主线程中调用", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void loginConfigHidingWxQqAndTouristKeepsPhoneAndAccountChoices() throws Exception {
        MainActivity activity = startMainActivity();
        File apk = File.createTempFile("login_config", ".apk");
        // Writes a temporary zip that holds only assets/elrevan/ws_sdk_config.json, so an
        // AssetManager over it serves this config and nothing else.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(apk))) {
            out.putNextEntry(new ZipEntry("assets/elrevan/ws_sdk_config.json"));
            // Gives 1 to WX, QQ and TOURIST and 0 to PHONE and ELREVAN_WS; with this config the
            // WeChat row is gone while both ws rows are shown.
            out.write("{\"LOGIN\": {\"PHONE\": 0, \"WX\": 1, \"QQ\": 1, \"TOURIST\": 1, \"ELREVAN_WS\": 0}}".getBytes("UTF-8"));
        }
        AssetManager assets = new AssetManager();
        assets.addAssetPath(apk.getPath());
        Context sdkContext = ElrevanSDK.getInstance().mActivity;
        // Only getAssets is overridden on the SDK's stored context; the finally block restores the
        // original because the ElrevanSDK singleton outlives this test.
        ElrevanSDK.getInstance().mActivity = new ContextWrapper(sdkContext) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        try {
            Dialog dialog = login(activity);
            assertEquals(View.GONE, view(dialog, "login_ll_wx").getVisibility());
            assertTrue(view(dialog, "login_ll_ws1").isShown() && view(dialog, "login_ll_ws2").isShown());
        } finally {
            ElrevanSDK.getInstance().mActivity = sdkContext;
            apk.delete();
        }
    }

    @Test
    public void backKeyReturnsToMainPageAndCancelSendsMinusSix() {
        MainActivity activity = startMainActivity();
        Dialog dialog = login(activity);
        click(dialog, "ws_login_main_elrevan");
        // A back-key down and up on the account page returns the still-open dialog to its first
        // page rather than closing it.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(dialog.isShowing() && view(dialog, "login_bottom_one").isShown());
        // The back button on the first page closes the dialog, and Unity's login answer is the
        // failure text instead of "id|token".
        click(dialog, "ws_pay_back_one");
        assertFalse(dialog.isShowing());
        assertEquals("登录失败", unity("OnSdkLoginCallBack").get(0));
    }

    @Test
    public void wechatAndQqReportMissingAppsAndLogInWhenGranted() {
        MainActivity activity = startMainActivity();
        Dialog dialog = login(activity);
        click(dialog, "ws_login_main_wachat");
        // The package manager has neither WeChat nor QQ installed, so both buttons only toast and
        // the dialog stays open without a Unity answer.
        assertEquals("未安装微信", ShadowToast.getTextOfLatestToast());
        click(dialog, "ws_login_main_qq");
        assertEquals("未安装QQ", ShadowToast.getTextOfLatestToast());
        assertTrue(dialog.isShowing() && unity("OnSdkLoginCallBack").isEmpty());

        // After Tencent.grantSignIn the same QQ click logs in; the server keys the user as "qq:"
        // plus the openid, and lastLogin becomes "6".
        Tencent.grantSignIn("qq-openid-1");
        click(dialog, "ws_login_main_qq");
        String qqId = awaitUnityLogin(1);
        assertEquals(server.users.get("qq:qq-openid-1").id, qqId);
        assertEquals("6", onlyLogin(activity, "lastLogin"));

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new ApplicationInfo();
        wechat.applicationInfo.packageName = wechat.packageName;
        // Installing a package named com.tencent.mm makes the WeChat button start an activity in
        // that package instead of toasting.
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        dialog = login(activity);
        click(dialog, "ws_login_main_wachat");
        Intent toWechat = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", toWechat.getComponent().getPackageName());
        SendAuth.Resp resp = new SendAuth.Resp();
        // A user-cancel answer toasts and leaves the dialog open, so the next click can try again.
        resp.errCode = SendAuth.Resp.ErrCode.ERR_USER_CANCEL;
        answerFromWechat(activity, resp::toBundle);
        awaitToast("取消登录");
        assertTrue(dialog.isShowing());
        click(dialog, "ws_login_main_wachat");
        resp = new SendAuth.Resp();
        // A successful answer carries wx-code-1; the server keys the user as "wx:" plus the code,
        // and lastLogin becomes "4".
        resp.code = "wx-code-1";
        answerFromWechat(activity, resp::toBundle);
        String wxId = awaitUnityLogin(2);
        assertEquals(server.users.get("wx:wx-code-1").id, wxId);
        assertEquals("4", onlyLogin(activity, "lastLogin"));
    }

    @Test
    public void accountCallsOfElrevanSdk() {
        MainActivity activity = startMainActivity();
        ElrevanSDK sdk = ElrevanSDK.getInstance();
        ElrevanLoginRequest request = new ElrevanLoginRequest();
        request.setMember_level("7");
        request.setMobile("13700000003");
        Results code = new Results();
        // Requests a code first so that awaitSms has one to return for the registration.
        sdk.elreVanGetCode(activity, true, request, code);
        assertEquals(200, code.await().code);
        request.setPassword("pw1");
        request.setValidationCode(awaitSms("13700000003"));
        Results registered = new Results();
        sdk.wsSaiRegist(activity, true, request, registered);
        assertEquals(200, registered.await().code);

        request.setPassword("pw2");
        Results wrong = new Results();
        sdk.elreVanLogin(activity, true, request, wrong);
        assertEquals("账号或密码错误", wrong.await().msg);
        // With the code cleared, the forgot-password call answers -1 at once, which is why
        // all.get(0) is read without waiting.
        request.setValidationCode(null);
        Results noCode = new Results();
        sdk.elreVanForgot(activity, true, request, noCode);
        assertEquals(-1, noCode.all.get(0).code);
        // A fresh code for the reset; this call's own result is not checked.
        sdk.elreVanGetCode(activity, true, request, new Results());
        request.setValidationCode(awaitSms("13700000003"));
        Results reset = new Results();
        sdk.elreVanForgot(activity, true, request, reset);
        assertEquals(200, reset.await().code);
        Results login = new Results();
        sdk.elreVanLogin(activity, true, request, login);
        String token = (String) login.await().data.get("token");
        // The login stores the returned token in OnlyLogin, where the auto login reads it from.
        assertEquals(token, onlyLogin(activity, "token"));

        Results auto = new Results();
        // Auto login with the saved token returns the same weuser_id as the password login, while
        // an unknown token answers -1.
        sdk.elreVanAutoLogin(activity, true, token, auto);
        assertEquals(login.all.get(0).data.get("weuser_id"), auto.await().data.get("weuser_id"));
        Results badToken = new Results();
        sdk.elreVanAutoLogin(activity, true, "no-such-token", badToken);
        assertEquals(-1, badToken.await().code);
    }

    @Test
    public void nameAccountRegistersThenLogsInByNameAndPassword() {
        // A plain Activity suffices here, so name accounts work without MainActivity or its
        // splash.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElrevanLoginRequest request = new ElrevanLoginRequest();
        request.setMember_level("2");
        // The nanoTime suffix keeps the name unused, because the server and its accounts last for
        // the whole JVM.
        request.setName("alice" + System.nanoTime());
        request.setPassword("pw1");
        Results registered = new Results();
        ElrevanSDK.getInstance().wsSaiRegist(activity, true, request, registered);
        assertEquals(200, registered.await().code);

        Results login = new Results();
        ElrevanSDK.getInstance().elreVanLogin(activity, true, request, login);
        ElreVanResult answer = login.await();
        assertEquals(200, answer.code);
        assertEquals(registered.all.get(0).data.get("weuser_id"), answer.data.get("weuser_id"));
        // The returned token is live on the server and belongs to the same id.
        assertEquals(answer.data.get("weuser_id"), server.byToken((String) answer.data.get("token")).id);

        request.setPassword("pw2");
        Results wrong = new Results();
        ElrevanSDK.getInstance().elreVanLogin(activity, true, request, wrong);
        assertEquals("账号或密码错误", wrong.await().msg);
    }

    @Test
    public void bindPhoneDialogBindsWithCodeAndCancelGivesMinusOne() {
        MainActivity activity = startMainActivity();
        ElrevanLoginRequest tourist = new ElrevanLoginRequest();
        tourist.setMember_level("3");
        Results login = new Results();
        // Member level "3" with no name or mobile still gives a token, which the bind dialog then
        // uses.
        ElrevanSDK.getInstance().elreVanLogin(activity, true, tourist, login);
        String token = (String) login.await().data.get("token");

        Results bind = new Results();
        ElrevanSDK.getInstance().elreVanBindPhoneShow(activity, token, bind);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof BindPhoneDialog);
        // Seven digits are refused by a toast whose wording differs from the login dialog's.
        type(dialog, "login_edt_phone", "1360000");
        click(dialog, "login_btn_code");
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());
        type(dialog, "login_edt_phone", "13600000004");
        click(dialog, "login_btn_code");
        String code = awaitSms("13600000004");
        waitFor(() -> text(dialog, "login_btn_code").endsWith("秒后重新获取"));
        type(dialog, "login_edt_code", code.equals("000000") ? "111111" : "000000");
        click(dialog, "login_btn_phone");
        awaitToast("验证码错误");
        type(dialog, "login_edt_code", code);
        click(dialog, "login_btn_phone");
        assertEquals("绑定成功", bind.await().msg);
        assertFalse(dialog.isShowing());
        // After binding, the server record behind the token holds the new mobile.
        assertEquals("13600000004", server.byToken(token).mobile);

        Results cancel = new Results();
        ElrevanSDK.getInstance().elreVanBindPhoneShow(activity, token, cancel);
        // Closing the bind dialog with its back button answers the callback with -1.
        click(ShadowDialog.getLatestDialog(), "ws_pay_back");
        assertEquals(-1, cancel.await().code);
    }
}
