/*
 * Holds the server base url and derives the other urls from it at call time.
 */
package com.valnonor.sdk.util;

public class AppConstants {
    /** 平台服务器地址，由游戏设置 */
    public static String serverUrl = "http://localhost:8080";

    public static String getBoxPackageName() {
        return "com.valnonor.box";
    }

    public static String getDownloadUrl() {
        // Callers append the download id, for example id 77 gives "/box/download?id=77" after the
        // base url.
        return serverUrl + "/box/download?id=";
    }

    public static String getUserCenterUrl() {
        return serverUrl + "/user/center";
    }
}
