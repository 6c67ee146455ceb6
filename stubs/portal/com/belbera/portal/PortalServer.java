/*
 * Stand-in for the QuickLive portal server, which cannot be had here. It serves the app's API
 * (net/RemoteService: v2/...action) on 127.0.0.1 from its own data file, portal.json beside it:
 * users, channel types, channels with their streams and VOD items. Logins hand out tokens it remembers.
 */
package com.belbera.portal;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class PortalServer {
    private final JsonObject data;
    private final Map<String, String> tokens = new HashMap<>(); // token -> phone
    private final HttpServer server;

    private PortalServer(int port) throws IOException {
        data = new Gson().fromJson(new InputStreamReader(
                PortalServer.class.getResourceAsStream("portal.json"), StandardCharsets.UTF_8), JsonObject.class);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/v2/", this::handle);
        server.start();
    }

    /** Starts the server on the given port of 127.0.0.1 (0: any free one). */
    public static PortalServer start(int port) throws IOException {
        return new PortalServer(port);
    }

    /** The base address the app's setting takes, ending with "/". */
    public String getAddress() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        JsonObject rsp;
        switch (exchange.getRequestURI().getPath()) {
            case "/v2/s!logonApp.action": // credentials come in the form body of a POST, never in the URL
                Map<String, String> form = query(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                rsp = logon(form.get("phoneNum"), form.get("password"));
                break;
            case "/v2/c!normalChannel.action":
                rsp = normalChannel(q.get("userId"), q.get("token"));
                break;
            case "/v2/c!getPubURI.action":
                rsp = pubUri(number(q.get("cid")), q.get("userId"), q.get("token"));
                break;
            case "/v2/c!getChannels.action":
                rsp = channels(number(q.get("pageIndex")), number(q.get("pageSize")));
                break;
            case "/v2/c!visit.action":
                rsp = visit(number(q.get("cid")));
                break;
            case "/v2/mr!moreLiveList.action":
                rsp = moreLiveList(number(q.get("pageBean.pageNo")), number(q.get("pageBean.pageSize")),
                        number(q.get("channelId")), q.get("searchWord"));
                break;
            default:
                rsp = null;
        }
        byte[] body = (rsp == null ? "{}" : rsp.toString()).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(rsp == null ? 404 : 200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject logon(String phone, String password) {
        JsonObject user = user(phone);
        if (user != null && password != null && (password.equals(md5(user.get("password").getAsString()))
                || password.equals(devicePassword(user)))) {
            String token = UUID.randomUUID().toString().replace("-", "");
            tokens.put(token, user.get("phone").getAsString());
            JsonObject rsp = result(true, "登录成功");
            rsp.addProperty("token", token);
            for (String key : new String[]{"name", "phone", "portrait", "userId"}) {
                rsp.add(key, user.get(key));
            }
            return rsp;
        }
        return result(false, "账号或密码错误");
    }

    /** What the app's auto-login sends for a device whose line number, IMEI and SIM serial are known. */
    private static String devicePassword(JsonObject user) {
        JsonObject d = user.getAsJsonObject("device");
        if (d == null) {
            return null;
        }
        return md5("fortune" + d.get("simSerial").getAsString()) + ";"
                + md5("fortune" + d.get("imei").getAsString() + ";" + md5("fortune" + d.get("line1Number").getAsString()));
    }

    private JsonObject normalChannel(String phone, String token) {
        if (!owner(phone, token)) {
            return result(false, "登录已失效，请重新登录");
        }
        JsonArray list = new JsonArray();
        for (JsonElement cid : user(phone).getAsJsonArray("channels")) {
            JsonObject ch = channel(cid.getAsInt());
            JsonObject m = new JsonObject();
            for (String key : new String[]{"channelId", "typeId", "title", "description", "poster", "recommend",
                    "liveDomain", "streamName"}) {
                m.add(key, ch.get(key));
            }
            list.add(m);
        }
        JsonObject rsp = result(true, "");
        rsp.add("channels", list);
        return rsp;
    }

    private JsonObject pubUri(int cid, String phone, String token) {
        if (!owner(phone, token) || !user(phone).getAsJsonArray("channels").contains(new JsonPrimitive(cid))) {
            return result(false, "无权在该频道直播");
        }
        JsonObject ch = channel(cid);
        JsonObject rsp = result(true, "");
        rsp.addProperty("rtmpURI", "rtmp://" + ch.get("liveDomain").getAsString() + "/live/" + ch.get("streamName").getAsString());
        return rsp;
    }

    private JsonObject channels(int pageIndex, int pageSize) {
        JsonArray list = new JsonArray();
        for (JsonElement type : data.getAsJsonArray("types")) {
            JsonObject entry = new JsonObject();
            entry.add("type", type);
            entry.add("contents", page(type.getAsJsonObject().get("typeId").getAsInt(), "", pageIndex, pageSize));
            list.add(entry);
        }
        JsonArray recommend = new JsonArray();
        for (JsonElement ch : data.getAsJsonArray("channels")) {
            if (ch.getAsJsonObject().get("recommend").getAsBoolean()) {
                recommend.add(item(ch.getAsJsonObject()));
            }
        }
        JsonObject rsp = new JsonObject();
        rsp.add("channels", list);
        rsp.add("recommend", recommend);
        return rsp;
    }

    private JsonObject visit(int cid) {
        JsonObject ch = channel(cid);
        if (ch == null) {
            return null;
        }
        JsonObject channel = new JsonObject();
        for (String key : new String[]{"channelId", "typeId", "title", "description", "poster", "recommend",
                "liveDomain", "sponName", "sponPortrait"}) {
            channel.add(key, ch.get(key));
        }
        boolean live = ch.get("live").getAsBoolean();
        channel.addProperty("liveStatus", live ? 1 : 0);
        JsonObject rsp = new JsonObject();
        rsp.add("channel", channel);
        if (live) {
            JsonObject status = new JsonObject();
            status.addProperty("status", "live");
            for (String key : new String[]{"streamName", "hlsURI", "flvURI", "rtmpURI"}) {
                status.add(key, ch.get(key));
            }
            rsp.add("status", status);
        }
        JsonObject vod = new JsonObject();
        vod.add("items", ch.get("vod"));
        rsp.add("vod", vod);
        return rsp;
    }

    private JsonObject moreLiveList(int pageNo, int pageSize, int typeId, String word) {
        JsonObject rsp = new JsonObject();
        rsp.add("livelist", page(typeId, word == null ? "" : word, pageNo, pageSize));
        return rsp;
    }

    /** One page of the channels of a type (-1: every type) whose title holds the word. */
    private JsonObject page(int typeId, String word, int pageIndex, int pageSize) {
        JsonArray found = new JsonArray();
        for (JsonElement e : data.getAsJsonArray("channels")) {
            JsonObject ch = e.getAsJsonObject();
            if ((typeId == -1 || ch.get("typeId").getAsInt() == typeId) && ch.get("title").getAsString().contains(word)) {
                found.add(item(ch));
            }
        }
        JsonArray items = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i >= 0 && i < found.size() && i < pageIndex * pageSize; i++) {
            items.add(found.get(i));
        }
        JsonObject contents = new JsonObject();
        contents.add("items", items);
        contents.addProperty("totalCount", found.size());
        contents.addProperty("pageIndex", pageIndex);
        return contents;
    }

    private static JsonObject item(JsonObject ch) {
        JsonObject item = new JsonObject();
        item.add("contentId", ch.get("channelId"));
        for (String key : new String[]{"title", "poster", "carouselPoster"}) {
            item.add(key, ch.get(key));
        }
        return item;
    }

    private boolean owner(String phone, String token) {
        return phone != null && phone.equals(tokens.get(token));
    }

    private JsonObject user(String phone) {
        for (JsonElement e : data.getAsJsonArray("users")) {
            JsonObject user = e.getAsJsonObject();
            JsonObject device = user.getAsJsonObject("device");
            if (user.get("phone").getAsString().equals(phone)
                    || (device != null && device.get("line1Number").getAsString().equals(phone))) {
                return user;
            }
        }
        return null;
    }

    private JsonObject channel(int cid) {
        for (JsonElement e : data.getAsJsonArray("channels")) {
            if (e.getAsJsonObject().get("channelId").getAsInt() == cid) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static JsonObject result(boolean succeed, String message) {
        JsonObject rsp = new JsonObject();
        rsp.addProperty("succeed", succeed);
        rsp.addProperty("message", message);
        return rsp;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    q.put(decode(pair.substring(0, eq)), decode(pair.substring(eq + 1)));
                }
            }
        }
        return q;
    }

    private static String decode(String s) {
        return s == null ? null : URLDecoder.decode(s, StandardCharsets.UTF_8);
    }

    private static int number(String s) {
        try {
            return Integer.parseInt(s);
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static String md5(String s) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8))));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
