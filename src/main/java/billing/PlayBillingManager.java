/*
 * Wraps a Play BillingClient so the app can load product details, start purchases and receive
 * finished purchases. querySkuDetails fills a SkuDetails cache, and every price, currency and type
 * lookup reads that cache under the map's own lock. launchPurchase needs a cached entry to start
 * the billing flow, so details must be queried first. Results come back through
 * onPurchasesUpdated, which passes each PURCHASED item to the PurchaseListener. The base class's
 * pending fields hold the SKU and amount from launch until callback, and isLaunchBillingFlow lets
 * onPurchasesUpdated report failure events only after a flow was launched.
 */
package billing;

import app.util.Logger;
import app.core.StringDecryptor;

import android.app.Activity;
import android.text.TextUtils;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClient.BillingResponseCode;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchaseHistoryRecord;
import com.android.billingclient.api.PurchaseHistoryResponseListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PlayBillingManager extends BillingProviderBase {

    /**
     * No connection is started here; launchBillingFlow and notifyPurchases check isReady before
     * using the client.
     */
    private BillingClient billingClient;
    private PurchaseListener purchaseListener;
    private SkuDetailsListener skuDetailsListener;

    /**
     * Keyed by SKU id and filled only by querySkuDetails callbacks; every read and write
     * synchronizes on this map.
     */
    private final Map<String, SkuDetails> skuDetailsCache = new HashMap<>();

    /** 进入billing流程后置为true，收到购买回调后置为false，表示流程走完 */
    private boolean isLaunchBillingFlow = false;

    public PlayBillingManager(BillingClient client, PurchaseListener purchaseListener, SkuDetailsListener skuDetailsListener) {
        billingClient = client;
        this.purchaseListener = purchaseListener;
        this.skuDetailsListener = skuDetailsListener;
    }

    @Override
    public String getPriceCurrencyCode2(String sku) {
        // Returns an empty code when the SKU is not cached or maps to null, so callers get no
        // currency before details load.
        synchronized (skuDetailsCache) {
            if (skuDetailsCache.containsKey(sku)) {
                SkuDetails product = skuDetailsCache.get(sku);
                if (product != null) {
                    return product.getPriceCurrencyCode();
                }
            }
            return "";
        }
    }

    @Override
    public boolean isSubscription(String sku) {
        synchronized (skuDetailsCache) {
            if (skuDetailsCache.containsKey(sku)) {
                // Cached details decide by their type; otherwise this falls back to subsSkus,
                // which querySkuDetails fills before its response arrives.
                return TextUtils.equals(skuDetailsCache.get(sku).getType(), StringDecryptor.decrypt("", ""));
            } else {
                return subsSkus.contains(sku);
            }
        }
    }

    /**
     * Only the first product of the purchase decides, and an empty product list counts as not a
     * subscription.
     */
    private boolean isSubscriptionPurchase(Purchase purchase) {

        List<String> products = purchase.getProducts();

        return !products.isEmpty() && isSubscription(products.get(0));
    }

    /**
     * Returns 0 for uncached SKUs; micros are the price times 1,000,000, so 4990000 means 4.99.
     */
    public long getPriceAmountMicros2(String sku) {
        synchronized (skuDetailsCache) {
            if (skuDetailsCache.containsKey(sku)) {
                SkuDetails product = skuDetailsCache.get(sku);
                if (product != null) {
                    return product.getPriceAmountMicros();
                }
            }
            return 0;
        }

    }

    /**
     * Callers divide this by 1000000.0 for tracking, e.g. 4990000 becomes 4.99; an uncached SKU
     * gives 0.0.
     */
    public long getOriginalPriceAmountMicros(String sku) {
        synchronized (skuDetailsCache) {
            if (skuDetailsCache.containsKey(sku)) {
                SkuDetails product = skuDetailsCache.get(sku);
                if (product != null) {
                    return product.getOriginalPriceAmountMicros();
                }
            }
            return 0;
        }

    }

    @Override
    public boolean launchPurchase(final Activity activity, final String sku, final String obfuscatedAccountId, final long amount, String source, String locate) {
        // The click event is reported before the cache check, so it fires even for an unknown SKU,
        // then with price 0.0 and an empty currency.
        EventTracker.reportEvent(EventTracker.paramKeyC, null, sku, isSubscription(sku) ? StringDecryptor.decrypt("","") : StringDecryptor.decrypt("",""), amount, null, getOriginalPriceAmountMicros(sku) / 1000000.0, getPriceCurrencyCode2(sku), 0.0, null, null);
        synchronized (skuDetailsCache) {
            if (skuDetailsCache.containsKey(sku)) {
                // Pending values are set before launching, so logPurchaseResult and a later
                // onPurchasesUpdated report under this SKU and amount.
                pendingSku = sku;
                pendingAmountMicros = amount;
                SkuDetails skuDetails = skuDetailsCache.get(sku);
                return launchBillingFlow(activity, skuDetails, obfuscatedAccountId, amount);
            } else {
                // An uncached SKU is reported as a failed launch, and logPurchaseResult clears the
                // pending state.
                logPurchaseResult(sku, amount, false, EventTracker.toJson(StringDecryptor.decrypt("","")));
                return false;
            }
        }
    }

    /**
     * Expects pendingSku to be set already by launchPurchase, because results are logged under
     * pendingSku, not under skuDetails.
     */
    public boolean launchBillingFlow(Activity activity, SkuDetails skuDetails, String obfuscatedAccountId, long amount) {

        if (skuDetails == null) {
            logPurchaseResult(pendingSku, amount, false, EventTracker.toJson(StringDecryptor.decrypt("","")));
            return false;
        }

        /** 如果billingClient状态未连接成功，则不拉起billing弹窗，这个时候用户点击了会没有任何反应 */
        if (!billingClient.isReady()) {
            // Returns false without logging a result or clearing the pending fields.
            Logger.verbose(logTag, StringDecryptor.decrypt("",""));
            return false;
        }

        Logger.verbose(logTag, StringDecryptor.decrypt("","") + obfuscatedAccountId + StringDecryptor.decrypt("","") + amount);

        String convertAmount = "";

        try {
            convertAmount = String.valueOf(amount);
        } catch (Exception ignored) {

        }

        boolean isSuccess = false;
        BillingFlowParams flowParams;
        // The account id and amount are attached only when the account id is non-empty; the amount
        // travels as the profile id string, e.g. 500 becomes "500".
        if (TextUtils.isEmpty(obfuscatedAccountId) || TextUtils.isEmpty(convertAmount)) {
            flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails)
                    .build();
        } else {
            flowParams = BillingFlowParams.newBuilder()
                    .setSkuDetails(skuDetails).setObfuscatedAccountId(obfuscatedAccountId)
                    .setObfuscatedProfileId(convertAmount)
                    .build();
        }

        // An OK code here only means the purchase UI started; the outcome arrives later in
        // onPurchasesUpdated.
        BillingResult billingResult = billingClient.launchBillingFlow(activity, flowParams);

        if (billingResult.getResponseCode() == BillingResponseCode.OK) {
            isSuccess = true;
        }

        // A non-OK launch is logged as a failure with its code and debug message, which also
        // clears the pending state.
        logPurchaseResult(pendingSku, amount, isSuccess, EventTracker.toJsonWithCode(billingResult.getResponseCode(), billingResult.getDebugMessage()));

        /** 拉起billing流程，等待回调 */
        isLaunchBillingFlow = true;

        // isLaunchBillingFlow has just been set whether or not the launch succeeded; after a
        // failed launch pendingSku is already null, so the callback skips its failure event.
        return isSuccess;

    }

    /**
     * Sends the success or failure event, attaching the issue only on failure; exceptions are
     * printed and do not propagate to the launch path.
     */
    private void logPurchaseResult(String sku, long amount, boolean isSuccess, String issue) {

        try {
            String eventName = isSuccess ? EventTracker.paramKeyD : EventTracker.paramKeyE;
            String errorMessage = isSuccess ? null : issue;
            EventTracker.reportEvent(eventName, errorMessage, sku, isSubscription(sku) ? StringDecryptor.decrypt("","") : StringDecryptor.decrypt("",""), amount, null, getOriginalPriceAmountMicros(sku) / 1000000.0, getPriceCurrencyCode2(sku), 0.0, null, null);

            /** 点击支付后，如果支付失败了，进行数据流置空 */
            if (!isSuccess) {
                resetPendingState();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        // notifyPurchases also calls this with a locally built OK result, so replayed history goes
        // through the same handlePurchase path as live updates.
        int responseCode = result.getResponseCode();

        /** responseCode为0且有购买列表时走这里 */
        if (responseCode == BillingResponseCode.OK && purchases != null) {
            // Each purchase is handled on its own; an OK code with a null list falls through to
            // the failure branch.
            for (Purchase purchase : purchases) {
                /** 处理支付 */
                handlePurchase(purchase);

            }
        } else if (isLaunchBillingFlow) {
            /** 拉起billing流程后没有成功购买，上报失败原因 */
            String issue = EventTracker.toJsonWithCode(responseCode, result.getDebugMessage());
            // Reached for non-OK codes such as a user cancel, or a null list, and only after a
            // launched flow; the event uses the SKU and amount captured by launchPurchase.
            Logger.debug(logTag, issue);
            // pendingSku is already null when the launch itself failed, so no second failure event
            // is sent.
            if (!TextUtils.isEmpty(pendingSku)) {
                EventTracker.reportEvent(EventTracker.paramKeyF, issue, pendingSku, isSubscription(pendingSku) ? StringDecryptor.decrypt("","") : StringDecryptor.decrypt("",""), pendingAmountMicros, null, getOriginalPriceAmountMicros(pendingSku) / 1000000.0, getPriceCurrencyCode2(pendingSku), 0.0, null, null);
            }
        }
        /** 回调走完后（支付失败，支付取消，支付成功，参数错误），isLaunchBillingFlow都置为flase，其他时候，任何人调回调onPurchasesUpdated，if走不了*/
        isLaunchBillingFlow = false;

        /** 无论是订阅还是订单，收到回调后，数据流都必须置空 */
        resetPendingState();

    }

    @Override
    public String getPrice(String sku) {
        // Returns the formatted price text from Play, or an empty string when the SKU has not been
        // loaded.
        synchronized (skuDetailsCache) {
            if (skuDetailsCache.containsKey(sku)) {
                SkuDetails product = skuDetailsCache.get(sku);
                if (product != null) {
                    return product.getPrice();
                }
            }

            return "";
        }
    }

    @Override
    public String getOriginalPrice(String sku) {
        synchronized (skuDetailsCache) {
            if (skuDetailsCache.containsKey(sku)) {
                SkuDetails product = skuDetailsCache.get(sku);
                if (product != null) {
                    return product.getOriginalPrice();
                }
            }

            return "";
        }
    }

    /** 处理单个订单，完成的订单回调给purchaseListener */
    private void handlePurchase(Purchase purchase) {

        // Logs the acknowledgement flag, purchase state and raw JSON before any filtering.
        Logger.debug(logTag, String.format(StringDecryptor.decrypt("",""), purchase.isAcknowledged(), purchase.getPurchaseState(), purchase.getOriginalJson()));

        /** 只处理完成的订单 (支付和订阅)*/
        if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) {
            // Pending or other non-purchased states get no listener call and no reset here.
            return;
        }

        /** 订阅先确认(acknowledge)，确认成功后再回调 */
        if (isSubscriptionPurchase(purchase)) {

            // A subscription's listener call waits for the acknowledgement; a non-OK
            // acknowledgement gives no completion call and is not retried here.
            AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder()
                    .setPurchaseToken(purchase.getPurchaseToken())
                    .build();

            // Asynchronous: handlePurchase returns before this callback, and this branch never
            // clears pending state itself, leaving that to onPurchasesUpdated.
            billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                @Override
                public void onAcknowledgePurchaseResponse(BillingResult result) {
                    if (result.getResponseCode() == BillingResponseCode.OK) {
                        // Purchase acknowledged successfully, notify the purchase listener
                        if (purchaseListener != null) {
                            purchaseListener.onPurchaseCompleted(purchase);
                        }
                        Logger.verbose(logTag, StringDecryptor.decrypt("","") + purchase.getOriginalJson());
                    }
                }
            });
        } else {
            // Non-subscription purchases are passed on at once, with no acknowledgement or
            // consumption in this class.
            if (purchaseListener != null) {
                purchaseListener.onPurchaseCompleted(purchase);
            }

            Logger.verbose(logTag, StringDecryptor.decrypt("","") + purchase.getOriginalJson());

            String sku = getFirstSku(purchase);

            // Clears pending state only when the purchase has a SKU and an order id;
            // onPurchasesUpdated clears it again after its loop.
            if (!TextUtils.isEmpty(sku) && !TextUtils.isEmpty(purchase.getOrderId())) {
                /** 订单已经完成了，数据流置空 */
                resetPendingState();
            }
        }

        // Runs for every PURCHASED item, including subscriptions whose acknowledgement is still
        // outstanding.
        Logger.debug(logTag, StringDecryptor.decrypt("","") + purchase + StringDecryptor.decrypt("","") + purchase.getSignature() + purchase.isAutoRenewing());
    }

    /**
     * Returns null for a null purchase, no SKUs or an empty first SKU, so callers need a single
     * emptiness check.
     */
    private String getFirstSku(Purchase purchase) {
        if (purchase == null) {
            return null;
        }

        ArrayList<String> skus = purchase.getSkus();
        if (skus.isEmpty()) {
            return null;
        }

        String pid = skus.get(0);
        if (TextUtils.isEmpty(pid)) {
            return null;
        }

        return pid;
    }

    /**
     * Replays purchase history through the normal purchase path; isSubs picks which product type
     * is queried.
     */
    void queryPurchases(final boolean isSubs) {

        /** 没有billingClient时不查询购买记录 */
        if (billingClient == null) {
            return;
        }

        // When isSubs is false, the query also requires isSubscriptionSupported to return true.
        if (!isSubs && !isSubscriptionSupported(billingClient)) {
            return;
        }

        billingClient.queryPurchaseHistoryAsync(isSubs ? StringDecryptor.decrypt("","") : StringDecryptor.decrypt("","") , new PurchaseHistoryResponseListener() {
            @Override
            public void onPurchaseHistoryResponse(BillingResult billingResult, List<PurchaseHistoryRecord> purchasesList) {
                try {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        List<Purchase> purchases = new ArrayList<>();
                        for (PurchaseHistoryRecord oldPurchase : purchasesList) {
                            // Each history record is rebuilt as a Purchase from its JSON and
                            // signature so handlePurchase treats it like a live purchase.
                            Purchase purchase = new Purchase(oldPurchase.getOriginalJson(), oldPurchase.getSignature());
                            purchases.add(purchase);
                        }
                        Logger.debug(logTag, StringDecryptor.decrypt("","") + billingResult + StringDecryptor.decrypt("","") + purchases);
                        // notifyPurchases drops the whole batch if the client is not ready at that
                        // moment.
                        notifyPurchases(purchases);
                    } else {
                        Logger.debug(logTag, String.format(StringDecryptor.decrypt("",""), billingResult.getResponseCode(), billingResult.getDebugMessage()));
                    }
                } catch (Exception e) {
                    // Exceptions, such as a JSON error from the Purchase constructor, are printed
                    // and the batch is abandoned.
                    e.printStackTrace();
                }
            }
        });
    }

    /** 发送购买回调 */
    public void notifyPurchases(List<Purchase> purchases) {

        // A missing or unready client means the purchases are only logged as skipped.
        if (billingClient == null || !billingClient.isReady()) {

            Logger.debug(logTag, StringDecryptor.decrypt("",""));

            return;
        }

        Logger.debug(logTag, StringDecryptor.decrypt("",""));
        // The built OK result sends onPurchasesUpdated into its purchase branch, which then clears
        // isLaunchBillingFlow and pending state even if a launched flow is still open.
        BillingResult.Builder builder = BillingResult.newBuilder();
        builder.setResponseCode(BillingResponseCode.OK);
        BillingResult billingResult = builder.build();

        onPurchasesUpdated(billingResult, purchases);
    }

    /**
     * Copies the set into a list for setSkusList; the order follows the set's iterator.
     */
    private List<String> toList(Set<String> skuSet) {
        Iterator<String> iterator = skuSet.iterator();

        List<String> skuList = new ArrayList<>();

        while (iterator.hasNext()) {
            skuList.add(iterator.next());
        }
        return skuList;
    }

    /**
     * The type decides which base set records the SKUs: anything but the matched in-app type goes
     * to subsSkus, before the response arrives.
     */
    public void querySkuDetails(String type, Set<String> skuSet) {

        if (TextUtils.equals(StringDecryptor.decrypt("",""), type)) {
            inAppSkus.addAll(skuSet);
        } else {
            subsSkus.addAll(skuSet);
        }

        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(toList(skuSet)).setType(type);

        billingClient.querySkuDetailsAsync(params.build(), new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {

                // The cache changes only on OK with a non-null list, and a later result replaces
                // the entry for the same SKU id.
                if (result.getResponseCode() == BillingResponseCode.OK && skuDetailsList != null) {
                    /** 缓存查询到的sku信息 */
                    synchronized (skuDetailsCache) {
                        for (SkuDetails details : skuDetailsList) {
                            skuDetailsCache.put(details.getSku(), details);
                        }
                    }

                }

                // Runs after caching, so lookups made inside onSkuDetailsLoaded see the new
                // prices; non-OK results reach notifySkuDetails too, which ignores them.
                notifySkuDetails(result, type, skuDetailsList);

            }
        });
    }

    /**
     * Only an OK result with a non-empty list reaches the listener, carrying the returned SKU ids
     * in list order, e.g. two details give an array of length 2.
     */
    private void notifySkuDetails(BillingResult result, String skuType, List<SkuDetails> skuDetailsList) {
        if (result.getResponseCode() == BillingResponseCode.OK) {
            boolean isSubs;
            if (skuDetailsList.isEmpty()) {
                return;
            } else {
                String[] skuIdArray = new String[skuDetailsList.size()];
                for (int i = 0; i < skuDetailsList.size(); i++) {
                    skuIdArray[i] = skuDetailsList.get(i).getSku();
                }

                // isSubs is true when the queried type equals the subscription type string.
                isSubs = StringDecryptor.decrypt("","").equals(skuType);
                if (skuDetailsListener != null) {
                    skuDetailsListener.onSkuDetailsLoaded(result, isSubs, skuIdArray);
                }
            }
        }

    }

}
