package app.core;

import com.github.megatronking.stringfog.Base64;
import com.github.megatronking.stringfog.xor.StringFogImpl;

/**
 * Utility class for string decryption using StringFog algorithm.
 * This class provides methods to decrypt encrypted strings.
 */
public final class StringDecryptor {

    // StringFog implementation instance
    private static final StringFogImpl decryptor = new StringFogImpl();

    /**
     * Decrypts a Base64 encoded string using the provided key.
     * @param input The Base64 encoded string to decrypt
     * @param key The Base64 encoded decryption key
     * @return Decrypted string
     */
    public static String decrypt(String input, String key) {
        // Decode Base64 strings to byte arrays
        byte[] encryptedBytes = Base64.decode(input, Base64.DEFAULT);
        byte[] keyBytes = Base64.decode(key, Base64.DEFAULT);

        // Decrypt using StringFog algorithm
        return decryptor.decrypt(encryptedBytes, keyBytes);
    }
}
