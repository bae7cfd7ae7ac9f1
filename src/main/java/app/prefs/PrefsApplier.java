/*
 * Each notify method sends its data to AppConfig's provider under its own fixed event name.
 * reportAdRevenue does the same for revenue JSON. handleConsent instead uses the caller's name as
 * the event, with empty data. No result reaches the caller.
 */
package app.prefs;

import app.core.StringDecryptor;
import startup.AppConfig;

/**
 * The callbacks the game receives: each hands its event and data to AppConfig's provider.
 */
public class PrefsApplier {
    /**
     * The provider is looked up on every call, so whichever provider AppConfig holds at that
     * moment receives the event. The boolean from matches is discarded.
     */
    private void send(String event, String data) {
        AppConfig.getInstance().getAdProvider().matches(event, data);
    }

    public void notifyStarted(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void notifyCompleted(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void notifyFailed(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void notifyFailedOnly(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void notifyConsumed(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void notifyRestored(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void notifyCanceled(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void notifyRetry(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void notifyUpdated(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void notifyPending(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void notifyReady(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void notifyVerified(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void notifyShown(String data) {
        send(StringDecryptor.decrypt("", ""), data);
    }

    public void reportAdRevenue(String json) {
        send(StringDecryptor.decrypt("", ""), json);
    }

    /**
     * The event name comes from the caller, not a fixed key, and the data is always "".
     */
    public void handleConsent(String name) {
        send(name, "");
    }
}
