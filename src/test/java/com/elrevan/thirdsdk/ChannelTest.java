package com.elrevan.thirdsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.elrevan.ElrevanSDK;
import com.elrevan.SdkTestSupport;
import com.elrevan.login.LoginSdk;
import com.elrevan.thirdsdk.ali.AliUCAloneSdk;
import com.elrevan.thirdsdk.ali.AliUCSdk;
import com.elrevan.thirdsdk.utils.ThirdInfo;
import com.elrevan.utils.UserSession;
import com.og.MainActivity;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Test;

import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;

import cn.gundam.sdk.shell.param.SDKParams;
import cn.uc.gamesdk.UCGameSdk;
import sdkserver.SdkServer;

/** The adapter chosen by WS_CHANNEL_ID, and the UC channels through the UC stand-in. */
public class ChannelTest extends SdkTestSupport {

    @After
    public void resetChannel() throws Exception {
        ElrevanSDK.getInitBean().setChannelId("elrevan");
        ThirdBaseInit.baseSdk = null;
        UCGameSdk.defaultSdk().answerPaid(false);
        UserSession.clearUserData();
        // A process has one adapter: drop the receivers of this test's adapters.
        Field receivers = UCGameSdk.class.getDeclaredField("receivers");
        receivers.setAccessible(true);
        ((List<?>) receivers.get(UCGameSdk.defaultSdk())).clear();
    }

    private static Class<?> adapterFor(String channelId) {
        ElrevanSDK.getInitBean().setChannelId(channelId);
        // Clears the cached adapter, so getBase picks again for the new channel id.
        ThirdBaseInit.baseSdk = null;
        return ThirdBaseInit.getBase().getClass();
    }

    @Test
    public void channelIdPicksAdapter() {
        // Empty, unknown and upper-case ALI_UC all give LoginSdk, so the match is exact and
        // case-sensitive. The id is passed as the assert message to name a failing id.
        for (String id : new String[]{"elrevan", "", "no_such_channel", "vivo", "yingyongbao_alone", "ALI_UC"}) {
            assertEquals(id, LoginSdk.class, adapterFor(id));
        }
        assertEquals(AliUCSdk.class, adapterFor("ali_uc"));
        assertEquals(AliUCAloneSdk.class, adapterFor("ali_uc_alone"));
        // ali_uc_alone and ali_wdj_alone share AliUCAloneSdk.
        assertEquals(AliUCAloneSdk.class, adapterFor("ali_wdj_alone"));
    }

    @Test
    public void ucChannelsLogInPayLogOutAndExit() throws Exception {
        for (String channel : new String[]{"ali_uc", "ali_uc_alone"}) {
            // Both channels run in one test, so state from the first is reset by hand before the
            // second.
            resetChannel();
            UnityPlayer.messages.clear();
            ElrevanSDK.getInitBean().setChannelId(channel);
            MainActivity activity = startMainActivity();
            activity.Login();
            waitFor(() -> !unity("OnSdkLoginCallBack").isEmpty());
            // The Unity login message is user id and token joined by '|'. The token finds the
            // server account, which records login type 5, the channel and an identity key that
            // starts with the channel and ":uc-".
            String[] login = unity("OnSdkLoginCallBack").get(0).split("\\|");
            SdkServer.User user = server.byToken(login[1]);
            assertEquals(login[0], user.id);
            assertEquals(5, user.loginType);
            assertEquals(channel, user.channelId);
            assertTrue(identityOf(user).startsWith(channel + ":uc-"));

            Results pay = new Results();
            ElrevanSDK.getInstance().addPayListener(pay);
            activity.ThirdPay("p1|7|42");
            assertEquals(channel.equals("ali_uc") ? -8 : -9, pay.await().code);
            UCGameSdk.defaultSdk().answerPaid(true);
            activity.ThirdPay("p2|7|42");
            waitFor(() -> pay.all.size() == 2);
            assertEquals(200, pay.all.get(1).code);

            if (channel.equals("ali_uc")) {
                // Only ali_uc is checked for role data and logout. The UC role carries the SDK
                // user id as roleId, and the level and create time as longs.
                activity.SetPlayerData("gameName|Foo;level|12;roleCreateTime|1700000000");
                idleFor(100);
                SDKParams role = UCGameSdk.defaultSdk().getRoleData();
                assertEquals(user.id, role.get("roleId"));
                assertEquals("Foo", role.get("roleName"));
                assertEquals(12L, role.get("roleLevel"));
                assertEquals(1700000000L, role.get("roleCTime"));
                activity.Logout();
                waitFor(() -> !unity("OnSdkLogOutCallBack").isEmpty());
            }
            activity.Exit();
            waitFor(() -> !unity("OnSdkExitCallBack").isEmpty());
        }
    }

    @Test
    public void channelLoginErrorsReachListener() throws Exception {
        MainActivity activity = startMainActivity();
        Results refused = new Results();
        // An empty ThirdInfo is refused with -1.
        ThirdSdk.thirdLoginRequest(activity, new ThirdInfo(), refused);
        assertEquals(-1, refused.await().code);

        ThirdInfo info = new ThirdInfo();
        info.setThirdSession("uc-down");
        server.stop();
        try {
            // GameIntercepterApplication turns a failed connection into a code-20010 answer,
            // so it reaches the listener through onNext, not onError's -3.
            Results down = new Results();
            ThirdSdk.thirdLoginRequest(activity, info, down);
            assertEquals(20010, down.await().code);
        } finally {
            server = SdkServer.start(SdkServer.DEFAULT_PORT);
        }
    }

    /**
     * Returns the key the server stores the account under, matching by object identity. It returns
     * empty when the account is absent, which fails the startsWith check.
     */
    private static String identityOf(SdkServer.User user) {
        for (Map.Entry<String, SdkServer.User> e : server.users.entrySet()) {
            if (e.getValue() == user) {
                return e.getKey();
            }
        }
        return "";
    }
}
