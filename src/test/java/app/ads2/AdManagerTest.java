package app.ads2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import adcallback.MediationManager;
import adcallback.AdInfo;
import adcallback.AdListener;
import android.app.Activity;
import app.ads.BannerAdController;
import com.unity3d.player.UnityPlayer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;
import org.talroro.bitmovin.launcher.UnityPlayerActivity;
import startup.AppConfig;

@RunWith(RobolectricTestRunner.class)
public class AdManagerTest {
    // What the game gets: a callback carries buildJson(placement, revenue), where the revenue (0 here)
    // overwrites the placement under the hidden key ""; an ad revenue report carries "" there.
    private static final String CALLBACK = "{\"\":\"{\\\"\\\":0}\"}";
    private static final String REVENUE_REPORT = "{\"\":\"{\\\"\\\":\\\"\\\"}\"}";

    private static long sent(String message) {
        synchronized (UnityPlayer.SENT) {
            return UnityPlayer.SENT.stream().filter(m -> m.endsWith(message)).count();
        }
    }

    // The hidden map keys give every kind the id under "", so the app-open adapter, put last, is the
    // only adapter initialize leaves; AdManager shows it through showAd (its AppOpenAdController).
    // MediationManager cannot give its app-open listener back to AdManager, so the pending completion
    // is checked at the end of this test, after AdManager's part.
    @Test
    public void appOpenAdRunsFromTheAdUnitIdsToTheGameThenAPendingCompletionWaitsForAListener()
            throws Exception {
        Activity activity = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        AppConfig.getInstance().setDebugMode(true);
        AdManager ads = AdManager.getInstance();
        ads.logAnalytics(Collections.singletonMap("", "unit-1"));
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertTrue(ads.isAdReady());
        ads.logAnalytics(new HashMap<>());
        assertTrue(ads.isAdReady());

        UnityPlayer.SENT.clear();
        ads.showAd(activity, "level-1");
        ShadowLooper.idleMainLooper();
        assertEquals(1, sent(CALLBACK));
        assertEquals(3, sent(REVENUE_REPORT));
        assertTrue(ads.isBlocked());
        ShadowLooper.idleMainLooper(300, TimeUnit.MILLISECONDS);
        assertEquals(2, sent(CALLBACK));
        assertEquals(6, sent(REVENUE_REPORT));
        assertTrue(ads.isAdReady());
        assertTrue(ads.isBlocked());
        Thread.sleep(2100); // isBlocked reads System.currentTimeMillis, which runs in real time here
        assertFalse(ads.isBlocked());

        ads.sync();
        assertEquals("mediation debugger opened", ShadowLog.getLogsForTag("AppLovinSdk").get(0).msg);

        MediationManager mediation = MediationManager.getInstance();
        mediation.setAppOpenListener(null);
        ads.logAnalytics(Collections.singletonMap("", "unit-2"));
        List<String> completed = new ArrayList<>();
        AdListener later = new AdListener() {
            public void onAdRequested(AdInfo p) { completed.add(p.getAdUnitId()); }
            public void onUserRewarded(AdInfo p) { }
            public void onAdDisplayed(AdInfo p) { }
            public void onAdLoadFailed(int code, String message) { }
            public void onAdHidden(AdInfo p) { }
            public void onAdClicked(AdInfo p) { }
            public void onAdRevenuePaid(AdInfo p) { }
            public void onAdLoaded(AdInfo p) { }
        };
        mediation.setAppOpenListener(later);
        mediation.setAppOpenListener(later);
        assertEquals(Collections.singletonList("unit-2"), completed);
    }

    @Test
    public void attemptLimitHoldsOnceTheAttemptsReachIt() {
        BannerAdController controller = new BannerAdController(null);
        controller.resetAttempts();
        controller.setLimit(1);
        assertFalse(controller.isLimitReached());
        controller.incrementAttempts();
        assertTrue(controller.isLimitReached());
        controller.setLimit(-1);
        assertFalse(controller.isLimitReached());
    }
}
