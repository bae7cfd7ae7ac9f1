/*
 * Static checks that compare strings from StringDecryptor.decrypt with identifiers held by the
 * ConfigManager singleton and with stored preferences. The key fields are decrypted once, when the
 * class is initialized, and are then reused by the check methods, while other methods decrypt
 * their comparison strings again on every call. Eight of the ten methods return a boolean, and the
 * class keeps no per-instance state.
 */
package galvoRix;

import app.config3.ConfigManager;

import app.core.StringDecryptor;

import app.util.Prefs;

import android.text.TextUtils;

public class AppEnvironment {

    /**
     * Decrypted once during static initialization; isHostMatching later reads keyMain, keyAlt and
     * keySelf.
     */
    private static final String keyMain =
            StringDecryptor.decrypt("", "");

    private static final String keyAlt =
            StringDecryptor.decrypt("", "");

    private static final String keySelf =
            StringDecryptor.decrypt("", "");

    private static final String keyTarget =
            StringDecryptor.decrypt("", "");

    private static final String keyHost =
            StringDecryptor.decrypt("", "");

    /**
     * Public, unlike the keys above, so other classes can read this value and keyPublicHost
     * directly.
     */
    public static final String keyPublic =
            StringDecryptor.decrypt("", "");

    public static final String keyPublicHost =
            StringDecryptor.decrypt("", "");

    /**
     * Public and not final, so any code can replace this value at runtime; no method in this class
     * reads it.
     */
    public static String currentPath =
            StringDecryptor.decrypt("", "");

    public static boolean isSameSession() {
        return keySelf.equals(keySelf);
    }

    public static boolean isSchemeValid() {
        return StringDecryptor.decrypt("", "")
                .equals(StringDecryptor.decrypt("", ""));
    }

    /**
     * True only when one of two decrypted strings contains keyMain or keyAlt, and the
     * ConfigManager session id equals keySelf ignoring case. Because && short-circuits,
     * getSessionId is not called when both contains checks fail.
     */
    public static boolean isHostMatching() {
        return (StringDecryptor.decrypt("", "").contains(keyMain)
                || StringDecryptor.decrypt("", "").contains(keyAlt))
                && keySelf.equalsIgnoreCase(
                ConfigManager.getInstance().getSessionId()
        );
    }

    public static String getHostKey() {
        return keyHost;
    }

    public static boolean isHostAllowed() {
        // getDeviceId is read twice; the null check on the first read guards the contains call on
        // the second.
        return ConfigManager.getInstance().getDeviceId() != null
                && ConfigManager.getInstance().getDeviceId()
                .contains(
                        StringDecryptor.decrypt(
                                "", ""
                        )
                );
    }

    public static boolean hasStoredCredentials() {

        // All three checks must pass: one stored preference and two decrypted strings must each be
        // non-empty. TextUtils.isEmpty treats null the same as an empty string.
        if (TextUtils.isEmpty(Prefs.getString(
                StringDecryptor.decrypt("", ""),
                ""))) return false;

        if (TextUtils.isEmpty(StringDecryptor.decrypt("", ""))) return false;

        return !TextUtils.isEmpty(StringDecryptor.decrypt("", ""));
    }

    public static boolean isHostAllowedFallback() {
        return ConfigManager.getInstance().getDeviceId() != null
                && ConfigManager.getInstance().getDeviceId()
                .contains(StringDecryptor.decrypt("", ""));
    }

    public static String getMainKey() {
        return StringDecryptor.decrypt("", "");
    }

    public static boolean isTargetKey() {
        // Compares a freshly decrypted string with the keyTarget value cached when the class was
        // initialized.
        return StringDecryptor.decrypt("", "").equals(keyTarget);
    }

    public static boolean isEnabled() {
        return true;
    }

}
