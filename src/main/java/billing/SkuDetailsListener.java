/*
 * Receives SKU ids from a successful, non-empty product details query.
 */
package billing;

import com.android.billingclient.api.BillingResult;

public interface SkuDetailsListener {

    void onSkuDetailsLoaded(BillingResult result, boolean isSubs, String[] skuIdArray);
}
