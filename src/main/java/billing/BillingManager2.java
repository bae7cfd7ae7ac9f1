/*
 * Wraps the Google Play BillingClient in a lazily created singleton that keeps two product-id
 * sets, queries their details and purchases through a BillingProviderBase helper, and exchanges
 * order data with a backend through HttpClient. The constructor builds the client, registers a
 * config listener and starts connecting; once setup succeeds a helper is picked according to a
 * feature-support check. Each config change fetches a remote config that fills the id sets and
 * starts detail and purchase queries, and also fetches both backend product lists. Results leave
 * as JSON strings through the HeaderFilter given to setResultCallback. Completed purchases go to
 * the backend for verification, and a main-handler loop re-queries purchases once a queued expiry
 * time passes.
 */
package billing;

import static app.core.StringDecryptor.decrypt;

import analytics.EventSender;
import analytics.RevenueEventLogger;

import app.analytics.AnalyticsLogger;
import app.config3.ConfigManager;
import app.config3.ValueListener;
import app.json.JsonParser;
import app.model2.Envelope;
import app.model2.Item;
import app.model2.PageList;
import app.model2.Record;
import app.net.HttpCallback;
import app.net.HttpClient;
import app.prefs.HeaderFilter;
import app.tracking.ServerClock;
import app.util.AppContextHolder;
import app.util.DeviceInfo;
import app.util.Display;
import app.util.Logger;

import android.app.Activity;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;

import org.json.JSONArray;
import org.json.JSONObject;

public class BillingManager2 {
    private static final String TAG = decrypt("", "");
    /**
     * Volatile so the double-checked locking in getInstance never lets another thread see a
     * reference to a half-built instance.
     */
    private static volatile BillingManager2 instance = null;
    /**
     * Product ids taken from the remote config's replies; they are queried as one product type and
     * route a completed purchase to the Record branch.
     */
    private final Set<String> subscriptionSkus = new HashSet<>();
    /**
     * Product ids taken from the remote config's comments; no method here removes ids from either
     * set, so ids from earlier configs stay.
     */
    private final Set<String> inAppSkus = new HashSet<>();
    /**
     * Maps product id to the backend order id (decimal string) recorded by processProducts;
     * forgetOrder removes the entry once the order is consumed.
     */
    private final Map<String, String> orderIds = new HashMap<>();
    /**
     * Maps purchase token to backend order id, so forgetOrder can find the token that belongs to
     * an order.
     */
    private final Map<String, String> tokenIds = new HashMap<>();
    /**
     * Expiry time per product id, written only by the non-inApp branch of processProducts and read
     * by isExpired.
     */
    private final Map<String, Long> expiryTimes = new HashMap<>();
    /**
     * Future expiry timestamps waiting to be checked; as a set, two products with the same expiry
     * share one entry, and checkExpiry drops each one once it has passed.
     */
    private final Set<Long> expiryQueue = new HashSet<>();
    /**
     * Delay between expiry checks: 15 seconds.
     */
    private final long checkIntervalMs = 15000L;
    private final SkuDetailsListener queryListener;
    private final PurchaseListener purchaseListener;
    /**
     * One shared Runnable instance, so scheduleExpiryCheck can cancel a pending check with
     * removeCallbacks before posting a new one.
     */
    private final Runnable expiryChecker;
    /**
     * Counts reconnect attempts after a disconnect; capped at 5 and reset to 0 by a successful
     * setup.
     */
    private int retryCount = 0;
    private BillingClient client;
    /**
     * Stays null until billing setup returns OK; most methods return early while it is null, so
     * calls made before then are dropped.
     */
    private BillingProviderBase helper;
    private HeaderFilter resultCallback;
    private ValueListener configListener;
    /**
     * Set while startConnection is in progress so a second call cannot start an overlapping
     * connection; both connection callbacks clear it.
     */
    private boolean connecting = false;
    /**
     * Last remote config parsed by fetchRemoteConfig, replaced on each successful fetch.
     */
    private PageList.Thread remoteConfig;
    /**
     * Set true by the non-inApp branch of onQueryResult, while subsReady is set by the inApp
     * branch; isBillingReady needs both, and nothing here sets them back to false.
     */
    private boolean inAppReady;
    private boolean subsReady;

