package com.app.billing.util;

/**
 * One item the user owns: its item type ("inapp" or "subs"), the store's order id and the sku.
 */
public class Purchase {
    private final String itemType;
    private final String orderId;
    private final String sku;

    public Purchase(String itemType, String orderId, String sku) {
        this.itemType = itemType;
        this.orderId = orderId;
        this.sku = sku;
    }

    public String getItemType() {
        return itemType;
    }

    public String getOrderId() {
        return orderId;
    }

    public String getSku() {
        return sku;
    }

    @Override
    public String toString() {
        return "Purchase(type:" + itemType + "): {orderId:" + orderId + ", sku:" + sku + "}";
    }
}
