package com.elrevan.subscriptio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.elrevan.ElreVanResult;
import com.elrevan.SdkTestSupport;
import com.elrevan.utils.ResourceUtils;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.fakes.BaseCursor;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.Map;

import sdkserver.RedPacketRoutes;
import sdkserver.SdkServer;

public class RedPacketTest extends SdkTestSupport {
    /**
     * Built for each test instance; every dialog and call below uses it as its context.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /** A fresh account on the server stand-in, so the cash and bindings start empty. */
    private static SdkServer.User newUser() {
        // System.nanoTime in the name makes every call create a new account; issueToken gives it
        // the token used by the direct WachatRedNet calls.
        SdkServer.User user = server.user("name:red" + System.nanoTime());
        server.issueToken(user);
        return user;
    }

    private View view(RedPacketDialog dialog, String id) {
        // Finds dialog views by resource name through the activity-taking getViewId.
        return dialog.findViewById(ResourceUtils.getViewId(activity, id));
    }

    private RedPacketDialog openDialog(String uid, Results results) {
        // Opens a dialog for 300 with nickname 小明. The 600 at the end of
        // dialogWithdrawsToWechatAndAlipay comes from two of its three dialogs completing, 300
        // each.
        WachatRedPacket.sendRedPacket(activity, uid, "", "小明", 300, false, results);
        return (RedPacketDialog) ShadowDialog.getLatestDialog();
    }

    private void click(RedPacketDialog dialog, String id, String shownId) {
        view(dialog, id).performClick();
        // The view that becomes visible is how the test knows which panel the click led to.
        waitFor(() -> view(dialog, shownId).isShown());
    }

    private static int number(Object value) {
        // Compares numeric answer data as an int, whatever Number subtype the data holds.
        return ((Number) value).intValue();
    }

    @Test
    public void redPacketCallsAnswerFromTheServer() throws Exception {
        SdkServer.User user = newUser();
        Results results = new Results();
        // A fresh account has no WeChat binding, so this check gives -1.
        WachatRedPacket.isSendRedPacket(activity, user.id, true, results);
        assertEquals(-1, results.await().code);

        RedPacketRoutes.bindWechat(server, user.id, "wx-open-1", "小明");
        // With a valid token the send of 150 completes. The bad-token send below gives -1 and adds
        // no cash, so the cash read later is 150.
        WachatRedNet.sendRedPacket(activity, user.id, user.token, "小明", 150, true, results = new Results());
        assertEquals("完成", results.await().msg);
        WachatRedNet.sendRedPacket(activity, user.id, "bad-token", "小明", 150, true, results = new Results());
        assertEquals(-1, results.await().code);
        // bindAliName returns the bound account as third_account.
        WachatRedNet.bindAliName(activity, user.id, "ali@example.com", "小明", 0, 2, results = new Results());
        assertEquals("ali@example.com", results.await().getData().get("third_account"));

        // Now that WeChat is bound, the check answers 200 with the openid and the 150 from the one
        // accepted send.
        WachatRedPacket.isSendRedPacket(activity, user.id, true, results = new Results());
        ElreVanResult sendable = results.await();
        assertEquals(200, sendable.code);
        assertEquals("wx-open-1", sendable.getData().get("openid"));
        assertEquals(150, number(sendable.getData().get("cash")));

        // The list holds one record, for the accepted send, carrying the nickname it was sent
        // with.
        WachatRedPacket.getRedPacketList(activity, user.id, 5, true, results = new Results());
        ElreVanResult list = results.await();
        assertEquals(200, list.code);
        List<Map<String, Object>> records = (List<Map<String, Object>>) list.getData().get("list");
        assertEquals(1, records.size());
        assertEquals("小明", records.get(0).get("nick_name"));

        WachatRedPacket.getRedConfig(activity, true, results = new Results());
        ElreVanResult config = results.await();
        assertEquals(200, config.code);
        // send_cash is checked as at least the 150 this account sent.
        assertTrue(number(config.getData().get("send_cash")) >= 150);

        // Server down: the net interceptor turns the failed connection into code 20010, so
        // WachatRedNet's onError (-3) is not reached.
        server.stop();
        try {
            WachatRedPacket.getRedConfig(activity, true, results = new Results());
            assertEquals(20010, results.await().code);
        } finally {
            // Restarting on the default port lets later tests still reach a server.
            server = SdkServer.start(SdkServer.DEFAULT_PORT);
        }
    }

