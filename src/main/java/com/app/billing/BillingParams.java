/*
 * Holds the public key and a de-duplicated list of SKUs for billing, filled through the nested
 * Builder; build returns a new BillingParams carrying the builder's key and list.
 */
package com.app.billing;

import java.util.ArrayList;
import java.util.List;

public class BillingParams {
    private String publicKey;
    private List<String> skus;

    private BillingParams() {
        skus = new ArrayList<>();
    }

    private BillingParams(BillingParams billingParams) {
        publicKey = billingParams.getPublicKey();
        skus = billingParams.getSkus();
    }

    /**
     * Skips a SKU already in the list, so adding "gold" twice leaves one entry; the contains check
     * is linear in the list size.
     */
    public void addSku(String sku) {
        if (!skus.contains(sku)) {
            skus.add(sku);
        }
    }

    private void setPublicKey(String publicKey) {
        this.publicKey = publicKey;
    }

    public String getPublicKey() {
        return publicKey;
    }

    public List<String> getSkus() {
        return skus;
    }

    public static class Builder {

        /**
         * Created once per Builder; every setter writes into it and build reads from it.
         */
        private BillingParams params = new BillingParams();

        public Builder setPublicKey(String publicKey) {
            params.setPublicKey(publicKey);
            return this;
        }

        public Builder addSku(String sku) {
            params.addSku(sku);
            return this;
        }

        public BillingParams build() {
            return new BillingParams(params);
        }
    }
}
