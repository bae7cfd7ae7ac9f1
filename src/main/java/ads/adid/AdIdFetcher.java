/*
 * Reads the device advertising ID off the calling thread and saves it to Prefs. execute() hands
 * this Runnable to the shared executor, and run() queries Google Play services'
 * AdvertisingIdClient, then stores and logs any non-empty ID.
 */
package ads.adid;

import app.core.StringDecryptor;
import app.util.AppContextHolder;
import app.util.ExecutorHolder;
import app.util.Logger;
import app.util.Prefs;

import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdIdFetcher implements Runnable {
    public void execute() {
        ExecutorHolder.getInstance().getExecutor().execute(this);
    }

    @Override
    public void run() {
        // Any exception from the lookup is swallowed, such as Play services being unavailable, so
        // nothing is stored and nothing is reported.
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(AppContextHolder.getInstance().getContext());
            String id = adInfo.getId();
            // Null or empty IDs are skipped, so a previously saved value is left in place.
            if (!TextUtils.isEmpty(id)) {
                Prefs.putString(StringDecryptor.decrypt("", ""), id);
                Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + id);
            }
        } catch (Exception ignored) {

        }
    }
}
