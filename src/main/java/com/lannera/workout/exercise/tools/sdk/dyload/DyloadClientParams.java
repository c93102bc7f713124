/*
 * Holds the fixed cid plus the entrance id, install time and upgrade flag given at construction,
 * and returns them through the AbsClientParams getters that DyloadHelper hands to DyManager.
 */
package com.lannera.workout.exercise.tools.sdk.dyload;

import com.cs.bd.dyload.update.AbsClientParams;

public class DyloadClientParams extends AbsClientParams {
    /**
     * Constant value: no setter or constructor argument changes it.
     */
    private String cid = "228";
    private String entranceId;
    private long installedTime;
    private boolean isUpgrade;

    public DyloadClientParams(String entranceId, long installedTime, boolean isUpgrade) {
        this.entranceId = entranceId;
        this.installedTime = installedTime;
        this.isUpgrade = isUpgrade;
    }

    @Override
    public String getCid() {
        return cid;
    }

    @Override
    public String getEntranceId() {
        return entranceId;
    }

    @Override
    public long getInstalledTime() {
        return installedTime;
    }

    @Override
    public boolean getIsUpgrade() {
        return isUpgrade;
    }
}
