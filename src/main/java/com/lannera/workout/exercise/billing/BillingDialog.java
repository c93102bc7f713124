/*
 * Shows a purchase confirmation dialog, filling in the product's name and its price; the caller's
 * callback receives the user's choice.
 */
package com.lannera.workout.exercise.billing;

import android.app.Activity;

import com.lannera.workout.exercise.R;
import com.lannera.workout.exercise.ui.widget.ConfirmDialog;

/**
 * Asks whether to buy a product, showing its name and price.
 */
public class BillingDialog {

    public static void show(Activity activity, BillingProduct product, ConfirmDialog.DialogCallback callback) {
        ConfirmDialog dialog = new ConfirmDialog(activity, R.layout.dialog_billing);
        dialog.setCallback(callback);
        dialog.show();
        dialog.setTextById(product.productName, R.id.billing_dialog_name);
        // The price string, for example "$39.99", is placed into the billing_dialog_price string
        // resource rather than shown raw.
        dialog.setTextById(activity.getString(R.string.billing_dialog_price, product.price), R.id.billing_dialog_price);
    }
}
