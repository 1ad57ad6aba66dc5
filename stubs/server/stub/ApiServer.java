// Stand-in for the app's server, which cannot be had here: the JDK's HTTP server on a free
// loopback port. It keeps accounts, tokens, codes and feedback in memory and reads the materials
// from materials.json beside it. Replies are {"code": 200, "data": ...} or another code with "msg".
// The text message that carries an auth code is a device: the code is logged, and authCode()
// hands it to a test.
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ApiServer {

    private final HttpServer http;
    private final JSONArray materials;
    /** By appCode and number: password, userName, memberFlag, vipExpirationTime, phonenumber. */
    private final Map<String, Map<String, String>> accounts = new HashMap<>();
    /** Token to account key. */
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    public final List<Map<String, String>> feedback = new ArrayList<>();
    private final Random random = new Random();

    private ApiServer() throws IOException, JSONException {
        materials = new JSONArray(new String(read("materials.json"), StandardCharsets.UTF_8));
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    public static ApiServer start() throws IOException, JSONException {
        return new ApiServer();
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** The last code sent to this number, as the text message would carry it. */
    public synchronized String authCode(String appCode, String phonenumber) {
        return codes.get(appCode + ":" + phonenumber);
    }

    private static byte[] read(String name) throws IOException {
        try (InputStream in = ApiServer.class.getResourceAsStream(name)) {
            if (in == null) {
                throw new IOException("no " + name);
            }
            return in.readAllBytes();
        }
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body;
        int status = 200;
        String type = "application/json; charset=UTF-8";
        try {
            if (path.startsWith("/files/")) {
                type = "image/png";
                body = read(path.substring("/files/".length()));
            } else {
                Map<String, String> form = form(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                body = answer(path, form).toString().getBytes(StandardCharsets.UTF_8);
            }
        } catch (IOException | JSONException e) {
            status = 404;
            body = String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8);
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static Map<String, String> form(String text) {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                form.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    private static JSONObject success(Object data) throws JSONException {
        return new JSONObject().put("code", 200).put("msg", "操作成功").put("data", data == null ? JSONObject.NULL : data);
    }

    private static JSONObject abnormal(int code, String msg) throws JSONException {
        return new JSONObject().put("code", code).put("msg", msg);
    }

    private JSONObject material(JSONObject stored) throws JSONException {
        JSONObject material = new JSONObject(stored.toString());
        material.put("materialCover", url() + stored.getString("materialCover"));
        material.put("materialPreview", url() + stored.getString("materialPreview"));
        return material;
    }

    private JSONObject answer(String path, Map<String, String> form) throws IOException, JSONException {
        String key = form.get("appCode") + ":" + form.get("phonenumber");
        Map<String, String> account = accounts.get(key);
        String tokenKey = tokens.get(String.valueOf(form.get("app_sso_token")));
        switch (path) {
            case "/app/resources/getAppMaterialList": {
                JSONArray list = new JSONArray();
                for (int i = 0; i < materials.length(); i++) {
                    JSONObject stored = materials.getJSONObject(i);
                    if (stored.getString("scenesAbbreviation").equals(form.get("scenesAbbreviation"))) {
                        list.put(material(stored));
                    }
                }
                return success(list);
            }
            case "/app/resources/getAppMaterialInfo":
                for (int i = 0; i < materials.length(); i++) {
                    if (materials.getJSONObject(i).getString("materialId").equals(form.get("materialId"))) {
                        return success(material(materials.getJSONObject(i)));
                    }
                }
                return abnormal(500, "素材不存在");
            case "/app/sso/registered": {
                if (account != null) {
                    return abnormal(500, "该手机号已注册");
                }
                String password = form.get("password");
                if (password == null || password.isEmpty() || !password.equals(form.get("repassword"))) {
                    return abnormal(500, "两次输入的密码不一致");
                }
                String phonenumber = form.get("phonenumber");
                account = new HashMap<>();
                account.put("password", password);
                account.put("phonenumber", phonenumber);
                account.put("userName", "用户" + phonenumber.substring(Math.max(0, phonenumber.length() - 4)));
                account.put("memberFlag", "0");
                account.put("vipExpirationTime", "");
                accounts.put(key, account);
                return success(null);
            }
            case "/app/sso/login": {
                if (account == null || !account.get("password").equals(form.get("password"))) {
                    return abnormal(500, "手机号或密码错误");
                }
                String token = UUID.randomUUID().toString();
                tokens.put(token, key);
                return success(new JSONObject().put("app_sso_token", token));
            }
            case "/app/member/getMemberInfo": {
                if (tokenKey == null) {
                    return abnormal(401, "登录已失效");
                }
                JSONObject member = new JSONObject(accounts.get(tokenKey));
                member.remove("password");
                return success(member);
            }
            case "/app/sso/logout":
                if (tokens.remove(String.valueOf(form.get("app_sso_token"))) == null) {
                    return abnormal(401, "登录已失效");
                }
                return success(null);
            case "/app/member/destroy":
                if (account == null || !key.equals(tokenKey)) {
                    return abnormal(500, "账号不存在");
                }
                accounts.remove(key);
                tokens.values().removeIf(key::equals);
                return success(null);
            case "/app/resources/sendAuthCode": {
                if (account == null) {
                    return abnormal(500, "该手机号未注册");
                }
                String code = String.format("%06d", random.nextInt(1000000));
                codes.put(key, code);
                System.out.println("[stub sms] " + form.get("phonenumber") + " code " + code);
                return success(null);
            }
            case "/app/member/forgetPassword": {
                String code = codes.get(key);
                if (account == null || code == null || !code.equals(form.get("code"))) {
                    return abnormal(500, "验证码错误");
                }
                account.put("password", form.get("password"));
                codes.remove(key);
                return success(null);
            }
            case "/app/feedback/add":
                feedback.add(form);
                return success(null);
            case "/app/resources/getSysCustomerService":
                return success(new JSONObject().put("wxQr", url() + "/files/qr.png"));
            default:
                throw new IOException("no " + path);
        }
    }
}
