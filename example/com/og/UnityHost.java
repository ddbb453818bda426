/*
 * Drives the SDK end to end in a JVM test. It starts the local SDK server unless another one
 * already holds the port, builds MainActivity and waits out the splash. It then replays each step
 * of the unity.calls property, either as a reflective call on the activity or as a tap on the top
 * dialog. Between steps, run keeps the main looper turning in real time so that answers posted
 * from network threads arrive, and each new toast text is printed.
 */
package com.og;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;

import com.elrevan.ElrevanSDK;
import com.elrevan.init.flags.SplashDialog;
import com.elrevan.utils.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.BindException;
import java.time.Duration;

import sdkserver.SdkServer;

/**
 * The host's part, played under Robolectric: Android starts the manifest's application and
 * MainActivity, then Unity calls the bridge's public methods, given on the command line as
 * -Dunity.calls="Login click:ws_login_main_tourist SetPlayerData:gameName|Foo;level|12 ThirdPay:p1|7|42 Logout Exit click:button1".
 * A step is Method or Method:argument; click:name taps the view of that id in the dialog on top
 * (android's own ids too, e.g. button1 for an alert's positive button). UnityPlayer prints every
 * UnitySendMessage; the toasts are printed too.
 */
@RunWith(RobolectricTestRunner.class)
public class UnityHost {

    @Test
    public void run() throws Exception {
        // Stays null when the port is taken, so the end of the test stops only a server that this
        // run started itself.
        SdkServer server = null;
        try {
            server = SdkServer.start(SdkServer.DEFAULT_PORT);
        } catch (BindException e) {
            System.out.println("Using the SDK server already running on port " + SdkServer.DEFAULT_PORT);
        }
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        System.out.println("MainActivity created, splash showing: " + SplashDialog.splashShowing
                + ", channel " + ElrevanSDK.getInitBean().getChannelId());
        run(6500);
        String toast = ShadowToast.getTextOfLatestToast();
        System.out.println("Splash done: " + !SplashDialog.splashShowing + (toast == null ? ", no toast" : ", toast: " + toast));
        // An unset or blank property splits into one empty string, which the check below skips;
        // steps may be separated by any run of whitespace.
        for (String step : System.getProperty("unity.calls", "").trim().split("\\s+")) {
            if (step.isEmpty()) {
                continue;
            }
            System.out.println("> " + step);
            // Only the first colon splits: ThirdPay:p1|7|42 gives name ThirdPay and argument
            // p1|7|42, while Logout gives a null argument and takes the no-argument branch.
            int colon = step.indexOf(':');
            String name = colon < 0 ? step : step.substring(0, colon);
            String arg = colon < 0 ? null : step.substring(colon + 1);
            if ("click".equals(name)) {
                Dialog dialog = ShadowDialog.getLatestDialog();
                // An id of 0 means the SDK has no view of that name, so the name is tried among
                // android's own ids instead, e.g. button1.
                int id = ResourceUtils.getViewId(arg);
                View view = dialog == null ? null : dialog.findViewById(id != 0 ? id
                        : activity.getResources().getIdentifier(arg, "id", "android"));
                System.out.println(view == null ? "  no view " + arg + " on the top dialog" : "  clicked " + arg);
                if (view != null) {
                    view.performClick();
                }
            } else if (arg == null) {
                // getMethod finds only public methods; an unknown name or a wrong argument count
                // throws and ends the test.
                MainActivity.class.getMethod(name).invoke(activity);
            } else {
                MainActivity.class.getMethod(name, String.class).invoke(activity, arg);
            }
            run(1500);
            String latest = ShadowToast.getTextOfLatestToast();
            // A toast is printed only when its text differs from the last one printed, so the same
            // text twice in a row shows once.
            if (latest != null && !latest.equals(toast)) {
                System.out.println("  toast: " + latest);
                toast = latest;
            }
        }
        if (server != null) {
            server.stop();
        }
    }

    /** Lets the main looper and the requests on other threads run for a while of real time. */
    private static void run(long millis) throws InterruptedException {
        // Each pass moves the main looper's clock 50 ms and runs what fell due, then sleeps 20 ms
        // of real time so other threads can post back.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
    }
}
