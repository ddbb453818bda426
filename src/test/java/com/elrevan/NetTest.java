/*
 * Drives the SDK network manager against the local SdkServer held by the test base class. The
 * tests check that parameters and system fields arrive, that GET routes work, that an expired
 * token is refreshed and resent once, that a kick code clears the session and that a down server
 * gives 20010. A last test checks the signed body format by decrypting it. Every request goes
 * through collect, which resets the shared answer list, and then firstAnswer, which waits for the
 * first answer.
 */
package com.elrevan;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.elrevan.init.common.bean.ElrevanLoginRequest;
import com.elrevan.init.common.net.GameSDKApiNetManager;
import com.elrevan.init.common.net.HttpCode;
import com.elrevan.init.common.net.response.GameSDKBaseResponse;
import com.elrevan.init.common.net.subscribers.SubscriberListener;
import com.elrevan.init.common.utils.Base64Util;
import com.elrevan.init.common.utils.ParamSigner;
import com.elrevan.init.common.utils.SignedBodyBuilder;
import com.elrevan.utils.UserSession;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import sdkserver.SdkServer;
import sdkserver.SdkServer.Reply;

public class NetTest extends SdkTestSupport {
    /**
     * A CopyOnWriteArrayList, so the listener can add answers while waitFor reads the list without
     * locking.
     */
    private final List<GameSDKBaseResponse<Map>> answers = new CopyOnWriteArrayList<>();

    private SubscriberListener<GameSDKBaseResponse<Map>> collect() {
        // Cleared per request, so firstAnswer never returns an answer left over from an earlier
        // request.
        answers.clear();
        return new SubscriberListener<GameSDKBaseResponse<Map>>() {
            @Override
            public void onNext(GameSDKBaseResponse<Map> response) {
                answers.add(response);
            }
        };
    }

    private GameSDKBaseResponse<Map> firstAnswer() {
        waitFor(() -> !answers.isEmpty());
        return answers.get(0);
    }

    private GameSDKBaseResponse<Map> post(Activity activity, String route, Map<String, String> params) {
        GameSDKApiNetManager.getInstance().requestPost(activity, true, route, Map.class, params, collect());
        return firstAnswer();
    }

