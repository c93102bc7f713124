package com.app.billing.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * STAND-IN for the app store's in-app billing service binding. No store can be reached here, so
 * it answers unpaid: billing is unavailable, the user owns nothing and every purchase attempt
 * fails. It never binds, holds no key and never reports a paid state.
 */
public class IabHelper {
    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

    public static final String ITEM_TYPE_INAPP = "inapp";
    public static final String ITEM_TYPE_SUBS = "subs";

    private static final String UNAVAILABLE = "Billing service unavailable on device.";

    private boolean debugLog;

    public interface OnPurchaseFinishedListener {
        void onPurchaseFinished(IabResult result, Purchase info);
    }

    public interface OnConsumeFinishedListener {
        void onConsumeFinished(Purchase info, IabResult result);
    }

    public interface QueryPurchasesFinishedListener {
        void onQueryPurchasesFinished(IabResult result, List<Purchase> purchases);
    }

    public IabHelper(Context context, String base64PublicKey) {
    }

    public void enableDebugLogging(boolean enable) {
        debugLog = enable;
    }

    /** Reports the items of both types the user owns. */
    public void queryPurchases(QueryPurchasesFinishedListener listener) {
        logDebug("queryPurchases: " + UNAVAILABLE);
        listener.onQueryPurchasesFinished(unavailable(), new ArrayList<Purchase>());
    }

    public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode,
                                   OnPurchaseFinishedListener listener) {
        logDebug("launchPurchaseFlow " + sku + ": " + UNAVAILABLE);
        listener.onPurchaseFinished(unavailable(), null);
    }

    /** True when the result belonged to a purchase flow this helper started; it starts none. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    public void consume(Purchase purchase, OnConsumeFinishedListener listener) {
        listener.onConsumeFinished(purchase, unavailable());
    }

    public void dispose() {
    }

    private static IabResult unavailable() {
        return new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, UNAVAILABLE);
    }

    private void logDebug(String msg) {
        if (debugLog) {
            Log.d("IabHelper", msg);
        }
    }
}
