package com.app.billing.helper;

/**
 * Opens the sessions a screen owns; the screen ends them when it is destroyed.
 */
public class ActivityBillingHelper extends BillingHelper {
}
