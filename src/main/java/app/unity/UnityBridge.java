/*
 * Forwards a text/pattern pair to the Unity runtime as a two-key JSON message, fulfilling the
 * StringMatcher contract. A true result means the message was handed to UnitySendMessage, not that
 * the text matched the pattern; outside debug mode it logs an error and returns false without
 * contacting Unity.
 */
package app.unity;

import app.core.StringDecryptor;
import app.prefs.StringMatcher;
import app.util.Logger;
import startup.AppConfig;

import android.text.TextUtils;

import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;

public class UnityBridge implements StringMatcher {
    private final String fallbackTarget = StringDecryptor.decrypt("", "");

    private String resolveTarget() {
        // TextUtils.isEmpty treats both null and "" as missing, falling back to the fixed target
        // name.
        if (!TextUtils.isEmpty(AppConfig.getInstance().getAppId())) {
            return AppConfig.getInstance().getAppId();
        }

        return fallbackTarget;
    }

    @Override
    public boolean matches(String text, String pattern) {
        if (!AppConfig.getInstance().isDebugMode()) {
            // Appears only when Logger has been enabled.
            Logger.error(StringDecryptor.decrypt("", ""), StringDecryptor.decrypt("", ""));
            return false;
        }

        try {
            JSONObject jsonObj = new JSONObject();
            jsonObj.put(StringDecryptor.decrypt("", ""), text);
            jsonObj.put(StringDecryptor.decrypt("", ""), pattern);

            // The configured app id names the receiving object and the app key names the method
            // that receives the JSON.
            UnityPlayer.UnitySendMessage(resolveTarget(), AppConfig.getInstance().getAppKey(), jsonObj.toString());
            return true;
        } catch (Exception e) {
            return false;
        }
    }
}
