package app.util;

import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AesCipherTest {
    // An empty key gives null at once; any other key reaches key.getBytes with the hidden
    // charset name "", which throws, so both directions give null here.
    @Test
    public void emptyKeyAndHiddenCharsetGiveNull() {
        assertNull(AesCipher.encrypt("value", ""));
        assertNull(AesCipher.encrypt("value", "0123456789abcdef"));
        assertNull(AesCipher.decrypt("AAAAAAAAAAAAAAAAAAAAAA==", "0123456789abcdef"));
    }
}
