package app.keys;

import com.google.crypto.tink.KeyTemplate;
import com.google.crypto.tink.aead.PredefinedAeadParameters;

import java.security.GeneralSecurityException;

/**
 * The AEAD key types the app's keysets use.
 */
public enum AeadKeyTypes {
    AES256_GCM;

    public KeyTemplate template() throws GeneralSecurityException {
        return KeyTemplate.createFrom(PredefinedAeadParameters.AES256_GCM);
    }
}
