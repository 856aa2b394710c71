/*
 * Process-wide static login state and game settings, read and written directly by the login
 * screen, the API client and the tests.
 */
package com.valnonor.sdk;

public class ValnonorSDKAppService {
    public static UserInfo userInfo;
    public static boolean isLogin = false;
    public static String gameId;
    public static String sp;
    public static String downloadId;

    public static class UserInfo {
        public String username;
    }
}
