package com.app.viewability.session;

import com.app.viewability.core.BaseAdSession;
import com.app.viewability.model.context.AdSessionContext;
import com.app.viewability.model.context.listener.AdSessionListener;

/**
 * A {@link BaseAdSession} whose "Ready" event is only recorded when
 * {@link ReadyEventRecorder#recordReadyEvent} is called.
 */
public class DeferredSession extends BaseAdSession implements ReadyEventRecorder {

    public DeferredSession(AdSessionContext adSession, AdSessionListener adSessionEventRecorder) {
        super(adSession, adSessionEventRecorder);
    }

    /**
     * Records an AVID ad session "Ready" event.
     *
     * @throws IllegalStateException if call is made after an AVID "Ready" event has already been fired
     */
    @Override
    public void recordReadyEvent() {
        checkActive();
        if (getSessionState().isReady()) {
            throw new IllegalStateException("The AVID ad session is already ready. Please ensure you are only calling recordReadyEvent once for the deferred AVID ad session.");
        } else {
            getEventPublisher().publishReadyEvent();
            getSessionState().setReady();
        }
    }

}
