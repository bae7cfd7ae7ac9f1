/*
 * Gathers device and analytics identifiers from Firebase Analytics, the Facebook app events SDK
 * and the Google advertising ID service, and saves them in Prefs. The Firebase instance id,
 * Facebook GUID and advertising-ID lookups each start a new background thread. The Firebase user
 * id is set from a stored numeric uid, retrying on the main handler until that uid appears. The
 * only instance state is the retry counter, shared by applyUserId and its delayed retries.
 */
package ud;

import app.util.AppContextHolder;
import app.util.AppUtils;
import app.util.DeviceInfo;
import app.util.Logger;
import app.util.Display;
import app.util.Prefs;

import app.config3.ConfigManager;

import app.core.StringDecryptor;

import android.text.TextUtils;

import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;

public class AnalyticsIdentifiers {

    /**
     * Plain int field that applyUserId reads and writes from whichever thread calls it, including
     * the main handler's delayed retries.
     */
    private int retryCount;

    /**
     * Kept in one field so that every retry posts the same Runnable instance to the main handler.
     */
    private final Runnable retryRunnable = new Runnable() {
        @Override
        public void run() {
            applyUserId();
        }
    };

    public void syncAppInstanceId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The Firebase task completes asynchronously, so this thread only starts the
                // request. On success, applyUserId runs first and the instance id is then stored
                // under its preference key.
                FirebaseAnalytics.getInstance(AppContextHolder.getInstance().getContext())
                        .getAppInstanceId()
                        .addOnCompleteListener(new OnCompleteListener<String>() {
                            @Override
                            public void onComplete(Task<String> task) {
                                if (task.isSuccessful()) {
                                    AnalyticsIdentifiers.this.applyUserId();
                                    Prefs.putString(
                                            StringDecryptor.decrypt("", ""),
                                            task.getResult()
                                    );
                                }
                            }
                        });
            }
        }).start();
    }

    public void applyUserId() {
        // A value of -1 means no uid is stored yet.
        long uid = DeviceInfo.getStoredLong();
        if (uid != -1L) {
            // Resetting the counter lets a later failure start a fresh round of retries.
            retryCount = 0;
            FirebaseAnalytics.getInstance(AppContextHolder.getInstance().getContext())
                    .setUserId(String.valueOf(uid));
        } else if (++retryCount < 30) {
            // UID not yet available: retry every 2 s, at most 30 times.
            Display.mainHandler.postDelayed(retryRunnable, 2000L);
        }
    }

    public void fetchDeviceGuid() {
        // Store the anonymous device GUID only if none is stored yet.
        if (TextUtils.isEmpty(Prefs.getString(StringDecryptor.decrypt("", ""), ""))) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // The GUID is stored as returned, without the empty check that
                    // fetchAdvertisingId applies.
                    String guid = AppEventsLogger
                            .getAnonymousAppDeviceGUID(AppContextHolder.getInstance().getContext());
                    Prefs.putString(StringDecryptor.decrypt("", ""), guid) ;
                }
            }).start();
        }
    }

    public String getEncodedValue(String key) {
        // Passes the key straight to ConfigManager and returns whatever string it holds; no
        // decoding is done here.
        return ConfigManager.getInstance().getString(key);
    }

    public void fetchAdvertisingId() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // getAdvertisingIdInfo blocks and must not be called on the main thread, hence
                    // the new thread. Any exception it throws is passed to AppUtils.logException.
                    String advertisingId = AdvertisingIdClient.getAdvertisingIdInfo(
                            AppContextHolder.getInstance().getContext()
                    ).getId();
                    // A null or empty id leaves any previously stored id unchanged.
                    if (!TextUtils.isEmpty(advertisingId)) {
                        Prefs.putString(StringDecryptor.decrypt("", ""), advertisingId);
                        Logger.debug(
                                StringDecryptor.decrypt("", ""),
                                StringDecryptor.decrypt("",
                                        "") + advertisingId
                        );
                    }
                } catch (Exception ex) {
                    AppUtils.logException(ex);
                }
            }
        }).start();
    }

    public String getStoredAdvertisingId() {
        try {
            String advertisingId = Prefs.getString(StringDecryptor.decrypt("", ""), "");
            // Returns an empty string rather than null, both when nothing is stored and when
            // reading the preference throws.
            return !TextUtils.isEmpty(advertisingId) ? advertisingId : "";
        } catch (Exception ex) {
            AppUtils.logException(ex);
        }
        return "";
    }

    public void saveLaunchFlag(int flag) {
        // Only -1 and 0 are stored, and any other flag is ignored. The write is skipped when the
        // stored value, read with default 0, already matches, so saving 0 when nothing is stored
        // writes nothing.
        if (-1 == flag || flag == 0) {
            if (Prefs.getInt(
                    StringDecryptor.decrypt("", ""), 0)
                    != flag
            ) {
                Prefs.putInt(
                        StringDecryptor.decrypt("", ""),
                        flag);
            }
        }
    }

    public void saveSessionFlag(int flag) {
        // Applies the same -1-or-0 filter and skip-if-equal rule as saveLaunchFlag.
        if (-1 == flag || flag == 0) {
            if (Prefs.getInt(
                    StringDecryptor.decrypt("", ""), 0)
                    != flag
            ) {
                Prefs.putInt(
                        StringDecryptor.decrypt("", ""),
                        flag);
            }
        }
    }

}