    /**
     * Logs in a tourist with member level "3" and waits until the login result is 200, so a
     * session token exists for the request that follows.
     */
    private Activity loggedIn() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        ElrevanLoginRequest tourist = new ElrevanLoginRequest();
        tourist.setMember_level("3");
        Results results = new Results();
        ElrevanSDK.getInstance().elreVanLogin(activity, true, tourist, results);
        assertEquals(200, results.await().code);
        return activity;
    }

    @Test
    public void requestArrivesSignedWithSystemParams() {
        final Map<String, String> seen = new HashMap<>();
        server.route("/api/echo", p -> {
            seen.putAll(p);
            return Reply.ok(p);
        });
        Map<String, String> params = new HashMap<>();
        // A non-ASCII value and one holding &, = and + check that encoding and decoding leave the
        // values unchanged.
        params.put("game", "星辰");
        params.put("note", "a&b=c+d");
        GameSDKBaseResponse<Map> answer = post(loggedIn(), "echo", params);
        assertTrue(answer.isOk());
        assertEquals("星辰", seen.get("game"));
        assertEquals("a&b=c+d", seen.get("note"));
        // These three fields are not in params. Their presence shows the manager adds the platform
        // id, the current session token and a uuid-prefixed device field to every post.
        assertEquals("10", seen.get("platform_id"));
        assertEquals(UserSession.getToken(), seen.get("access_token"));
        assertTrue(seen.get("platform_uuid").startsWith("uuid:"));
    }

    @Test
    public void getWithCodeSendsItsParamsToItsRoute() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Map<String, String> seen = new HashMap<>();
        server.route("/api/", p -> {
            seen.putAll(p);
            return Reply.ok(p);
        });
        Map<String, String> params = new HashMap<>();
        params.put("ticket", "a+b=c");
        // An empty value must arrive as an empty string, not be dropped.
        params.put("note", "");
        assertTrue(get(activity, HttpCode.defaultCode, params).isOk());
        assertEquals("a+b=c", seen.get("ticket"));
        assertEquals("", seen.get("note"));

        Map<String, String> config = new HashMap<>();
        config.put("appId", "net_test_app");
        // Checks that the answer's data is parsed into a Map: the echoed appId comes back as the
        // data's appId.
        GameSDKBaseResponse<Map> answer = get(activity, HttpCode.getRedConfig, config);
        assertEquals(200, answer.getCode());
        assertEquals("net_test_app", answer.getData().get("appId"));
    }

    private GameSDKBaseResponse<Map> get(Activity activity, HttpCode code, Map<String, String> params) {
        GameSDKApiNetManager.getInstance().requestGet(activity, true, code, Map.class, params, collect());
        return firstAnswer();
    }

    @Test
    public void expiredTokenIsRefreshedAndResentOnce() {
        Activity activity = loggedIn();
        String oldToken = UserSession.getToken();
        server.route("/api/echo", p -> Reply.ok(p));
        // The server now rejects the old token. The request still answers 200, and its echoed
        // access_token equals the new session token, which shows the manager refreshed the token
        // and resent the request.
        server.expireToken(oldToken);
        GameSDKBaseResponse<Map> answer = post(activity, "echo", new HashMap<String, String>());
        assertEquals(200, answer.getCode());
        assertNotEquals(oldToken, UserSession.getToken());
        assertEquals(UserSession.getToken(), answer.getData().get("access_token"));

        final AtomicInteger calls = new AtomicInteger();
        server.route("/api/stale", p -> {
            calls.incrementAndGet();
            // This route always answers -110. Two calls show exactly one resend, after which the
            // -110 code is passed on to the listener.
            return Reply.error(-110, "token已过期");
        });
        assertEquals(-110, post(activity, "stale", new HashMap<String, String>()).getCode());
        assertEquals(2, calls.get());
    }

    @Test
    public void quitLoginCodeClearsSession() {
        Activity activity = loggedIn();
        assertTrue(UserSession.isLoggedIn());
        // Code -109 must end the session; isLoggedIn turns false after the answer.
        server.route("/api/kicked", p -> Reply.error(-109, "请重新登录"));
        assertEquals(-109, post(activity, "kicked", new HashMap<String, String>()).getCode());
        assertFalse(UserSession.isLoggedIn());
    }

    @Test
    public void serverDownGives20010() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // With the server stopped the manager answers 20010. finally restarts the server on its
        // default port so later tests still have one.
        server.stop();
        try {
            assertEquals(20010, post(activity, "echo", new HashMap<String, String>()).getCode());
        } finally {
            server = SdkServer.start(SdkServer.DEFAULT_PORT);
        }
    }

    @Test
    public void signAndParasOfKnownMap() throws Exception {
        Map<String, Object> params = new HashMap<>();
        params.put("b", "2");
        params.put("a", "1");
        // Keys are signed sorted, so b=2 and a=1 give "a=1&b=2", and the last assertion shows the
        // sign is the MD5 of that text.
        String sign = ParamSigner.getInstance().sign(params);
        String body = SignedBodyBuilder.buildSignedBody(params, sign);
        // The body has the form paras=<url-encoded Base64>&sign=<sign>. This cuts out the paras
        // value and url-decodes it.
        String paras = java.net.URLDecoder.decode(body.substring("paras=".length(), body.indexOf("&sign=")), "UTF-8");
        assertTrue(body.endsWith("&sign=" + sign));
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The AES key comes from ParamSigner.buildKey(sign). The IV is the sign from index 16 on:
        // a 32-character MD5 hex string leaves 16 characters, which is 16 bytes.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(ParamSigner.buildKey(sign).getBytes("UTF-8"), "AES"),
                new IvParameterSpec(sign.substring(16).getBytes("UTF-8")));
        // Decrypting paras must give the same sorted "a=1&b=2" text that was signed.
        assertEquals("a=1&b=2", new String(cipher.doFinal(Base64Util.decode(paras)), "UTF-8"));
        assertEquals(SdkServer.md5("a=1&b=2"), sign);
    }
}
