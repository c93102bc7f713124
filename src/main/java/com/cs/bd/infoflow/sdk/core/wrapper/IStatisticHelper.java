/*
 * Supplies the host's statistics device id and version code text.
 */
package com.cs.bd.infoflow.sdk.core.wrapper;

public interface IStatisticHelper {
    String getUDID();

    String getStatisticVersionCode();
}
