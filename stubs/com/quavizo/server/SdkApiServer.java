package com.quavizo.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * Stand-in for the SDK API server (the platform's server is not rebuilt), on 127.0.0.1 with the
 * JDK's HttpServer. It takes the form field "data", undoes the Base64 and the DES with its key,
 * checks the sign (MD5 of the sorted fields plus the sign key) and answers
 * {"code":0,"msg":"ok","data":{the fields it received}}; a wrong sign gets code -1. For the
 * platform API it also answers init with the game's config, login (any new account is taken and
 * gets a token; a known one needs its password, and a new login ends the earlier session, which
 * its heartbeat then reports with code 1) and pay for the chosen pay type.
 */
public class SdkApiServer {
    private static final String HOST = "127.0.0.1";

    /**
     * One request as the server took it.
     */
    public static class Request {
        public final String path;
        public final String data;
        public final Map<String, String> fields;

        Request(String path, String data, Map<String, String> fields) {
            this.path = path;
            this.data = data;
            this.fields = fields;
        }
    }

    private final String desKey;
    private final String signKey;
    private final List<Request> requests = new ArrayList<>();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> uids = new HashMap<>();
    private int heartbeatSeconds = 30;
    private boolean showBuoy = true;
    private HttpServer http;

    public SdkApiServer(String desKey, String signKey) {
        this.desKey = desKey;
        this.signKey = signKey;
    }

    /**
     * Starts on a free port; after a stop, on the port it had.
     */
    public void start() throws IOException {
        http = HttpServer.create(new InetSocketAddress(HOST, http == null ? 0 : http.getAddress().getPort()), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public void stop() {
        http.stop(0);
    }

    /**
     * The base URL, ending in "/", that request paths are appended to.
     */
    public String getBaseUrl() {
        return "http://" + HOST + ":" + http.getAddress().getPort() + "/";
    }

    public synchronized List<Request> getRequests() {
        return new ArrayList<>(requests);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring(1);
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JSONObject reply;
        try {
            String data = formField(form, "data");
            Map<String, String> fields = decrypt(data);
            String sign = fields.remove("sign");
            synchronized (this) {
                requests.add(new Request(path, data, fields));
            }
            if (!md5(join(fields) + signKey).equals(sign)) {
                reply = error("sign error");
            } else {
                reply = answer(path, fields);
            }
        } catch (Exception e) {
            reply = error("bad request: " + e.getMessage());
        }
        byte[] body = reply.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json;charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * How often, in seconds, a login's heartbeat is to be sent.
     */
    public void setHeartbeatSeconds(int heartbeatSeconds) {
        this.heartbeatSeconds = heartbeatSeconds;
    }

    /**
     * Whether the init reply shows the floating ball; on by default.
     */
    public void setShowBuoy(boolean showBuoy) {
        this.showBuoy = showBuoy;
    }

    /**
     * The reply to a request whose sign holds: the fields it received as its data, with what the
     * platform API adds to it.
     */
    private synchronized JSONObject answer(String path, Map<String, String> fields) throws JSONException {
        JSONObject data = new JSONObject(fields);
        switch (path) {
            case "index.php/msdk/init":
                data.put("gameid", "12").put("gamename", "Stand-in Game")
                        .put("login_url", "index.php/msdk/login").put("pay_url", "index.php/msdk/pay")
                        .put("is_show_buoy", showBuoy ? "1" : "0").put("buoy_url", getBaseUrl() + "buoy")
                        .put("toutiao_plug", new JSONObject().put("toutiao_status", 1).put("toutiao_app_id", 7)
                                .put("toutiao_app_name", "stand-in").put("toutiao_report_amount_limit", 0));
                break;
            case "index.php/msdk/login":
                String username = fields.get("username");
                String password = passwords.putIfAbsent(username, fields.get("password"));
                if (password != null && !password.equals(fields.get("password"))) {
                    return error("密码错误");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(username, token);
                data.remove("password");
                data.put("uid", uids.computeIfAbsent(username, name -> String.valueOf(1000 + uids.size())))
                        .put("token", token).put("age", 18).put("login_time", String.valueOf(System.currentTimeMillis() / 1000))
                        .put("cert", new JSONObject().put("authentication", 1))
                        .put("fcm", new JSONObject().put("heartbeat", heartbeatSeconds)
                                .put("api_url", "index.php/msdk/heartbeat").put("gameid", 12));
                break;
            case "index.php/msdk/heartbeat":
                if (!fields.get("token").equals(tokens.get(fields.get("username")))) {
                    return new JSONObject().put("code", 1).put("msg", "账号已在其他设备登录");
                }
                break;
            case "index.php/msdk/pay":
                String order = fields.get("out_trade_no");
                if ("alipay".equals(fields.get("pay_type"))) {
                    data.put("pay_str", "out_trade_no=" + order + "&total_amount=" + fields.get("amount")).put("version", "2.0");
                } else {
                    data.put("wx_url", "weixin://wxpay/" + order).put("package", "com.quavizo.safepay")
                            .put("classname", "com.quavizo.safepay.PayActivity");
                }
                break;
            default:
                break;
        }
        return new JSONObject().put("code", 0).put("msg", "ok").put("data", data);
    }

    protected static JSONObject error(String msg) {
        try {
            return new JSONObject().put("code", -1).put("msg", msg);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String formField(String form, String name) {
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0 && pair.substring(0, eq).equals(name)) {
                return URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8);
            }
        }
        throw new IllegalArgumentException("no form field " + name);
    }

    /**
     * Base64, then DES (ECB, PKCS5 padding, the key's first eight bytes) over Base64 text, giving
     * k=v pairs joined by '&'.
     */
    private Map<String, String> decrypt(String data) throws Exception {
        String desText = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
        Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
                .generateSecret(new DESKeySpec(desKey.getBytes(StandardCharsets.UTF_8))));
        String plain = new String(cipher.doFinal(Base64.getDecoder().decode(desText)), StandardCharsets.UTF_8);
        Map<String, String> fields = new LinkedHashMap<>();
        for (String pair : plain.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(pair.substring(0, eq), pair.substring(eq + 1));
        }
        return fields;
    }

    private static String join(Map<String, String> fields) {
        StringBuilder joined = new StringBuilder();
        for (Map.Entry<String, String> field : new TreeMap<>(fields).entrySet()) {
            if (joined.length() > 0) {
                joined.append('&');
            }
            joined.append(field.getKey()).append('=').append(field.getValue());
        }
        return joined.toString();
    }

    private static String md5(String text) throws Exception {
        byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
        return String.format("%032x", new BigInteger(1, digest));
    }
}
