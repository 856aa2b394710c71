/*
 * User-center screen that puts MainFragment into the content view, plus a static slot for the
 * game's logout listener.
 */
package com.valnonor.sdk.ui;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.valnonor.sdk.domain.OnLogoutListener;

public class FloatDetailed extends FragmentActivity {
    public static OnLogoutListener logoutListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on first creation: after a recreation the fragment manager restores the existing
        // fragment, and adding another would stack a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MainFragment()).commit();
        }
    }
}
