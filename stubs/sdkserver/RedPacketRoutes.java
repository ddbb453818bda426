package sdkserver;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ConcurrentHashMap;

import sdkserver.SdkServer.Reply;

/**
 * The SDK server stand-in's red-packet routes (WachatRedNet): the WeChat and Alipay bindings of
 * each user, withdrawals and sent red packets, and the cash each user has had. A WeChat account
 * is bound when the user sends their user id to the game's WeChat official account; here
 * bindWechat does that (a test, or whoever runs the server). Alipay binds through
 * redpacket/bindAccount or with the first Alipay withdrawal.
 */
public class RedPacketRoutes {
    /** Red-packet state of one user. */
    static class Account {
        String wxOpenId;
        String wxNickname;
        String aliAccount;
        String aliNickname;
        int cash;
        final List<Map<String, Object>> records = new ArrayList<>();
    }

    private static final Map<SdkServer, Map<String, Account>> STATE =
            Collections.synchronizedMap(new WeakHashMap<SdkServer, Map<String, Account>>());

    static void register(final SdkServer server) {
        STATE.put(server, new ConcurrentHashMap<String, Account>());

        server.route("/api/bind/getOpenId", p -> {
            Account account = account(server, p.get("user_id"));
            if (account == null) {
                return Reply.error(-1, "用户不存在");
            }
            if (account.wxOpenId == null) {
                return Reply.error(-1, "未绑定微信公众号");
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_id", p.get("user_id"));
            data.put("openid", account.wxOpenId);
            data.put("nickname", account.wxNickname);
            data.put("cash", account.cash);
            return Reply.ok(data);
        });
        server.route("/redpacket/wachatOnline", p -> {
            String appId = p.get("appId");
            if (AuthRoutes.isEmpty(appId)) {
                return Reply.error(-1, "参数错误");
            }
            int count = 0;
            int cash = 0;
            for (Account account : STATE.get(server).values()) {
                synchronized (account) {
                    for (Map<String, Object> record : account.records) {
                        if (appId.equals(record.get("appId"))) {
                            count++;
                            cash += (Integer) record.get("cash");
                        }
                    }
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("appId", appId);
            data.put("channelId", p.get("channelId"));
            data.put("online", 1);
            data.put("send_count", count);
            data.put("send_cash", cash);
            return Reply.ok(data);
        });
        server.route("/redpacket/exchange", p -> {
            Account account = account(server, p.get("user_id"));
            if (account == null) {
                return Reply.error(-1, "用户不存在");
            }
            int record = AuthRoutes.isEmpty(p.get("record")) ? 0 : Integer.parseInt(p.get("record"));
            List<Map<String, Object>> list = new ArrayList<>();
            synchronized (account) {
                for (int i = account.records.size() - 1; i >= 0 && (record <= 0 || list.size() < record); i--) {
                    list.add(account.records.get(i));
                }
            }
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("user_id", p.get("user_id"));
            data.put("cash", account.cash);
            data.put("count", account.records.size());
            data.put("list", list);
            return Reply.ok(data);
        });
        server.route("/redpacket/bindStatus", p -> {
            Account account = account(server, p.get("user_id"));
            if (account == null) {
                return Reply.error(-1, "用户不存在");
            }
            String type = p.get("redpackettype");
            if ("1".equals(type)) {
                return account.wxOpenId == null ? Reply.error(-1, "未绑定微信")
                        : Reply.ok(binding(1, account.wxNickname, account.wxOpenId));
            } else if ("2".equals(type)) {
                return account.aliAccount == null ? Reply.error(-1, "未绑定支付宝")
                        : Reply.ok(binding(2, account.aliNickname, account.aliAccount));
            }
            return Reply.error(-1, "提现方式错误");
        });
        server.route("/redpacket/bindAccount", p -> {
            Account account = account(server, p.get("user_id"));
            if (account == null) {
                return Reply.error(-1, "用户不存在");
            }
            if (!"2".equals(p.get("redpackettype"))) {
                return Reply.error(-1, "微信请通过公众号绑定");
            }
            Reply refused = bindAli(account, p.get("account"), decode(p.get("nick_name")));
            return refused != null ? refused : Reply.ok(binding(2, account.aliNickname, account.aliAccount));
        });
        server.route("/redpacket/sendRedPacket", p -> {
            Account account = account(server, p.get("user_id"));
            if (account == null) {
                return Reply.error(-1, "用户不存在");
            }
            String type = p.get("redpackettype");
            String to = p.get("account");
            if ("1".equals(type)) {
                if (account.wxOpenId == null) {
                    return Reply.error(-1, "未绑定微信");
                }
                if (!account.wxOpenId.equals(to)) {
                    return Reply.error(-1, "提现账号与绑定的微信不符");
                }
            } else if ("2".equals(type)) {
                Reply refused = bindAli(account, to, decode(p.get("nick_name")));
                if (refused != null) {
                    return refused;
                }
            } else {
                return Reply.error(-1, "提现方式错误");
            }
            return pay(account, p, Integer.parseInt(type), to);
        });
        server.route("/api/send/RedPack", p -> {
            SdkServer.User user = server.byToken(p.get("token"));
            if (user == null || !user.id.equals(p.get("user_id"))) {
                return Reply.error(-1, "登录已失效，请重新登录");
            }
            Account account = account(server, user.id);
            if (account.wxOpenId == null) {
                return Reply.error(-1, "未绑定微信公众号");
            }
            return pay(account, p, 1, account.wxOpenId);
        });
    }

    /**
     * The game's WeChat official account got the user's id from this WeChat account: binds it for
     * WeChat withdrawals and red packets.
     */
    public static void bindWechat(SdkServer server, String userId, String openId, String nickname) {
        Account account = account(server, userId);
        if (account == null) {
            throw new IllegalArgumentException("no user " + userId);
        }
        account.wxOpenId = openId;
        account.wxNickname = nickname;
    }

    /** The red-packet state of a known user, or null. */
    private static Account account(SdkServer server, String userId) {
        if (userId == null || server.byId(userId) == null) {
            return null;
        }
        Map<String, Account> accounts = STATE.get(server);
        Account account = accounts.get(userId);
        if (account == null) {
            accounts.putIfAbsent(userId, new Account());
            account = accounts.get(userId);
        }
        return account;
    }

    private static Map<String, Object> binding(int type, String nickname, String thirdAccount) {
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("redpackettype", type);
        data.put("nickname", nickname);
        data.put("third_account", thirdAccount);
        return data;
    }

    /** Binds the Alipay account when none is bound; an answer when it can't be bound, else null. */
    private static Reply bindAli(Account account, String aliAccount, String nickname) {
        if (AuthRoutes.isEmpty(aliAccount)) {
            return Reply.error(-1, "支付宝账号不能为空");
        }
        synchronized (account) {
            if (account.aliAccount == null) {
                account.aliAccount = aliAccount;
                account.aliNickname = nickname;
            } else if (!account.aliAccount.equals(aliAccount)) {
                return Reply.error(-1, "已绑定其他支付宝账号");
            }
        }
        return null;
    }

    /** Pays the cash out to the account and keeps the record. */
    private static Reply pay(Account account, Map<String, String> p, int type, String to) throws Exception {
        int cash = Integer.parseInt(p.get("cash"));
        if (cash <= 0) {
            return Reply.error(-1, "提现金额错误");
        }
        Map<String, Object> record = new LinkedHashMap<>();
        record.put("redpackettype", type);
        record.put("account", to);
        record.put("nick_name", decode(p.get("nick_name")));
        record.put("cash", cash);
        record.put("appId", p.get("appId"));
        record.put("time", System.currentTimeMillis());
        synchronized (account) {
            account.records.add(record);
            account.cash += cash;
        }
        return Reply.ok(record);
    }

    private static String decode(String text) throws Exception {
        return text == null ? null : URLDecoder.decode(text, "UTF-8");
    }
}
