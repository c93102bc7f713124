package com.app.billing.helper;

import android.app.Activity;
import android.content.Context;

import com.app.billing.BillingParams;
import com.app.billing.util.IabHelper;
import com.app.billing.util.IabResult;
import com.app.billing.util.Purchase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Opens billing sessions with the configured key and runs the queries and purchase flows on them.
 */
public abstract class BillingHelper {

    /** The request code purchase flows start with; their results come back under it. */
    public static final int REQUEST_CODE = 11001;

    private static BillingParams params;

    /** Sessions kept open for the whole process rather than for one screen. */
    private static final Set<BillingSession> registered = new HashSet<>();

    public interface QueryFinishedListener {
        void onQueryFinished(String errMsg, Purchase result);
    }

    public static void configure(BillingParams billingParams) {
        params = billingParams;
    }

    public BillingSession createSession(Context context) {
        return new BillingSession(new IabHelper(context, params == null ? null : params.getPublicKey()));
    }

    public void register(BillingSession session) {
        synchronized (registered) {
            registered.add(session);
        }
    }

    public void unregister(BillingSession session) {
        synchronized (registered) {
            registered.remove(session);
        }
    }

    /** The session's owner is done with it: ends its connection unless it is kept open. */
    public void attach(BillingSession session) {
        synchronized (registered) {
            if (registered.contains(session)) {
                return;
            }
        }
        session.dispose();
    }

    /**
     * Looks for an owned item among the configured skus: the result is the first one found, or
     * null with the store's message when the query failed.
     */
    public void queryPurchase(BillingSession session, final QueryFinishedListener listener) {
        session.getIabHelper().queryPurchases(new IabHelper.QueryPurchasesFinishedListener() {
            @Override
            public void onQueryPurchasesFinished(IabResult result, List<Purchase> purchases) {
                if (result.isFailure()) {
                    listener.onQueryFinished(result.getMessage(), null);
                    return;
                }
                for (Purchase purchase : purchases) {
                    if (params == null || params.getSkus().contains(purchase.getSku())) {
                        listener.onQueryFinished(null, purchase);
                        return;
                    }
                }
                listener.onQueryFinished(null, null);
            }
        });
    }

    public void launchPurchaseFlow(Activity activity, BillingSession session, String sku, IabHelper.OnPurchaseFinishedListener listener) {
        session.getIabHelper().launchPurchaseFlow(activity, sku, IabHelper.ITEM_TYPE_INAPP, REQUEST_CODE, listener);
    }

    public void launchSubscriptionFlow(Activity activity, BillingSession session, String sku, IabHelper.OnPurchaseFinishedListener listener) {
        session.getIabHelper().launchPurchaseFlow(activity, sku, IabHelper.ITEM_TYPE_SUBS, REQUEST_CODE, listener);
    }

    public void consume(BillingSession session, Purchase purchase, IabHelper.OnConsumeFinishedListener listener) {
        session.getIabHelper().consume(purchase, listener);
    }
}
