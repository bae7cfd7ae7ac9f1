/*
 * Receives purchases that reached PURCHASED; subscriptions arrive after acknowledgement.
 */
package billing;

import com.android.billingclient.api.Purchase;

public interface PurchaseListener {

    void onPurchaseCompleted(Purchase purchase);

}
