/*
 * Singleton HTTP client for the platform server. Each call POSTs a JSON body to
 * AppConstants.serverUrl plus a path and parses the reply with Gson. login and submitRealName turn
 * every failure into a ResultCode, while getMainInfo and getStrategies throw so their callers
 * decide what to do. The two game calls need a logged-in user and a gameId in
 * ValnonorSDKAppService.
 */
package com.valnonor.sdk.util;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.valnonor.sdk.ValnonorSDKAppService;
import com.valnonor.sdk.domain.GongLueResult;
import com.valnonor.sdk.domain.MainfragmentResult;
import com.valnonor.sdk.domain.ResultCode;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

public class ApiClient {
    private static ApiClient instance;
    private final Gson gson = new Gson();

    /**
     * The context argument is not used; one shared instance serves every caller.
     */
    public static synchronized ApiClient getInstance(Context context) {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    private String post(String path, String body) throws IOException {
        // serverUrl is read on every call, so changing it takes effect for the next request.
        HttpURLConnection conn = (HttpURLConnection) new URL(AppConstants.serverUrl + path).openConnection();
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(body.getBytes(StandardCharsets.UTF_8));
        }
        // An HTTP error status makes getInputStream throw IOException. The \A delimiter makes next
        // return the whole body as one token, and an empty body throws NoSuchElementException.
        try (Scanner scanner = new Scanner(conn.getInputStream(), "UTF-8")) {
            return scanner.useDelimiter("\\A").next();
        }
    }

    /**
     * Any exception, whether from connection, HTTP status or JSON parsing, yields a ResultCode
     * with code left at 0 and a network-error message, which LoginActivity shows as a refusal.
     */
    private ResultCode postForResult(String path, String body) {
        try {
            return gson.fromJson(post(path, body), ResultCode.class);
        } catch (Exception e) {
            ResultCode resultCode = new ResultCode();
            resultCode.data = "网络异常，请稍后再试";
            return resultCode;
        }
    }

    /**
     * Builds a two-key JSON object; for example, body("i", "alice", "p", "pw1") gives
     * {"i":"alice","p":"pw1"}, and a null value becomes JSON null.
     */
    private static String body(String key1, String value1, String key2, String value2) {
        JsonObject object = new JsonObject();
        object.addProperty(key1, value1);
        object.addProperty(key2, value2);
        return object.toString();
    }

    /**
     * Reads userInfo, which login sets; before any login userInfo is null and this throws
     * NullPointerException.
     */
    private String gameBody() {
        return body("i", ValnonorSDKAppService.userInfo.username, "g", ValnonorSDKAppService.gameId);
    }

    public ResultCode login(String username, String password) {
        return postForResult("/login", body("i", username, "p", password));
    }

    public MainfragmentResult getMainInfo() throws IOException {
        return gson.fromJson(post("/main", gameBody()), MainfragmentResult.class);
    }

    public GongLueResult getStrategies() throws IOException {
        return gson.fromJson(post("/strategies", gameBody()), GongLueResult.class);
    }

    /**
     * The caller's JSON is sent unchanged, unlike the other calls, which build their own bodies.
     */
    public ResultCode submitRealName(String json) {
        return postForResult("/realname", json);
    }
}
