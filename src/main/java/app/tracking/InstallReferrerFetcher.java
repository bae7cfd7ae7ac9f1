/*
 * Connects to the Install Referrer service and reads the referrer string. It then either logs the
 * string to AnalyticsTracker or stores it in Prefs, depending on whether a stored timestamp is
 * already positive. fetchReferrer starts the first connection, and the listener ends the
 * connection after each setup result. When the service disconnects before a referrer arrives, it
 * reconnects at once for the first 100 disconnects, then on a three-minute Handler delay until the
 * count reaches 120. The received flag and attempt count are static, so every fetcher in the
 * process shares them.
 */
package app.tracking;

import analytics.AnalyticsTracker;
import app.core.StringDecryptor;
import app.util.Logger;
import app.util.Prefs;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.android.installreferrer.api.InstallReferrerClient;
import com.android.installreferrer.api.InstallReferrerStateListener;
import com.android.installreferrer.api.ReferrerDetails;

public class InstallReferrerFetcher {

    public static final String prefKey = StringDecryptor.decrypt("", "");
    /**
     * Set only after a non-empty referrer is handled; once true, later disconnects trigger no
     * reconnect.
     */
    static boolean referrerReceived = false;
    /**
     * Counts disconnect callbacks, not connections. For example, at 99 a disconnect reconnects at
     * once and the count becomes 100; the next disconnect makes it 101 and schedules a delayed
     * retry; at 120 retrying stops.
     */
    static int attempts = 0;
    /**
     * A Handler built with no Looper argument binds to the looper of the thread that first loads
     * this class, and that thread must have one.
     */
    static final Handler handler = new Handler();
    /**
     * Replaced on every connect, so the listener's endConnection calls act on the newest client.
     */
    InstallReferrerClient client;
    /**
     * Built once and reposted for every delayed retry, so removeCallbacks can cancel the pending
     * post through this same reference.
     */
    Runnable retryTask = null;

    /**
     * Restricted contexts are skipped, and any exception from building or starting the client is
     * swallowed; such a failure schedules no retry, since retries start only from a disconnect
     * callback.
     */
    public void fetchReferrer(final Context c) {
        if (c.isRestricted()) {
            return;
        }
        try {
            connect(c);
        } catch (Exception ignored) {

        }
    }

    final void connect(Context c) {
        client = InstallReferrerClient.newBuilder(c).build();
        client.startConnection(new InstallReferrerListener(this, c));
    }

    /**
     * Keeps the fetcher and the first context so that reconnects can reuse them; every reconnect
     * passes the application context.
     */
    class InstallReferrerListener implements InstallReferrerStateListener {

        final InstallReferrerFetcher fetcher;
        final Context context;

        InstallReferrerListener(InstallReferrerFetcher fetcher, Context c) {
            this.fetcher = fetcher;
            this.context = c;
        }

        @Override
        public void onInstallReferrerServiceDisconnected() {
            Logger.verbose(
                    StringDecryptor.decrypt("", ""),
                    StringDecryptor.decrypt("", "")
            );
            if (fetcher.client != null) {
                fetcher.client.endConnection();
            }
            if (!referrerReceived && attempts < 100) {
                attempts++;
                fetcher.connect(context.getApplicationContext());
            } else if (!referrerReceived) {
                attempts++;
                if (attempts >= 120) {
                    // give up and cancel any pending retry
                    if (fetcher.retryTask != null) {
                        handler.removeCallbacks(fetcher.retryTask);
                        fetcher.retryTask = null;
                    }
                    return;
                }
                if (fetcher.retryTask == null) {
                    fetcher.retryTask = new InstallReferrerRetryTask(this);
                }
                // The delay is 3 * 60 * 1000 = 180000 ms.
                handler.postDelayed(fetcher.retryTask, 3 * 60 * 1000);
            }
        }

        @Override
        public void onInstallReferrerSetupFinished(int responseCode) {
            // Only OK reads the referrer; FEATURE_NOT_SUPPORTED and SERVICE_UNAVAILABLE only log,
            // other codes match no case, and every path ends the connection below.
            switch (responseCode) {
                case InstallReferrerClient.InstallReferrerResponse.OK:
                    Logger.verbose(
                            StringDecryptor.decrypt("", ""),
                            StringDecryptor.decrypt("", "")
                    );
                    try {
                        ReferrerDetails response = fetcher.client.getInstallReferrer();
                        // The details are used only if at least one timestamp is positive; with
                        // both at zero nothing is stored and referrerReceived stays false.
                        if (response.getInstallBeginTimestampSeconds() > 0 || response.getReferrerClickTimestampSeconds() > 0) {
                            String referrerUrl = response.getInstallReferrer();
                            Logger.verbose(
                                    StringDecryptor.decrypt("", ""),
                                    StringDecryptor.decrypt("", "") + referrerUrl
                            );
                            if (!TextUtils.isEmpty(referrerUrl)) {
                                // A positive stored long sends the referrer to AnalyticsTracker at
                                // once; zero or absent stores it in Prefs instead.
                                long time = Prefs.getLong(StringDecryptor.decrypt("", ""), 0);
                                if (time > 0) {
                                    AnalyticsTracker.getInstance().logKeyValues(StringDecryptor.decrypt("", ""), referrerUrl);
                                } else {
                                    Prefs.putString(StringDecryptor.decrypt("", ""), referrerUrl);
                                }
                                referrerReceived = true;
                            }
                        }
                    } catch (Exception ignored) {

                    }

                    break;
                case InstallReferrerClient.InstallReferrerResponse.FEATURE_NOT_SUPPORTED:
                    Logger.verbose(
                            StringDecryptor.decrypt("", ""),
                            StringDecryptor.decrypt("", "")
                    );
                    break;
                case InstallReferrerClient.InstallReferrerResponse.SERVICE_UNAVAILABLE:
                    Logger.verbose(
                            StringDecryptor.decrypt("", ""),
                            StringDecryptor.decrypt("", "")
                    );
                    break;
            }
            if (fetcher.client != null) {
                fetcher.client.endConnection();
            }
        }
    }

    /**
     * Reconnecting builds a fresh client and listener, while attempts keeps counting through the
     * static field.
     */
    class InstallReferrerRetryTask implements Runnable {
        final InstallReferrerListener parent;

        InstallReferrerRetryTask(InstallReferrerListener parent) {
            this.parent = parent;
        }

        @Override
        public void run() {
            parent.fetcher.connect(parent.context.getApplicationContext());
        }
    }

}
