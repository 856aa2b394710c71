/*
 * Keeps at most one floating "user center" label attached to an activity's content view, and
 * tapping it opens FloatDetailed. showFloatWindow always removes any earlier label first.
 * hideFloatWindow detaches the label and forgets it, so repeated shows never stack labels and
 * repeated hides do nothing.
 */
package com.valnonor.sdk.floatwindow;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valnonor.sdk.ui.FloatDetailed;

public class FloatWindowManager {
    private static FloatWindowManager instance;
    private TextView floatView;

    public static synchronized FloatWindowManager getInstance() {
        if (instance == null) {
            instance = new FloatWindowManager();
        }
        return instance;
    }

    public void showFloatWindow(Activity activity) {
        // Removing first keeps a single label even when a login completes again, for example after
        // an account switch.
        hideFloatWindow();
        floatView = new TextView(activity);
        floatView.setText("用户中心");
        floatView.setTextColor(Color.WHITE);
        floatView.setBackgroundColor(Color.parseColor("#1E88E5"));
        // The click starts FloatDetailed from the activity that hosts the label.
        floatView.setOnClickListener(v -> activity.startActivity(new Intent(activity, FloatDetailed.class)));
        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(floatView);
    }

    public void hideFloatWindow() {
        // floatView is null before any show and after a hide, so a second hide is a no-op.
        if (floatView != null) {
            ((ViewGroup) floatView.getParent()).removeView(floatView);
            floatView = null;
        }
    }
}
