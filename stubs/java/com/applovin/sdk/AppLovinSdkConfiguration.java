// Stand-in for the AppLovin SDK class AppLovinSdkConfiguration: no ad server here; handed to the
// initialization listener and carries nothing.
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
