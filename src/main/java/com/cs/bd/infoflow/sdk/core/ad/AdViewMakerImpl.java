/*
 * Gives ad view makers a default answer of true for both the ad bandage and horizontal margin,
 * whatever the ad.
 */
package com.cs.bd.infoflow.sdk.core.ad;

public abstract class AdViewMakerImpl implements AdViewMaker {

    @Override
    public boolean needAdBandage(Object ad) {
        return true;
    }

    @Override
    public boolean needHorizontalMargin(Object ad) {
        return true;
    }
}
