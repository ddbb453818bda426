package sdkserver;

import java.math.BigDecimal;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;

import sdkserver.SdkServer.Reply;
import sdkserver.SdkServer.User;

/**
 * The SDK server stand-in's channel routes: doThirdWSPay makes the order that a channel's own pay
 * is given (ThirdSdk.wsThirdPay): its id, the product's price and name, the notify address, the
 * channel account and a sign over the fields the UC pay sends.
 */
class ChannelRoutes {
    static void register(final SdkServer server) {
        server.route("/api/doThirdWSPay", p -> {
            User user = server.byToken(p.get("access_token"));
            if (user == null || !user.id.equals(p.get("userID"))) {
                return Reply.error(-1, "登录已失效，请重新登录");
            }
            String[] product = PayRoutes.find(p.get("productId"), null);
            if (product == null) {
                return Reply.error(-1, "商品不存在");
            }
            String channelId = p.get("channelId");
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderId", "WS" + System.currentTimeMillis() + server.nextId());
            order.put("payPrice", product[3]);
            order.put("productId", p.get("productId"));
            order.put("productName", product[2]);
            order.put("gameName", p.get("appId"));
            order.put("notifyUrl", AuthRoutes.isEmpty(p.get("notifyUrl"))
                    ? server.address() + "/api/thirdNotify/" + channelId : p.get("notifyUrl"));
            order.put("passback", p.get("passback"));
            order.put("thirdUserId", channelAccount(server, user, channelId));
            // The fields the UC pay sends beside the sign, sorted, then the app's key.
            Map<String, Object> signed = new TreeMap<>();
            signed.put("accountId", order.get("thirdUserId"));
            signed.put("amount", new BigDecimal(product[3]).movePointRight(2).longValue());
            signed.put("callbackInfo", order.get("passback"));
            signed.put("cpOrderId", order.get("orderId"));
            signed.put("notifyUrl", order.get("notifyUrl"));
            signed.put("signType", "MD5");
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, Object> e : signed.entrySet()) {
                text.append(e.getKey()).append('=').append(e.getValue() == null ? "" : e.getValue());
            }
            order.put("thirdSign", SdkServer.md5(text + p.get("appKey")));
            return Reply.ok(order);
        });
    }

    /** The channel's own account id the user signed in with ("<channel>:<id>"), or "". */
    private static String channelAccount(SdkServer server, User user, String channelId) {
        for (Map.Entry<String, User> e : server.users.entrySet()) {
            if (e.getValue() == user && e.getKey().startsWith(channelId + ":")) {
                return e.getKey().substring(channelId.length() + 1);
            }
        }
        return "";
    }
}
