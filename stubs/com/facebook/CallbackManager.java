/*
 * Stand-in for the Facebook SDK, which can't be had here. It reaches no Facebook service: a dialog
 * or login starts an activity for result with what it would send (intent extras), and its answer
 * comes back, as with the real SDK, through CallbackManager.onActivityResult: RESULT_OK is a
 * success (extras "postId" for a share; "userId" and "token" for a login), RESULT_CANCELED a
 * cancel, any other code an error.
 */
package com.facebook;

import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

public interface CallbackManager {
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    /** Turns a successful result's extras into what the callback is given. */
    interface Success<T> {
        T from(Intent data);
    }

    class Factory {
        public static CallbackManager create() {
            return new Impl();
        }
    }

    class Impl implements CallbackManager {
        private final Map<Integer, Handler<?>> handlers = new HashMap<>();

        public <T> void register(int requestCode, FacebookCallback<T> callback, Success<T> success) {
            handlers.put(requestCode, new Handler<>(callback, success));
        }

        @Override
        public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
            Handler<?> handler = handlers.get(requestCode);
            if (handler == null) {
                return false;
            }
            handler.answer(resultCode, data == null ? new Intent() : data);
            return true;
        }
    }

    class Handler<T> {
        private final FacebookCallback<T> callback;
        private final Success<T> success;

        Handler(FacebookCallback<T> callback, Success<T> success) {
            this.callback = callback;
            this.success = success;
        }

        void answer(int resultCode, Intent data) {
            if (resultCode == android.app.Activity.RESULT_OK) {
                callback.onSuccess(success.from(data));
            } else if (resultCode == android.app.Activity.RESULT_CANCELED) {
                callback.onCancel();
            } else {
                callback.onError(new FacebookException("result code " + resultCode));
            }
        }
    }
}
