package app.util;

import android.content.Context;
import android.text.TextUtils;

import com.google.crypto.tink.Aead;
import com.google.crypto.tink.config.TinkConfig;
import com.google.crypto.tink.integration.android.AndroidKeysetManager;
import com.google.crypto.tink.subtle.Base64;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;

import app.core.StringDecryptor;
import app.keys.AeadKeyTypes;
import app.keys.KeyTypeRegistry;

/**
 * An Authenticated Encryption with Associated Data (AEAD) cipher that uses
 * the Google Tink library. This class is a singleton.
 */
public class AeadCipher {
    private static final String KEYSET_PREF_PREFIX = StringDecryptor.decrypt("", "");
    private static final String MASTER_KEY_PREFIX = StringDecryptor.decrypt("", "");

    private static AeadCipher instance; // The singleton instance of the cipher.

    // The Aead primitive from Tink that performs the actual encryption and decryption.
    private final Aead aead;
    // The application's package name.
    private final String packageName;

    /**
     * Private constructor to enforce the singleton pattern.
     * Initializes the Tink keyset, whose master key is kept in the Android Keystore.
     * @param context The application context.
     * @throws GeneralSecurityException if a security error occurs during initialization.
     * @throws IOException if an I/O error occurs.
     */
    private AeadCipher(Context context)
            throws GeneralSecurityException, IOException {
        TinkConfig.register();

        packageName = context.getPackageName();

        var alias = KeystoreKeys.ensureKey(KeystoreKeys.DEFAULT_SPEC);
        // Reading this field initializes the registry class before the keyset is built.
        KeyTypeRegistry registry = KeyTypeRegistry.INSTANCE;

        // Use Tink's AndroidKeysetManager to handle storing the keyset in SharedPreferences.
        var keysetHandle = new AndroidKeysetManager.Builder()
                .withKeyTemplate(AeadKeyTypes.AES256_GCM.template())
                .withSharedPref(context,
                        StringDecryptor.decrypt("", "") + context.getPackageName(),
                        StringDecryptor.decrypt("", "") + context.getPackageName())
                .withMasterKeyUri(StringDecryptor.decrypt("", "") + alias)
                .build()
                .getKeysetHandle();
        // Get the Aead primitive from the keyset handle.
        aead = keysetHandle.getPrimitive(Aead.class);
    }

    /**
     * Gets the singleton instance of the {@link AeadCipher}.
     * Initializes the instance if it is not already created.
     * @param context The application context.
     * @return The singleton instance of {@link AeadCipher}.
     * @throws GeneralSecurityException if a security error occurs.
     * @throws IOException if an I/O error occurs.
     */
    public static synchronized AeadCipher getInstance(Context context)
            throws GeneralSecurityException, IOException {
        if (instance == null) {
            instance = new AeadCipher(context);
        }

        return instance;
    }

    /**
     * Encrypts the given plaintext with the provided associated data (AAD).
     * @param plaintext The text to encrypt.
     * @param aad The associated data. Can be null.
     * @return The Base64 encoded ciphertext.
     */
    public String encrypt(String plaintext, String aad)
            throws GeneralSecurityException {
        byte[] plaintextData = plaintext.getBytes(StandardCharsets.UTF_8);
        return Base64.encode(aead.encrypt(plaintextData,
                TextUtils.isEmpty(aad) ? null : aad.getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * Decrypts the given Base64 encoded ciphertext with the provided associated data (AAD).
     * @param ciphertext The Base64 encoded text to decrypt.
     * @param aad The associated data. Can be null.
     * @return The decrypted plaintext.
     */
    public String decrypt(String ciphertext, String aad)
            throws GeneralSecurityException {
        byte[] ciphertextData = Base64.decode(ciphertext, Base64.DEFAULT);
        ByteBuffer decrypted =
                ByteBuffer.wrap(aead.decrypt(ciphertextData,
                        TextUtils.isEmpty(aad) ? null : aad.getBytes(StandardCharsets.UTF_8)));
        return StandardCharsets.UTF_8.decode(decrypted).toString();
    }

}
