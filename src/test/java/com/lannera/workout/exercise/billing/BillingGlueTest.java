/*
 * Exercises the app's billing glue in a Robolectric environment where billing reports itself
 * unavailable. A purchase query finishes once with no purchase and leaves the user unsubscribed,
 * and a purchase attempt fails with the billing-unavailable code. It also checks that every
 * subscription level maps to products from Vc24SkuList, and that BillingDialog shows a product and
 * reports a tap on sure.
 */
package com.lannera.workout.exercise.billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.app.billing.helper.BillingHelper;
import com.app.billing.util.IabHelper;
import com.app.billing.util.IabResult;
import com.app.billing.util.Purchase;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.sku.Vc24SkuList;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BillingGlueTest {

    /**
     * JUnit makes a new test instance per test, so each test gets its own set-up Activity as
     * context and purchase host.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    @Test
    public void purchaseQueryAtStartLeavesTheUserUnsubscribed() {
        final List<String> answers = new ArrayList<>();

        BillingHelper2.getInstance(activity).queryPurchase(new BillingHelper.QueryFinishedListener() {
            @Override
            public void onQueryFinished(String errMsg, Purchase result) {
                answers.add(errMsg + "/" + result);
            }
        });
        // The answer is delivered through the main looper, so it is counted only after idling;
        // exactly one must arrive.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, answers.size());
        // The part after the slash is the Purchase; null means no owned purchase was found,
        // whatever the error text is.
        assertTrue(answers.get(0).endsWith("/null"));
        assertFalse(BillingHelper2.isSubscribed());
        // User type 0 goes with the unsubscribed state asserted just above.
        assertEquals(0, BillingHelper2.getUserType());
    }

    @Test
    public void purchaseAttemptReportsFailureToItsListener() {
        final List<IabResult> results = new ArrayList<>();
        BillingProduct product = BillingHelper2.getConfig("E");

        // The listener asserts inside the callback that no Purchase came back, so a purchase
        // object fails the test when the callback runs.
        BillingHelper2.getInstance(activity).purchase("subs", activity, product.productId, "5",
                new IabHelper.OnPurchaseFinishedListener() {
                    @Override
                    public void onPurchaseFinished(IabResult result, Purchase info) {
                        results.add(result);
                        assertNull(info);
                    }
                });
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(1, results.size());
        assertTrue(results.get(0).isFailure());
        // The failure must be the billing-unavailable response in particular, not just any
        // failure.
        assertEquals(IabHelper.BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE, results.get(0).getResponse());
        assertFalse(BillingHelper2.isSubscribed());
    }

    @Test
    public void everyLevelOffersSkusFromTheList() {
        List<String> skus = new Vc24SkuList().buildSkus(new ArrayList<String>());
        // null is among the levels, so forType must also map a missing level to a listed product;
        // each level's main product must be yearly.
        for (String level : Arrays.asList("A", "C", "E", "B", null)) {
            BillingProduct product = BillingProduct.forType(level);
            assertTrue(level, skus.contains(product.productId));
            assertTrue(level, product.isYearly());
        }
        BillingProduct a = BillingProduct.forType("A");
        // Level A also carries month, week and lifelong products, each of which must be in the
        // list; its lifelong type is "1".
        assertTrue(skus.containsAll(Arrays.asList(a.monthProductId, a.weekProductId, a.lifelongProductId)));
        assertEquals("1", a.lifelongProductType);
        // Level C has no monthly product, which shows as an empty id.
        assertEquals("", BillingProduct.forType("C").monthProductId);
    }

    @Test
    public void dialogShowsTheProductAndAnswersSure() {
        final List<String> taps = new ArrayList<>();
        BillingProduct product = BillingProduct.forType("E");

        BillingDialog.show(activity, product, new ConfirmDialog.DialogCallback() {
            @Override
            public void onSure() {
                taps.add("sure");
            }

            @Override
            public void onCancel() {
                taps.add("cancel");
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The name field must show the product name exactly, while the price field only has to
        // contain the price, so extra text around it is allowed.
        assertEquals(product.productName, ((TextView) dialog.findViewById(R.id.billing_dialog_name)).getText().toString());
        assertTrue(((TextView) dialog.findViewById(R.id.billing_dialog_price)).getText().toString().contains(product.price));
        // Tapping sure must call onSure once, never onCancel, and must dismiss the dialog.
        dialog.findViewById(R.id.sure).performClick();

        assertEquals(Arrays.asList("sure"), taps);
        assertFalse(dialog.isShowing());
    }
}
