package analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import analytics.adjust.AdjustTracker;
import app.analytics.AnalyticsLogger;
import app.config3.ConfigManager;
import app.session.SessionTracker;
import app.tracking.RetentionReminder;
import app.util.Prefs;

import com.facebook.FacebookSdk;
import com.facebook.internal.FacebookInitProvider;

import java.util.Collections;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

// Every hidden pref key is "": the first-launch time, counts, totals and once-only flags share one
// slot, which the tests set as the code would have left it. Without an app token only the mapped
// events (AdjustTracker, event map {"": ...}) reach Adjust, which logs each one it is given.
@RunWith(RobolectricTestRunner.class)
public class AnalyticsEventsTest {
    private static final long HOUR = 3_600_000L;

    private static int adjustEvents() {
        int n = 0;
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            if (item.msg.endsWith("trackEvent")) n++;
        }
        ShadowLog.clear();
        return n;
    }

    private static void slotAgo(long millis) {
        Prefs.putLong("", System.currentTimeMillis() - millis);
        ShadowLog.clear();
    }

    @Before
    public void mappedEventsOnly() {
        try {
            ConfigManager.getInstance().update("{}");
        } catch (IllegalArgumentException e) { // BillingManager2's listener: OkHttp refuses the hidden header name ""
        }
        AdjustTracker.saveEventMap(Collections.singletonMap("", "event"));
        ShadowLog.clear();
    }

    @Test
    public void mappedAndRevenueEventsReachAdjust() {
        AdjustTracker.trackEvent("");
        assertEquals(1, adjustEvents());
        AdjustTracker.saveEventMap(Collections.singletonMap("other", "event"));
        AdjustTracker.trackEvent("");
        assertEquals(0, adjustEvents());
        new EventSender().sendJsonEvent("event", "{\"\":1.5}");
        assertEquals(1, adjustEvents());
        new AdjustTracker().initialize("token");
        assertTrue(ShadowLog.getLogsForTag("Adjust").stream().anyMatch(i -> i.msg.equals("AdjustConfig not initialized correctly")));
    }

    @Test
    public void revenueAtOneCentIsLoggedButNotAccumulated() {
        RevenueEventLogger logger = new RevenueEventLogger();
        slotAgo(HOUR);
        logger.trackRevenue("{\"\":0.01}");
        assertEquals(1, adjustEvents());
        logger.trackRevenue("{\"\":0.006}");
        logger.trackRevenue("{\"\":0.006}"); // the total shares the slot with the day start: each value rolls a new day
        assertEquals(0, adjustEvents());
    }

    @Test
    public void purchaseValueRulesOfEventSender() {
        EventSender sender = new EventSender();
        slotAgo(200 * HOUR);
        sender.sendEventWithValue(false, 1.0, "USD");
        assertEquals(1, adjustEvents());
        assertEquals(System.currentTimeMillis() - 200 * HOUR, Prefs.getLong("", 0), 1000); // past 168 h: nothing counted
        slotAgo(100 * HOUR);
        sender.sendEventWithValue(false, 1.0, "USD");
        assertEquals(0, Prefs.getLong("", 0)); // within 168 h: the count took the slot
        assertEquals(1, adjustEvents());
        sender.sendEventWithValue(true, 9.0, "USD");
        sender.sendEventWithValue(true, 9.0, "USD");
        assertEquals(4, adjustEvents()); // the once-only flag for 9 and more is overwritten by the week's count
    }

    @Test
    public void returnOnDayTwoIsSentOnce() {
        slotAgo(30 * HOUR);
        new RetentionReminder().checkRetention();
        assertEquals(1, adjustEvents());
        new RetentionReminder().checkRetention();
        slotAgo(50 * HOUR);
        new RetentionReminder().checkRetention();
        assertEquals(0, adjustEvents());
    }

    @Test
    public void launchMilestonesAreNeverReached() {
        for (int i = 0; i < 5; i++) {
            new UsageTracker().onLaunch(); // the first-launch time resets the count to one at every launch
        }
        assertEquals(0, adjustEvents());
    }

    @Test
    public void dayChangeIsSeenOncePerDay() {
        slotAgo(0);
        assertTrue(SessionTracker.getDayChanged());
        assertFalse(SessionTracker.getDayChanged());
    }

    @Test
    public void facebookPurchaseNeedsOrderAndAmount() throws Exception {
        FacebookSdk.setClientToken("token"); // the manifest's all-digit placeholder is read as a number
        Robolectric.setupContentProvider(FacebookInitProvider.class); // as Android starts it from the merged manifest
        try {
            ConfigManager.getInstance().update("{\"\":\"token\"}");
        } catch (IllegalArgumentException e) {
        }
        Thread.sleep(200);
        org.robolectric.shadows.ShadowLooper.idleMainLooper();
        ShadowLog.clear();
        AnalyticsLogger logger = new AnalyticsLogger();
        logger.logPurchase("", "sku", 2_000_000, "USD");
        logger.logPurchase("order", "sku", 0, "USD");
        assertEquals(0, adjustEvents());
        logger.logPurchase("order", "sku", 2_000_000, "USD");
        logger.logEvent("event", "{\"level\":2}");
        assertEquals(1, adjustEvents());
    }
}
