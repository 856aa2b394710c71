package com.valnonor.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/** Stand-in for the platform server: HTTP on 127.0.0.1, with the accounts and games its caller puts in. */
public class PlatformServer {
    private final HttpServer server;
    private final Map<String, JsonObject> accounts = new ConcurrentHashMap<>();
    private final Map<String, JsonObject> games = new ConcurrentHashMap<>();

    public PlatformServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public void addAccount(String username, String password, String nicename, String money) {
        JsonObject account = object("password", password);
        account.add("uinfo", object("nicename", nicename, "avatar", "", "money", money, "id_card", "0"));
        accounts.put(username, account);
    }

    public JsonObject account(String username) {
        return accounts.get(username);
    }

    public void setGame(String gameId, String fanli, String postDesc, String postUrl) {
        JsonObject game = new JsonObject();
        game.add("ginfo", object("fanli", fanli));
        game.add("post", object("t_desc", postDesc, "url", postUrl));
        game.add("lists", new JsonArray());
        games.put(gameId, game);
    }

    public void addStrategy(String gameId, String title, String tag, String url) {
        games.get(gameId).getAsJsonArray("lists").add(object("title", title, "tag", tag, "url", url));
    }

    private static JsonObject object(String... pairs) {
        JsonObject object = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            object.addProperty(pairs[i], pairs[i + 1]);
        }
        return object;
    }

    private void handle(HttpExchange exchange) throws IOException {
        JsonObject request = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)).getAsJsonObject();
        JsonObject account = accounts.get(request.get("i").getAsString());
        JsonObject game = request.has("g") ? games.get(request.get("g").getAsString()) : null;
        JsonObject response = new JsonObject();
        switch (exchange.getRequestURI().getPath()) {
            case "/login":
                boolean ok = account != null && account.get("password").equals(request.get("p"));
                response = object("code", ok ? "1" : "0", "data", ok ? "登录成功" : "账号或密码错误");
                break;
            case "/main":
                response.addProperty("a", "1");
                JsonObject c = game.deepCopy();
                c.add("uinfo", account.get("uinfo"));
                response.add("c", c);
                break;
            case "/strategies":
                response = game;
                break;
            case "/realname":
                String idNumber = request.get("id").getAsString();
                if (idNumber.length() != 15 && idNumber.length() != 18) {
                    response = object("code", "0", "data", "身份证号须为15或18位");
                    break;
                }
                for (String key : new String[]{"r", "g", "id"}) {
                    account.add(key, request.get(key));
                }
                account.getAsJsonObject("uinfo").addProperty("id_card", "1");
                response = object("code", "1", "data", "实名认证成功");
                break;
        }
        byte[] body = response.toString().getBytes(StandardCharsets.UTF_8);
        exchange.sendResponseHeaders(200, body.length);
        exchange.getResponseBody().write(body);
        exchange.close();
    }
}
