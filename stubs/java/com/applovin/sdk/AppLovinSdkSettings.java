// Stand-in for the AppLovin SDK class AppLovinSdkSettings: no ad server here; keeps the values it is given.
package com.applovin.sdk;

import android.net.Uri;

import java.util.HashMap;
import java.util.Map;

/**
 * Values are only stored, never read, so unlike the SDK no logging level or terms and privacy flow
 * takes effect.
 */
public class AppLovinSdkSettings {
    private final Map<String, String> extraParameters = new HashMap<>();
    private final TermsAndPrivacyPolicyFlowSettings termsFlowSettings = new TermsAndPrivacyPolicyFlowSettings();
    private String userIdentifier;
    private boolean verboseLogging;

    AppLovinSdkSettings() {
    }

    public void setExtraParameter(String key, String value) {
        extraParameters.put(key, value);
    }

    public void setUserIdentifier(String userIdentifier) {
        this.userIdentifier = userIdentifier;
    }

    public void setVerboseLogging(boolean verboseLogging) {
        this.verboseLogging = verboseLogging;
    }

    public TermsAndPrivacyPolicyFlowSettings getTermsAndPrivacyPolicyFlowSettings() {
        return termsFlowSettings;
    }

    public static class TermsAndPrivacyPolicyFlowSettings {
        private boolean enabled;
        private Uri privacyPolicyUri;

        TermsAndPrivacyPolicyFlowSettings() {
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public void setPrivacyPolicyUri(Uri privacyPolicyUri) {
            this.privacyPolicyUri = privacyPolicyUri;
        }
    }
}
