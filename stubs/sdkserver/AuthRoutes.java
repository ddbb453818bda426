package sdkserver;

import java.util.Collections;
import java.util.Map;
import java.util.Random;

import sdkserver.SdkServer.Reply;
import sdkserver.SdkServer.User;

/**
 * The SDK server stand-in's account routes: SMS codes, the login types of userAction, auto-login
 * by token, register, password reset, phone binding and token refresh.
 */
class AuthRoutes {
    private static final Random random = new Random();

    static void register(final SdkServer server) {
        server.route("/api/sendMessage", p -> {
            String mobile = p.get("mobile");
            if (isEmpty(mobile)) {
                return Reply.error(-1, "手机号不能为空");
            }
            String code = String.format("%06d", random.nextInt(1000000));
            server.smsCodes.put(mobile, code);
            System.out.println("SDK server SMS to " + mobile + ": " + code);
            return Reply.ok(null);
        });
        server.route("/api/userAction", p -> login(server, p));
        server.route("/api/autoLogin", p -> {
            User user = server.byToken(p.get("token"));
            return user == null ? Reply.error(-1, "登录已失效，请重新登录") : Reply.ok(user.toData());
        });
        server.route("/api/register", p -> {
            boolean byMobile = "7".equals(p.get("member_level"));
            String identity = byMobile ? "mobile:" + p.get("mobile") : "name:" + p.get("name");
            if (isEmpty(byMobile ? p.get("mobile") : p.get("name")) || isEmpty(p.get("password"))) {
                return Reply.error(-1, "参数错误");
            }
            if (byMobile && !codeMatches(server, p)) {
                return Reply.error(-1, "验证码错误");
            }
            User existing = server.users.get(identity);
            if (existing != null && existing.password != null) {
                return Reply.error(-1, "账号已存在");
            }
            User user = server.user(identity);
            user.password = p.get("password");
            user.mobile = byMobile ? p.get("mobile") : null;
            user.name = p.get("name");
            user.channelId = p.get("channelId");
            server.issueToken(user);
            return Reply.ok(user.toData());
        });
        server.route("/api/resetPassword", p -> {
            User user = server.users.get("mobile:" + p.get("mobile"));
            if (user == null || user.password == null) {
                return Reply.error(-1, "账号不存在");
            }
            if (!codeMatches(server, p)) {
                return Reply.error(-1, "验证码错误");
            }
            if (isEmpty(p.get("password"))) {
                return Reply.error(-1, "密码不能为空");
            }
            user.password = p.get("password");
            return Reply.ok(null);
        });
        server.route("/api/bindPhone", p -> {
            User user = server.byToken(p.get("token"));
            if (user == null) {
                return Reply.error(-1, "登录已失效，请重新登录");
            }
            if (!codeMatches(server, p)) {
                return Reply.error(-1, "验证码错误");
            }
            user.mobile = p.get("mobile");
            return Reply.ok(user.toData());
        });
        server.route("/refreshToken", p -> {
            String old = p.get("access_token");
            User user = old == null ? null : server.expiredTokens.remove(old);
            if (user == null) {
                user = server.byToken(old);
            }
            if (user == null) {
                return Reply.error(-109, "请重新登录");
            }
            return Reply.ok(Collections.singletonMap("token", server.issueToken(user)));
        });
    }

    /** userAction: the member level picks how the user is known. */
    private static Reply login(SdkServer server, Map<String, String> p) {
        String level = p.get("member_level");
        String identity;
        if ("1".equals(level)) {
            if (!codeMatches(server, p)) {
                return Reply.error(-1, "验证码错误");
            }
            identity = "mobile:" + p.get("mobile");
        } else if ("3".equals(level)) {
            String device = p.get("platform_uuid") != null ? p.get("platform_uuid") : p.get("equipment_number");
            if (isEmpty(device)) {
                return Reply.error(-1, "设备号为空");
            }
            identity = "device:" + device;
        } else if ("4".equals(level) || "6".equals(level)) {
            if (isEmpty(p.get("thirdId"))) {
                return Reply.error(-1, "授权信息为空");
            }
            identity = ("4".equals(level) ? "wx:" : "qq:") + p.get("thirdId");
        } else if ("5".equals(level)) {
            String thirdId = !isEmpty(p.get("thirdId")) ? p.get("thirdId") : p.get("thirdSession");
            if (isEmpty(thirdId) || isEmpty(p.get("channelId"))) {
                return Reply.error(-1, "渠道登录信息为空");
            }
            identity = p.get("channelId") + ":" + thirdId;
        } else if ("2".equals(level) || "7".equals(level)) {
            identity = "2".equals(level) ? "name:" + p.get("name") : "mobile:" + p.get("mobile");
            User user = server.users.get(identity);
            if (user == null || user.password == null || !user.password.equals(p.get("password"))) {
                return Reply.error(-1, "账号或密码错误");
            }
        } else {
            return Reply.error(-1, "不支持的登录方式");
        }
        User user = server.user(identity);
        user.loginType = Integer.parseInt(level);
        user.channelId = p.get("channelId");
        if (user.mobile == null && ("1".equals(level) || "7".equals(level))) {
            user.mobile = p.get("mobile");
        }
        if (!isEmpty(p.get("thirdName"))) {
            user.nickName = p.get("thirdName");
        }
        server.issueToken(user);
        return Reply.ok(user.toData());
    }

    /** The SMS code sent to the mobile matches validationCode; a code works once. */
    private static boolean codeMatches(SdkServer server, Map<String, String> p) {
        String code = p.get("validationCode");
        return !isEmpty(code) && code.equals(server.smsCodes.get(p.get("mobile")))
                && server.smsCodes.remove(p.get("mobile")) != null;
    }

    static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }
}
