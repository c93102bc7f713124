/*
 * Keeps one shared map from session id to open session, guarded by the instance's lock. Sessions
 * add and remove themselves, and the tracking code reads copies.
 */
package com.app.viewability.registry;

import com.app.viewability.core.BaseAdSession;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The open ad sessions, by id.
 */
public class AdSessionRegistry {
    private static final AdSessionRegistry instance = new AdSessionRegistry();

    private final Map<String, BaseAdSession> sessions = new LinkedHashMap<>();

    public static AdSessionRegistry getInstance() {
        return instance;
    }

    public synchronized void addSession(BaseAdSession session) {
        // A second session with the same id replaces the first, and removing either of them then
        // drops the entry.
        sessions.put(session.getSessionId(), session);
    }

    public synchronized void removeSession(BaseAdSession session) {
        sessions.remove(session.getSessionId());
    }

    public synchronized BaseAdSession findSession(String sessionId) {
        return sessions.get(sessionId);
    }

    public synchronized List<BaseAdSession> getSessions() {
        // Returns a copy in the order the ids were first added, so callers can iterate it without
        // holding the lock.
        return new ArrayList<>(sessions.values());
    }
}
