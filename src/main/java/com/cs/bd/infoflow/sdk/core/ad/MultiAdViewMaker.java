/*
 * Composite view maker: each call looks up the first listed maker whose canHandle accepts the ad
 * and forwards to it, so the order given to the constructor decides which maker wins when several
 * accept the same ad. When none accepts, canHandle and the two flags answer false and makeView
 * returns null.
 */
package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Hands each ad to the first of its makers that can handle it.
 */
public class MultiAdViewMaker implements AdViewMaker {
    private final AdViewMaker[] sources;

    public MultiAdViewMaker(AdViewMaker... sources) {
        this.sources = sources;
    }

    /**
     * A linear search on every call; a null array and null entries are skipped, and no match gives
     * null.
     */
    protected AdViewMaker find(Object ad) {
        if (sources != null) {
            for (AdViewMaker maker : sources) {
                if (maker != null && maker.canHandle(ad)) {
                    return maker;
                }
            }
        }
        return null;
    }

    @Override
    public boolean canHandle(Object ad) {
        return find(ad) != null;
    }

    @Override
    public View makeView(Context context, LayoutInflater inflater, ViewGroup container, Object ad) {
        AdViewMaker maker = find(ad);
        return maker != null ? maker.makeView(context, inflater, container, ad) : null;
    }

    @Override
    public boolean needAdBandage(Object ad) {
        AdViewMaker maker = find(ad);
        return maker != null && maker.needAdBandage(ad);
    }

    @Override
    public boolean needHorizontalMargin(Object ad) {
        AdViewMaker maker = find(ad);
        return maker != null && maker.needHorizontalMargin(ad);
    }
}
