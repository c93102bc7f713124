package com.app.viewability.model.context.listener;

import org.json.JSONObject;

/**
 * Receives what an ad session publishes: its "ready" event and its "state" (viewability).
 */
public interface AdSessionListener {
    void onAdSessionEvent(String sessionId, String event, JSONObject data);
}
