/*
 * Covers the Unity-facing MainActivity bridge and the SDK dialogs it opens: splash and delayed
 * login, init checks, logout, exit confirmation, role data, permissions, and the exit and loading
 * dialogs. Calls go in through MainActivity's Login, Logout, Exit and SetPlayerData. Results come
 * out as Unity messages read through unity(...), or in ElrevanSDK's shared ThirdInitBean, whose
 * doType reads 2 after a createRole submit and 3 after Exit.
 */
package com.og;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.elrevan.ElrevanSDK;
import com.elrevan.SdkTestSupport;
import com.elrevan.init.InitHelper;
import com.elrevan.init.common.bean.ThirdInitBean;
import com.elrevan.init.common.utils.LoadingDialog;
import com.elrevan.init.flags.SplashDialog;
import com.elrevan.login.dialog.ExitDialog;
import com.elrevan.utils.ResourceUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

public class BridgeTest extends SdkTestSupport {

    @Test
    public void startShowsSplashLogosThenLoginThatWaited() {
        // Starts from the default init bean: channel elrevan and a config that isInitValid accepts
        // without any toast.
        assertEquals("elrevan", ElrevanSDK.getInitBean().getChannelId());
        assertTrue(InitHelper.isInitValid(RuntimeEnvironment.getApplication()));
        assertNull(ShadowToast.getTextOfLatestToast());
        // Starting MainActivity opens the splash dialog on its first logo.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        ImageView logo = ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getViewId("img_splash_screen"));
        assertEquals(ResourceUtils.getDrawableOrMipmapId("ws_splash_logo"), shadowOf(logo.getDrawable()).getCreatedFromResId());
        // A Login during the splash is held. After 3000 ms the splash shows its second logo with
        // loginShowPending set. After 3000 ms more the splash has ended and the held login dialog,
        // with its tourist button, is showing.
        activity.Login();
        idleFor(3000);
        assertEquals(ResourceUtils.getDrawableOrMipmapId("ws_splash_logo_1"), shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertTrue(SplashDialog.splashShowing);
        assertTrue(SplashDialog.loginShowPending);
        idleFor(3000);
        assertFalse(SplashDialog.splashShowing);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(ResourceUtils.getViewId("ws_login_main_tourist")) != null);
    }

    @Test
    public void missingSecretShowsItsToast() {
        // The init bean is shared by the whole process, so the secret is restored in finally for
        // the other tests.
        ElrevanSDK.getInitBean().setApp_secret("");
        try {
            assertFalse(InitHelper.isInitValid(RuntimeEnvironment.getApplication()));
            assertEquals("缺少WS_APP_SECRET", ShadowToast.getTextOfLatestToast());
        } finally {
            ElrevanSDK.getInitBean().setApp_secret("demo_app_secret");
        }
    }

    @Test
    public void logoutReachesUnityAndLogoutShowCallback() {
        MainActivity activity = startMainActivity();
        // One Logout gives exactly one OnSdkLogOutCallBack; elreVanLogoutShow then answers its own
        // listener with 200.
        activity.Logout();
        idleFor(100);
        assertEquals(1, unity("OnSdkLogOutCallBack").size());
        Results results = new Results();
        ElrevanSDK.getInstance().elreVanLogoutShow(activity, results);
        assertEquals(200, results.await().code);
    }

    @Test
    public void exitAndBackKeyAskFirst() {
        MainActivity activity = startMainActivity();
        activity.Exit();
        idleFor(100);
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Exit opens a confirm dialog and sets doType 3. The negative button closes it without
        // sending OnSdkExitCallBack.
        assertEquals("确认退出吗？", shadowOf(confirm).getTitle().toString());
        assertEquals(3, ElrevanSDK.getThirdInitBean().getDoType());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idleFor(100);
        assertFalse(confirm.isShowing());
        assertTrue(unity("OnSdkExitCallBack").isEmpty());

        // The back key opens the same confirm, and its positive button sends exactly one exit
        // message.
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idleFor(100);
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleFor(100);
        assertEquals(1, unity("OnSdkExitCallBack").size());
    }

    @Test
    public void setPlayerDataBuildsRoleData() {
        MainActivity activity = startMainActivity();
        // Fields are ';'-separated key|value pairs. gameName|Foo gives game name Foo, level|12
        // gives level 12, roleCreateTime stays the string "1700000000", golds|50 gives balance 50,
        // and the bare createRole token goes with doType 2.
        activity.SetPlayerData("gameName|Foo;sex|1;level|12;roleCreateTime|1700000000;roleVip|3;golds|50;roleUserparty|Guild;roleUserpartyId|77;createRole");
        idleFor(100);
        ThirdInitBean role = ElrevanSDK.getThirdInitBean();
        assertEquals("Foo", role.getGameName());
        assertEquals(1, role.getSex());
        assertEquals(12, role.getGameLevel());
        assertEquals("1700000000", role.getRoleCreatTime());
        assertEquals("3", role.getRoleVip());
        assertEquals(50, role.getRoleBalance());
        assertEquals("Guild", role.getRoleUserparty());
        assertEquals("77", role.getRoleUserpartyID());
        assertEquals(2, role.getDoType());

        // The non-numeric level may throw out of SetPlayerData or idleFor; either way, the same
        // ThirdInitBean object must still be in place afterwards.
        try {
            activity.SetPlayerData("gameName|Bar;level|high");
            idleFor(100);
        } catch (RuntimeException expected) {
            // the comment says a non-numeric level aborts the whole submit
        }
        assertSame(role, ElrevanSDK.getThirdInitBean());
    }

    @Test
    public void startAsksPhoneStateAndDeniedAdPermissionOpensSettings() {
        MainActivity activity = startMainActivity();
        // MainActivity asks for READ_PHONE_STATE on start. A denial reported with request code
        // 100994 opens the app-details settings screen.
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        activity.onRequestPermissionsResult(100994, new String[]{Manifest.permission.READ_PHONE_STATE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void exitAndLoadingDialogsOpen() {
        MainActivity activity = startMainActivity();
        ExitDialog exit = new ExitDialog(activity);
        exit.show();
        // The quit button dismisses the exit dialog.
        exit.findViewById(ResourceUtils.getViewId("ws_sdk_bt_quit")).performClick();
        assertFalse(exit.isShowing());

        LoadingDialog loading = new LoadingDialog(activity);
        // After 200 ms of idling, the frame animation in iv_net_loading_anim is running;
        // dismissAndStop then hides the dialog.
        loading.showWithAnimation();
        idleFor(200);
        ImageView frame = loading.findViewById(ResourceUtils.getViewId("iv_net_loading_anim"));
        assertTrue(((AnimationDrawable) frame.getDrawable()).isRunning());
        loading.dismissAndStop();
        assertFalse(((Dialog) loading).isShowing());
    }
}
