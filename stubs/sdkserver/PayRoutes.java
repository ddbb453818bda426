package sdkserver;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import sdkserver.SdkServer.Reply;

/**
 * The SDK server stand-in's pay routes for the SDK's own channel: the product catalogue
 * (getProductList), a user's pay records (getPayTracker), order creation (doWSPay), an order's
 * state (queryOrder) and the payment provider's server-to-server notify (payNotify), which alone
 * marks an order paid. Prices are yuan strings, as the client's AmountUtils reads them; the
 * provider notifies the amount in cents.
 */
class PayRoutes {
    /** The catalogue: productid, product_code, product_name, product_price. */
    private static final List<String[]> CATALOGUE = Arrays.asList(
            new String[]{"p1", "diamond_60", "60元宝", "6.00"},
            new String[]{"p2", "diamond_300", "300元宝", "30.00"},
            new String[]{"p3", "month_card", "月卡", "25.00"});

    static void register(final SdkServer server) {
        // Orders of this server, by order id, in the order they were made.
        final Map<String, Map<String, Object>> orders = new LinkedHashMap<>();

        server.route("/api/getProductList", p -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String[] product : CATALOGUE) {
                list.add(product(product));
            }
            return Reply.ok(list);
        });
        server.route("/api/getPayTracker", p -> {
            if (server.byId(p.get("userID")) == null) {
                return Reply.error(-1, "用户不存在");
            }
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (orders) {
                for (Map<String, Object> order : orders.values()) {
                    if (order.get("userID").equals(p.get("userID"))) {
                        list.add(new LinkedHashMap<>(order));
                    }
                }
            }
            return Reply.ok(list);
        });
        server.route("/api/doWSPay", p -> {
            String[] product = find(p.get("productId"), p.get("productCode"));
            if (product == null) {
                return Reply.error(-1, "商品不存在");
            }
            SdkServer.User user = server.byToken(p.get("access_token"));
            if (user == null || !user.id.equals(p.get("userID"))) {
                return Reply.error(-1, "登录已失效，请重新登录");
            }
            Map<String, Object> order = new LinkedHashMap<>();
            order.put("orderId", "WS" + server.nextId());
            order.put("payPrice", product[3]);
            order.put("productId", product[0]);
            order.put("productCode", product[1]);
            order.put("productName", product[2]);
            order.put("notifyUrl", server.address() + "/api/payNotify");
            order.put("passback", p.get("passback"));
            order.put("userID", p.get("userID"));
            order.put("status", "unpaid");
            synchronized (orders) {
                orders.put((String) order.get("orderId"), order);
            }
            return Reply.ok(new LinkedHashMap<>(order));
        });
        server.route("/api/queryOrder", p -> {
            Map<String, Object> order;
            synchronized (orders) {
                order = orders.get(p.get("orderId"));
            }
            if (order == null || !order.get("userID").equals(p.get("userID"))) {
                return Reply.error(-1, "订单不存在");
            }
            return Reply.ok(new LinkedHashMap<>(order));
        });
        server.route("/api/payNotify", p -> {
            synchronized (orders) {
                Map<String, Object> order = orders.get(p.get("orderId"));
                if (order == null) {
                    return Reply.error(-1, "订单不存在");
                }
                BigDecimal cents = new BigDecimal((String) order.get("payPrice")).multiply(new BigDecimal(100));
                if (p.get("amount") == null || cents.compareTo(new BigDecimal(p.get("amount"))) != 0) {
                    return Reply.error(-1, "金额不符");
                }
                order.put("status", "paid");
                order.put("tradeNo", p.get("tradeNo"));
            }
            return Reply.ok(null);
        });
    }

    private static Map<String, Object> product(String[] product) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("productid", product[0]);
        map.put("product_code", product[1]);
        map.put("product_name", product[2]);
        map.put("product_price", product[3]);
        return map;
    }

    /** By product id when one is given, else by product code. */
    static String[] find(String productId, String productCode) {
        for (String[] product : CATALOGUE) {
            if (productId != null && !productId.isEmpty() ? product[0].equals(productId) : product[1].equals(productCode)) {
                return product;
            }
        }
        return null;
    }
}
