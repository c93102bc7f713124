package com.cs.bd.infoflow.sdk.core.ad;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Builds the view of one kind of loaded ad.
 */
public interface AdViewMaker {
    boolean canHandle(Object ad);

    View makeView(Context context, LayoutInflater inflater, ViewGroup container, Object ad);

    /**
     * Whether the view gets the "ad" badge in its corner.
     */
    boolean needAdBandage(Object ad);

    boolean needHorizontalMargin(Object ad);
}
