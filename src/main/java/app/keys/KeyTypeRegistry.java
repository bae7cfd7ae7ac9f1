package app.keys;

import com.google.crypto.tink.aead.AeadConfig;

import java.security.GeneralSecurityException;

/**
 * Registers Tink's AEAD key types once, when INSTANCE is first read.
 */
public final class KeyTypeRegistry {
    public static final KeyTypeRegistry INSTANCE = new KeyTypeRegistry();

    private KeyTypeRegistry() {
        try {
            AeadConfig.register();
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }
}
