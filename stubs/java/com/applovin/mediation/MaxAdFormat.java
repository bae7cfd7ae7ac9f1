// Stand-in for the AppLovin MAX SDK class MaxAdFormat: no ad server here; only the banner format and its size.
package com.applovin.mediation;

import com.applovin.sdk.AppLovinSdkUtils;

public final class MaxAdFormat {
    public static final MaxAdFormat BANNER = new MaxAdFormat(320, 50);

    private final AppLovinSdkUtils.Size size;

    private MaxAdFormat(int widthDp, int heightDp) {
        this.size = new AppLovinSdkUtils.Size(widthDp, heightDp);
    }

    public AppLovinSdkUtils.Size getSize() {
        return size;
    }
}
