package cn.uc.gamesdk;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import cn.gundam.sdk.shell.even.SDKEventReceiver;
import cn.gundam.sdk.shell.even.Subscribe;
import cn.gundam.sdk.shell.exception.AliLackActivityException;
import cn.gundam.sdk.shell.exception.AliNotInitException;
import cn.gundam.sdk.shell.open.OrderInfo;
import cn.gundam.sdk.shell.open.ParamInfo;
import cn.gundam.sdk.shell.param.SDKParams;

/**
 * Stand-in for the UC game SDK, a channel's sign-in and billing service that can't be had here.
 * It keeps the SDK's contract: each call answers through events delivered to the @Subscribe(event
 * = N) methods of the registered receivers, with an argument of the type each method declares
 * (1/2 init, 4/5 login, 7/8 pay, 13/14 logout, 15/16 exit), posted to the main thread after the
 * call returns. Sign-in makes a new session id; pay answers unpaid (event 8) unless a test has
 * called {@link #answerPaid(boolean)}.
 */
public class UCGameSdk {
    private static final UCGameSdk sdk = new UCGameSdk();
    private final List<SDKEventReceiver> receivers = new ArrayList<>();
    private boolean initialised;
    private boolean paid;
    private SDKParams roleData;

    public static UCGameSdk defaultSdk() {
        return sdk;
    }

    public void registerSDKEventReceiver(SDKEventReceiver receiver) {
        if (!receivers.contains(receiver)) {
            receivers.add(receiver);
        }
    }

    public void initSdk(Activity activity, SDKParams params) throws AliLackActivityException {
        requireActivity(activity);
        Object game = params == null ? null : params.get("gameParams");
        initialised = game instanceof ParamInfo && ((ParamInfo) game).getGameId() > 0;
        if (initialised) {
            send(1, "", null, null);
        } else {
            send(2, "game id missing", null, null);
        }
    }

    public void login(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(4, "uc-" + UUID.randomUUID(), null, null);
    }

    public void logout(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(13, "", null, null);
    }

    public void exit(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        send(15, "exit", null, null);
    }

    public void pay(Activity activity, SDKParams params) throws AliLackActivityException, AliNotInitException {
        check(activity);
        String orderId = text(params, "cpOrderId", "cp_order_id");
        String amount = text(params, "amount", "order_amount");
        if (orderId.isEmpty() || amount.isEmpty()) {
            send(8, "order id or amount missing", null, null);
        } else if (paid) {
            Bundle bundle = new Bundle();
            bundle.putString("response", "{\"orderId\":\"" + orderId + "\",\"amount\":\"" + amount + "\"}");
            send(7, orderId, new OrderInfo(orderId, amount), bundle);
        } else {
            send(8, "Pay not completed", new OrderInfo(orderId, amount), null);
        }
    }

    public void submitRoleData(Activity activity, SDKParams params) throws AliNotInitException, AliLackActivityException {
        check(activity);
        for (String key : new String[]{"roleId", "roleName", "roleLevel", "roleCTime", "zoneId", "zoneName"}) {
            if (params.get(key) == null) {
                throw new IllegalArgumentException(key + " is required");
            }
        }
        roleData = params;
    }

    /** The role data last submitted. */
    public SDKParams getRoleData() {
        return roleData;
    }

    /** Billing answers unpaid unless a test's own call sets it paid. */
    public void answerPaid(boolean paid) {
        this.paid = paid;
    }

    private void check(Activity activity) throws AliLackActivityException, AliNotInitException {
        requireActivity(activity);
        if (!initialised) {
            throw new AliNotInitException("call initSdk first");
        }
    }

    private static void requireActivity(Activity activity) throws AliLackActivityException {
        if (activity == null) {
            throw new AliLackActivityException("activity is null");
        }
    }

    private static String text(SDKParams params, String key, String otherKey) {
        Object value = params.containsKey(key) ? params.get(key) : params.get(otherKey);
        return value == null ? "" : value.toString();
    }

    /** Posts the event to the main thread: each registered receiver's handler gets it. */
    private void send(final int event, final String text, final OrderInfo order, final Bundle bundle) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(event, text, order, bundle);
            }
        });
    }

    /** Calls each receiver's handler for the event with the argument its parameter type asks for. */
    private void deliver(int event, String text, OrderInfo order, Bundle bundle) {
        for (SDKEventReceiver receiver : new ArrayList<>(receivers)) {
            for (Class<?> c = receiver.getClass(); c != null; c = c.getSuperclass()) {
                for (Method method : c.getDeclaredMethods()) {
                    Subscribe subscribe = method.getAnnotation(Subscribe.class);
                    if (subscribe == null || subscribe.event() != event) {
                        continue;
                    }
                    Class<?>[] types = method.getParameterTypes();
                    Object[] args = new Object[types.length];
                    if (types.length == 1) {
                        args[0] = types[0] == OrderInfo.class ? order : types[0] == Bundle.class ? bundle : text;
                    }
                    try {
                        method.setAccessible(true);
                        method.invoke(receiver, args);
                    } catch (Exception e) {
                        throw new RuntimeException(e);
                    }
                }
            }
        }
    }
}
