// Stand-in for Play Billing's PurchaseHistoryRecord: no store here; the stand-in's history never holds one.
package com.android.billingclient.api;

public final class PurchaseHistoryRecord {
    private final String originalJson;
    private final String signature;

    public PurchaseHistoryRecord(String originalJson, String signature) {
        this.originalJson = originalJson;
        this.signature = signature;
    }

    public String getOriginalJson() {
        return originalJson;
    }

    public String getSignature() {
        return signature;
    }
}
