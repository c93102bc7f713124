// Stand-in for the maker's private floating-window ad SDK: an ad service, not rebuilt. It keeps
// its parameters and never shows a window (no fill, no network).
package com.cs.bd.fwad.api;

import android.content.Context;

public class FwadApi {
    private static boolean sTestServer;
    private static Params sParams;
    private static String sBuyChannel;
    private static int sUserFrom;
    private static boolean sWindowShown;

    public static void setsTestServer(boolean testServer) {
        sTestServer = testServer;
    }

    public static void setOtherParams(Context context, Params params) {
        sParams = params;
    }

    public static void init(Context context, String buyChannel, Integer userFrom, String entrance) {
        setParam(context, buyChannel, userFrom == null ? 0 : userFrom, entrance);
    }

    public static void setParam(Context context, String buyChannel, int userFrom, String entrance) {
        sBuyChannel = buyChannel;
        sUserFrom = userFrom;
    }

    public static void closeFloatWindow(Context context, boolean all) {
        sWindowShown = false;
    }

    public static class Params {
        private long mInstallTime;
        private boolean mUpgradeUser;

        public Params setInstallTime(long installTime) {
            mInstallTime = installTime;
            return this;
        }

        public Params setIsUpgradeUser(boolean upgradeUser) {
            mUpgradeUser = upgradeUser;
            return this;
        }
    }
}
