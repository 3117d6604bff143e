/*
 * Stand-in for WeChat's sign-in server (https://api.weixin.qq.com), STUBS.md part 3: the OAuth
 * access_token and userinfo calls on a loopback port, and a placeholder avatar image. client() is
 * the OkHttp client that tests and the start hand to OkHttpUtils.initClient: it sends the app's
 * api.weixin.qq.com requests here and every other request on unchanged.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Serves WeChat's two OAuth calls on a loopback port; the client sends requests for HOST there
 * over plain http and others unchanged.
 */
public class WeChatServer {

    static final String HOST = "api.weixin.qq.com";
    /** A sign-in code names the WeChat user: "code-" + user (see WeChatApp). */
    static final String CODE = "code-";

    private final HttpServer http;
    private final OkHttpClient client;
    private final byte[] avatar;

    public static WeChatServer start() throws IOException {
        return new WeChatServer();
    }

    private WeChatServer() throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, 0x07C160);
            }
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        avatar = png.toByteArray();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
        client = new OkHttpClient.Builder().addInterceptor(chain -> {
            Request request = chain.request();
            if (!HOST.equals(request.url().host())) {
                return chain.proceed(request);
            }
            return chain.proceed(request.newBuilder().url(request.url().newBuilder()
                    .scheme("http").host("127.0.0.1").port(http.getAddress().getPort()).build()).build());
        }).build();
    }

    /** The loopback address that stands in for https://api.weixin.qq.com. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public OkHttpClient client() {
        return client;
    }

    public void stop() {
        http.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        Map<String, String> p = new HashMap<>();
        AppServer.form(ex.getRequestURI().getRawQuery(), p);
        String path = ex.getRequestURI().getPath();
        byte[] out;
        if (path.equals("/avatar.png")) {
            ex.getResponseHeaders().set("Content-Type", "image/png");
            out = avatar;
        } else {
            ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            out = answer(path, p).toString().getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(200, out.length);
        try (OutputStream body = ex.getResponseBody()) {
            body.write(out);
        }
    }

    private JSONObject answer(String path, Map<String, String> p) {
        try {
            String code = p.getOrDefault("code", ""), token = p.getOrDefault("access_token", "");
            if (path.equals("/sns/oauth2/access_token")) {
                // Any nonempty appid and secret pass, while WeChat checks both against the
                // registered app.
                if (p.getOrDefault("appid", "").isEmpty() || p.getOrDefault("secret", "").isEmpty()) {
                    return error(40013, "invalid appid");
                }
                if (!"authorization_code".equals(p.get("grant_type")) || !code.startsWith(CODE)) {
                    return error(40029, "invalid code");
                }
                String user = code.substring(CODE.length());
                // A code can be reused here, unlike WeChat's single-use codes, and no
                // refresh_token is given; "code-wxuser" gives "token-wxuser" and "openid-wxuser".
                return new JSONObject().put("access_token", "token-" + user).put("expires_in", 7200)
                        .put("openid", "openid-" + user).put("scope", "snsapi_userinfo");
            }
            if (path.equals("/sns/userinfo")) {
                String user = token.startsWith("token-") ? token.substring(6) : null;
                if (user == null || !("openid-" + user).equals(p.get("openid"))) {
                    return error(40001, "invalid credential, access_token is invalid");
                }
                // Fewer fields than WeChat's userinfo, which also has sex, province, city, country
                // and privilege.
                return new JSONObject().put("openid", "openid-" + user).put("nickname", user)
                        .put("headimgurl", url() + "/avatar.png").put("unionid", "unionid-" + user);
            }
            return error(40066, "invalid url");
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static JSONObject error(int code, String message) throws Exception {
        return new JSONObject().put("errcode", code).put("errmsg", message);
    }
}
