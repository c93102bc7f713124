/*
 * Tracks the user's in-app purchase state and wraps a billing helper so that query, purchase,
 * subscription and consume results update the stored state before the caller's callback runs.
 * prepareRequest picks the helper and must run before the other helper calls, since they all use
 * the billingHelper field it sets. State lives in PurchaseStore as 1, -1 or 0, read back by
 * isUserPurchased, isPurchaseRevoked and getPurchaseType. The singleton shares one store and one
 * current helper across all callers.
 */
package com.app.billing;

import android.app.Activity;
import android.content.Context;

import com.app.billing.helper.ActivityBillingHelper;
import com.app.billing.helper.BillingHelper;
import com.app.billing.helper.BillingSession;
import com.app.billing.helper.ContextBillingHelper;
import com.app.billing.util.IabHelper;
import com.app.billing.util.IabResult;
import com.app.billing.util.Purchase;

public class BillingManager {

    private static volatile BillingManager instance;

    private BillingManager() {
    }
    private PurchaseStore purchaseStore = new PurchaseStore();


    /**
     * Double-checked locking: the volatile field lets the unlocked first check see a fully built
     * instance, and the second check inside the lock stops two threads that both saw null from
     * creating two managers.
     */
    public static BillingManager getInstance() {
        if (instance == null) {
            synchronized (BillingManager.class) {
                if (instance == null) {
                    instance = new BillingManager();
                }
            }
        }
        return instance;
    }

    /**
     * True only for type 1, which markPurchased writes; a null context reads as 0, so it returns
     * false.
     */
    public boolean isUserPurchased(Context context) {
        return purchaseStore.getPurchaseType(context) == 1;
    }
    /**
     * Type -1 is written by resetPurchaseType only when the ever-purchased flag is set, so a user
     * who never bought cannot appear revoked.
     */
    public boolean isPurchaseRevoked(Context context) {
        return purchaseStore.getPurchaseType(context) == -1;
    }
    public int getPurchaseType(Context context) {
        return purchaseStore.getPurchaseType(context);
    }

    /**
     * Set by prepareRequest and replaced on each call; the listener, query, purchase and consume
     * methods throw NullPointerException if called before it is set.
     */
    private BillingHelper billingHelper;

    /**
     * A fresh ActivityBillingHelper is made on every call but kept only when the context is an
     * Activity; any other context switches to the shared ContextBillingHelper instance. The
     * returned session is the one to pass to the methods below.
     */
    public BillingSession prepareRequest(final Context context) {
        // 初始化
        billingHelper = new ActivityBillingHelper();
        if (!(context instanceof Activity)) {
            billingHelper = ContextBillingHelper.getInstance(context);
        }
        return billingHelper.createSession(context);
    }

    public void registerListener(BillingSession listener) {
        billingHelper.register(listener);
    }

    public void unregisterListener(BillingSession listener) {
        billingHelper.unregister(listener);
    }

    public void attachListener(BillingSession listener) {
        billingHelper.attach(listener);
    }

    public void purchase(final Context context, final BillingSession listener, final BillingHelper.QueryFinishedListener callback) {
        // Example: a query that finds no purchase for a user whose ever-purchased flag is set
        // makes resetPurchaseType store -1, so isPurchaseRevoked turns true; a found purchase
        // stores 1 and copies its text onto the session.
        billingHelper.queryPurchase(listener, new BillingHelper.QueryFinishedListener() {
            @Override
            public void onQueryFinished(String errMsg, Purchase result) {
                if (result != null) {
                    listener.setPurchaseData(result.toString());
                    purchaseStore.markPurchased(context);
                } else {
                    purchaseStore.resetPurchaseType(context);
                }
                // The callback runs after the store is written, so it can read the new state
                // through isUserPurchased.
                callback.onQueryFinished(errMsg, result);
            }
        });
    }
    public void launchPurchaseFlow(final Activity activity, BillingSession listener, String sku, IabHelper.OnPurchaseFinishedListener callback){
        billingHelper.launchPurchaseFlow(activity, listener, sku, new IabHelper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(IabResult result, Purchase info) {
                // A null or failed result leaves the stored type unchanged; the callback still
                // gets the raw result.
                if (result != null && result.isSuccess()) {
                    purchaseStore.markPurchased(activity);
                }
                callback.onPurchaseFinished(result, info);
            }
        });
    }
    public void launchSubscriptionFlow(final Activity activity, BillingSession listener, String sku, IabHelper.OnPurchaseFinishedListener callback){
        billingHelper.launchSubscriptionFlow(activity, listener, sku, new IabHelper.OnPurchaseFinishedListener() {
            @Override
            public void onPurchaseFinished(IabResult result, Purchase info) {
                if (result != null && result.isSuccess()) {
                    purchaseStore.markPurchased(activity);
                }
                callback.onPurchaseFinished(result, info);
            }
        });
    }
    public void consumePurchase(final Context context, BillingSession listener, Purchase info, IabHelper.OnConsumeFinishedListener callback){
        billingHelper.consume(listener, info, new IabHelper.OnConsumeFinishedListener() {
            @Override
            public void onConsumeFinished(Purchase info, IabResult result) {
                if (result != null && result.isSuccess()) {
                    // A successful consume resets the type to -1 or 0 depending on the
                    // ever-purchased flag, so isUserPurchased returns false afterwards.
                    purchaseStore.resetPurchaseType(context);
                }
                callback.onConsumeFinished(info, result);
            }
        });
    }
}
