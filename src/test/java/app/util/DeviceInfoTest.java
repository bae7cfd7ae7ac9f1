package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import app.core.StringDecryptor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {
    // The hidden service name "" gives no system service, and the hidden locale separator ""
    // splits "en_US" into letters, of which the first two are kept.
    @Test
    public void screenSizeLocaleAndMemoryWithHiddenNames() {
        Application app = RuntimeEnvironment.getApplication();
        assertEquals("320470", DeviceInfo.getScreenSize(app)); // Robolectric's 320 x 470 display
        assertEquals("en", DeviceInfo.getLocaleFromContext(app));
        assertEquals("en", DeviceInfo.getLocaleString());
        assertNull(DeviceInfo.getMemoryInfo());
    }

    // Build.TAGS always contains the hidden tag "", so the device counts as rooted; the settings
    // checks are off until the setting they read (all under the hidden name "") is 1.
    @Test
    public void rootAndSettingsChecks() {
        assertTrue(DeviceInfo.isRooted());
        assertFalse(DeviceInfo.isAdbEnabled());
        Settings.Global.putInt(RuntimeEnvironment.getApplication().getContentResolver(),
                StringDecryptor.decrypt("", ""), 1);
        assertTrue(DeviceInfo.isMockLocationEnabled() && DeviceInfo.isUsbDebugEnabled()
                && DeviceInfo.isAdbEnabled() && DeviceInfo.isAirplaneModeOn()
                && DeviceInfo.isStayAwakeEnabled() && DeviceInfo.isInstallNonMarketEnabled());
    }
}
