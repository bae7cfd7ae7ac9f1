/*
 * Each setter sends its JSON to AppConfig's provider under its own fixed event name. The boolean
 * from matches is dropped, so a result the provider does not hand on (NoOpMatcher returns false)
 * is lost silently.
 */
package app.prefs;

import app.core.StringDecryptor;
import startup.AppConfig;

/**
 * Hands billing's results (owned products, subscriptions and product lists) to the game.
 */
public class HeaderFilter {
    private void send(String event, String data) {
        AppConfig.getInstance().getAdProvider().matches(event, data);
    }

    public void setBody(String json) {
        send(StringDecryptor.decrypt("", ""), json);
    }

    public void setCaption(String json) {
        send(StringDecryptor.decrypt("", ""), json);
    }

    public void setFooter(String json) {
        send(StringDecryptor.decrypt("", ""), json);
    }

    public void setHeader(String json) {
        send(StringDecryptor.decrypt("", ""), json);
    }
}
