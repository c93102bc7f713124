/*
 * Persists the purchase state in the "user_purchase" SharedPreferences file, opened in
 * multi-process mode, as an int type plus an ever-purchased flag. A null context reads as 0 and
 * makes writes do nothing.
 */
package com.app.billing;

import android.content.Context;
import android.content.SharedPreferences;

public class PurchaseStore {
    PurchaseStore() {
    }

    public int getPurchaseType(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("user_purchase", Context.MODE_MULTI_PROCESS);
            int purchaseState = sharedPreferences.getInt("user_purchase_type", 0);
            return purchaseState;
        }
        return 0;
    }

    /**
     * Picks -1 over 0 from the ever-purchased flag, so a user who bought once and lost the
     * purchase is told apart from one who never bought; commit writes synchronously before
     * returning.
     */
    public void resetPurchaseType(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("user_purchase", Context.MODE_MULTI_PROCESS);
            boolean everPaid = sharedPreferences.getBoolean("sp_user_ever_purchased", false);
            if (everPaid) {
                sharedPreferences.edit().putInt("user_purchase_type", -1).commit();
            } else {
                sharedPreferences.edit().putInt("user_purchase_type", 0).commit();
            }
        }
    }

    public void markPurchased(Context context) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("user_purchase", Context.MODE_MULTI_PROCESS);
            // Both keys go in one edit, so the flag that later lets resetPurchaseType pick -1 is
            // set together with type 1.
            sharedPreferences.edit().putInt("user_purchase_type", 1).putBoolean("sp_user_ever_purchased", true).commit();
        }
    }
}
