/*
 * Keeps the app id, the slot registry and the playing ad in static fields, so they persist across
 * tests in one process. Loads and errors answer through main-looper posts. Only the finish
 * runnable, posted for the remaining time and removed and recomputed by onPause, delivers
 * onComplete and then onClose.
 */
package adnetwork;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for a rewarded-video ad network's client SDK (an ad service that can't be had here),
 * used by com.elrevan.ad. The network knows, per app id, the rewarded-video slots made on its
 * console (createSlot). A video loads for an initialized app that has slots and plays for one of
 * them; a slot the network does not know fails. Playing takes VIDEO_MILLIS on the main looper's
 * clock, held while the host activity is paused; then the listener hears complete and close.
 * Answers come on the main thread, as the network's would.
 */
public class RewardVideoAd {
    public interface Listener {
        void onLoad();

        void onError(int code, String message);

        void onComplete();

        void onClose();
    }

    public static final long VIDEO_MILLIS = 15000;

    private static final Map<String, Set<String>> slots = new HashMap<>();
    private static String appId;
    private static RewardVideoAd playing;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean loaded;
    private boolean running;
    private long remaining;
    private long startedAt;
    private Listener playListener;
    private final Runnable finish = new Runnable() {
        @Override
        public void run() {
            playing = null;
            running = false;
            loaded = false;
            playListener.onComplete();
            playListener.onClose();
        }
    };

    public static void init(Context context, String id) {
        if (id == null || id.isEmpty()) {
            throw new IllegalArgumentException("app id is empty");
        }
        appId = id;
    }

    /** The network's console: makes a rewarded-video slot for an app. */
    public static void createSlot(String app, String slotId) {
        Set<String> set = slots.get(app);
        if (set == null) {
            set = new HashSet<>();
            slots.put(app, set);
        }
        set.add(slotId);
    }

    public void load(final Listener listener) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (appId == null) {
                    listener.onError(4001, "广告未初始化");
                } else if (!slots.containsKey(appId)) {
                    listener.onError(5004, "暂无广告");
                } else {
                    loaded = true;
                    listener.onLoad();
                }
            }
        });
    }

    public void show(Activity activity, final String slotId, final Listener listener) {
        if (!loaded || !slots.get(appId).contains(slotId)) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onError(loaded ? 4002 : 4014, loaded ? "广告位不存在: " + slotId : "广告未加载");
                }
            });
            return;
        }
        playListener = listener;
        remaining = VIDEO_MILLIS;
        playing = this;
        play();
    }

    /** The host activity paused: the video holds. */
    public static void onPause(Activity activity) {
        if (playing != null && playing.running) {
            playing.handler.removeCallbacks(playing.finish);
            playing.remaining -= SystemClock.uptimeMillis() - playing.startedAt;
            playing.running = false;
        }
    }

    public static void onResume(Activity activity) {
        if (playing != null && !playing.running) {
            playing.play();
        }
    }

    private void play() {
        running = true;
        startedAt = SystemClock.uptimeMillis();
        handler.postDelayed(finish, remaining);
    }
}
