// Stand-in for the Amazon APS SDK class AdRegistration: no bid server here; registration and its settings
// are accepted and have nothing to configure.
package com.amazon.device.ads;

import android.content.Context;

public class AdRegistration {
    private static AdRegistration instance;

    private AdRegistration() {
    }

    public static synchronized AdRegistration getInstance(String appKey, Context context) {
        if (instance == null) instance = new AdRegistration();
        return instance;
    }

    public static void setMRAIDSupportedVersions(String[] versions) {
    }

    public static void setMRAIDPolicy(MRAIDPolicy policy) {
    }

    public static void enableTesting(boolean enabled) {
    }

    public static void enableLogging(boolean enabled) {
    }
}
