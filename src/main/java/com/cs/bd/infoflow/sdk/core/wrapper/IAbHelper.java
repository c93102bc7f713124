package com.cs.bd.infoflow.sdk.core.wrapper;

import android.content.Context;

/**
 * Requests the AB config of one bid; the reply arrives through IAbCallback.
 */
public interface IAbHelper {
    IAbHandler newHandler(Context context, String bid, IAbCallback callback);

    interface IAbHandler {
        void start();
    }

    interface IAbCallback {
        void onFinish(String abId, String json);

        void onException(String abId, int reason);
    }
}
