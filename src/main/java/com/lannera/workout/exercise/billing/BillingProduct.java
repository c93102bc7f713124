package com.lannera.workout.exercise.billing;

import com.lannera.workout.exercise.sku.Vc24SkuList;

/**
 * What the paywalls of one level offer, with ids from the vc24 SKU list. Levels C and E offer
 * only the yearly product; level A (and any other letter) also offers month, week and lifelong.
 * Types are "1" for a one-time in-app item and "2" for a subscription; prices are display strings.
 */
public class BillingProduct {

    // The single product the VIP dialogs and the diet panel sell (the long-term one).
    public String productId;
    public String productType;
    public String productName;
    public String price;
    public String sku;
    public String type;

    // Start and end of the statistics label (start + level code + "-" + end); callers name them
    // differently.
    public String statPrefix;
    public String statisticPrefix;
    public String reportPrefix;
    public String level;
    public String statisticSuffix;
    public String reportSuffix;

    public String monthProductId;
    public String monthProductType;
    public String monthPrice;
    public String longTermProductId;
    public String longTermProductType;
    public String longTermPrice;
    public String lifelongProductId;
    public String lifelongProductType;
    public String lifelongPrice;
    public String weekProductId;
    public String weekProductType;
    public String weekPrice;

    private static final String TYPE_INAPP = "1";
    private static final String TYPE_SUBS = "2";

    public static BillingProduct forType(String levelLetter) {
        String letter = "C".equals(levelLetter) || "E".equals(levelLetter) ? levelLetter : "A";
        BillingProduct product = new BillingProduct();
        product.longTermProductId = sku(letter, "year");
        product.longTermProductType = TYPE_SUBS;
        product.longTermPrice = "$39.99";
        product.monthProductId = sku(letter, "month");
        product.monthProductType = TYPE_SUBS;
        product.monthPrice = "$9.99";
        product.weekProductId = sku(letter, "week");
        product.weekProductType = TYPE_SUBS;
        product.weekPrice = "$2.99";
        product.lifelongProductId = sku(letter, "lifelong");
        product.lifelongProductType = TYPE_INAPP;
        product.lifelongPrice = "$59.99";

        product.productId = product.sku = product.longTermProductId;
        product.productType = product.type = product.longTermProductType;
        product.price = product.longTermPrice;
        product.productName = "VIP year";

        product.statPrefix = product.statisticPrefix = product.reportPrefix = product.level = "vc24_";
        product.statisticSuffix = product.reportSuffix = product.price;
        return product;
    }

    /** Whether the long-term product runs a year (otherwise six months). */
    public boolean isYearly() {
        return longTermProductId.endsWith("_year");
    }

    /** The "a" group's sku, or "" where the list offers none. */
    private static String sku(String letter, String cycle) {
        String id = Vc24SkuList.buildVc24Sku("a", letter, cycle);
        return id == null ? "" : id;
    }
}
