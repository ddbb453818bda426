package sdkserver;

import java.util.Base64;
import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import sdkserver.SdkServer.Reply;
import sdkserver.SdkServer.User;

/**
 * The SDK server stand-in's media routes: the avatar upload (stored per user, found by token) and
 * its status, and the ad-free purchase query of the rewarded videos.
 */
public class MediaRoutes {
    /** An uploaded image and the address it is stored under. */
    public static class Image {
        public final byte[] bytes;
        public final String url;

        Image(byte[] bytes, String url) {
            this.bytes = bytes;
            this.url = url;
        }
    }

    /** Per server: the last image each user (by id) uploaded, and the users who bought ad-free. */
    private static final Map<SdkServer, Map<String, Image>> images = new ConcurrentHashMap<>();
    private static final Map<SdkServer, Set<String>> adFree = new ConcurrentHashMap<>();

    static void register(final SdkServer server) {
        images.put(server, new ConcurrentHashMap<String, Image>());
        adFree.put(server, Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>()));
        server.route("/filter/api/upload", p -> {
            User user = server.byToken(p.get("token"));
            if (user == null) {
                return Reply.error(-1, "登录已失效，请重新登录");
            }
            byte[] bytes;
            try {
                bytes = Base64.getMimeDecoder().decode(p.get("image") == null ? "" : p.get("image"));
            } catch (IllegalArgumentException e) {
                return Reply.error(-1, "图片格式错误");
            }
            if (bytes.length == 0) {
                return Reply.error(-1, "图片不能为空");
            }
            String url = "/filter/head/" + user.id + "/" + server.nextId() + ".jpg";
            images.get(server).put(user.id, new Image(bytes, url));
            return Reply.ok(null);
        });
        server.route("/filter/api/uploadStatus", p -> {
            User user = server.byToken(p.get("token"));
            if (user == null) {
                return Reply.error(-1, "登录已失效，请重新登录");
            }
            Image image = images.get(server).get(user.id);
            if (image == null) {
                return Reply.error(-1, "图片未上传");
            }
            user.headImgUrl = image.url;
            return Reply.ok(Collections.singletonMap("head_img_url", image.url));
        });
        server.route("/api/adIsPay", p -> {
            User user = server.byId(p.get("user_id"));
            if (user == null) {
                return Reply.error(-1, "用户不存在");
            }
            return Reply.ok(Collections.singletonMap("is_pay", adFree.get(server).contains(user.id)));
        });
    }

    /** The image a user uploaded last, or null. */
    public static Image image(SdkServer server, String userId) {
        return images.get(server).get(userId);
    }

    /** Test and console hook: the user has bought the ad-free option. */
    public static void buyAdFree(SdkServer server, String userId) {
        adFree.get(server).add(userId);
    }
}
