package paygate;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Stand-in for the payment provider of the SDK's own channel: the billing step after the SDK
 * server has made an order (PayController hands the order here). Nothing is charged. A payment
 * answers unpaid, unless a test has called payNext() first: then the payer "pays", and, as a real
 * provider does, the provider first tells the SDK server so, server to server, at the order's
 * notifyUrl (orderId, amount in cents, its own trade number), and only then answers the app.
 * The app must still ask the server whether the order is paid. The notify is sent in the form the
 * SDK server stand-in accepts on every path: paras (AES of the sorted parameters) and sign (their
 * md5).
 */
public class PayGate {

    /** The provider's answer to the app, on the main thread. */
    public interface PayListener {
        void onPayFinished(String orderId, boolean paid);
    }

    private static volatile boolean payNext;

    /** Test hook: the payer pays the next order handed over. */
    public static void payNext() {
        payNext = true;
    }

    /** Takes one order; answers once, on the main thread. */
    public static void pay(Activity activity, final String orderId, final String amount, final String notifyUrl,
                           final PayListener listener) {
        final boolean paid = payNext;
        payNext = false;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (paid) {
                    notifyServer(notifyUrl, orderId, amount);
                }
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onPayFinished(orderId, paid);
                    }
                });
            }
        }, "paygate").start();
    }

    private static void notifyServer(String notifyUrl, String orderId, String amount) {
        try {
            String plain = "amount=" + amount + "&orderId=" + orderId + "&tradeNo=PG" + System.nanoTime();
            String sign = md5(plain);
            StringBuilder key = new StringBuilder();
            for (int i = 0; i < sign.length(); i += 2) {
                key.append(sign.charAt(i));
            }
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key.toString().getBytes(StandardCharsets.UTF_8), "AES"),
                    new IvParameterSpec(sign.substring(16).getBytes(StandardCharsets.UTF_8)));
            String paras = Base64.getEncoder().encodeToString(cipher.doFinal(plain.getBytes(StandardCharsets.UTF_8)));
            byte[] body = ("paras=" + URLEncoder.encode(paras, "UTF-8") + "&sign=" + sign).getBytes(StandardCharsets.UTF_8);

            HttpURLConnection connection = (HttpURLConnection) new URL(notifyUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            ByteArrayOutputStream answer = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    answer.write(buffer, 0, n);
                }
            }
            Map<?, ?> reply = new Gson().fromJson(answer.toString("UTF-8"), Map.class);
            System.out.println("PayGate notify " + orderId + " -> " + reply.get("code") + " " + reply.get("message"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }
}
