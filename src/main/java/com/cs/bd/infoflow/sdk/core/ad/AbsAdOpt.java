package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;
import android.view.View;
import com.cs.bd.infoflow.sdk.core.util.InfoFlowLog;
import com.cs.bd.infoflow.sdk.core.wrapper.ad.IAdHelper;

/**
 * One ad network format: the ad types it asks the loader for, whether it can handle a loaded ad,
 * and its refresh and clean-up.
 */
public abstract class AbsAdOpt {
    protected final String tag;
    private final AdType[] types;

    public AbsAdOpt(String tag, AdType... types) {
        this(tag, true, false, types);
    }

    /**
     * The two flags of the interstitial options' form are not read by the loading.
     */
    public AbsAdOpt(String tag, boolean ad, boolean bilateral, AdType... types) {
        this.tag = tag;
        this.types = types;
    }

    public AdType[] getAdTypes() {
        return types;
    }

    /**
     * Checks the network's classes are present before loading (throws when one is missing).
     */
    public abstract void prepare(Context context, IAdHelper.IAdLoader loader) throws Throwable;

    public abstract boolean canHandle(Object adData);

    /**
     * Touches each class so that a missing network fails here and not while showing.
     */
    protected void tellClass(Class... classes) {
        for (Class clazz : classes) {
            InfoFlowLog.verbose(tag, "tellClass: ", clazz.getName());
        }
    }

    public void setRefresh(Object adData, View view, boolean refresh) {
    }

    public void destroy(Object adData) {
        InfoFlowLog.debug(tag, "destroy: ", adData);
    }
}
