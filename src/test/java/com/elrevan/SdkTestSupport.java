/*
 * Gives the Robolectric tests one shared SDK server, started once per JVM and kept in a static
 * field, and resets Unity's message list and SplashDialog's static flags before every test.
 * Helpers drive the main looper in two ways: idleFor moves the looper clock on, and waitFor polls
 * in real time while server answers arrive on other threads. startMainActivity and
 * answerFromWechat push the app through its real entry points. unity() and Results then read back
 * what the SDK delivered.
 */
package com.elrevan;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;

import com.elrevan.init.flags.SplashDialog;
import com.og.MainActivity;
import com.og.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.unity3d.player.UnityPlayer;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import sdkserver.SdkServer;

/**
 * Shared ground of the tests: the app starts from the manifest (Robolectric builds
 * ElreVanApplication for each test), the SDK server stand-in listens at the BaseUrl of
 * ws_sdk_config.json, and what Unity received is read from UnityPlayer.messages.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestSupport {
    protected static SdkServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // @BeforeClass runs once for each test class, and the static field outlives them all, so
        // only the first class starts the server and the later ones reuse it.
        if (server == null) {
            server = SdkServer.start(SdkServer.DEFAULT_PORT);
        }
    }

    @Before
    public void clearUnity() {
        // UnityPlayer.messages is static and keeps growing across tests, so counts such as
        // unity(...).size() == 1 hold only if it is emptied before each test.
        UnityPlayer.messages.clear();
        // These SplashDialog flags are static too, so each test resets them rather than inheriting
        // a splash state an earlier test left behind.
        SplashDialog.splashShowing = false;
        SplashDialog.loginShowPending = false;
        SplashDialog.autoLoginPending = false;
    }

    /** Starts MainActivity as the launcher does and lets its splash run out. */
    protected MainActivity startMainActivity() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        // Moves 7000 ms of looper time, so the splash has run out before the test touches the
        // activity.
        idleFor(7000);
        return controller.get();
    }

    /** Runs the main looper, moving the clock on by the given time. */
    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Runs the main looper until the condition holds; requests answer on other threads. */
    protected static void waitFor(BooleanSupplier condition) {
        // The limit is ten seconds of wall time, not looper time, because server answers come from
        // real threads; fail() throws, which ends the loop.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            // Each pass runs the work already posted to the main thread, where the callbacks land,
            // then sleeps 10 ms to let other threads progress.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        // One last idle after the condition holds runs any work posted just behind the answer that
        // satisfied it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * WeChat's answer, sent the way WeChat sends it: the OpenSDK's message (the answer's bundle,
     * WeChat's token, content and checksum) starts this app's WXEntryActivity, which finishes.
     */
    protected static void answerFromWechat(Activity sender, Consumer<Bundle> toBundle) {
        Bundle answer = new Bundle();
        toBundle.accept(answer);
        // Besides the response fields that toBundle fills, the answer bundle carries the token key
        // that is set here.
        answer.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.Args message = new MMessageActV2.Args();
        message.targetPkgName = sender.getPackageName();
        message.content = "weixin://sendresp?appid=wx_demo_app_id";
        message.bundle = answer;
        // With activity checks on, starting an intent that no declared activity resolves fails, so
        // the send passes only if the manifest lets the message reach WXEntryActivity.
        shadowOf(sender.getApplication()).checkActivities(true);
        assertTrue(MMessageActV2.send(sender, message));
        Intent intent = shadowOf(sender).getNextStartedActivity();
        // The started intent must resolve to an exported activity, since the answer comes from
        // another app.
        assertTrue(sender.getPackageManager().resolveActivity(intent, 0).activityInfo.exported);
        // Building WXEntryActivity with that intent hands the answer to the SDK, and the activity
        // must already be finishing once setup returns.
        assertTrue(Robolectric.buildActivity(WXEntryActivity.class, intent).setup().get().isFinishing());
    }

    /** Makes the call on a thread of its own, which must end; then runs the main looper. */
    protected static void callOffMainThread(Runnable call) throws InterruptedException {
        Thread caller = new Thread(call);
        caller.setDaemon(true);
        caller.start();
        // join waits at most 5 s, and the assertFalse fails if the call is still running then; the
        // daemon flag keeps a stuck thread from holding the JVM open.
        caller.join(5000);
        assertFalse(caller.isAlive());
        // Ten ms of looper time runs whatever the call posted to the main thread, such as a toast.
        idleFor(10);
    }

    /** The messages Unity received for a method, oldest first. */
    protected static List<String> unity(String method) {
        List<String> found = new ArrayList<>();
        // The list is read under its own lock because answers can be appended while a test is
        // polling.
        synchronized (UnityPlayer.messages) {
            for (String message : UnityPlayer.messages) {
                // Messages look like SDK.<method>(<args>); for "SDK.OnSdkLoginCallBack(42|abc)"
                // the prefix and the last character are cut off, leaving "42|abc".
                if (message.startsWith("SDK." + method + "(")) {
                    found.add(message.substring(("SDK." + method + "(").length(), message.length() - 1));
                }
            }
        }
        return found;
    }

    /** A callback that keeps every result it receives. */
    public static class Results implements ElreVanCallBack {
        /**
         * Every result is kept in arrival order because one call can answer more than once; for
         * example, an ad show reports 102 and then 104.
         */
        public final List<ElreVanResult> all = new ArrayList<>();

        @Override
        public void onFinshed(ElreVanResult result) {
            all.add(result);
        }

        public ElreVanResult await() {
            // Waits for at least one result and returns the newest, so calling it again after more
            // results arrive returns the latest one.
            waitFor(() -> !all.isEmpty());
            return all.get(all.size() - 1);
        }
    }
}
