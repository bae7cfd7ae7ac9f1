// Stand-in for Play Billing's SkuDetails: no store here; one product of billing-catalog.json.
package com.android.billingclient.api;

import org.json.JSONObject;

public class SkuDetails {
    private final JSONObject entry;

    SkuDetails(JSONObject entry) {
        this.entry = entry;
    }

    public String getSku() {
        return entry.optString("productId");
    }

    public String getType() {
        return entry.optString("type");
    }

    public String getPrice() {
        return entry.optString("price");
    }

    public long getPriceAmountMicros() {
        return entry.optLong("priceAmountMicros");
    }

    public String getPriceCurrencyCode() {
        return entry.optString("priceCurrencyCode");
    }

    // No introductory prices in this form: the original price is the price.
    public String getOriginalPrice() {
        return getPrice();
    }

    public long getOriginalPriceAmountMicros() {
        return getPriceAmountMicros();
    }
}
