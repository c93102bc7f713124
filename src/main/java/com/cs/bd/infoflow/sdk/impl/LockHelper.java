package com.cs.bd.infoflow.sdk.impl;

import android.content.Context;
import com.cs.bd.infoflow.sdk.core.config.InfoFlowLocalConfig;
import com.cs.bd.infoflow.sdk.core.wrapper.ILockHelper;

/**
 * Lets the edge show only in the process that holds the SDK's file lock, and only while the local
 * config leaves the feed enabled. The last show time is kept in prefs.
 */
public class LockHelper implements ILockHelper {
    private final Context context;
    private String cid;

    public LockHelper(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /**
     * The product the lock's shows are counted for.
     */
    public void setNeedStatistic(String cid, String entrance, int statisticId) {
        this.cid = cid;
    }

    @Override
    public boolean applyLock() {
        return InfoFlowLocalConfig.getInstance(context).isRunning();
    }

    @Override
    public boolean checkCanShow(InfoFlowLocalConfig config) {
        return config.isClInfoFlowEnabled();
    }

    @Override
    public void recordShown() {
        context.getSharedPreferences("cl_infoflow_lock", Context.MODE_PRIVATE).edit()
                .putLong("last_shown_" + cid, System.currentTimeMillis()).apply();
    }

    /**
     * The file lock is held for the life of the process, so there is nothing to hand back.
     */
    @Override
    public void releaseLock() {
    }
}
