/*
 * Singleton entry point the game calls to open the login screen. It keeps the login listener and
 * the game activity, which LoginActivity later reads to report success and to place the floating
 * button.
 */
package com.valnonor.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.valnonor.sdk.domain.OnLoginListener;
import com.valnonor.sdk.ui.LoginActivity;

public class ValnonorSDKManager {
    private static ValnonorSDKManager instance;
    public OnLoginListener loginlist;
    public Activity gameActivity;

    /**
     * The context argument is not used; the first call creates the shared instance and every later
     * call returns that same one.
     */
    public static synchronized ValnonorSDKManager getInstance(Context context) {
        if (instance == null) {
            instance = new ValnonorSDKManager();
        }
        return instance;
    }

    /** 打开登录界面；isGameActivity：activity 是游戏的界面，登录后悬浮按钮显示在上面（切换账号时为 false） */
    public void showLogin(Activity activity, boolean isGameActivity, OnLoginListener listener) {
        // When false, the stored game activity keeps its earlier value, so after an account switch
        // the floating button still lands on the game screen.
        if (isGameActivity) {
            gameActivity = activity;
        }
        loginlist = listener;
        activity.startActivity(new Intent(activity, LoginActivity.class));
    }
}
