// Stand-in for Play Billing's BillingClient: no store here; it connects at once, answers
// product queries from billing-catalog.json on the class path, and never sells anything.
// A test may extend it to stand in for a store that sells.
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ITEM_NOT_OWNED = 8;
    }

    private static final String NO_STORE = "No store in this build: nothing is bought or owned";

    private static JSONArray catalog;

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final PurchasesUpdatedListener purchasesListener;
    private volatile boolean ready;

    protected BillingClient(PurchasesUpdatedListener purchasesListener) {
        this.purchasesListener = purchasesListener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener listener;

        public Builder enablePendingPurchases() {
            return this;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }

    // Answers on the caller's thread: an answer posted to the main looper is lost when a test
    // run clears the looper between tests, and the caller would wait for it for good.
    public void startConnection(BillingClientStateListener listener) {
        ready = true;
        listener.onBillingSetupFinished(BillingResult.of(BillingResponseCode.OK, ""));
    }

    public boolean isReady() {
        return ready;
    }

    public void endConnection() {
        ready = false;
    }

    // Rule: every feature is reported supported, whatever its name.
    public BillingResult isFeatureSupported(String feature) {
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    // The flow "opens" (OK), then the purchase is always reported as canceled, unpaid.
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (purchasesListener != null) {
            mainHandler.post(() -> purchasesListener.onPurchasesUpdated(
                    BillingResult.of(BillingResponseCode.USER_CANCELED, NO_STORE), null));
        }
        return BillingResult.of(BillingResponseCode.OK, "");
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener listener) {
        mainHandler.post(() -> listener.onAcknowledgePurchaseResponse(
                BillingResult.of(BillingResponseCode.ITEM_NOT_OWNED, NO_STORE)));
    }

    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        for (QueryProductDetailsParams.Product product : params.productList) {
            JSONObject entry = findInCatalog(product.productId);
            if (entry != null) {
                found.add(new ProductDetails(entry));
            }
        }
        mainHandler.post(() -> listener.onProductDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), found));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener listener) {
        List<SkuDetails> found = new ArrayList<>();
        for (String sku : params.skusList) {
            JSONObject entry = findInCatalog(sku);
            if (entry != null) {
                found.add(new SkuDetails(entry));
            }
        }
        mainHandler.post(() -> listener.onSkuDetailsResponse(BillingResult.of(BillingResponseCode.OK, ""), found));
    }

    public void queryPurchaseHistoryAsync(QueryPurchaseHistoryParams params, PurchaseHistoryResponseListener listener) {
        answerNoHistory(listener);
    }

    public void queryPurchaseHistoryAsync(String skuType, PurchaseHistoryResponseListener listener) {
        answerNoHistory(listener);
    }

    private void answerNoHistory(PurchaseHistoryResponseListener listener) {
        mainHandler.post(() -> listener.onPurchaseHistoryResponse(
                BillingResult.of(BillingResponseCode.OK, ""), new ArrayList<PurchaseHistoryRecord>()));
    }

    // The catalog is a JSON array of products; ids it lacks (including "") are simply not found.
    // The app tells a subscription by comparing its type with a hidden type name, "" in this
    // build: so the catalog's subscription is typed "".
    private static JSONObject findInCatalog(String productId) {
        JSONArray products = loadCatalog();
        for (int i = 0; i < products.length(); i++) {
            JSONObject entry = products.optJSONObject(i);
            if (entry != null && entry.optString("productId").equals(productId)) {
                return entry;
            }
        }
        return null;
    }

    private static synchronized JSONArray loadCatalog() {
        if (catalog == null) {
            catalog = new JSONArray();
            try (InputStream in = BillingClient.class.getClassLoader().getResourceAsStream("billing-catalog.json")) {
                if (in != null) {
                    catalog = new JSONArray(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                }
            } catch (Exception e) {
                // unreadable catalog: every product query answers an empty list
            }
        }
        return catalog;
    }
}
