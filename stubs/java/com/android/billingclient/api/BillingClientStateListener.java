// Stand-in for Play Billing's BillingClientStateListener: no store here; told when the stand-in connects.
package com.android.billingclient.api;

public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
