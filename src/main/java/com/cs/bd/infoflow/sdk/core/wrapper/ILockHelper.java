/*
 * Lock contract for showing content: acquire, check against local config, record a show, release.
 */
package com.cs.bd.infoflow.sdk.core.wrapper;

import com.cs.bd.infoflow.sdk.core.config.InfoFlowLocalConfig;

public interface ILockHelper {

    boolean applyLock();

    boolean checkCanShow(InfoFlowLocalConfig config);

    void recordShown();

    void releaseLock();
}
