/*
 * Runs the billing manager against a fake store that answers synchronously, so an assertion right
 * after a call already sees its result. setUp builds a live activity and validates a config that
 * lists one SKU. Each test calls prepareRequest and then runs flows through a BillingSession. The
 * tests check three things: that an owned subscription counts as paid and is reported revoked
 * after a later run through the session prepareRequest returns, that an owned SKU missing from the
 * config is ignored, and which item type and request code each flow hands the store.
 */
package com.app.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;

import com.app.billing.helper.BillingHelper;
import com.app.billing.helper.BillingSession;
import com.app.billing.util.IabHelper;
import com.app.billing.util.IabResult;
import com.app.billing.util.Purchase;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingLibraryTest {

    private static final String SKU = "vc24_a1_vip_year";

    private Activity activity;
    /**
     * Obtained through getInstance when the test object is built; each test reads its state
     * through isUserPurchased and isPurchaseRevoked.
     */
    private final BillingManager manager = BillingManager.getInstance();

    /** A store that reports the user owns one subscription: set by this test alone. */
    private static class PaidStore extends IabHelper {
        /**
         * Each launched flow appends itemType:requestCode here, in call order.
         */
        final List<String> launched = new ArrayList<>();

        PaidStore(Context context) {
            super(context, "test-key");
        }

        @Override
        public void queryPurchases(QueryPurchasesFinishedListener listener) {
            // Answers at once with an OK result and one subscription purchase of SKU, whatever the
            // query.
            listener.onQueryPurchasesFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "ok"),
                    Collections.singletonList(new Purchase(ITEM_TYPE_SUBS, "GPA.1", SKU)));
        }

        @Override
        public void launchPurchaseFlow(Activity act, String sku, String itemType, int requestCode, OnPurchaseFinishedListener listener) {
            launched.add(itemType + ":" + requestCode);
            // Completes the flow immediately with a purchase of the requested SKU under the
            // requested item type.
            listener.onPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "ok"), new Purchase(itemType, "GPA.2", sku));
        }
    }

    /**
     * Keeps the purchase from whichever callback ran last; it stays null if neither reports one.
     */
    private static class Answer implements BillingHelper.QueryFinishedListener, IabHelper.OnPurchaseFinishedListener {
        Purchase purchase;

        @Override
        public void onQueryFinished(String errMsg, Purchase result) {
            purchase = result;
        }

        @Override
        public void onPurchaseFinished(IabResult result, Purchase info) {
            purchase = info;
        }
    }

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Runs before every test, so the config one test swaps in does not carry over to the
        // others.
        BillingValidator.validateConfig(new BillingParams.Builder().setPublicKey("key").addSku(SKU).build());
    }

    @Test
    public void paidQueryAnswersPaidWhenTheStoreReportsAPurchase_andRevokedOnceItIsGone() {
        manager.prepareRequest(activity.getApplicationContext());
        Answer answer = new Answer();

        manager.purchase(activity, new BillingSession(new PaidStore(activity)), answer);

        assertEquals(SKU, answer.purchase.getSku());
        assertTrue(manager.isUserPurchased(activity));

        // This run uses the session prepareRequest returns instead of the fake store, and
        // afterwards the subscription is expected to be revoked rather than owned.
        manager.purchase(activity, manager.prepareRequest(activity), new Answer());

        assertFalse(manager.isUserPurchased(activity));
        assertTrue(manager.isPurchaseRevoked(activity));
    }

    @Test
    public void purchaseOfAnUnconfiguredSkuIsNotCountedAsPaid() {
        // Replaces setUp's config with one that lists only other, so the purchase the store
        // reports is not a configured SKU.
        BillingValidator.validateConfig(new BillingParams.Builder().setPublicKey("key").addSku("other").build());
        manager.prepareRequest(activity);
        Answer answer = new Answer();

        manager.purchase(activity, new BillingSession(new PaidStore(activity)), answer);

        assertNull(answer.purchase);
        assertFalse(manager.isUserPurchased(activity));
    }

    @Test
    public void flowsAskTheStoreForTheirItemTypeUnderTheResultRequestCode() {
        manager.prepareRequest(activity);
        PaidStore store = new PaidStore(activity);
        BillingSession session = new BillingSession(store);

        manager.launchSubscriptionFlow(activity, session, SKU, new Answer());
        manager.launchPurchaseFlow(activity, session, "vc24_a1_vip_lifelong", new Answer());

        // The subscription flow hands the store subs and the one-time flow hands it inapp, both
        // under request code 11001, in that order.
        assertEquals("[subs:11001, inapp:11001]", store.launched.toString());
        assertTrue(manager.isUserPurchased(activity));
    }
}
