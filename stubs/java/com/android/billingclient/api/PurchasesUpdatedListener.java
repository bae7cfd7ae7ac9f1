// Stand-in for Play Billing's PurchasesUpdatedListener: no store here; it only ever hears "canceled".
package com.android.billingclient.api;

import java.util.List;

public interface PurchasesUpdatedListener {
    void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases);
}
