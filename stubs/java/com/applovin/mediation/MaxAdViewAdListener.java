// Stand-in for the AppLovin MAX SDK interface MaxAdViewAdListener: no ad server here; adds the banner expand and collapse callbacks.
package com.applovin.mediation;

public interface MaxAdViewAdListener extends MaxAdListener {
    void onAdExpanded(MaxAd ad);

    void onAdCollapsed(MaxAd ad);
}