    private BillingManager2() {
        // Moves detail-query results to the main handler so onQueryResult updates fields on the
        // main thread; onQueryResult ignores non-OK results itself, so the code after it only logs
        // them.
        queryListener = new SkuDetailsListener() {
            @Override
            public void onSkuDetailsLoaded(final BillingResult result, final boolean inApp, final String[] skus) {
                Display.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onQueryResult(result, inApp, skus);
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                            Logger.debug(decrypt("", ""), decrypt("", "") +
                                    inApp + decrypt("", "") + result.getResponseCode() +
                                    decrypt("", "") + result.getDebugMessage());
                        }
                    }
                });
            }
        };
        // Reads the order id and product id from the purchase's original JSON and sends a
        // verification request whose kind depends on which id set holds the product.
        purchaseListener = new PurchaseListener() {
            /**
             * 购买流程完成
             */
            @Override
            public void onPurchaseCompleted(final Purchase purchase) {
                Display.mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (helper == null) {
                            return;
                        }
                        String orderId = null;
                        String productId = null;
                        try {
                            // A parse failure leaves both ids null, which the empty checks below
                            // turn into an early return.
                            JSONObject obj = new JSONObject(purchase.getOriginalJson());
                            orderId = obj.optString(decrypt("", ""), "");
                            productId = obj.optString(decrypt("", ""), "");
                        } catch (Exception e) {
                        }
                        if (TextUtils.isEmpty(orderId)) {
                            Logger.error(decrypt("", ""), decrypt("", ""));
                            return;
                        }
                        if (TextUtils.isEmpty(productId)) {
                            Logger.error(decrypt("", ""), decrypt("", ""));
                            return;
                        }
                        // 上报购买记录
                        if (helper.isSubscription(productId) && inAppSkus.contains(productId)) {
                            Logger.verbose(decrypt("", ""), decrypt("", ""));
                            // isExpired returns true when no expiry is known, so a first purchase
                            // goes on to verification, while a product with a future stored expiry
                            // is skipped.
                            if (!BillingManager2.this.isExpired(productId)){
                                Logger.verbose(decrypt("", ""), decrypt("", ""));
                                return;
                            }
                            Envelope obj = new Envelope();
                            Envelope.Payload rec = new Envelope.Payload();
                            if (!TextUtils.isEmpty(productId)) {
                                // Converts micros to currency units, for example 4990000 micros
                                // gives 4.99.
                                rec.score = helper.getPriceAmountMicros2(productId) /1000000.0D;
                                rec.title = helper.getPriceCurrencyCode2(productId);
                            }
                            rec.label = orderId;
                            rec.description = productId;
                            obj.data = rec;
                            verifyPurchase(false, obj.toJson());
                        } else if (subscriptionSkus.contains(productId)){
                            Logger.verbose(decrypt("", ""), decrypt("", ""));
                            Record.Fields rec = new Record.Fields();
                            if (!TextUtils.isEmpty(productId)) {
                                rec.score = helper.getPriceAmountMicros2(productId) /1000000.0D;
                                rec.title = helper.getPriceCurrencyCode2(productId);
                            }
                            rec.label = orderId;
                            rec.description = productId;
                            Record obj = new Record();
                            obj.data = rec;
                            verifyPurchase(true, obj.toJson());
                        }
                    }
                });
            }
        };
        expiryChecker = new Runnable() {
            @Override
            public void run() {
                BillingManager2.this.checkExpiry();
            }
        };
        // On each config value change, refetches the remote config and both backend product lists.
        configListener = new ValueListener() {
            @Override
            public void onValueChanged(long timestamp, String value) {
                Logger.error(decrypt("", ""), decrypt("", ""));
                fetchRemoteConfig(timestamp, value);
                fetchProducts(true);
                fetchProducts(false);
            }
        };
        // Assigned before the client is built because the builder needs it; purchase updates that
        // arrive while helper is null are dropped.
        purchasesUpdatedListener = new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
                if (helper != null) {
                    helper.onPurchasesUpdated(billingResult, purchases);
                }
            }
        };
        // If building fails, client stays null, and connectClient and the query methods then
        // return without doing anything.
        try {
            client = BillingClient.newBuilder(AppContextHolder.getInstance().getContext())
                    .enablePendingPurchases()
                    .setListener(purchasesUpdatedListener)
                    .build();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Registered before connecting, so a config change may arrive before helper exists; the id
        // sets still fill, but the queries return early.
        ConfigManager.getInstance().addListener(configListener);
        connectClient();
    }

    /**
     * Returns true when no expiry is stored for the product; otherwise it delegates to
     * isExpiredAt, which also queues a still-future expiry, so calling this has that side effect.
     */
    private boolean isExpired(String productId) {
        if (!expiryTimes.isEmpty()) {
            Long expiry = expiryTimes.get(productId);
            if (expiry != null) {
                return isExpiredAt(productId, expiry);
            }
        }

        return true;
    }

    /**
     * Queries purchases for both flag values through the helper; skipped until the client is ready
     * and a helper exists.
     */
    private void queryPurchases() {
        if (client == null || !client.isReady()) {
            return;
        }
        if (helper == null) {
            return;
        }
        helper.queryPurchases(true);
        helper.queryPurchases(false);
    }


    /**
     * Copies author user names from the config's replies and comments into the two id sets, then
     * queries details for each non-empty set.
     */
    private void applyRemoteConfig() {
        if (remoteConfig == null) {
            return;
        }
        if (remoteConfig.replies != null && remoteConfig.replies.size() > 0) {
            for (PageList.Reply state : remoteConfig.replies) {
                if (state.author != null && state.author.userName != null) {
                    subscriptionSkus.add(state.author.userName);
                }
            }
        }
        if (remoteConfig.comments != null && remoteConfig.comments.size() > 0) {
            for (PageList.Comment state : remoteConfig.comments) {
                if (state.author != null && state.author.userName != null) {
                    inAppSkus.add(state.author.userName);
                }
            }
        }
        // The feature-support result picks which product-type string is passed with the first set.
        boolean subscribed = isSubscriptionSupported();
        // 查询订阅状态
        if (!subscriptionSkus.isEmpty()) {
            querySkuDetails(decrypt(subscribed ? "" : "vTwodug=\n", ""), subscriptionSkus);
        }
        // 查询应用内购状态
        if (!inAppSkus.isEmpty()) {
            querySkuDetails(decrypt(subscribed ? "" : "", ""), inAppSkus);
        }
    }

    /**
     * startConnection is asynchronous; the listener below handles the result on the billing
     * library's callback.
     */
    private void connectClient() {
        if (client == null || connecting) {
            return;
        }
        connecting = true;
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingServiceDisconnected() {
                connecting = false;
                // Retries up to 5 times, 5 seconds apart; after the fifth disconnect in a row only
                // reconnect or querySkuDetails starts a new attempt.
                if (retryCount < 5) {
                    Display.mainHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            connectClient();
                        }
                    }, 5000L);
                    retryCount++;
                }
            }

            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                connecting = false;
                int state = billingResult.getResponseCode();
                Logger.debug(decrypt("", ""), decrypt("", "") + state);
                // A non-OK setup keeps the previous helper and schedules no retry.
                if (state == BillingClient.BillingResponseCode.OK) {
                    // The helper type depends on the feature-support check, and a new helper
                    // replaces the old one on every successful setup.
                    if (isSubscriptionSupported()) {
                        helper = new BillingManager(client, purchaseListener, queryListener);
                    } else {
                        Logger.debug(decrypt("", ""), decrypt("", ""));
                        helper = new PlayBillingManager(client, purchaseListener, queryListener);
                    }
                    retryCount = 0;
                }
            }
        });
    }

    /**
     * Cancels any pending check first, so at most one expiry check is queued, 15 seconds from now.
     */
    private void scheduleExpiryCheck() {
        Handler handler = Display.mainHandler;
        handler.removeCallbacks(expiryChecker);
        handler.postDelayed(expiryChecker, checkIntervalMs);
    }


    private boolean isSubscriptionSupported() {
        BillingResult billingResult = client.isFeatureSupported(decrypt("", ""));
        int responseCode = billingResult.getResponseCode();
        return responseCode == BillingClient.BillingResponseCode.OK;
    }


    // Schedule repeating checks
    private void checkExpiry() {
        try {
            if (expiryQueue.size() == 0) {
                return;
            }
            boolean refresh = false;
            // Removing through the iterator avoids ConcurrentModificationException while scanning
            // the set.
            Iterator<Long> it = expiryQueue.iterator();
            while (it.hasNext()) {
                Long tx = it.next();
                // Compares against ServerClock time. Example: queue {1000, 5000} and now 3000
                // removes 1000, sets refresh, re-queries purchases and keeps 5000 for a later run.
                if (tx < ServerClock.getInstance().now()) {
                    refresh = true;
                    it.remove();
                }
            }
            if (refresh) {
                queryPurchases();
            }
            Handler handler = Display.mainHandler;
            // Reposts itself after every run that found entries; an exception skips the repost and
            // ends the loop.
            handler.postDelayed(this.expiryChecker, checkIntervalMs);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Ready only when a helper exists, the client is connected and both detail queries have
     * returned OK at least once.
     */
    public boolean isBillingReady() {
        if (helper == null) {
            return false;
        }
        if (client == null) {
            return false;
        }
        boolean clientReady = client.isReady();
        boolean subscriptionReady = false;
        subscriptionReady = subsReady && inAppReady;
        boolean endpointAvailable = helper != null && clientReady && subscriptionReady;
        Logger.verbose(TAG, decrypt("", "") + endpointAvailable + decrypt("", "") + clientReady + decrypt("", "") + subsReady + decrypt("", "") + inAppReady);
        return endpointAvailable;
    }

    /**
     * Starts a connection only when the client exists but is not connected; connectClient also
     * ignores the call while a connection is in progress.
     */
    public void reconnect() {
        if (client == null) {
            return;
        }
        if (client.isReady()) {
            return;
        }
        Logger.debug(TAG, decrypt("", ""));
        connectClient();
    }

    /**
     * Ends the client connection but keeps helper and the ready flags; reconnect can connect again
     * later.
     */
    public void disconnect() {
        if (client != null) {
            Logger.debug(TAG, decrypt("", ""));
            client.endConnection();
        }
    }

    // 检查商品是否过期
    private boolean isExpiredAt(String productId, long expiry) {
        if (expiry >= System.currentTimeMillis()) {
            storeExpiry(productId, expiry);
            return false;
        }
        return true;
    }


    private String getSubType() {
        return decrypt("", "");
    }

    /**
     * Reports revenue for a verified order: it needs a helper, a product id, a product not known
     * to be unexpired, and an order id with a fixed prefix before sending any event.
     */
    private void reportPurchase(boolean inApp, JSONObject orderJson) {
        // 上报购买记录
        JSONObject orderObj = orderJson.optJSONObject(decrypt("", ""));
        if (orderObj == null) {
            return;
        }
        String productId = orderObj.optString(decrypt("", ""));
        String orderId = orderObj.optString(decrypt("", ""));
        try {
            if (helper == null) {
                return;
            }
            if (TextUtils.isEmpty(productId)) {
                return;
            }
            if (!isExpired(productId)){
                return;
            }
            if (TextUtils.isEmpty(orderId)) {
                return;
            }
            if (!orderId.startsWith(decrypt("", ""))) {
                return;
            }
            // Original price micros to units, for example 9990000 gives 9.99, then converted to
            // USD by EventTracker using the product's currency code.
            double priceValue = helper.getOriginalPriceAmountMicros(productId) / 1000000.0D;
            double usd = EventTracker.convertToUsd(helper.getPriceCurrencyCode2(productId), priceValue);
            // Events are sent only for a positive price, so products with unknown details, and so
            // zero micros, report nothing.
            if (priceValue > 0) {
                if (!TextUtils.isEmpty(orderId)) {
                    new EventSender().sendEventWithValue(inApp, usd, orderId);
                }
                new AnalyticsLogger().logPurchase(orderId, productId, helper.getOriginalPriceAmountMicros(productId), helper.getPriceCurrencyCode2(productId));
                if (!TextUtils.isEmpty(orderId)) {
                    new RevenueEventLogger().logRevenue(inApp, usd);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Locks expiryQueue while adding; only expiries not yet past by ServerClock time are queued,
     * and the rest are just logged.
     */
    private void storeExpiry(String productId, long expiry) {
        synchronized (expiryQueue) {
            if (expiry >= ServerClock.getInstance().now()) {
                expiryQueue.add(expiry);
                Logger.debug(TAG, decrypt("", "") + productId);
            } else {
                Logger.debug(TAG, decrypt("", "") + productId);
            }
        }
    }


    /**
     * Needs a stored user id other than -1 and a non-empty build serial before posting; the
     * endpoint is chosen by the flag.
     */
    private void verifyPurchase(boolean inApp, String orderJson) {
        long userId = DeviceInfo.getStoredLong();
        String deviceId = DeviceInfo.getBuildSerial();
        if (userId == -1 || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, decrypt("", "") + userId + decrypt("", "") + deviceId);
            return;
        }
        if (TextUtils.isEmpty(orderJson)) {
            Logger.error(TAG, decrypt("", ""));
            return;
        }

        HttpClient.getInstance().send(orderJson, decrypt(inApp ? "" : "", ""), new HttpCallback() {
            @Override
            public void onSuccess(String responseData) {
                try {
                    // An empty response is ignored and parse errors are swallowed; only errno 0
                    // refreshes the product list for the same flag and then applies the result.
                    if (!TextUtils.isEmpty(responseData)) {
                        JSONObject obj = new JSONObject(responseData);
                        long errno = obj.optLong(decrypt("", ""));
                        if (errno != 0) {
                            Logger.error(decrypt("", ""), obj.optString(decrypt("", "")));
                            return;
                        }
                        Logger.error(decrypt("", ""), decrypt("", "") + inApp);
                        fetchProducts(inApp);
                        applyVerification(inApp, obj);
                    }
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(okhttp3.Request request, int statusCode, String message) {
                Logger.error(decrypt("", ""), decrypt("", "") + statusCode + decrypt("", "") + message);
            }
        });
    }

    /**
     * Acts only when the nested data status equals 1 and the registered flag is false, then sends
     * the price event and hands the whole response to reportPurchase.
     */
    private void applyVerification(boolean inApp, JSONObject jsonResponse) {
        try {
            // 执行订单
            JSONObject jsonData = jsonResponse.optJSONObject(decrypt("", ""));
            if (jsonData == null) {
                return;
            }
            if (jsonData.optLong(decrypt("", "")) == 1) {
                boolean registered = jsonData.optBoolean(decrypt("", ""));
                Logger.error(TAG, decrypt("", "") + registered);
                String orderId = jsonData.optString(decrypt("", ""));
                long expiry = jsonData.optLong(decrypt("", ""));
                String purchaseToken = jsonData.optString(decrypt(inApp ? "" : "", ""));
                jsonData.optInt(decrypt("", ""));
                Logger.error(TAG, decrypt("", "") + inApp + decrypt("", "") + registered + decrypt("", "") + expiry);
                if (!registered) {
                    EventTracker.reportEvent(EventTracker.priceEventName, null, orderId, inApp ? getAccountType() : getSubType(), expiry, purchaseToken, helper.getOriginalPriceAmountMicros(orderId) / 1000000.0D, helper.getPriceCurrencyCode2(orderId), helper.getOriginalPriceAmountMicros(orderId) / 1000000.0D, null, null);
                    reportPurchase(inApp, jsonResponse);
                }
            }
        } catch (Exception e) {
        }
    }


    /**
     * The first call builds the instance, which immediately builds the client from the application
     * context and starts connecting.
     */
    public static BillingManager2 getInstance() {
        if (instance == null) {   // First check
            synchronized (BillingManager2.class) {
                if (instance == null) {   // Second check
                    instance = new BillingManager2();
                }
            }
        }
        return instance;
    }

    /**
     * 订阅完成事件
     */
    public void consumeOrder(String orderId) {
        Logger.error(TAG, decrypt("", "") + orderId);
        if (TextUtils.isEmpty(orderId)) {
            return;
        }
        try {
            JSONObject completedJson = new JSONObject();
            long id = Long.parseLong(orderId);
            completedJson.put(decrypt("", ""), id);
            // 消耗队列中的订单
            forgetOrder(orderId);
            long userId = DeviceInfo.getStoredLong();
            String deviceId = DeviceInfo.getBuildSerial();
            if (userId == -1 || TextUtils.isEmpty(deviceId)) {
                Logger.error(TAG, decrypt("", "") + userId + decrypt("", "") + deviceId);
                return;
            }
            HttpClient.getInstance().send(completedJson.toString(), decrypt("", ""), new HttpCallback() {
                @Override
                public void onSuccess(String responseData) {
                    try {
                        JSONObject obj = new JSONObject(responseData);
                        long errno = obj.optLong(decrypt("", ""));
                        if (errno != 0) {
                            Logger.error(decrypt("", ""), decrypt("", "") + obj.optString(decrypt("", "")));
                            return;
                        }
                        Logger.error(decrypt("", ""), decrypt("", ""));
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(okhttp3.Request request, int statusCode, String message) {
                    Logger.error(decrypt("", ""), decrypt("", "") + statusCode + decrypt("", "") + message);
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Same user precondition as verifyPurchase; the header value sent is chosen by the flag, and
     * the response array is passed to processProducts.
     */
    private void fetchProducts(boolean inApp) {
        long userId = DeviceInfo.getStoredLong();
        String deviceId = DeviceInfo.getBuildSerial();
        if (userId == -1 || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, decrypt("", "") + userId + decrypt("", "") + deviceId);
            return;
        }
        Headers.Builder headerBuilder = new Headers.Builder();
        headerBuilder.add(decrypt("", ""), decrypt(inApp ? "" : "", ""));
        Headers headers = headerBuilder.build();
        HttpClient.getInstance().fetch(headers, new HttpCallback() {
            @Override
            public void onSuccess(String responseData) {
                try {
                    JSONObject obj = new JSONObject(responseData);
                    long errno = obj.optLong(decrypt("", ""));
                    if (errno != 0) {
                        Logger.error(decrypt("", ""), decrypt("", "") + obj.optString(decrypt("", "")));
                        return;
                    }
                    Logger.error(decrypt("", ""), decrypt("", ""));
                    processProducts(inApp, obj.optJSONArray(decrypt("", "")));
                } catch (Exception e) {
                }
            }

            @Override
            public void onFailure(okhttp3.Request request, int statusCode, String message) {
                Logger.error(decrypt("", ""), decrypt("", "") + statusCode + decrypt("", "") + message);
            }
        });
    }

    // 处理已购买商品
    private void processProducts(boolean inApp, JSONArray productsArray) {
        if (productsArray == null || productsArray.length() <= 0) {
            return;
        }
        JSONArray noticeArray = new JSONArray();
        if (inApp) {
            for (int i = 0; i < productsArray.length(); i++) {
                JSONObject obj = productsArray.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                long verified = obj.optLong(decrypt("", ""));
                // The inApp branch keeps only entries whose status field equals 1.
                if (verified != 1) {
                    continue;
                }
                try {
                    JSONObject el = new JSONObject();
                    String productId = obj.optString(decrypt("", ""));
                    // optLong returns 0 when the field is missing, so the order id becomes "0".
                    String orderId = obj.optLong(decrypt("", "")) + "";
                    String purchaseToken = obj.optString(decrypt("", ""));
                    el.put(decrypt("", ""), productId);
                    el.put(decrypt("", ""), orderId);
                    el.put(decrypt("", ""), purchaseToken);
                    el.put(decrypt("", ""), obj.optString(decrypt("", "")));
                    // If the nested object is missing, optJSONObject returns null and toString
                    // throws; the catch then skips the whole entry, mappings included, because
                    // they are recorded after this line.
                    el.put(decrypt("", ""), Base64.encodeToString(obj.optJSONObject(decrypt("", "")).toString().getBytes(), Base64.NO_WRAP));
                    noticeArray.put(el);
                    orderIds.put(productId, orderId);
                    tokenIds.put(purchaseToken, orderId);
                    EventTracker.reportEvent(EventTracker.paramKeyG, null, productId, decrypt("", ""), obj.optLong(decrypt("", "")), purchaseToken, helper.getPriceAmountMicros2(productId) / 1000000.0D, helper.getPriceCurrencyCode2(productId), 0, null, null);
                } catch (Exception e) {
                }
            }
            Logger.verbose(TAG, decrypt("", "") + noticeArray.length());
            if (noticeArray.length() > 0) {
                resultCallback.setBody(noticeArray.toString());
            }
        } else {
            for (int i = 0; i < productsArray.length(); i++) {
                JSONObject obj = productsArray.optJSONObject(i);
                if (obj == null) {
                    continue;
                }
                try {
                    JSONObject el = new JSONObject();
                    String productId = obj.optString(decrypt("", ""));
                    String orderId = obj.optLong(decrypt("", "")) + "";
                    String purchaseToken = obj.optString(decrypt("", ""));
                    el.put(decrypt("", ""), productId);
                    el.put(decrypt("", ""), orderId);
                    el.put(decrypt("", ""), purchaseToken);
                    el.put(decrypt("", ""), obj.optLong(decrypt("", "")));
                    el.put(decrypt("", ""), obj.optString(decrypt("", "")));
                    el.put(decrypt("", ""), Base64.encodeToString(obj.optJSONObject(decrypt("", "")).toString().getBytes(), Base64.NO_WRAP));
                    noticeArray.put(el);
                    orderIds.put(productId, orderId);
                    tokenIds.put(purchaseToken, orderId);
                    long expiry = obj.optLong(decrypt("", ""));
                    // Overwrites any earlier expiry for the product, and isExpiredAt then queues
                    // it if it is still in the future.
                    expiryTimes.put(productId, expiry);
                    isExpiredAt(productId, obj.optLong(decrypt("", "")));
                    EventTracker.reportEvent(EventTracker.paramKeyG, null, productId, decrypt("", ""), obj.optLong(decrypt("", "")), purchaseToken, helper.getPriceAmountMicros2(productId) / 1000000.0D, helper.getPriceCurrencyCode2(productId), 0, null, null);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            Logger.verbose(TAG, decrypt("", "") + noticeArray.length());
            if (noticeArray.length() > 0) {
                resultCallback.setCaption(noticeArray.toString());
            }
            // 检测过期商品
            scheduleExpiryCheck();
        }
    }


    /**
     * Parses the response into a PageList.Thread, replaces remoteConfig, fills the id sets and
     * starts detail and purchase queries.
     */
    private void fetchRemoteConfig(long timestamp, String signature) {
        Headers.Builder headerBuilder = new Headers.Builder();
        headerBuilder.add(decrypt("", ""), decrypt("", ""));
        Headers headers = headerBuilder.build();
        HttpClient.getInstance().fetch(headers, new HttpCallback() {
            @Override
            public void onSuccess(String responseData) {
                PageList.Thread payload = new JsonParser().parse(responseData);
                remoteConfig = payload;
                applyRemoteConfig();
                queryPurchases();
                Logger.debug(decrypt("", ""), decrypt("", "") + responseData);
            }

            @Override
            public void onFailure(okhttp3.Request request, int statusCode, String message) {
                Logger.debug(decrypt("", ""), decrypt("", "") + message);
            }
        });
    }

    /**
     * When the client is not connected this starts a connection and drops the request, so the
     * caller must query again after setup.
     */
    public void querySkuDetails(String type, Set<String> productSet) {
        if (client == null) {
            return;
        }
        if (helper == null) {
            return;
        }
        if (!client.isReady()) {
            connectClient();
            return;
        }
        helper.querySkuDetails(type, productSet);
    }

    private String getAccountType() {
        return decrypt("", "");
    }

    /**
     * Ignores empty lists, a missing helper and non-OK results; otherwise it builds one JSON
     * object per non-empty product id with prices and a type string.
     */
    private void onQueryResult(BillingResult result, boolean inApp, String[] productDetailsList) {
        if (productDetailsList == null || productDetailsList.length == 0) {
            return;
        }
        if (helper == null) {
            return;
        }
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            return;
        }
        JSONArray productArray = new JSONArray();
        // The inApp branch marks subsReady and delivers through setFooter; the other marks
        // inAppReady, adds the parsed product list and delivers through setHeader.
        if (inApp) {
            subsReady = true;
            Logger.info(TAG, decrypt("", ""));
            for (int i = 0; i < productDetailsList.length; i++) {
                String productId = productDetailsList[i];
                if (TextUtils.isEmpty(productId)) {
                    continue;
                }
                try {
                    JSONObject tempJson = new JSONObject();
                    tempJson.put(decrypt("", ""), productId);
                    tempJson.put(decrypt("", ""), helper.getPrice(productId));
                    tempJson.put(decrypt("", ""), helper.getPriceAmountMicros2(productId));
                    tempJson.put(decrypt("", ""), helper.getOriginalPrice(productId));
                    tempJson.put(decrypt("", ""), helper.getOriginalPriceAmountMicros(productId));
                    tempJson.put(decrypt("", ""), getAccountType());
                    tempJson.put(decrypt("", ""), helper.getPriceCurrencyCode2(productId));
                    productArray.put(tempJson);
                } catch (Exception e) {
                }
            }
            if (resultCallback != null) {
                resultCallback.setFooter(productArray.toString());
            }
        } else {
            inAppReady = true;
            Logger.info(TAG, decrypt("", ""));
            for (int i = 0; i < productDetailsList.length; i++) {
                String productId = productDetailsList[i];
                if (TextUtils.isEmpty(productId)) {
                    continue;
                }
                try {
                    JSONObject tempJson = new JSONObject();
                    tempJson.put(decrypt("", ""), productId);
                    tempJson.put(decrypt("", ""), helper.getPrice(productId));
                    tempJson.put(decrypt("", ""), helper.getPriceAmountMicros2(productId));
                    tempJson.put(decrypt("", ""), helper.getOriginalPrice(productId));
                    tempJson.put(decrypt("", ""), helper.getOriginalPriceAmountMicros(productId));
                    tempJson.put(decrypt("", ""), getSubType());
                    tempJson.put(decrypt("", ""), helper.getPriceCurrencyCode2(productId));
                    // A null element in the product array makes parseProducts throw, and the catch
                    // below drops this product from the result.
                    List<Item> places = parseProducts(helper.getProductJsonArray(productId));
                    tempJson.put(decrypt("", ""), places);
                    productArray.put(tempJson);
                } catch (Exception e) {
                }
            }
            if (resultCallback != null) {
                resultCallback.setHeader(productArray.toString());
            }
        }
    }

    /**
     * Maps each JSON element onto an Item; null or empty input gives an empty list.
     */
    private List<Item> parseProducts(JSONArray placesArray) {
        List<Item> places = new ArrayList<>();
        if (placesArray == null) {
            return places;
        }
        if (placesArray.length() <= 0) {
            return places;
        }
        for (int i = 0; i < placesArray.length(); i++) {
            Item place = new Item();
            JSONObject placeObj = placesArray.optJSONObject(i);
            String code = placeObj.optString(decrypt("", ""));
            String name = placeObj.optString(decrypt("", ""));
            String entityId = placeObj.optString(decrypt("", ""));
            long updateTime = placeObj.optLong(decrypt("", ""));
            String sn = placeObj.optString(decrypt("", ""));
            String coverUrl = placeObj.optString(decrypt("", ""));
            long deployTime = placeObj.optLong(decrypt("", ""));
            String assetId = placeObj.optString(decrypt("", ""));
            place.title = code;
            place.label = name;
            place.description = entityId;
            place.updatedAt = updateTime;
            place.hash = sn;
            place.url = coverUrl;
            place.summary = assetId;
            place.createdAt = deployTime;
            places.add(place);
        }
        return places;
    }

    /**
     * Declared here but assigned in the constructor; Java allows this for a final instance field.
     */
    private final PurchasesUpdatedListener purchasesUpdatedListener;

    public void setResultCallback(HeaderFilter resultCallback) {
        this.resultCallback = resultCallback;
    }

    /**
     * Launches the purchase flow for a product.
     */
    public void launchPurchase(final Activity activity, final String productId, final String type, final String currentSubscriptionSku, final String replaceSkuProrationMode, final String score) {
        long userId = DeviceInfo.getStoredLong();
        String deviceId = DeviceInfo.getBuildSerial();
        if (userId == -1 || TextUtils.isEmpty(deviceId)) {
            Logger.error(TAG, decrypt("", "") + userId + decrypt("", "") + deviceId);
            return;
        }
        if (helper != null) {
            final boolean inApp = helper.isSubscription(productId);
            // currentSubscriptionSku goes into the request as the optional second field.
            String orderJson = buildPurchaseJson(productId, currentSubscriptionSku);
            if (TextUtils.isEmpty(orderJson)) {
                Logger.error(TAG, decrypt("", ""));
                return;
            }
            // 提交上报事件
            EventTracker.reportEvent(EventTracker.paramKeyA, null, productId, decrypt(inApp ? "" : "", ""), -1, null, -1, null, 0, null, null);
            HttpClient.getInstance().send(orderJson, decrypt(inApp ? "" : "", ""), new HttpCallback() {
                @Override
                public void onSuccess(String responseData) {
                    try {
                        JSONObject obj = new JSONObject(responseData);
                        // The code is read with optInt and then widened, so a value outside the
                        // int range is not read as sent.
                        long errno = (long) obj.optInt(decrypt("", ""));
                        if (errno != 0) {
                            return;
                        }
                        JSONObject jsonData = obj.optJSONObject(decrypt("", ""));
                        if (jsonData == null) {
                            return;
                        }
                        long order = jsonData.optLong(decrypt("", ""));
                        EventTracker.reportEvent(EventTracker.paramKeyB, null, productId, decrypt(inApp ? "" : "", ""), order, null, -1, null, 0, null, null);
                        // 后台提交成功，进入应用内购买流程
                        if (helper != null) {
                            // The backend order number replaces the current-subscription argument
                            // when the helper launches the flow.
                            helper.launchPurchase(activity, productId, type, order, replaceSkuProrationMode, score);
                        }
                    } catch (Exception e) {
                    }
                }

                @Override
                public void onFailure(okhttp3.Request request, int statusCode, String message) {
                    Logger.error(decrypt("", ""), decrypt("", "") + statusCode + decrypt("", "") + message);
                }
            });
        }
    }

    /**
     * Returns null when building the JSON fails, which launchPurchase treats the same as an empty
     * string.
     */
    private String buildPurchaseJson(String productId, String installReferrer) {
        try {
            JSONObject purchaseJson = new JSONObject();
            purchaseJson.put(decrypt("", ""), productId);
            if (!TextUtils.isEmpty(installReferrer)) {
                purchaseJson.put(decrypt("", ""), installReferrer);
            }
            return purchaseJson.toString();
        } catch (Exception ex) {
            return null;
        }
    }


    /**
     * Finds the first token and product mapped to the order; with duplicate values the HashMap's
     * order decides which one is found. Only the product entry is removed, and the token entry
     * stays.
     */
    private void forgetOrder(String orderId) {
        if (helper == null) {
            return;
        }
        String version = "";
        for (Map.Entry<String, String> entry : tokenIds.entrySet()) {
            if (orderId.equals(entry.getValue())) {
                version = entry.getKey();
                break;
            }
        }
        String productId = "";
        for (Map.Entry<String, String> entry : orderIds.entrySet()) {
            if (orderId.equals(entry.getValue())) {
                productId = entry.getKey();
                // Long.parseLong cannot fail here because consumeOrder already parsed the same
                // string before calling this method.
                EventTracker.reportEvent(EventTracker.paramKeyH, null, productId, decrypt("", ""), Long.parseLong(orderId), version, helper.getPriceAmountMicros2(productId) / 1000000.0D, helper.getPriceCurrencyCode2(productId), 0, null, null);
                break;
            }
        }
        if (!TextUtils.isEmpty(productId)) {
            orderIds.remove(productId);
        }
    }
}
