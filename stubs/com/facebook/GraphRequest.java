/*
 * Part of the stand-in for the Facebook SDK, which can't be had here (see CallbackManager). It
 * reaches no Facebook service.
 */
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers, on the main thread, with the JSON that a test registered for the request's path, else
 * an empty object. A null answer is a failed request, with no JSON.
 */
public class GraphRequest {
    private static final Map<String, String> answers = new HashMap<>();
    private final String graphPath;
    private final Callback callback;

    public interface Callback {
        void onCompleted(GraphResponse response);
    }

    public GraphRequest(AccessToken accessToken, String graphPath, Bundle parameters, HttpMethod httpMethod, Callback callback) {
        this.graphPath = graphPath;
        this.callback = callback;
    }

    /** For a test: the answer to requests for graphPath. */
    public static synchronized void setAnswer(String graphPath, String json) {
        answers.put(graphPath, json);
    }

    public void executeAsync() {
        final String json;
        synchronized (GraphRequest.class) {
            json = answers.containsKey(graphPath) ? answers.get(graphPath) : "{}";
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                try {
                    callback.onCompleted(new GraphResponse(json == null ? null : new JSONObject(json)));
                } catch (JSONException e) {
                    throw new FacebookException(e.getMessage());
                }
            }
        });
    }
}
