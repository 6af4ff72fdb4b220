/*
 * Part of the stand-in for the Facebook SDK, which can't be had here (see CallbackManager). It
 * reaches no Facebook service.
 */
package com.facebook;

/** The current token is null until a login succeeds, and again after LoginManager.logOut. */
public class AccessToken {
    private static AccessToken current;
    private final String token;
    private final String userId;

    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public static AccessToken getCurrentAccessToken() {
        return current;
    }

    public static void setCurrentAccessToken(AccessToken token) {
        current = token;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
