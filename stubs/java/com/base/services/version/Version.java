// Stand-in for the maker's private version service: its answer.
package com.base.services.version;

public class Version {
    private final int mVersionNumber;
    private final boolean mHaveNewVersion;
    private final String mUpdateLog;

    public Version(int versionNumber, boolean haveNewVersion, String updateLog) {
        mVersionNumber = versionNumber;
        mHaveNewVersion = haveNewVersion;
        mUpdateLog = updateLog;
    }

    public int getVersionNumber() {
        return mVersionNumber;
    }

    public boolean isHaveNewVersion() {
        return mHaveNewVersion;
    }

    public String getUpdateLog() {
        return mUpdateLog;
    }
}
