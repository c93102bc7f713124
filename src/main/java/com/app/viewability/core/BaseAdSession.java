/*
 * Ties one ad session to its context's id and listener. The constructor adds the session to the
 * shared registry, and endSession takes it out once. registerAdView holds the view only weakly, so
 * the session does not stop the view from being collected. The nested publisher sends ready and
 * state events to the listener under the session's id, and SessionState records readiness for
 * subclasses.
 */
package com.app.viewability.core;

import android.view.View;

import com.app.viewability.model.context.AdSessionContext;
import com.app.viewability.model.context.listener.AdSessionListener;
import com.app.viewability.registry.AdSessionRegistry;

import org.json.JSONObject;

import java.lang.ref.WeakReference;

/**
 * An ad session: one ad view whose viewability is tracked from when the session opens (it joins
 * the registry) until it ends.
 */
public abstract class BaseAdSession {

    public static final String EVENT_READY = "ready";
    public static final String EVENT_STATE = "state";

    private final AdSessionContext context;
    private final AdSessionListener listener;
    private final SessionState sessionState = new SessionState();
    private final EventPublisher eventPublisher = new EventPublisher();
    /**
     * Starts empty, so getAdView returns null until a view is registered, and again once the view
     * is collected; the tree walk skips such sessions.
     */
    private WeakReference<View> adView = new WeakReference<>(null);
    private volatile boolean active = true;

    public BaseAdSession(AdSessionContext context, AdSessionListener listener) {
        this.context = context;
        this.listener = listener;
        // The session joins the registry before any subclass constructor has finished; addSession
        // reads the id, which works because context is already set above.
        AdSessionRegistry.getInstance().addSession(this);
    }

    public String getSessionId() {
        return context.getSessionId();
    }

    public void registerAdView(View view) {
        checkActive();
        adView = new WeakReference<>(view);
    }

    public View getAdView() {
        return adView.get();
    }

    public void endSession() {
        // The flag turns a second call into a no-op, so the registry is touched only once.
        if (active) {
            active = false;
            AdSessionRegistry.getInstance().removeSession(this);
        }
    }

    protected void checkActive() {
        if (!active) {
            throw new IllegalStateException("The AVID ad session is ended. Please ensure you are not recording events after the session has ended.");
        }
    }

    protected SessionState getSessionState() {
        return sessionState;
    }

    public EventPublisher getEventPublisher() {
        return eventPublisher;
    }

    public static class SessionState {
        private volatile boolean ready;

        public boolean isReady() {
            return ready;
        }

        public void setReady() {
            ready = true;
        }
    }

    /** Hands the session's events to its listener. */
    public class EventPublisher {
        public void publishReadyEvent() {
            listener.onAdSessionEvent(getSessionId(), EVENT_READY, new JSONObject());
        }

        public void publishState(JSONObject state) {
            listener.onAdSessionEvent(getSessionId(), EVENT_STATE, state);
        }
    }
}
