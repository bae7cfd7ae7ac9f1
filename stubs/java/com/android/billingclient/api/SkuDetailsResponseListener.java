// Stand-in for Play Billing's SkuDetailsResponseListener: no store here; answered from the catalog file.
package com.android.billingclient.api;

import java.util.List;

public interface SkuDetailsResponseListener {
    void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList);
}
