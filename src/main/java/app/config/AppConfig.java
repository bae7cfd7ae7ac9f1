/*
 * Plain holder for app and ad unit identifiers, privacy and contact details and a version string,
 * all null until assigned.
 */
package app.config;

public class AppConfig {

    public String appId = null;

    public String bannerId = null;
    public String interstitialId = null;
    public String rewardedId = null;

    public String appOpenId = null;
    public String nativeId = null;

    public String privacyUrl = null;
    public String contactEmail = null;

    public String version = null;
}
