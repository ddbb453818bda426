/*
 * Entry points for the red packet and subscription features. Each method logs its call under the
 * elreVanSdk tag and then delegates: to WachatRedNet for server queries, to a RedPacketDialog for
 * sending, or to the WaChatSubscriptio instance for subscriptions. intentWechat starts another app
 * directly and does not call the server.
 */
package com.elrevan.subscriptio;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.widget.Toast;

import com.elrevan.ElreVanCallBack;
import com.elrevan.utils.Logger;

public class WachatRedPacket {

    /**
     * Logs uid and templatedId, then hands both, with the callback, to the WaChatSubscriptio
     * instance obtained for ac; exceptions are printed, not passed to the callback.
     */
    public static void createSubscribe(Activity ac, String uid, String templatedId, final ElreVanCallBack callBack) {
        try {
            Logger.info("elreVanSdk", "createSubscribe--" + uid + "--" + templatedId);
            WaChatSubscriptio.getInstance(ac).startSubscriptio(uid, templatedId, callBack);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Shows a RedPacketDialog built from uid, nick_name, cash and callBack instead of posting to
     * the server directly.
     */
    public static void sendRedPacket(Activity mContext, String uid, String token, String nick_name, int cash, boolean hide, final ElreVanCallBack callBack) {
        Logger.info("elreVanSdk", "sendRedPacket");
        RedPacketDialog redPacketDialog = new RedPacketDialog(mContext, uid, nick_name, cash, callBack);
        redPacketDialog.show();
    }

    public static void intentWechat(Activity ac) {
        Logger.info("elreVanSdk", "intentWechat");
        try {
            // An explicit ComponentName with ACTION_MAIN and CATEGORY_LAUNCHER opens the named
            // package's launcher screen; FLAG_ACTIVITY_NEW_TASK starts it in its own task.
            Intent intent = new Intent(Intent.ACTION_MAIN);
            ComponentName cmp = new ComponentName("com.tencent.mm", "com.tencent.mm.ui.LauncherUI");
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setComponent(cmp);
            ac.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If the target app is absent, startActivity throws ActivityNotFoundException and a
            // long toast is shown instead; other exceptions are not caught here.
            Toast.makeText(ac, "检查到您手机没有安装微信，请安装后使用该功能", Toast.LENGTH_LONG).show();
        }

    }

    public static void isSendRedPacket(Activity ac, String uid, boolean hide, final ElreVanCallBack callBack) {
        Logger.info("elreVanSdk", "isSendRedPacket");
        // uid, hide and callBack pass straight through, so results follow WachatRedNet's code
        // rules.
        WachatRedNet.isSendRed(ac, uid, hide, callBack);
    }

    public static void getRedConfig(Activity ac, boolean hide, final ElreVanCallBack callBack) {
        Logger.info("elreVanSdk", "getRedConfig");
        WachatRedNet.getRedConfig(ac, hide, callBack);
    }

    public static void getRedPacketList(Activity ac, String uid, int record, boolean hide, final ElreVanCallBack callBack) {
        Logger.info("elreVanSdk", "getRedPacketList");
        WachatRedNet.getRedList(ac, uid, record, hide, callBack);
    }
}
