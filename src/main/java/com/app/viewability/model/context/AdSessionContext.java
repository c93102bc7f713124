package com.app.viewability.model.context;

/**
 * What the host tells about an ad session when it opens one: the id its state is published under.
 */
public class AdSessionContext {
    private final String sessionId;

    public AdSessionContext(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSessionId() {
        return sessionId;
    }
}
