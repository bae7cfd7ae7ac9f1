/*
 * Holds a fixed set of string constants, each produced by StringDecryptor.decrypt once when the
 * class is first initialized, so later reads do no decryption. The values are public and final and
 * are read by name from other code, and the valueList array groups three more. An exception thrown
 * by decrypt during that initialization would stop the class from loading.
 */
package galvoRix;

import app.core.StringDecryptor;

public class ConfigConstants {

    public static final String valuePrimary =
            StringDecryptor.decrypt("",
                    "");

    public static final String valueSecondary =
            StringDecryptor.decrypt("", "");

    public static final String valueTertiary =
            StringDecryptor.decrypt("", "");

    public static final String valueQuaternary =
            StringDecryptor.decrypt("",
                    "");

    public static final String valueRegion =
            StringDecryptor.decrypt("", "");

    public static final String valueHost =
            StringDecryptor.decrypt("",
                    "");

    public static final String valuePath =
            StringDecryptor.decrypt("", "");

    public static final String valueScheme =
            StringDecryptor.decrypt("", "");

    public static final String valueToken =
            StringDecryptor.decrypt("",
                    "");

    public static final String valueAgent =
            StringDecryptor.decrypt("", "");

    public static final String valueLocale =
            StringDecryptor.decrypt("", "");

    public static final String valueVersion =
            StringDecryptor.decrypt("", "");

    public static final String valueBuild =
            StringDecryptor.decrypt("", "");

    public static final String valueChannel =
            StringDecryptor.decrypt("", "");

    public static final String valueSource =
            StringDecryptor.decrypt("", "");

    /**
     * The array reference is final, but Java arrays stay mutable, so callers can still replace any
     * of the three elements.
     */
    public static final String[] valueList = {
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt("", ""),
            StringDecryptor.decrypt(
                    "", "")
    };
}
