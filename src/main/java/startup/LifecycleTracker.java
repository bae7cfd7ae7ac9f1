/*
 * Reacts to activity lifecycle events. On creation it notifies mediation and analytics and starts
 * identifier fetches; when the stack holds a single activity at start it reloads app-open ads,
 * reconnects billing and reloads the overlay; on a stop with no activities left it disconnects
 * billing and removes the overlay. It holds no state, and AppConfig makes a new instance per
 * callback.
 */
package startup;

import ads.bridge.SdkBridge;
import adcallback.MediationManager;
import analytics.UsageTracker;
import app.tracking.ActivityStack;
import app.tracking.AnalyticsBootstrap;
import app.tracking.RetentionReminder;
import billing.BillingManager2;
import ud.AnalyticsIdentifiers;

import android.app.Activity;

public class LifecycleTracker {
    public void onActivityStopped(Activity activity) {
        // Stopping one of several activities leaves billing and the overlay running; they are torn
        // down only when ActivityStack reports none.
        if (!ActivityStack.getInstance().hasActivities()) {
            BillingManager2.getInstance().disconnect();
            SdkBridge.removeOverlay();
        }
    }

    public void onActivityCreated(Activity activity) {
        MediationManager.getInstance().notifyActivity(activity);
        AnalyticsBootstrap.registerActivity(activity);
        new UsageTracker().onResume();
        new RetentionReminder().checkRetention();
        // Each identifier fetch uses its own AnalyticsIdentifiers instance.
        new AnalyticsIdentifiers().fetchAdvertisingId();
        new AnalyticsIdentifiers().syncAppInstanceId();
        new AnalyticsIdentifiers().fetchDeviceGuid();
    }

    public void onActivityStarted(Activity activity) {
        // With two or more activities on the stack, a start changes nothing here.
        if (ActivityStack.getInstance().isSingleActivity()) {
            MediationManager.getInstance().reloadAppOpenAds();
            BillingManager2.getInstance().reconnect();
            SdkBridge.reloadOverlay();
        }
    }

    public void onActivityResumed(Activity activity) {

    }

    public void onActivityPaused(Activity activity) {

    }
}
