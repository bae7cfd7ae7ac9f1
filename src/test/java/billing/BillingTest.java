package billing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import app.ads2.AppBridge;
import app.net.LocalServer;
import app.util.Logger;
import appserver.AppServer;
import startup.AppConfig;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.PaidBillingClient;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.unity3d.player.UnityPlayer;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.talroro.bitmovin.launcher.UnityPlayerActivity;

@RunWith(RobolectricTestRunner.class)
public class BillingTest {
    private static final AppServer SERVER = LocalServer.SERVER;
    private static final BillingClientStateListener CONNECTED = new BillingClientStateListener() {
        @Override
        public void onBillingSetupFinished(BillingResult billingResult) {
        }

        @Override
        public void onBillingServiceDisconnected() {
        }
    };
    private final List<Purchase> handedOn = new ArrayList<>();
    private BillingProviderBase provider;
    private final PurchasesUpdatedListener updates = (result, purchases) -> provider.onPurchasesUpdated(result, purchases);

    // A fresh provider on a connected store, which has answered its query for the product.
    private void open(BillingClient store, boolean play, String productId) {
        store.startConnection(CONNECTED);
        SkuDetailsListener none = (result, isSubs, ids) -> { };
        provider = play ? new PlayBillingManager(store, handedOn::add, none) : new BillingManager(store, handedOn::add, none);
        provider.querySkuDetails("", Set.of(productId));
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void productListReachesTheGameWhileConnected() {
        Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        AppConfig.getInstance().setDebugMode(true);
        BillingManager2 billing = BillingManager2.getInstance();
        billing.disconnect();
        UnityPlayer.SENT.clear();
        billing.querySkuDetails("", Set.of("coins_500"));
        ShadowLooper.idleMainLooper();
        assertTrue(UnityPlayer.SENT.isEmpty());
        billing.disconnect();
        billing.reconnect();
        billing.querySkuDetails("", Set.of("coins_500"));
        ShadowLooper.idleMainLooper();
        // every field name is "" here: of each product only the last field written, its currency, is left
        assertTrue(UnityPlayer.SENT.toString().contains("[{\\\"\\\":\\\"USD\\\"}]"));
    }

    @Test
    public void configurationIsTakenAndAPurchaseStopsAtTheIdCheck() throws InterruptedException {
        AppBridge.applyConfig("{}"); // must not throw: OkHttp refuses the hidden header name ""
        // the user id (a long) and the device id (a string) are read under the same hidden key "",
        // which holds one value: the two can't both be there, and the purchase stops at the check
        int orders = SERVER.orderCount();
        AppBridge.recordEventDetail("coins_500", "", "", "");
        for (int i = 0; i < 50; i++) {
            Thread.sleep(10);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(orders, SERVER.orderCount());
    }

    @Test
    public void unpaidPurchaseIsReportedAsFailedByBothProviders() {
        Logger.setEnabled(true);
        for (boolean play : new boolean[] {false, true}) {
            ShadowLog.clear();
            open(BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener(updates).build(), play, "coins_500");
            assertTrue(provider.launchPurchase(null, "coins_500", "", 0, null, null));
            ShadowLooper.idleMainLooper();
            assertTrue(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains("No store in this build")));
        }
        assertTrue(handedOn.isEmpty());
    }

    @Test
    public void subscriptionFlowTakesBasePlanAndOfferThenBasePlanThenTheFirstOffer() {
        PaidBillingClient store = new PaidBillingClient(updates);
        open(store, false, "premium_monthly");
        provider.launchPurchase(null, "premium_monthly", "", 0, "monthly", "first-month-half-price");
        provider.launchPurchase(null, "premium_monthly", "", 0, "monthly", "no-such-offer");
        provider.launchPurchase(null, "premium_monthly", "", 0, "yearly", null);
        assertEquals(List.of("premium_monthly.monthly.first-month-half-price", "premium_monthly.monthly",
                "premium_monthly.monthly.first-month-half-price"), store.offerTokens);
        assertEquals(3, handedOn.size()); // paid here: each purchase acknowledged, then handed on
    }

    @Test
    public void convertToUsdDividesByTheRateAndKeepsAnUnknownCurrency() {
        // every currency code is "" here, so the table holds one rate, the last one written
        assertEquals(1.0, EventTracker.convertToUsd("", 26.987238), 1e-9);
        assertEquals(4.99, EventTracker.convertToUsd("USD", 4.99), 0);
    }
}
