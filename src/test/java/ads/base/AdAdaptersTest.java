/*
 * Drives each kind of ad adapter through load, show and reload on a Robolectric activity,
 * advancing the main looper in fixed steps so the adapters' posted callbacks run in order. A
 * single recording listener turns every callback into a string in one list, and each test compares
 * that list with the sequence it expects. The loadAndShow helper checks the load phase, clears the
 * list, shows the ad under a placement and returns what followed. The banner test reads the popup
 * window's layout params, and the last test times the retry schedule after a failed load.
 */
package ads.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import adcallback.AdInfo;
import adcallback.AdListener;
import ads.appopen.AppOpenAdAdapter;
import ads.banner.PopupBannerAd;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.PopupWindow;

import ads.rewarded.RewardedAdAdapter;
import android.app.Activity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;
import com.applovin.sdk.AppLovinSdk;
import lorvidor.MaxInterstitialWrapper;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

// The hidden map keys leave MediationManager only the app-open adapter (see AdManagerTest), so the
// other kinds are built here as MediationManager.createAdapters builds them: the same id everywhere.
// The adapters report load attempt/loaded/failed/displayed/rewarded/revenue/hidden as
// Complete/Updated/Error/Canceled/Started/Verified/Restored.
@RunWith(RobolectricTestRunner.class)
public class AdAdaptersTest {
    /**
     * Callback records in arrival order; tests clear the list between phases so each assertion
     * sees only one step's events.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * Callbacks that carry an ad info get its placement appended, so a missing placement shows as
     * "null", as in the banner's hide; request and load record no placement, and a load failure
     * records only its code.
     */
    private final AdListener recorder = new AdListener() {
        public void onUserRewarded(AdInfo p) { events.add("Rewarded " + p.getPlacement()); }
        public void onAdDisplayed(AdInfo p) { events.add("Displayed " + p.getPlacement()); }
        public void onAdRequested(AdInfo p) { events.add("Requested"); }
        public void onAdLoadFailed(int code, String message) { events.add("LoadFailed " + code); }
        public void onAdHidden(AdInfo p) { events.add("Hidden " + p.getPlacement()); }
        public void onAdClicked(AdInfo p) { events.add("Clicked " + p.getPlacement()); }
        public void onAdRevenuePaid(AdInfo p) { events.add("RevenuePaid " + p.getPlacement()); }
        public void onAdLoaded(AdInfo p) { events.add("Loaded"); }
    };
    /**
     * JUnit builds a new test instance per method, so each test gets its own fully set-up activity
     * and an empty event list.
     */
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * Runs the main-looper tasks that fall due within the given time while advancing the looper
     * clock; idle(0) runs only what is already due.
     */
    private static void idle(long ms) {
        ShadowLooper.idleMainLooper(ms, TimeUnit.MILLISECONDS);
    }

    private List<String> loadAndShow(BaseAdAdapter ad) {
        ad.start(activity);
        idle(300);
        // The load phase must produce exactly one request followed by one load, and leave the
        // adapter ready.
        assertEquals(Arrays.asList("Requested", "Loaded"), events);
        assertTrue(ad.isReady());
        events.clear();
        // The placement given here is the one every show-side callback must carry.
        ad.startWithPlacement(activity, "level-1");
        idle(300);
        return events;
    }

    @Test
    public void rewardedAdLoadsShowsWithItsPlacementRewardsAndReloads() {
        // After the ad is hidden the adapter requests and loads a new ad on its own, so the reload
        // ends the expected list.
        assertEquals(Arrays.asList("Displayed level-1", "Rewarded level-1", "RevenuePaid level-1",
                "Hidden level-1", "Requested", "Loaded"),
                loadAndShow(new RewardedAdAdapter("unit-r", "unit-r", "unit-r", recorder)));
    }

    @Test
    public void interstitialAdLoadsShowsWithItsPlacementAndReloads() {
        // Same flow as the rewarded ad but without a reward callback.
        assertEquals(Arrays.asList("Displayed level-1", "RevenuePaid level-1", "Hidden level-1",
                "Requested", "Loaded"),
                loadAndShow(new MaxInterstitialWrapper("unit-i", "unit-i", "unit-i", recorder)));
    }

    @Test
    public void bannerLoadsShowsAtTheBottomWithinTheScreenHidesThenLoadsAgain() {
        PopupBannerAd banner = new PopupBannerAd("unit-b", "unit-b", "unit-b", recorder, true);
        banner.start(activity);
        idle(300);
        assertTrue(banner.isReady());
        // The offset of 100000 is read back as the display height, so the position is held within
        // the screen.
        assertTrue(banner.showPopup(activity, 1, 100000));
        WindowManager.LayoutParams shown = (WindowManager.LayoutParams) shadowOf(activity.getApplication()).getLatestPopupWindow()
                .getContentView().getRootView().getLayoutParams();
        assertEquals(Gravity.BOTTOM, shown.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(activity.getResources().getDisplayMetrics().heightPixels, shown.y);
        // shown again while showing: the banner moves to the top and keeps its ad view
        assertTrue(banner.showPopup(activity, 0, 10));
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        // Lets posted work run before checking that the moved popup is still showing with its view
        // attached.
        idle(0);
        assertTrue(popup.isShowing() && popup.getContentView().isAttachedToWindow());
        shown = (WindowManager.LayoutParams) popup.getContentView().getRootView().getLayoutParams();
        assertEquals(Gravity.TOP, shown.gravity & Gravity.VERTICAL_GRAVITY_MASK);
        assertEquals(10, shown.y);
        events.clear();
        banner.hideBanner();
        // Hiding drops readiness at once; the next ad only arrives after the looper runs.
        assertFalse(banner.isReady());
        idle(300);
        // A hide callback and a fresh load follow, with no request record in between.
        assertEquals(Arrays.asList("Hidden null", "Loaded"), events);
        assertTrue(banner.isReady());
    }

    @Test
    public void appOpenAdAskedBeforeItIsCreatedIsNotReady() {
        // The SDK is initialized and the looper idled first, so the adapter reports not ready even
        // with the SDK started.
        AppLovinSdk.getInstance(activity).initialize(null, null);
        idle(0);
        assertFalse(new AppOpenAdAdapter("unit-o", recorder).isReady());
    }

    // An empty ad unit id fails to load; the retry waits 2^n seconds, the exponent capped at 8.
    @Test
    public void failedLoadIsReportedAndRetriedWithBackoff() {
        // The two other ids are null; only the first is used for this load.
        new MaxInterstitialWrapper("", null, null, recorder).start(activity);
        idle(100);
        assertEquals(Arrays.asList("Requested", "LoadFailed -1"), events);
        for (int retry = 0; retry < 10; retry++) {
            int loads = Collections.frequency(events, "Requested");
            // One millisecond before the backoff ends no new request may appear: retry 0 waits 1
            // s, retry 3 waits 8 s, and retries 8 and 9 both wait 256 s because of the cap.
            idle((1L << Math.min(retry, 8)) * 1000 - 1);
            assertEquals(loads, Collections.frequency(events, "Requested"));
            idle(1);
            assertEquals(loads + 1, Collections.frequency(events, "Requested"));
            // Lets the new request fail again so the next cycle times the following backoff.
            idle(100);
        }
    }
}
