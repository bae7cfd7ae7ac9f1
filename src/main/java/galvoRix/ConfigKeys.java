/*
 * Interface fields are implicitly public, static and final, so these six decrypted key strings are
 * computed once, when the interface is initialized.
 */
package galvoRix;

import app.core.StringDecryptor;

public interface ConfigKeys {

    String keyPrimary =
            StringDecryptor.decrypt("", "");

    String keySecondary =
            StringDecryptor.decrypt("", "");

    String keyTertiary =
            StringDecryptor.decrypt("", "");

    String keyQuaternary =
            StringDecryptor.decrypt("", "");

    String keyList =
            StringDecryptor.decrypt("", "");

    String keyRegion =
            StringDecryptor.decrypt("", "");
}
