/*
 * Part of the stand-in for the Facebook SDK, which can't be had here (see CallbackManager). It
 * reaches no Facebook service.
 */
package com.facebook;

import org.json.JSONObject;

public class GraphResponse {
    private final JSONObject json;

    GraphResponse(JSONObject json) {
        this.json = json;
    }

    public JSONObject getJSONObject() {
        return json;
    }
}
