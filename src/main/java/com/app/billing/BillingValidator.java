/*
 * Checks billing parameters before use, throwing IllegalArgumentException when the public key is
 * empty or no SKU was added.
 */
package com.app.billing;

import android.text.TextUtils;

import com.app.billing.helper.BillingHelper;

public class BillingValidator {

    public static void validateConfig(BillingParams params) {

        // Runs before the checks, so BillingHelper receives the params even when they then fail
        // validation.
        BillingHelper.configure(params);

        // TextUtils.isEmpty treats both null and an empty string as missing.
        if (TextUtils.isEmpty(params.getPublicKey())){
            throw new IllegalArgumentException("public key should not be null!\n" +
                    "Your application's public key, encoded in base64.\n" +
                    "This is used for verification of purchase signatures. You can find your app's base64-encoded\n" +
                    "public key in your application's page on Google Play Developer Console. Note that this\n" +
                    "is NOT your \"developer public key\"");
        }
        if (params.getSkus().isEmpty()){
            throw new IllegalArgumentException("sku should not be null!\n找产品经理生成sku");
        }
    }

}
