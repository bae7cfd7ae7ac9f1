/*
 * Wraps a Play Billing BillingClient to look up product details, launch purchases, process
 * purchase results and replay purchase history, reporting each step through EventTracker.
 * querySkuDetails fills a product-details cache keyed by product ID, and launchPurchase,
 * isSubscription and every price getter read that cache, so a product must have been queried
 * before it can be bought or priced. A launch records the pending sku, amount and offer
 * identifiers and sets billingFlowStarted, which onPurchasesUpdated uses to report a failed flow
 * before clearing that state. queryPurchases turns history records into Purchase objects and sends
 * them through processPurchases into the same onPurchasesUpdated path as live updates.
 */
package billing;

import app.core.StringDecryptor;
import app.util.AppUtils;
import app.util.Logger;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.ProductDetailsResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.android.billingclient.api.QueryPurchaseHistoryParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingManager extends BillingProviderBase {
    /**
     * Product details keyed by product ID, written only by the querySkuDetails callback; every
     * read and write in this class is wrapped in synchronized on this map, and entries are
     * overwritten by later queries but never removed.
     */
    private final Map<String, ProductDetails> productDetailsCache = new HashMap<>();
    /**
     * Set true once launchBillingFlow reaches the launch call, whatever its result;
     * onPurchasesUpdated reports a failure event only while it is true and clears it on every
     * error update.
     */
    private boolean billingFlowStarted = false;
    /**
     * Not final and possibly null: processPurchases, querySkuDetails and queryPurchases check for
     * null before using it.
     */
    private BillingClient billingClient;
    private PurchaseListener purchaseListener;
    private SkuDetailsListener productDetailsListener;


    /**
     * Only stores the collaborators and starts no query or connection; either listener may be
     * null, because each use of a listener is null-checked.
     */
    public BillingManager(BillingClient billingClient,
                          PurchaseListener purchaseListener,
                          SkuDetailsListener productDetailsListener) {
        this.billingClient = billingClient;
        this.purchaseListener = purchaseListener;
        this.productDetailsListener = productDetailsListener;
    }

    //######################################## API Functions ########################################

    //#### Purchase Related

    /**
     * Initiates a purchase for the given SKU.
     *
     * @return True if the billing flow is successfully launched, false otherwise.
     */
    @Override
    public boolean launchPurchase(Activity activity, String sku, String obfuscatedAccountId,
                                  long amountMicros, String basePlanId, String productDetailId) {

        // Reports the attempt before the cache check, so an unknown sku is still reported, with
        // zero prices and empty currency. Micros are divided by 1,000,000 to get units, e.g.
        // 4990000 micros becomes 4.99.
        EventTracker.reportEvent(EventTracker.paramKeyC, null, sku,
                isSubscription(sku) ? StringDecryptor.decrypt("", "") : StringDecryptor.decrypt("", ""), amountMicros, null,
                (double) getPriceAmountMicros2(sku) / 1000000,
                getPriceCurrencyCode2(sku),
                (double) getOriginalPriceAmountMicros(sku) / 1000000,
                basePlanId, productDetailId);

        // The lock is held through the whole launch, including launchBillingFlow; the nested
        // isSubscription and getter calls take the same monitor again, which Java allows because
        // monitors are reentrant.
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku)) {
                // Remembered so that onPurchasesUpdated can report a later failure against this
                // sku; basePlanId is kept in pendingPurchaseType and productDetailId in
                // pendingSkuType. They are cleared by resetPendingState on failure or on a
                // completed one-time purchase.
                this.pendingSku = sku;
                this.pendingAmountMicros = amountMicros;
                this.pendingPurchaseType = basePlanId;
                this.pendingSkuType = productDetailId;

                return launchBillingFlow(activity, sku, productDetailsCache.get(sku),
                        obfuscatedAccountId, amountMicros, basePlanId, productDetailId);
            } else {
                // An uncached sku is reported as a failed launch, and logPurchaseEvent also resets
                // the pending state.
                logPurchaseEvent(sku, amountMicros, false, EventTracker.toJson(StringDecryptor.decrypt("", "")), basePlanId, productDetailId);
                return false;
            }
        }
    }

    /**
     * Launches the billing flow for a purchase.
     */
    private boolean launchBillingFlow(Activity activity, String sku, ProductDetails skuDetails,
                                      String obfuscatedAccountId, long amountMicros, String basePlanId, String productDetailId) {
        // Becomes true only when the launch call returns OK.
        boolean launchOk = false;
        // Reached when the cache maps the sku to null; the attempt is reported as failed.
        if (skuDetails == null) {
            logPurchaseEvent(sku, amountMicros, false, EventTracker.toJson(StringDecryptor.decrypt("", "")), basePlanId, productDetailId);
            return false;
        }

        // Returns without reporting an event or resetting pending state, so the pending fields set
        // by launchPurchase stay as they were.
        if (!billingClient.isReady()) {
            Logger.verbose(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            return false;
        }

        Logger.verbose(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + obfuscatedAccountId + StringDecryptor.decrypt("", "") + amountMicros);

        List<BillingFlowParams.ProductDetailsParams> productDetailsParamsList = new ArrayList<>();

        // Subscription offers are chosen in three passes: first an offer on basePlanId whose offer
        // ID equals productDetailId (an empty offer ID matches an empty productDetailId), then the
        // plain offer of that base plan with no offer ID, then the first offer listed. Example:
        // basePlanId "monthly" with productDetailId "trial" picks monthly/trial, else the monthly
        // base offer, else offerDetails[0] even if it belongs to another plan.
        if (isSubscription(sku)) {
            List<ProductDetails.SubscriptionOfferDetails> offerDetails = skuDetails.getSubscriptionOfferDetails();
            // A subscription with no offers leaves the list empty, and the check below returns
            // false.
            if (offerDetails != null && offerDetails.size() > 0) {
                for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetails) {
                    if (TextUtils.equals(offerDetail.getBasePlanId(), basePlanId) &&
                            ((TextUtils.isEmpty(offerDetail.getOfferId()) && TextUtils.isEmpty(productDetailId))
                                    || TextUtils.equals(offerDetail.getOfferId(), productDetailId))) {
                        productDetailsParamsList.add(
                                BillingFlowParams.ProductDetailsParams.newBuilder()
                                        .setProductDetails(skuDetails)
                                        .setOfferToken(offerDetail.getOfferToken())
                                        .build());
                        // Stops at the first match, so only one offer token is ever sent.
                        break;
                    }
                }
                if (productDetailsParamsList.isEmpty()) {
                    for (ProductDetails.SubscriptionOfferDetails offerDetail : offerDetails) {
                        if (TextUtils.equals(offerDetail.getBasePlanId(), basePlanId) &&
                                (TextUtils.isEmpty(offerDetail.getOfferId()))) {
                            productDetailsParamsList.add(
                                    BillingFlowParams.ProductDetailsParams.newBuilder()
                                            .setProductDetails(skuDetails)
                                            .setOfferToken(offerDetail.getOfferToken())
                                            .build());
                            break;
                        }
                    }
                }
                if (productDetailsParamsList.isEmpty()) {
                    productDetailsParamsList.add(
                            BillingFlowParams.ProductDetailsParams.newBuilder()
                                    .setProductDetails(skuDetails)
                                    .setOfferToken(offerDetails.get(0).getOfferToken())
                                    .build());
                }
            }
        } else {
            // One-time products are launched without an offer token.
            productDetailsParamsList.add(
                    BillingFlowParams.ProductDetailsParams.newBuilder()
                            .setProductDetails(skuDetails)
                            .build());
        }

        // Only a subscription without offers can reach this with an empty list.
        if (productDetailsParamsList.isEmpty()) {
            Logger.verbose(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            return false;
        }

        BillingFlowParams billingFlowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(productDetailsParamsList)
                .setObfuscatedAccountId(obfuscatedAccountId)
                .setObfuscatedProfileId(buildProfileJson(amountMicros))
                .build();


        // The returned result only says whether the purchase screen was launched; the outcome of
        // the purchase itself arrives later through onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, billingFlowParams);
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            launchOk = true;
        }
        // A non-OK launch is reported as failed and logPurchaseEvent resets the pending state, but
        // billingFlowStarted is still set true on the next line in both cases.
        logPurchaseEvent(sku, amountMicros, launchOk, EventTracker.toJsonWithCode(billingResult.getResponseCode(), billingResult.getDebugMessage()), basePlanId, productDetailId);
        billingFlowStarted = true;
        return launchOk;
    }

    /**
     * Processes a purchase and, for subscriptions, acknowledges it.
     */
    private void handlePurchase(Purchase purchase) {
        // Only PURCHASED purchases are handled; pending or unspecified ones are ignored without a
        // report.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
            // Subscriptions are acknowledged before the listener is told, and the listener hears
            // of them only after an OK acknowledgement. This runs for replayed history purchases
            // too.
            if (isSubscriptionPurchase(purchase)) {
                AcknowledgePurchaseParams acknowledgeParams = AcknowledgePurchaseParams.newBuilder()
                        .setPurchaseToken(purchase.getPurchaseToken())
                        .build();
                billingClient.acknowledgePurchase(acknowledgeParams, new AcknowledgePurchaseResponseListener() {
                    @Override
                    public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
                        // On a non-OK acknowledgement, the listener is not notified and nothing is
                        // logged.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                            if (purchaseListener != null) {
                                purchaseListener.onPurchaseCompleted(purchase);
                            }
                            Logger.verbose(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + purchase.getOriginalJson());
                        }
                    }
                });
            } else {
                // Non-subscription products are passed to the listener at once, with no
                // acknowledgement or consumption in this class.
                if (purchaseListener != null) {
                    purchaseListener.onPurchaseCompleted(purchase);
                }
                Logger.verbose(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + purchase.getOriginalJson());
                // Pending state is cleared only when the purchase has both a product ID and an
                // order ID; TextUtils.isEmpty also treats the null from getFirstProductId as
                // empty. The subscription branch never clears it here.
                if (!TextUtils.isEmpty(getFirstProductId(purchase)) && !TextUtils.isEmpty(purchase.getOrderId())) {
                    resetPendingState();
                }
            }
            Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + purchase + StringDecryptor.decrypt("", "") + purchase.getSignature() + purchase.isAutoRenewing());
        }
    }

    /**
     * Processes purchases.
     */
    public void processPurchases(List<Purchase> purchaseList) {
        // Runs a given purchase list through onPurchasesUpdated with a made-up OK result, so
        // replayed purchases follow the same handlePurchase path as live ones.
        if (billingClient == null) {
            Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            return;
        }
        Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
        // A null list with this OK result still takes the error branch of onPurchasesUpdated.
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(BillingClient.BillingResponseCode.OK);
        onPurchasesUpdated(builder.build(), purchaseList);
    }

    /**
     * The type is judged from the first product only; a purchase with no products counts as not a
     * subscription.
     */
    private boolean isSubscriptionPurchase(Purchase purchase) {
        List<String> skuList = purchase.getProducts();
        if (!skuList.isEmpty()) {
            return isSubscription(skuList.get(0));
        }
        return false;
    }

    /**
     * Play Billing's purchase-update callback. An OK response with a list hands each purchase to
     * handlePurchase; any other response, such as USER_CANCELED, or a null list, takes the error
     * branch.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult,
                                   List<Purchase> purchases) {
        int responseCode = billingResult.getResponseCode();

        if (responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            // A failure event is sent only after a flow was launched here and only while a pending
            // sku is still recorded; it carries the stored amount and offer identifiers.
            if (billingFlowStarted) {
                String errorMessage = EventTracker.toJsonWithCode(responseCode, billingResult.getDebugMessage());
                Logger.debug(StringDecryptor.decrypt("", ""), errorMessage);
                if (!TextUtils.isEmpty(pendingSku)) {
                    EventTracker.reportEvent(EventTracker.paramKeyF, errorMessage, pendingSku,
                            isSubscription(pendingSku) ? StringDecryptor.decrypt("", "") : StringDecryptor.decrypt("", ""), pendingAmountMicros, null,
                            (double) getPriceAmountMicros2(pendingSku) / 1000000,
                            getPriceCurrencyCode2(pendingSku),
                            (double) getOriginalPriceAmountMicros(pendingSku) / 1000000,
                            pendingPurchaseType, pendingSkuType);
                }
            }
            // Cleared on every error update, so a second error update does not report the same
            // flow again.
            billingFlowStarted = false;
            resetPendingState();

            Logger.error(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + responseCode);
        }
    }

    /**
     * Returns the first product ID from the given Purchase object.
     */
    public String getFirstProductId(Purchase purchase) {
        // Returns null for a purchase with no products.
        List<String> skuList = purchase.getProducts();
        if (skuList.isEmpty()) return null;
        return skuList.get(0);
    }

    /**
     * Logs the purchase event.
     */
    public void logPurchaseEvent(String sku, long amountMicros, boolean launchOk, String errorMessage, String basePlanId, String productDetailId) {
        // A successful launch is reported under paramKeyD with no message; a failure under
        // paramKeyE with the given error message.
        try {
            String keyValue = launchOk ? EventTracker.paramKeyD : EventTracker.paramKeyE;
            String message = launchOk ? null : errorMessage;

            EventTracker.reportEvent(keyValue, message, sku,
                    isSubscription(sku) ? StringDecryptor.decrypt("", "") : StringDecryptor.decrypt("", ""), amountMicros, null,
                    (double) getPriceAmountMicros2(sku) / 1000000,
                    getPriceCurrencyCode2(sku),
                    (double) getOriginalPriceAmountMicros(sku) / 1000000,
                    basePlanId, productDetailId);

            // A failed launch clears pending state, so a later error update finds no pending sku
            // and reports no second event.
            if (!launchOk) {
                resetPendingState();
            }
        } catch (Exception e) {
            // Any exception is printed and swallowed, so reporting never stops a launch.
            e.printStackTrace();
        }
    }

    //#### Query SKUs Related

    /**
     * Initiates the SKU details query.
     */
    @Override
    public void querySkuDetails(String skuType, Set<String> skuList) {
        // Without a ready client nothing is recorded or queried, and no listener is called.
        if (billingClient == null || !billingClient.isReady()) {
            Logger.verbose(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            return;
        }

        // Skus whose type equals the subscription type constant are added to subsSkus, all others
        // to inAppSkus; this happens before the query runs and stays even if the query fails.
        if (StringDecryptor.decrypt("", "").equals(skuType)) {
            subsSkus.addAll(skuList);
        } else {
            inAppSkus.addAll(skuList);
        }

        // An empty set sends no query, so the listener is never called.
        if (!skuList.isEmpty()) {
            List<QueryProductDetailsParams.Product> productList = new ArrayList<>();

            for (String sku : skuList) {
                // Every product in one request gets the same skuType.
                productList.add(QueryProductDetailsParams.Product.newBuilder()
                        .setProductId(sku)
                        .setProductType(skuType)
                        .build());
            }

            final QueryProductDetailsParams params = QueryProductDetailsParams.newBuilder()
                    .setProductList(productList)
                    .build();

            billingClient.queryProductDetailsAsync(params, new ProductDetailsResponseListener() {
                @Override
                public void onProductDetailsResponse(BillingResult billingResult, List<ProductDetails> productDetailsList) {
                    // Only OK responses fill the cache; details already cached for a product are
                    // replaced.
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        synchronized (productDetailsCache) {
                            Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + productDetailsList.size());
                            for (ProductDetails productDetails : productDetailsList) {
                                productDetailsCache.put(productDetails.getProductId(), productDetails);
                            }
                        }
                    }
                    // Called for every response; notifyProductDetails itself drops non-OK or empty
                    // results.
                    notifyProductDetails(billingResult, skuType, productDetailsList);

                }
            });
        }
    }

    /**
     * Notifies listeners about the loaded SKU details.
     */
    private void notifyProductDetails(BillingResult billingResult, String skuType, List<ProductDetails> productDetailsList) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
            if (!productDetailsList.isEmpty()) {
                // The subscription flag comes from the requested type, not from each returned
                // product.
                boolean isSubscription = StringDecryptor.decrypt("", "").equals(skuType);

                // The listener gets only product IDs; prices are read afterwards through the
                // getters.
                String[] productDetailsArr = new String[productDetailsList.size()];

                for (int i = 0; i < productDetailsList.size(); i++) {
                    productDetailsArr[i] = productDetailsList.get(i).getProductId();
                }

                if (productDetailsListener != null) {
                    productDetailsListener.onSkuDetailsLoaded(billingResult, isSubscription, productDetailsArr);
                }
            }
        }
    }

    //#### Query Purchases History Related

    /**
     * Queries the purchase history and processes the returned purchases.
     */
    @Override
    void queryPurchases(boolean isRestoreProcess) {
        if (billingClient == null) {
            Logger.verbose(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            return;
        }

        // An ordinary query needs subscription support and stops without it; a restore skips this
        // check. The flag also picks which product type the history query asks for.
        if (!isRestoreProcess && !isSubscriptionSupported(billingClient)) {
            Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            return;
        }

        billingClient.queryPurchaseHistoryAsync(QueryPurchaseHistoryParams.newBuilder()
                        .setProductType(isRestoreProcess ? StringDecryptor.decrypt("", "") : StringDecryptor.decrypt("", ""))
                        .build(),
                new PurchaseHistoryResponseListener() {
                    @Override
                    public void onPurchaseHistoryResponse(BillingResult billingResult,
                                                          List<PurchaseHistoryRecord> purchasesHistoryList) {
                        try {
                            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                // An empty or null history is logged and nothing is processed.
                                if (purchasesHistoryList == null || purchasesHistoryList.isEmpty()) {
                                    Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
                                    return;
                                }

                                List<Purchase> purchaseList = new ArrayList<>();
                                for (PurchaseHistoryRecord purchaseHistoryRecord : purchasesHistoryList) {
                                    // Each history record is rebuilt into a Purchase from its
                                    // original JSON and signature; the Purchase constructor parses
                                    // that JSON and can throw JSONException, which is caught
                                    // below.
                                    purchaseList.add(new Purchase(purchaseHistoryRecord.getOriginalJson(), purchaseHistoryRecord.getSignature()));
                                }

                                Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + billingResult + StringDecryptor.decrypt("", "") + purchasesHistoryList);
                                processPurchases(purchaseList);
                            } else {
                                Logger.debug(StringDecryptor.decrypt("", ""), String.format(StringDecryptor.decrypt("", ""), billingResult.getResponseCode(), billingResult.getDebugMessage()));
                            }
                        } catch (Exception e) {
                            // Any exception in the callback is logged and not rethrown.
                            AppUtils.logException(e);
                        }
                    }
                });
    }

    /**
     * Reads a long field from a JSON string.
     */
    private long parseLongField(String json) {
        // Returns 0 when the JSON cannot be parsed or the paramKeyI field is missing.
        long result = 0L;
        try {
            JSONObject jsonObj = new JSONObject(json);
            result = jsonObj.optLong(EventTracker.paramKeyI, 0L);
        } catch (Exception e) {
            // ignore
        }
        return result;
    }

    /**
     * Builds a JSON string for purchase profile details.
     */
    private String buildProfileJson(long eventTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            // A zero amount is left out, so the result is "{}"; a nonzero amount such as 4990000
            // becomes a one-field object under paramKeyI.
            if (eventTime != 0) {
                jsonObject.put(EventTracker.paramKeyI, eventTime);
            }
            return jsonObject.toString();
        } catch (Exception e) {
            // Returns an empty string if building the JSON throws.
            return "";
        }
    }

    /**
     * Returns the original price of the SKU in a formatted string.
     */
    @Override
    public String getOriginalPrice(String sku) {
        // One-time products give their formatted price. Subscriptions give the last pricing phase
        // of the first offer, the price after any introductory phases: phases [trial, 4.99
        // monthly] give the 4.99 text. If that offer has no phases, the first phase of an offer
        // with no offer ID is used; anything else gives "".
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku)) {
                ProductDetails productDetails = productDetailsCache.get(sku);

                if (productDetails != null) {
                    if (!isSubscription(sku)) {
                        if (productDetails.getOneTimePurchaseOfferDetails() == null) {
                            return "";
                        }

                        return productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    }

                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                    if (offerDetails != null && offerDetails.size() > 0) {
                        List<ProductDetails.PricingPhase> phases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();

                        if (!phases.isEmpty())
                            return phases.get(phases.size() - 1).getFormattedPrice();

                        for (ProductDetails.SubscriptionOfferDetails oDetails : offerDetails) {
                            if (TextUtils.isEmpty(oDetails.getOfferId())) {
                                phases = oDetails.getPricingPhases().getPricingPhaseList();

                                if (!phases.isEmpty())
                                    return phases.get(0).getFormattedPrice();
                            }
                        }
                    }
                }
            }
        }

        return "";
    }

    /**
     * For subscriptions, fullMicros true gives the highest phase price of the first offer and
     * false gives its last phase. Phases 0, 990000, 4990000 give 4990000 either way; phases
     * 9990000, 4990000 give 9990000 for true but 4990000 for false.
     */
    public long getPriceMicrosFor(String sku, boolean fullMicros) {
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku)) {
                ProductDetails productDetails = productDetailsCache.get(sku);

                if (productDetails != null) {
                    if (!isSubscription(sku)) {
                        if (productDetails.getOneTimePurchaseOfferDetails() == null) {
                            return 0L;
                        }
                        return productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    }

                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                    if (offerDetails != null && offerDetails.size() > 0) {
                        List<ProductDetails.PricingPhase> phases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();

                        if (!phases.isEmpty()) {
                            if (fullMicros) {
                                long result = 0L;
                                for (ProductDetails.PricingPhase pricingPhase : phases) {
                                    if (pricingPhase.getPriceAmountMicros() > result)
                                        result = pricingPhase.getPriceAmountMicros();
                                }
                                return result;
                            }
                            return phases.get(phases.size() - 1).getPriceAmountMicros();
                        }
                    }

                    // Reached when the first offer has no pricing phases; falls back to the first
                    // phase of an offer with no offer ID, else returns 0.
                    for (ProductDetails.SubscriptionOfferDetails details : offerDetails) {
                        if (TextUtils.isEmpty(details.getOfferId())) {
                            List<ProductDetails.PricingPhase> phases = details.getPricingPhases().getPricingPhaseList();

                            if (!phases.isEmpty())
                                return phases.get(0).getPriceAmountMicros();
                        }
                    }
                }
            }
        }

        return 0L;
    }


    //################################### All getters Start Here ##################################

    /**
     * Returns the formatted price of the SKU.
     */
    @Override
    public String getPrice(String sku) {
        // Unlike getOriginalPrice, subscriptions use the first phase of the first offer, so an
        // introductory price shows instead of the recurring one; missing details give "".
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku)) {
                ProductDetails productDetails = productDetailsCache.get(sku);

                if (productDetails != null) {
                    if (!isSubscription(sku)) {
                        if (productDetails.getOneTimePurchaseOfferDetails() == null) {
                            return "";
                        }
                        return productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    }

                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                    if (offerDetails != null && offerDetails.size() > 0) {
                        List<ProductDetails.PricingPhase> phases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();

                        if (!phases.isEmpty()) {
                            return phases.get(0).getFormattedPrice();
                        }
                    }
                }
            }
            return "";
        }
    }

    /**
     * Returns the price amount in micros of a SKU.
     */
    @Override
    public long getPriceAmountMicros2(String sku) {
        // Same first-phase rule as getPrice but in micros; launch and failure reports use this as
        // the sku's price.
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku)) {
                ProductDetails productDetails = productDetailsCache.get(sku);

                if (productDetails != null) {
                    if (!isSubscription(sku)) {
                        if (productDetails.getOneTimePurchaseOfferDetails() == null) {
                            return 0L;
                        }
                        return productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    }

                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                    if (offerDetails != null && offerDetails.size() > 0) {
                        List<ProductDetails.PricingPhase> phases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();

                        if (!phases.isEmpty()) {
                            return phases.get(0).getPriceAmountMicros();
                        }
                    }
                }
            }
        }

        return 0L;
    }

    /**
     * Returns the currency code for the product price.
     */
    @Override
    public String getPriceCurrencyCode2(String sku) {
        // Currency of the same first phase that getPrice and getPriceAmountMicros2 use; "" when
        // the sku is uncached or has no price.
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku)) {
                ProductDetails productDetails = productDetailsCache.get(sku);

                if (productDetails != null) {
                    if (!isSubscription(sku)) {
                        if (productDetails.getOneTimePurchaseOfferDetails() == null) {
                            return "";
                        }
                        return productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode();
                    }

                    List<ProductDetails.SubscriptionOfferDetails> offerDetails = productDetails.getSubscriptionOfferDetails();
                    if (offerDetails != null && offerDetails.size() > 0) {
                        List<ProductDetails.PricingPhase> phases = offerDetails.get(0).getPricingPhases().getPricingPhaseList();

                        if (!phases.isEmpty()) {
                            return phases.get(0).getPriceCurrencyCode();
                        }
                    }
                }
            }
        }

        return "";
    }

    /**
     * Determines if the given SKU is a subscription.
     */
    @Override
    public boolean isSubscription(String sku) {
        // A cached sku is judged by comparing its product type with the subscription type
        // constant; an uncached sku is judged by whether inAppSkus contains it.
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku)) {
                ProductDetails productDetails = productDetailsCache.get(sku);

                return TextUtils.equals(productDetails.getProductType(), StringDecryptor.decrypt("", ""));
            }
            return inAppSkus.contains(sku);
        }
    }

    /**
     * Returns the original price amount in micros of a SKU.
     */
    @Override
    public long getOriginalPriceAmountMicros(String sku) {
        // Uses getPriceMicrosFor with fullMicros false, that is the last pricing phase of the
        // first offer for subscriptions.
        return getPriceMicrosFor(sku, false);
    }

    /**
     * Returns an array of JSON objects containing information about the SKU.
     */
    @Override
    public JSONArray getProductJsonArray(String sku) {
        // Builds one JSON object per offer of a cached subscription: base plan ID, offer ID, offer
        // token, last-phase micros and formatted price, then first-phase micros, formatted price
        // and currency. Returns null for uncached or non-subscription skus, for a subscription
        // without offers, or when building throws.
        synchronized (productDetailsCache) {
            if (productDetailsCache.containsKey(sku)) {
                ProductDetails productDetails = productDetailsCache.get(sku);

                if (productDetails != null && isSubscription(sku)) {
                    List<ProductDetails.SubscriptionOfferDetails> offerDetailsList = productDetails.getSubscriptionOfferDetails();
                    JSONArray result = new JSONArray();
                    if (offerDetailsList != null && offerDetailsList.size() > 0) {
                        try {
                            for (ProductDetails.SubscriptionOfferDetails offerDetails : offerDetailsList) {
                                String productDetailId = offerDetails.getOfferId();
                                JSONObject jsObj = new JSONObject();
                                jsObj.put(StringDecryptor.decrypt("", ""), offerDetails.getBasePlanId());
                                jsObj.put(StringDecryptor.decrypt("", ""), productDetailId);
                                jsObj.put(StringDecryptor.decrypt("", ""), offerDetails.getOfferToken());

                                List<ProductDetails.PricingPhase> phases = offerDetails.getPricingPhases().getPricingPhaseList();

                                ProductDetails.PricingPhase lastPhase = phases.get(phases.size() - 1);

                                if (phases.size() > 0) {
                                    ProductDetails.PricingPhase firstPricePhase = phases.get(0);
                                    jsObj.put(StringDecryptor.decrypt("", ""), lastPhase.getPriceAmountMicros());
                                    jsObj.put(StringDecryptor.decrypt("", ""), lastPhase.getFormattedPrice());

                                    jsObj.put(StringDecryptor.decrypt("", ""), firstPricePhase.getPriceAmountMicros());
                                    jsObj.put(StringDecryptor.decrypt("", ""), firstPricePhase.getFormattedPrice());
                                    jsObj.put(StringDecryptor.decrypt("", ""), firstPricePhase.getPriceCurrencyCode());
                                }

                                result.put(jsObj);
                            }

                            return result;
                        } catch (Exception e) {
                            // The exception is logged and the method falls through to return null
                            // rather than a partial array.
                            AppUtils.logException(e);
                        }
                    }
                }
            }
        }

        // Callers get null, never an empty array, whenever no offers could be listed.
        return null;
    }
}
