/*
 * Drives one ad load through a small state machine. prepare asks each option to check its classes,
 * collects their ad types, moves to LOADING and starts the loader. The callback then picks the
 * first option that can handle the ad and moves to LOADED, or to FAILED when the load fails or no
 * option can handle it. Show, click and close callbacks go to the listeners. destroy releases the
 * ad through its option and ends in DESTROYED, after which prepare refuses to start.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;
import android.widget.FrameLayout;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.wrapper.Wrappers;
import com.cs.bd.infoflow.sdk.core.wrapper.ad.IAdHelper;
import java.util.ArrayList;
import java.util.List;

/**
 * One ad request of an ad id through IAdHelper's loader. The loaded ad is kept with the option
 * that can handle it; listeners hear of load, failure, show, click and close.
 */
public class AdRequester {
    public enum State {
        IDLE, LOADING, LOADED, FAILED, DESTROYED
    }

    public static class Listener {
        public void onLoaded(AdRequester requester) {
        }

        public void onFailed(AdRequester requester) {
        }

        public void onShown(AdRequester requester) {
        }

        public void onClicked(AdRequester requester) {
        }

        public void onClosed(AdRequester requester) {
        }
    }

    protected final String tag;
    protected final Context context;
    private final int adId;
    private final AbsAdOpt[] opts;
    /**
     * Guarded by its own lock rather than the object's, so listeners can be added while a load
     * holds the requester locked.
     */
    private final List<Listener> listeners = new ArrayList<>();
    /**
     * Volatile, so isLoaded reads it without the object lock; every write happens under that lock,
     * in prepare, onLoadEnd and destroy.
     */
    private volatile State state = State.IDLE;
    private IAdHelper.IAdItem adItem;
    private AbsAdOpt adOpt;

    public AdRequester(String tag, Context context, int adId, AbsAdOpt... opts) {
        this.tag = tag;
        this.context = context;
        this.adId = adId;
        this.opts = opts;
    }

    public Context getContext() {
        return context;
    }

    public int getAdId() {
        return adId;
    }

    public String getModuleId() {
        return String.valueOf(adId);
    }

    public boolean isLoaded() {
        return state == State.LOADED;
    }

    public Object getAd() {
        return adItem != null ? adItem.getAdObject() : null;
    }

    public String getAdUnitId() {
        return adItem != null ? adItem.getAdUnitId() : null;
    }

    public int getAdSource() {
        return adItem != null ? adItem.getAdSource() : -1;
    }

    /**
     * The option that handles the loaded ad (null before loading ends).
     */
    protected AbsAdOpt startLoading() {
        return adOpt;
    }

    public AdRequester addListener(Listener listener) {
        if (listener != null) {
            synchronized (listeners) {
                listeners.add(listener);
            }
        }
        return this;
    }

    private List<Listener> listeners() {
        synchronized (listeners) {
            // Listeners are called on this copy, outside the lock, so a listener that adds another
            // or destroys the requester does not change the list being looped over.
            return new ArrayList<>(listeners);
        }
    }

    protected void onStateChanged(State newState) {
        InfoFlowLog.debug(tag, "onStateChanged: ", newState);
    }

    private void setState(State newState) {
        state = newState;
        onStateChanged(newState);
    }

    /**
     * A loaded ad that no option can handle is thrown away.
     */
    protected void onDiscard() {
        InfoFlowLog.debug(tag, "onDiscard: ", getAd());
    }

    /**
     * Starts loading unless a load is running or done. Returns whether a load was started.
     */
    public synchronized boolean prepare() {
        // IDLE and FAILED both allow a load, so a failed request can be retried by calling prepare
        // again.
        if (state == State.LOADING || state == State.LOADED || state == State.DESTROYED) {
            return false;
        }
        IAdHelper.IAdLoader loader = Wrappers.get(IAdHelper.class).newAdLoader();
        loader.setContext(context);
        loader.setAdId(adId);
        List<AdType> types = new ArrayList<>();
        for (AbsAdOpt opt : opts) {
            // An option whose prepare throws is left out of the requested types, but it still
            // takes part in the canHandle checks in onLoadEnd.
            try {
                opt.prepare(context, loader);
                for (AdType type : opt.getAdTypes()) {
                    types.add(type);
                }
            } catch (Throwable e) {
                InfoFlowLog.debug(tag, "prepare: ", opt, " unavailable: ", e);
            }
        }
        loader.setAdTypes(types.toArray(new AdType[0]));
        // Set before load, so a result delivered during the load call is not overwritten by
        // LOADING, and a second prepare in the meantime returns false.
        setState(State.LOADING);
        loader.load(new IAdHelper.IAdCallback() {
            @Override
            public void onAdInfoFinish(boolean isFromCache, IAdHelper.IAdItem item) {
                onLoadEnd(item);
            }

            @Override
            public void onAdFail(int count) {
                // A failed load takes the same path as an ad that no option handles, and ends in
                // FAILED.
                onLoadEnd(null);
            }

            @Override
            public void onAdImageFinish(IAdHelper.IAdItem adInfo) {
            }

            @Override
            public void onAdClicked(Object rawAdObject) {
                Wrappers.get(IAdHelper.class).uploadAdClick(context, adItem);
                for (Listener l : listeners()) {
                    l.onClicked(AdRequester.this);
                }
            }

            @Override
            public void onAdShowed(Object rawAdObject) {
                for (Listener l : listeners()) {
                    l.onShown(AdRequester.this);
                }
            }

            @Override
            public void onAdClosed(Object rawAdObject) {
                for (Listener l : listeners()) {
                    l.onClosed(AdRequester.this);
                }
            }
        });
        return true;
    }

    private void onLoadEnd(IAdHelper.IAdItem item) {
        AbsAdOpt handler = null;
        Object ad = item != null ? item.getAdObject() : null;
        // The handler search runs before the lock is taken, so canHandle is never called while
        // holding it.
        if (ad != null) {
            for (AbsAdOpt opt : opts) {
                if (opt.canHandle(ad)) {
                    handler = opt;
                    break;
                }
            }
        }
        synchronized (this) {
            // A load that finishes after destroy is dropped: no field is set and no listener hears
            // of it.
            if (state == State.DESTROYED) {
                return;
            }
            adItem = item;
            adOpt = handler;
            if (handler == null && ad != null) {
                onDiscard();
            }
            // For example, an ad that only the second of two options handles is stored with that
            // option and gives LOADED; with no ad, or no handler, the state is FAILED.
            setState(handler != null ? State.LOADED : State.FAILED);
        }
        for (Listener l : listeners()) {
            if (handler != null) {
                l.onLoaded(this);
            } else {
                l.onFailed(this);
            }
        }
    }

    /**
     * Reports that the ad was shown.
     */
    public void trackShow() {
        if (isLoaded()) {
            Wrappers.get(IAdHelper.class).uploadAdShow(context, adItem);
        }
    }

    /**
     * Called once the ad's view sits in its container: the ad may refresh again from then on.
     */
    public void addToView(FrameLayout container) {
        if (adOpt != null && getAd() != null) {
            adOpt.setRefresh(getAd(), container, true);
        }
    }

    public synchronized void destroy() {
        // The ad is released through the option that took it, before both references are cleared.
        if (adOpt != null && getAd() != null) {
            adOpt.destroy(getAd());
        }
        adItem = null;
        adOpt = null;
        setState(State.DESTROYED);
        synchronized (listeners) {
            listeners.clear();
        }
    }
}