    @Test
    public void dialogWithdrawsToWechatAndAlipay() {
        Results results = new Results();
        // An empty userId makes the call show a toast asking for it.
        WachatRedPacket.sendRedPacket(activity, "", "", "小明", 300, false, results);
        assertEquals("请传入userId", ShadowToast.getTextOfLatestToast());

        SdkServer.User user = newUser();
        RedPacketDialog dialog = openDialog(user.id, results);
        // Without a binding, the WeChat button opens the bottom_wx panel, which shows the account
        // id; its copy button puts the bare id on the clipboard.
        click(dialog, "recPacket_wx", "bottom_wx");
        assertEquals("ID:" + user.id, ((TextView) view(dialog, "wxIdText")).getText().toString());
        view(dialog, "wxIdCopy").performClick();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(user.id, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        // Close on a sub-panel goes back to bottom_1 and does not shut the dialog.
        click(dialog, "redPacketColse", "bottom_1");

        // The binding is made while the dialog is open, yet the next WeChat press goes to
        // bottom_tip naming 小红. So the dialog reads the binding when the button is pressed.
        RedPacketRoutes.bindWechat(server, user.id, "wx-open-2", "小红");
        click(dialog, "recPacket_wx", "bottom_tip");
        assertEquals("您已绑定微信账号：小红", ((TextView) view(dialog, "recPacketTipText1")).getText().toString());
        // Withdrawing from the tip panel answers 200 and closes the dialog.
        view(dialog, "recPacketTipBtnTX").performClick();
        assertEquals(200, results.await().code);
        assertFalse(dialog.isShowing());

        dialog = openDialog(user.id, results = new Results());
        click(dialog, "recPacket_ali", "bottom_ali");
        // With the account field empty, the bind button only shows a toast.
        view(dialog, "redPAcketAliBindBtn").performClick();
        assertEquals("请输入您的支付宝账号", ShadowToast.getTextOfLatestToast());
        ((EditText) view(dialog, "redPAcketAliBindEdt")).setText("ali@example.com");
        // A filled account leads to the bottom_tip2 confirm panel quoting it. Cancel returns to
        // bottom_ali, and pressing bind again comes back to the confirm.
        click(dialog, "redPAcketAliBindBtn", "bottom_tip2");
        assertEquals("您确认提现到账号：ali@example.com吗？",
                ((TextView) view(dialog, "recPacketTipText21")).getText().toString());
        click(dialog, "recPacketTip2BtnCanel", "bottom_ali");
        click(dialog, "redPAcketAliBindBtn", "bottom_tip2");
        // Confirming completes this dialog's withdrawal with 200.
        view(dialog, "recPacketTip2BtnOk").performClick();
        assertEquals(200, results.await().code);

        dialog = openDialog(user.id, results = new Results());
        // The ali account is bound now, so the ali button goes straight to the tip panel naming
        // it.
        click(dialog, "recPacket_ali", "bottom_tip");
        assertEquals("您已绑定支付宝账号：ali@example.com",
                ((TextView) view(dialog, "recPacketTipText1")).getText().toString());
        click(dialog, "redPacketColse", "bottom_1");
        // A second close, now on bottom_1, shuts the dialog and answers -1, so this third dialog
        // adds no cash.
        view(dialog, "redPacketColse").performClick();
        assertEquals(-1, results.await().code);
        assertFalse(dialog.isShowing());

        WachatRedPacket.getRedPacketList(activity, user.id, 0, true, results = new Results());
        // 600 is 300 from the WeChat withdrawal plus 300 from the ali one.
        assertEquals(600, number(results.await().getData().get("cash")));
    }

    @Test
    public void wechatLaunchAndSubscribeNeedWechat() {
        // Makes Robolectric's startActivity fail for intents that resolve to no activity, so the
        // launch only works once WeChat's launcher is registered.
        shadowOf(activity.getApplication()).checkActivities(true);
        WachatRedPacket.intentWechat(activity);
        assertEquals("检查到您手机没有安装微信，请安装后使用该功能", ShadowToast.getTextOfLatestToast());
        Results results = new Results();
        // Without the WeChat package, a subscribe request gives -7.
        WachatRedPacket.createSubscribe(activity, "10001", "tmpl-1", results);
        assertEquals(-7, results.await().code);

        // Registers com.tencent.mm with a MAIN/LAUNCHER activity, so intentWechat can resolve and
        // start LauncherUI.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        shadowOf(activity.getPackageManager()).installPackage(wechat);
        ComponentName launcher = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
        IntentFilter launcherFilter = new IntentFilter(Intent.ACTION_MAIN);
        launcherFilter.addCategory(Intent.CATEGORY_LAUNCHER);
        launcherFilter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(launcher, launcherFilter);
        WachatRedPacket.intentWechat(activity);
        assertEquals(launcher, shadowOf(activity).getNextStartedActivity().getComponent());

        final String[][] asked = new String[1][];
        // The subscribe request is made as a query on this provider URI. The cursor records the
        // selection args, where index 3 holds the template id and index 4 the reserved value.
        shadowOf(activity.getContentResolver()).setCursor(
                Uri.parse("content://com.tencent.mm.sdk.comm.provider/openTypeWebview"), new BaseCursor() {
                    @Override
                    public void setQuery(Uri uri, String[] projection, String selection, String[] args, String sort) {
                        // An anonymous class can only read effectively final locals, so the args
                        // are handed out through a one-element array.
                        asked[0] = args;
                    }

                    @Override
                    public void close() {
                    }
                });
        WachatRedPacket.createSubscribe(activity, "10001", "tmpl-1", results = new Results());
        assertEquals("tmpl-1", asked[0][3]);
        assertEquals("10001", asked[0][4]);

        // WeChat answers a subscribe request as a message whose ext holds the answer's fields.
        answerSubscribe("cancel");
        // A cancel answer gives -1, and a new request is made for the confirm.
        assertEquals(-1, results.await().code);
        WachatRedPacket.createSubscribe(activity, "10001", "tmpl-1", results = new Results());
        answerSubscribe("confirm");
        ElreVanResult result = results.await();
        // The confirm answers 200 with openId and reserved taken from the message's ext query.
        assertEquals(200, result.code);
        assertEquals("wx-open-3", result.getData().get("openId"));
        assertEquals("10001", result.getData().get("reserved"));
    }

    private void answerSubscribe(String action) {
        WXMediaMessage message = new WXMediaMessage();
        // openid and reserved reappear in the confirm result, and action decides between -1 and
        // 200.
        message.messageExt = "weixin://subscribe?wx_internal_resptype=subscribemessage&ret=0"
                + "&openid=wx-open-3&template_id=tmpl-1&scene=1&action=" + action + "&reserved=10001";
        ShowMessageFromWX.Req answer = new ShowMessageFromWX.Req();
        answer.message = message;
        answerFromWechat(activity, answer::toBundle);
    }
}
