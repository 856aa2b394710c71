/*
 * Callback stored in FloatDetailed.logoutListener and given the outgoing account when the user
 * switches accounts.
 */
package com.valnonor.sdk.domain;

public interface OnLogoutListener {
    void logoutSuccess(LogoutcallBack logoutcallBack);
}
