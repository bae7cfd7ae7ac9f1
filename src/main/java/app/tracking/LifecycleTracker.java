/*
 * Receives activity lifecycle callbacks, forwards them to AppConfig and keeps ActivityStack in
 * step by pushing on start and removing on stop. When a start leaves exactly one entry, it runs a
 * launch path. That path may dispatch a bridge message. It then uses SessionTracker and AdManager
 * flags to decide whether to post a consent call to AppConfig on the main thread and make sure
 * ConfigManager has loaded.
 */
package app.tracking;

import app.ads2.AdManager;
import app.ads2.AppBridge;
import app.session.SessionTracker;
import app.config3.ConfigManager;
import app.core.StringDecryptor;
import app.util.Display;
import app.util.Prefs;
import startup.AppConfig;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

public class LifecycleTracker implements Application.ActivityLifecycleCallbacks {

    /**
     * Flags are checked in order: a started-session flag wins and is cleared, then a showing-ad
     * flag is cleared without loading config; only when neither is set does the full path run.
     */
    private void onForeground() {
        if (SessionTracker.getStarted()) {
            reportSession(true);
            SessionTracker.setStarted(false);
            return;
        }
        if (AdManager.getInstance().isShowing()) {
            AdManager.getInstance().setAdShowing(false);
            return;
        }

        SessionTracker.setReported(true);
        reportSession(false);
        ConfigManager.getInstance().ensureLoaded();
    }

    private void onLaunch() {
        // Dispatches only when both stored ints are zero or absent.
        if (Prefs.getInt(StringDecryptor.decrypt("", ""), 0) == 0
                && Prefs.getInt(StringDecryptor.decrypt("", ""), 0) == 0) {
            AppBridge.dispatchMessage("");
        }

        onForeground();
    }

    @Override
    public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
        // Forwarded only while the stack is empty, that is, when no other activity sits between
        // its start and stop callbacks.
        if (!ActivityStack.getInstance().hasActivities()) {
            AppConfig.getInstance().onActivityCreated(activity);
        }
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
        AppConfig.getInstance().onActivityPaused(activity);
    }

    @Override
    public void onActivityResumed(Activity activity) {
        AppConfig.getInstance().onActivityResumed(activity);
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
        ActivityStack.getInstance().pushActivity(activity);

        AppConfig.getInstance().onActivityStarted(activity);
        // Because stop removes entries, a count of one after pushing means no other activity is
        // started and not yet stopped, so returning from the background also takes the launch
        // path.
        if (ActivityStack.getInstance().isSingleActivity()) {
            onLaunch();
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        ActivityStack.getInstance().removeActivity(activity);
        AppConfig.getInstance().onActivityStopped(activity);
    }

    /**
     * Posting to the main handler defers the consent call until after the current callback
     * returns; trigger chooses which of two names is passed.
     */
    private void reportSession(final boolean trigger) {
        Display.mainHandler.post(new Runnable() {
            @Override
            public void run() {
                final String name = trigger ? StringDecryptor.decrypt("", "")
                        : StringDecryptor.decrypt("", "");
                AppConfig.getInstance().getConsent().handleConsent(name);
            }
        });

    }
}
