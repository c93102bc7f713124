/*
 * Holds one IabHelper. Outside code may turn on logging, pass activity results through and store
 * purchase data, while only code in this package, such as BillingHelper, reaches the helper for
 * queries, purchase flows and disposal.
 */
package com.app.billing.helper;

import android.content.Intent;

import com.app.billing.util.IabHelper;

/**
 * One connection to the billing service, wrapping one IabHelper.
 */
public class BillingSession {
    private final IabHelper iabHelper;
    private String purchaseData;

    public BillingSession(IabHelper iabHelper) {
        this.iabHelper = iabHelper;
    }

    IabHelper getIabHelper() {
        return iabHelper;
    }

    /** The owned purchase the last query found. */
    public void setPurchaseData(String purchaseData) {
        this.purchaseData = purchaseData;
    }

    public void enableDebugLogging(boolean enable) {
        iabHelper.enableDebugLogging(enable);
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return iabHelper.handleActivityResult(requestCode, resultCode, data);
    }

    /**
     * Package-private, so a session ends only through BillingHelper.attach, which skips sessions
     * that are still registered.
     */
    void dispose() {
        iabHelper.dispose();
    }
}
