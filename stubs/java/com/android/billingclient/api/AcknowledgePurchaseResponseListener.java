// Stand-in for Play Billing's AcknowledgePurchaseResponseListener: no store here; nothing is owned to acknowledge.
package com.android.billingclient.api;

public interface AcknowledgePurchaseResponseListener {
    void onAcknowledgePurchaseResponse(BillingResult billingResult);
}
