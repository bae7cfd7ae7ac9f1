// Stand-in for the AppLovin MAX SDK class MaxReward: no ad server here; the reward handed over when a rewarded ad is shown.
package com.applovin.mediation;

public class MaxReward {
}
