package com.android.billingclient.api;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

// Test-only switch of the store stand-in to paid: each flow ends in a paid purchase of its product,
// and acknowledging succeeds. Keeps the offer token of each flow.
public class PaidBillingClient extends BillingClient {
    public final List<String> offerTokens = new ArrayList<>();
    private final PurchasesUpdatedListener listener;

    public PaidBillingClient(PurchasesUpdatedListener listener) {
        super(listener);
        this.listener = listener;
    }

    @Override
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingFlowParams.ProductDetailsParams product = params.productDetailsParamsList.get(0);
        offerTokens.add(product.offerToken);
        try {
            listener.onPurchasesUpdated(BillingResult.of(BillingResponseCode.OK, ""), List.of(new Purchase(
                    "{\"productId\":\"" + product.productDetails.getProductId()
                            + "\",\"orderId\":\"GPA.1\",\"purchaseToken\":\"t\",\"purchaseState\":0}", "")));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    @Override
    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        listener.onAcknowledgePurchaseResponse(BillingResult.of(BillingResponseCode.OK, ""));
    }
}
