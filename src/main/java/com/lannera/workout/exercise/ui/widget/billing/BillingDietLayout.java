/*
 * A purchase panel for the product level "C", set up when its XML inflation finishes: it looks up
 * the mapped code and product config, wires the purchase button and two legal links, and writes a
 * price tip worded for yearly or other plans. Purchase clicks do nothing until setBilling supplies
 * a BillingHelper2. A click reports analytics, starts an in-app or subscription purchase, then on
 * the result either reports failure, with a toast unless the response is one of three codes, or
 * reports success and calls the callback with true.
 */
package com.lannera.workout.exercise.ui.widget.billing;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.billing.util.IabHelper;
import com.app.billing.util.IabResult;
import com.app.billing.util.Purchase;
import com.cs.bd.utils.ToastUtils;
import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.analytics.StatisticsReporter;
import com.lannera.workout.exercise.billing.BillingHelper2;
import com.lannera.workout.exercise.billing.BillingProduct;
import com.lannera.workout.exercise.legal.LegalLinks;

public class BillingDietLayout extends LinearLayout implements View.OnClickListener {

    private BillingProduct productInfo;
    private BillingHelper2 billingManager;
    private String productSku;
    private BillingHelper2.ResultCallback callback;

    public BillingDietLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The mapped code tags analytics events and is passed to purchase alongside the config's
        // own sku.
        productSku = BillingHelper2.mapLevelCode("C");
        productInfo = BillingHelper2.getConfig("C");
        findViewById(R.id.purchase_btn).setOnClickListener(this);
        findViewById(R.id.privacy).setOnClickListener(this);
        findViewById(R.id.condition).setOnClickListener(this);
        if (productInfo.isYearly()) {
            ((TextView) findViewById(R.id.billing_diet_tip)).setText(getContext().getString(R.string.billing_btn_price_tip_year, productInfo.price));
        } else {
            ((TextView) findViewById(R.id.billing_diet_tip)).setText(getContext().getString(R.string.billing_btn_price_tip, productInfo.price));
        }
    }

    /**
     * Must be called before a purchase click has any effect; the callback is optional.
     */
    public void setBilling(BillingHelper2 billingManager, BillingHelper2.ResultCallback callback) {
        this.billingManager = billingManager;
        this.callback = callback;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.purchase_btn:
                if (billingManager != null) {
                    StatisticsReporter.getInstance().uploadBehaviorImmediately("c000_vip_click_bullet", "",
                            "", productSku, "", productInfo.level + productSku + "-" + productInfo.price);
                    // Type "1" selects "inapp"; any other value, including null, selects "subs".
                    String type = "1".equals(productInfo.type) ? "inapp" : "subs";
                    // The context is cast to Activity, so this layout must sit in an Activity.
                    billingManager.purchase(type, (Activity) getContext(), productInfo.sku, productSku, new
                            IabHelper.OnPurchaseFinishedListener() {
                                @Override
                                public void onPurchaseFinished(IabResult result, Purchase info) {
                                    // A null result counts as a failure and shows the toast.
                                    if (result == null || result.isFailure()) {
                                        if (result != null && (result.getResponse() == 1 || result.getResponse() == 7 || result.getResponse() == -1005)) {
                                            // 用户取消或已购买时不提示
                                        } else {
                                            ToastUtils.makeEventToast(getContext(), getContext()
                                                    .getString(R.string.billing_purchase_error_billing_default), true);
                                        }
                                        // Failure is reported for every failed result, including
                                        // those that skip the toast.
                                        StatisticsReporter.getInstance().uploadBehavior
                                                ("t000_vip_buy_fail", "", "", productSku);
                                    } else {
                                        StatisticsReporter.getInstance().uploadBehaviorImmediately
                                                ("t000_vip_buy_success", "", "", productSku);
                                        // The callback is called only on success and only with
                                        // true.
                                        if (callback != null) {
                                            callback.onResult(true);
                                        }
                                    }
                                }
                            });
                }
                break;
            case R.id.privacy:
                LegalLinks.openPrivacy(getContext());
                break;
            case R.id.condition:
                LegalLinks.openTerms(getContext());
                break;
        }
    }
}
