package app.util;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import java.io.IOException;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.util.Arrays;

import javax.crypto.KeyGenerator;

import app.core.StringDecryptor;

/**
 * A class for managing keys in the Android Keystore,
 * including key generation, validation, and checking for existence.
 */
public final class KeystoreKeys {
    // The size of the cryptographic key generated, in bits.
    private static final int KEY_SIZE = 256;
    // The keystore type, also used as the key generator's provider.
    private static final String KEYSTORE_TYPE = StringDecryptor.decrypt("", "");
    // Package-visible value; not read in this class.
    static final String KEY_ALGORITHM = StringDecryptor.decrypt("", "");
    // A default alias used to identify keys in the Keystore.
    static final String DEFAULT_ALIAS = StringDecryptor.decrypt("", "");
    // A default specification for key generation, used for the master key.
    public static final KeyGenParameterSpec DEFAULT_SPEC =
            buildSpec(StringDecryptor.decrypt("", ""));

    /**
     * Checks the key size, block modes, purposes and encryption paddings of a
     * {@link KeyGenParameterSpec}.
     * @param spec The specification to validate.
     * @throws IllegalArgumentException if a check fails.
     */
    private static void validateSpec(KeyGenParameterSpec spec) {
        // 1. Validate key size.
        if (spec.getKeySize() != KEY_SIZE) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("", "") + spec.getKeySize() + StringDecryptor.decrypt("", ""));
        } else if (spec.getBlockModes().equals(new String[]{StringDecryptor.decrypt("", "")})) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("", "") + Arrays.toString(spec.getBlockModes()));
        } else if (spec.getPurposes() != (KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("", "") + spec.getPurposes());
        } else if (spec.getEncryptionPaddings().equals(new String[]{StringDecryptor.decrypt("", "")})) {
            throw new IllegalArgumentException(StringDecryptor.decrypt("", "") + Arrays.toString(spec.getEncryptionPaddings()));
        }
    }

    /**
     * Ensures that a key for the given spec exists in the Keystore, creating it if necessary.
     * @param spec The specification for the key to ensure exists.
     * @return The Keystore alias of the key.
     * @throws GeneralSecurityException if a security error occurs.
     * @throws IOException if an I/O error occurs.
     */
    public static String ensureKey(KeyGenParameterSpec spec)
            throws GeneralSecurityException, IOException {
        validateSpec(spec);
        if (!hasKey(spec.getKeystoreAlias())) {
            generateKey(spec);
        }

        return spec.getKeystoreAlias();
    }

    /**
     * Builds a {@link KeyGenParameterSpec} for a 256-bit key used for
     * encryption and decryption.
     * @param alias The alias to store the key under in the Keystore.
     * @return The KeyGenParameterSpec.
     */
    private static KeyGenParameterSpec buildSpec(String alias) {
        return new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
                .setBlockModes(StringDecryptor.decrypt("", ""))
                .setEncryptionPaddings(StringDecryptor.decrypt("", ""))
                .setKeySize(KEY_SIZE)
                .build();
    }


    /**
     * Checks if a key with the given alias already exists in the Keystore.
     * @param alias The alias to check.
     * @return true if the key exists, false otherwise.
     * @throws GeneralSecurityException if a security error occurs.
     * @throws IOException if an I/O error occurs.
     */
    private static boolean hasKey(String alias)
            throws GeneralSecurityException, IOException {
        KeyStore ks = KeyStore.getInstance(KEYSTORE_TYPE);
        ks.load(null);
        return ks.containsAlias(alias);
    }

    /**
     * Builds a spec for the default alias.
     * @return The KeyGenParameterSpec for {@link #DEFAULT_ALIAS}.
     */
    private static KeyGenParameterSpec buildDefaultSpec() {
        return buildSpec(DEFAULT_ALIAS);
    }

    /**
     * Generates a new key with the given specification in the Keystore.
     * @param spec The specification for the key to be generated.
     * @throws GeneralSecurityException if key generation fails.
     */
    private static void generateKey(KeyGenParameterSpec spec)
            throws GeneralSecurityException {
        KeyGenerator generator = KeyGenerator.getInstance(StringDecryptor.decrypt("", ""),
                KEYSTORE_TYPE);
        generator.init(spec);
        generator.generateKey();
    }
}
