/*
 * Shared string keys, each computed by StringDecryptor.decrypt. Interface fields are implicitly
 * public static final, so all of them are computed together once, when any one is first accessed;
 * an exception inside decrypt at that point becomes an initialization error that leaves the whole
 * interface unusable. Because the values are not compile-time constants, callers read them through
 * the field instead of having them inlined.
 */
package app.util;

import app.core.StringDecryptor;

public interface Constants {

    /**
     * The numbered names carry no meaning of their own in this code; each key is used only by
     * reference from other classes.
     */
    String lookupKey01 = StringDecryptor.decrypt("", "");
    String lookupKey02 = StringDecryptor.decrypt("", "");
    String lookupKey03 = StringDecryptor.decrypt("", "");
    String lookupKey04 = StringDecryptor.decrypt("", "");
    String lookupKey05 = StringDecryptor.decrypt("", "");
    String lookupKey06 = StringDecryptor.decrypt("", "");
    String lookupKey07 = StringDecryptor.decrypt("", "");
    String lookupKey08 = StringDecryptor.decrypt("", "");
    String lookupKey09 = StringDecryptor.decrypt("", "");
    String lookupKey10 = StringDecryptor.decrypt("", "");
    String lookupKey11 = StringDecryptor.decrypt("", "");
    String lookupKey12 = StringDecryptor.decrypt("", "");
    String lookupKey13 = StringDecryptor.decrypt("", "");
    String lookupKey14 = StringDecryptor.decrypt("", "");
    String lookupKey15 = StringDecryptor.decrypt("", "");
    String lookupKey16 = StringDecryptor.decrypt("", "");
    String lookupKey17 = StringDecryptor.decrypt("", "");
    String lookupKey18 = StringDecryptor.decrypt("", "");
    String lookupKey19 = StringDecryptor.decrypt("", "");
    String lookupKey20 = StringDecryptor.decrypt("", "");
    String lookupKey21 = StringDecryptor.decrypt("", "");
    String lookupKey22 = StringDecryptor.decrypt("", "");
    String lookupKey23 = StringDecryptor.decrypt("", "");
    String lookupKey24 = StringDecryptor.decrypt("", "");
    String lookupKey25 = StringDecryptor.decrypt("", "");
    String lookupKey26 = StringDecryptor.decrypt("", "");
    String lookupKey27 = StringDecryptor.decrypt("", "");
    String lookupKey28 = StringDecryptor.decrypt("", "");
    String lookupKey29 = StringDecryptor.decrypt("", "");
    String lookupKey30 = StringDecryptor.decrypt("", "");
    String lookupKey31 = StringDecryptor.decrypt("", "");
    String lookupKey32 = StringDecryptor.decrypt("", "");
    String lookupKey33 = StringDecryptor.decrypt("", "");
    String lookupKey34 = StringDecryptor.decrypt("", "");
    String lookupKey35 = StringDecryptor.decrypt("", "");
    String lookupKey36 = StringDecryptor.decrypt("", "");
    String lookupKey37 = StringDecryptor.decrypt("", "");
}
