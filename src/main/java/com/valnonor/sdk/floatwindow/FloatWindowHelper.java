/*
 * Static shortcut that removes the floating user-center label through the shared
 * FloatWindowManager.
 */
package com.valnonor.sdk.floatwindow;

public class FloatWindowHelper {
    public static void hideFloatWindow() {
        FloatWindowManager.getInstance().hideFloatWindow();
    }
}
