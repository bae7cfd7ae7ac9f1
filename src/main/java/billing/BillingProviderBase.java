package billing;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;

import app.core.StringDecryptor;

public abstract class BillingProviderBase {

    // Logging tag for debug purposes
    protected final String logTag = StringDecryptor.decrypt("", "");

    // Set to store subscription SKUs
    protected final Set<String> subsSkus = new HashSet<>();

    // Set to store in-app purchase SKUs
    protected final Set<String> inAppSkus = new HashSet<>();

    // Billing state variables of the pending transaction
    protected String pendingSku = null;
    protected long pendingAmountMicros = -1;
    protected String pendingPurchaseType = null;
    protected String pendingSkuType = null;

    // Resets all pending billing states
    protected void resetPendingState() {
        pendingSku = null;
        pendingAmountMicros = -1;
        pendingPurchaseType = null;
        pendingSkuType = null;
    }

    // Checks whether the billing client supports the required feature
    protected boolean isSubscriptionSupported(BillingClient billingClient) {
        if (billingClient == null) {
            return false;
        }

        BillingResult billingResult = billingClient.isFeatureSupported(StringDecryptor.decrypt("", ""));
        return billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK;
    }

    protected JSONArray getProductJsonArray(String sku) { return null; }

    abstract void onPurchasesUpdated(BillingResult result, List<Purchase> purchases);

    /**
     * Initiate a purchase workflow
     *
     * @param activity            Activity object for launching the billing flow
     * @param sku                 Product ID for the SKU being purchased
     * @param obfuscatedAccountId User account identifier associated with the purchase
     * @param amount              Value reported with the purchase and passed as the obfuscated profile id
     */
    abstract boolean launchPurchase(final Activity activity, final String sku, final String obfuscatedAccountId, final long amount, String channelId, String channelProductId);

    public abstract void querySkuDetails(String purchaseType, Set<String> skuSet);


    abstract void queryPurchases(boolean loginSuccess);

    /** 获取谷歌官方定义的货币代码，比如人民币为CNY，美元为USD */
    public abstract String getPriceCurrencyCode2(String sku);


    public abstract long getPriceAmountMicros2(String sku);

    public abstract boolean isSubscription(String sku);

    /**
     * return google price string
     */
    public abstract String getPrice(String sku);

    /**
     * 价格转成long类型后除以1000000，即为没有货币符号的价格数
     */
    public abstract long getOriginalPriceAmountMicros(String sku);


    /**
     * return goole original price string
     */
    public abstract String getOriginalPrice(String sku);

}
