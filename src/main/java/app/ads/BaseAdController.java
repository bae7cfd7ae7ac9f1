/*
 * Keeps a per-ad-type display counter, persisted in preferences under the subclass's key. It
 * compares that counter with a limit set at runtime.
 */
package app.ads;

import adcallback.AdListener;
import android.app.Activity;
import app.core.StringDecryptor;
import app.util.Logger;
import app.util.Prefs;

public abstract class BaseAdController {

    protected int attempts;
    private int limit;
    protected AdListener listener;

    public BaseAdController(AdListener listener) {

        this.listener = listener;
        // getPrefKey is an override called from inside this constructor, so subclasses must not
        // rely on their own fields in it.
        this.attempts = readStoredAttempts();
    }

    abstract String getPrefKey();

    private int readStoredAttempts() {
        return Prefs.getInt(getPrefKey(), 0);
    }

    /**
     * With limit 3 and 3 attempts this is true. With limit -1 it is never true. With limit 0, the
     * default before setLimit, it is always true.
     */
    public boolean isLimitReached() {
        // a limit of -1 means there is no limit
        boolean negative = attempts >= limit && limit != -1;
        Logger.debug(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", "") + getAdUnitId() + StringDecryptor.decrypt("", "") + negative + StringDecryptor.decrypt("", "") + attempts + StringDecryptor.decrypt("", "") + limit);
        return negative;
    }

    public void incrementAttempts() {
        attempts++;
        Prefs.putInt(getPrefKey(), attempts);
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public abstract boolean isReady();

    public abstract void show(Activity activity, String placement);

    public abstract String getAdUnitId();
}
