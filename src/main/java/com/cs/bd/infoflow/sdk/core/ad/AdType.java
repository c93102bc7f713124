package com.cs.bd.infoflow.sdk.core.ad;

/**
 * An ad kind as the ad SDK names it: the network (source) and the format (type).
 */
public class AdType {
    public final int source;
    public final int type;

    public AdType(int source, int type) {
        this.source = source;
        this.type = type;
    }
}
