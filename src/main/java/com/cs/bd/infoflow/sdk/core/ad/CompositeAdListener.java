/*
 * Fans each ad requester event out to a list of listeners, so one callback slot can serve several
 * observers. Every event first runs the base class handler, then calls the listeners in the order
 * they were added while holding the list's lock, which addListener and clearListeners also take.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import java.util.ArrayList;
import java.util.List;

public class CompositeAdListener extends AdRequester.Listener {

    private final List<AdRequester.Listener> listeners = new ArrayList<>();

    public void addListener(AdRequester.Listener listener) {
        // Null listeners are dropped here, so the dispatch loops never meet a null.
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
    }

    @Override
    public void onClosed(AdRequester adRequester) {
        super.onClosed(adRequester);
        synchronized (listeners) {
            // A listener that throws ends the loop, and the listeners after it miss this event.
            for (AdRequester.Listener listener : listeners) {
                listener.onClosed(adRequester);
            }
        }
    }

    @Override
    public void onFailed(AdRequester adRequester) {
        super.onFailed(adRequester);
        synchronized (listeners) {
            for (AdRequester.Listener listener : listeners) {
                listener.onFailed(adRequester);
            }
        }
    }

    @Override
    public void onShown(AdRequester adRequester) {
        super.onShown(adRequester);
        synchronized (listeners) {
            for (AdRequester.Listener listener : listeners) {
                listener.onShown(adRequester);
            }
        }
    }

    @Override
    public void onLoaded(AdRequester adRequester) {
        super.onLoaded(adRequester);
        synchronized (listeners) {
            for (AdRequester.Listener listener : listeners) {
                listener.onLoaded(adRequester);
            }
        }
    }

    @Override
    public void onClicked(AdRequester adRequester) {
        super.onClicked(adRequester);
        synchronized (listeners) {
            for (AdRequester.Listener listener : listeners) {
                listener.onClicked(adRequester);
            }
        }
    }

    public void clearListeners() {
        synchronized (listeners) {
            // Events after this reach only the base class handlers.
            listeners.clear();
        }
    }
}
