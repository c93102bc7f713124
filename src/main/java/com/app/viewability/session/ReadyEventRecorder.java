package com.app.viewability.session;

/**
 * Component that can record a "Ready" AVID event when called.
 */
public interface ReadyEventRecorder {

    void recordReadyEvent();

}
