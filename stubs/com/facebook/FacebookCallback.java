/*
 * Part of the stand-in for the Facebook SDK, which can't be had here (see CallbackManager). It
 * reaches no Facebook service.
 */
package com.facebook;

public interface FacebookCallback<RESULT> {
    void onSuccess(RESULT result);

    void onCancel();

    void onError(FacebookException error);
}
